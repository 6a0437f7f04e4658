/*
 * Hosts the same-city screen by placing a new CitywideFragment into the base activity's fragment
 * container without adding a back-stack entry.
 */
package com.kk.sleep.citywide;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class CitywideActivity extends BaseShowFragmentActivity {

    @Override
    protected void initData() {
        super.initData();
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(),
                CitywideFragment.newInstance());

    }
}
