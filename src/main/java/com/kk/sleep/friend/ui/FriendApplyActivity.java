/*
 * Hosts a single FriendApplyFragment in the base activity's frame without adding it to the back
 * stack.
 */
package com.kk.sleep.friend.ui;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 描述：好友申请列表
 * 包含 发出的 和 收到的 两个Fragment
 */
public class FriendApplyActivity extends BaseShowFragmentActivity {

    private FragmentManager fragmentManager;
    private FriendApplyFragment fragment;
    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();


        // A missing from_accountId extra becomes 0 and is forwarded to the fragment, which
        // compares it with the logged-in account.
        fragment = FriendApplyFragment.newInstance(getIntent().getIntExtra("from_accountId", 0));
        FragmentUtils.replaceFragmentNoStack(fragmentManager,getFramentLayout(), fragment);
    }
}
