/*
 * Shows GroupChartsFragment, which takes no arguments, as the only content of the activity's
 * fragment container.
 */
package com.kk.sleep.group.ui;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class GroupChartsActivity extends BaseShowFragmentActivity {

    @Override
    protected void initData() {
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), new GroupChartsFragment());
    }
}
