/*
 * Shows a room's online users, reading room id, type, anchor id, anchor flag, title and header
 * image URL from the launching intent. An anchor sees two pages in a ViewPager with a tab strip:
 * the online list and the manager list. Everyone else sees only the online list, under the room
 * title. The online-list fragment reports the room's user count back through OnlineCountListener,
 * and that count fills the label in the title bar.
 */
package com.kk.sleep.chatroom.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseActivity;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.chatroom.view.LiveRoomOnlineUserListTabsView;

/**
 * 在线用户列表 activity
 */
public class LiveOnlineUsersActivity extends BaseActivity implements LiveOnlineUsersFragment.OnlineCountListener {

    private int roomId;
    private int roomType;
    private int anchorId;
    private boolean isAnchor;

    @BindView(R.id.header_image) ImageView mHeaderImage;

    @BindView(R.id.back) ImageView mBack;

    @BindView(R.id.common_title_bar) RelativeLayout mCommonTitleBar;

    @BindView(R.id.online_user_count) TextView mOnlineUserCount;

    @BindView(R.id.view_pager) ViewPager mViewPager;

    @BindView(R.id.tabs) LiveRoomOnlineUserListTabsView mTabs;

    @BindView(R.id.title) TextView mTitle;

    private String roomTitle;
    private String headerImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineusers);
        ButterKnife.bind(this);
        // The room id is read from the extras bundle with no default, so the intent must carry
        // extras; the other values fall back to 0, false or null.
        roomId = getIntent().getExtras().getInt("extras_room_id");
        roomType = getIntent().getIntExtra("extras_room_type", 0);
        anchorId = getIntent().getIntExtra("extras_anchor_id", 0);
        isAnchor = getIntent().getBooleanExtra("extras_is_anchor", false);
        roomTitle = getIntent().getStringExtra("extras_room_title");
        headerImageUrl = getIntent().getStringExtra("extras_header_image_url");

        // 初始化数据
        Glide.with(this).load(headerImageUrl).placeholder(R.drawable.live_more_pic).into(mHeaderImage);
        // The adapter is set before the tab strip is linked to the pager, and the page count it
        // reports follows isAnchor.
        mViewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), isAnchor));
        if (isAnchor) {
            mTitle.setVisibility(View.GONE);
            mTabs.setVisibility(View.VISIBLE);
            mTabs.setViewPager(mViewPager);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            // A missing title shows as empty text instead of the word null.
            mTitle.setText(roomTitle == null ? "" : roomTitle);
            mTabs.setVisibility(View.GONE);
        }

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onOnlineCountChanged(int count) {
        // Called by the online-list fragment after each refresh; it writes the count and makes the
        // label visible each time.
        mOnlineUserCount.setText("在线： " + count + "人");
        mOnlineUserCount.setVisibility(View.VISIBLE);
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        /**
         * Used only for the page count; getItem reads the activity's own isAnchor, which holds the
         * same value.
         */
        boolean isAnchor;

        TabsAdapter(FragmentManager fm, boolean isAnchor) {
            super(fm);

            this.isAnchor = isAnchor;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 leave this null, but getCount never reports more than
            // two pages.
            ShowLoadingTitleBarFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = LiveOnlineUsersFragment.newInstance(roomId, roomType, anchorId,
                            LiveOnlineUsersActivity.this.isAnchor);
                    break;
                case 1:
                    fragment = LiveOnlineUsersManagerFragment.newInstance(roomId, LiveOnlineUsersActivity.this.isAnchor);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Anchors get the online list and the manager list; others get the online list alone.
            return isAnchor ? 2 : 1;
        }

    }


}
