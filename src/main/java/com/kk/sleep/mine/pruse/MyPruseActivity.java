/*
 * Chooses the screen for the purse entry point. When the intent's just_recharge_mode extra is
 * true, it shows RechargeFragment; otherwise it shows PruseFragment. The intent action is passed
 * into either fragment. A guest in recharge mode is logged out and the activity finishes before
 * any fragment is added.
 */
package com.kk.sleep.mine.pruse;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 根据模式显示充值界面或钱包界面
 */
public class MyPruseActivity extends BaseWorkerShowFragmentActivity {

    /**
     * Extra key callers set to true to open straight into recharge mode.
     */
    public static String justRechargeModeKey = "just_recharge_mode";

    private FragmentManager fragmentManager;

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        Bundle extras = getIntent().getExtras();
        boolean justRechargeMode = false;
        // With no extras at all the activity falls back to the wallet screen.
        if (extras != null) {
            justRechargeMode = extras.getBoolean(justRechargeModeKey, false);
        }

        ShowLoadingTitleBarFragment showLoadingTitleBarFragment;

        if (justRechargeMode) {
            if (SleepApplication.getInstance().isGuest()) {
                ActivityNavigator.logout(MyPruseActivity.this, false);
                finish();
                // Returns so no fragment is added to an activity that is already finishing.
                return;
            }
            showLoadingTitleBarFragment = RechargeFragment.newInstance(getIntent().getAction(),
                    justRechargeMode);
        } else {
            showLoadingTitleBarFragment = PruseFragment.newInstance(getIntent().getAction());
        }
        // Adds the chosen fragment without a back stack entry, so pressing back leaves the
        // activity instead of emptying the container.
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(),
                showLoadingTitleBarFragment);
    }
}
