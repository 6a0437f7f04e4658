/*
 * Hosts one MineFragment: in initData it takes the support fragment manager, creates the fragment
 * and passes both, with the frame id from getFramentLayout(), to
 * FragmentUtils.replaceFragmentNoStack.
 */
package com.kk.sleep.mine.ui;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class MineActivity extends BaseShowFragmentActivity {

    private FragmentManager fragmentManager;

    private MineFragment mineFragment;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        mineFragment = new MineFragment();
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), mineFragment);
    }
}
