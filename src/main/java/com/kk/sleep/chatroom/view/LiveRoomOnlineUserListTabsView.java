/*
 * Two-tab header kept in sync with a ViewPager: tapping a tab selects its page, and selecting a
 * page updates which tab is checked. The online-user tab is page 0 and the manager tab is page 1.
 * Taps do nothing until setViewPager is called.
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
import com.kk.sleep.statistics.Analytics;

public class LiveRoomOnlineUserListTabsView extends FrameLayout implements View.OnClickListener {

    @BindView(R.id.tab_manager)
    CheckedTextView mTabManager;
    @BindView(R.id.tab_online_user)
    CheckedTextView mTabOnlineUser;


    /**
     * Set only through setViewPager; null until then.
     */
    private ViewPager viewPager;

    public LiveRoomOnlineUserListTabsView(Context context) {
        super(context);
        setupViews();
    }

    public LiveRoomOnlineUserListTabsView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * Tab ids map to pages: online user to 0, manager to 1.
     */
    @Override
    public void onClick(View v) {
        if (viewPager != null) {
            switch (v.getId()) {
                case R.id.tab_online_user:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.tab_manager:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    }

    public LiveRoomOnlineUserListTabsView(Context context,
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
                // Any page other than 0 counts as the manager tab, and an analytics event is
                // logged each time it is selected, including when selected through a tap.
                if (position == 0) {
                    mTabOnlineUser.setChecked(true);
                    mTabManager.setChecked(false);
                } else {
                    mTabOnlineUser.setChecked(false);
                    mTabManager.setChecked(true);
                    Analytics.onEvent(getContext(), R.string.V333_liveroom_ViewadminsettingTab);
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
        inflate(getContext(), R.layout.layout_live_room_online_user_list_header_tab, this);
        ButterKnife.bind(this);
        mTabManager.setOnClickListener(this);
        mTabOnlineUser.setOnClickListener(this);
    }

}
