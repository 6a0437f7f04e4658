/*
 * Hosts the fans screen: initData creates a FansFragment and puts it in the activity's fragment
 * container with no back stack entry.
 */
package com.kk.sleep.mine.fans.ui;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 粉丝界面Activity
 */
public class FansActivity extends BaseWorkerShowFragmentActivity {

    private FragmentManager fragmentManager;
    private FansFragment fansFragment;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        fansFragment = FansFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), fansFragment);
    }
}
