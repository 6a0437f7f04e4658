/*
 * Activity shell whose initData puts a new NotificationSettingsFragment into its frame, without
 * adding a back-stack entry.
 */
package com.kk.sleep.mine.notifcation;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class NotificationSettingsActivity extends BaseShowFragmentActivity {

    @Override
    protected void initData() {
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), NotificationSettingsFragment.newInstance());
    }
}
