/*
 * Hosts OneKeyExchangeFragment, putting a new instance into the activity's fragment container
 * without a back stack entry when initData runs.
 */
package com.kk.sleep.mine.pruse;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 一键兑换界面
 */
public class OneKeyExchangeActivity extends BaseShowFragmentActivity {

    private FragmentManager fragmentManager;

    private OneKeyExchangeFragment oneKeyFragment;

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();

        oneKeyFragment = OneKeyExchangeFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(),
                oneKeyFragment);
    }
}
