/*
 * Hosts the message rule screen: initData creates a RuleFragment and puts it into the container
 * given by getFramentLayout through FragmentUtils, keeping the manager and fragment in fields.
 */
package com.kk.sleep.message.rule;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class RuleActivity extends BaseWorkerShowFragmentActivity {
    @Override
    protected void initData() {
        mFragmentManager = getSupportFragmentManager();
        mFragment = RuleFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(mFragmentManager, getFramentLayout(), mFragment);
    }

    private FragmentManager mFragmentManager;
    private Fragment mFragment;
}
