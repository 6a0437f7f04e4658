/*
 * Reads the account id from the launching intent and shows that account's FruitionListFragment in
 * the frame layout, replacing any fragment without a back-stack entry; a missing id shows a toast
 * and finishes the activity.
 */
package com.kk.sleep.Gallery.achive;

import android.os.Bundle;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class FruitionListActivity extends BaseWorkerShowFragmentActivity {
    @Override
    protected void initData() {
        // -1 means "no id", with or without extras.
        int accountId = -1;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key must match the one FruitionListFragment stores and reads.
            accountId = bundle.getInt("to_show_account_id", -1);
        }
        if (accountId == -1) {
            showToast("获取参数id失败，无法显示他/她的成就列表");
            finish();
        } else {
            FruitionListFragment fruitionListFragment = FruitionListFragment.newInstance(accountId);
            FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), fruitionListFragment);
        }
    }
}
