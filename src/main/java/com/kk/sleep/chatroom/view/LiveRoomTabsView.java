/*
 * Two-tab header for the live room pages, kept in sync with a ViewPager: tapping a tab selects its
 * page, and selecting a page updates which tab is checked. The common tab is page 0 and the love
 * tab is page 1. Taps do nothing until setViewPager is called.
 */
package com.kk.sleep.chatroom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;

public class LiveRoomTabsView extends FrameLayout implements View.OnClickListener {

    @BindView(R.id.live_room_tab_common)
    CheckedTextView mLiveRoomTabCommon;
    @BindView(R.id.live_room_tab_love)
    CheckedTextView mLiveRoomTabLove;


    /**
     * Set only through setViewPager; null until then.
     */
    private ViewPager viewPager;

    public LiveRoomTabsView(Context context) {
        super(context);
        setupViews();
    }

    public LiveRoomTabsView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * Tab ids map to pages: common to 0, love to 1.
     */
    @Override
    public void onClick(View v) {
        if (viewPager != null) {
            switch (v.getId()) {
                case R.id.live_room_tab_common:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.live_room_tab_love:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    }

    public LiveRoomTabsView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Each call adds another listener to the given pager, and a previously set pager keeps its
        // listener.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page other than 0 checks the love tab.
                if (position == 0) {
                    mLiveRoomTabCommon.setChecked(true);
                    mLiveRoomTabLove.setChecked(false);
                } else {
                    mLiveRoomTabCommon.setChecked(false);
                    mLiveRoomTabLove.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Binding must follow inflation, and the click listeners need the bound fields.
     */
    private void setupViews() {
        inflate(getContext(), R.layout.layout_live_room_fragment_header_tab, this);
        ButterKnife.bind(this);
        mLiveRoomTabLove.setOnClickListener(this);
        mLiveRoomTabCommon.setOnClickListener(this);
    }
}
