/*
 * Hosts the price-setting screen: when data setup runs, a new MakeMoneyFragment replaces the
 * content of the base activity's fragment container without adding a back-stack entry.
 */
package com.kk.sleep.mine.makemoney.ui;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class MakeMoneyActivity extends BaseShowFragmentActivity {
    private MakeMoneyFragment makeMoneyFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        makeMoneyFragment =MakeMoneyFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), makeMoneyFragment);
    }
}
