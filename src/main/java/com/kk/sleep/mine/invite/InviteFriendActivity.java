/*
 * Hosts InviteFriendFragment in the activity's fragment container through
 * FragmentUtils.replaceFragmentNoStack; launch starts this activity with a plain Intent.
 */
package com.kk.sleep.mine.invite;

import android.content.Context;
import android.content.Intent;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 邀请好友列表
 */

public class InviteFriendActivity extends BaseShowFragmentActivity {

    @Override
    protected void initData() {
        super.initData();
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), InviteFriendFragment.newInstance());
    }

    public static void launch(Context context){
        context.startActivity(new Intent(context, InviteFriendActivity.class));
    }
}
