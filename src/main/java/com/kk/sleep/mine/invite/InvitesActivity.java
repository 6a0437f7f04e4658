/*
 * Opens InvitesFragment in the activity's fragment container through
 * FragmentUtils.replaceFragmentNoStack.
 */
package com.kk.sleep.mine.invite;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 *  邀请好友
 */

public class InvitesActivity extends BaseWorkerShowFragmentActivity {

    @Override
    protected void initData() {
        super.initData();
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), InvitesFragment.newInstance());
    }
}
