/*
 * Activity host whose initData creates a PhoneHistoryFragment, keeps references to it and to the
 * support fragment manager, and shows it in its frame without adding a back-stack entry.
 */
package com.kk.sleep.mine.phonehistroy.ui;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class PhoneHistroyActivity extends BaseWorkerShowFragmentActivity {
    private FragmentManager fragmentManager;
    private PhoneHistoryFragment phoneHistoryFragment;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        phoneHistoryFragment = PhoneHistoryFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), phoneHistoryFragment);
    }
}
