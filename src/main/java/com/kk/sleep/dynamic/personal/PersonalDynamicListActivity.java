/*
 * Reads the account id from the launching intent, using -1 when the extra is absent, and places a
 * PersonalDynamicListFragment for that account into the frame layout without adding a back stack
 * entry.
 */
package com.kk.sleep.dynamic.personal;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class PersonalDynamicListActivity extends BaseWorkerShowFragmentActivity {

    @Override
    protected void initData() {
        super.initData();

        int accountId = getIntent().getIntExtra("personal_account_id", -1);
        PersonalDynamicListFragment fragment = PersonalDynamicListFragment.newInstance(accountId);
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), fragment);
    }

}
