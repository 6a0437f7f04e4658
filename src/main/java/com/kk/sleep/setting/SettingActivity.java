/*
 * Hosts the settings pages in one fragment container. initData shows the settings list with
 * replaceFragmentNoStack, and showFeedBack puts the feedback page in the same container with
 * replaceFragment. logout leaves this screen and hands control to MainActivity.
 */
package com.kk.sleep.setting;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 设置：意见反馈、退出登录
 */
public class SettingActivity extends BaseShowFragmentActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void initData() {
        // Kept so that showFeedBack can replace into the same container after initData has run.
        fragmentManager = getSupportFragmentManager();
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), SettingFragment.newInstance());
    }

    public void showFeedBack() {
        FragmentUtils.replaceFragment(fragmentManager, getFramentLayout(), FeedBackFragment.newInstance());
    }

    /**
     * 退出登录：由主页解绑推送后进入登录页
     */
    public void logout() {
        ActivityNavigator.openActivityWithAction(this, MainActivity.class, "turn_main_and_to_login", true);
    }
}
