/*
 * Opens LiveRoomListFragment with false and the intent's "live_type" extra (-1 when absent),
 * replacing the container's fragment without a back-stack entry.
 */
package com.kk.sleep.chatroom.activity;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class LiveRoomListActivity extends BaseShowFragmentActivity {

    @Override
    protected void initData() {
        int live_type = getIntent().getIntExtra("live_type", -1);
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), LiveRoomListFragment.newInstance(false, live_type));
    }
}
