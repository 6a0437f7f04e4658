/*
 * Hosts the withdrawal history: after the base initData it places a new ExchangeBillFragment in
 * the frame, without a back stack entry.
 */
package com.kk.sleep.mine.pruse;

import android.support.v4.app.Fragment;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class ExchangeBillActivity extends BaseWorkerShowFragmentActivity {
    Fragment billFragment;

    @Override
    protected void initData() {
        super.initData();
        billFragment = ExchangeBillFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(this.getSupportFragmentManager(), getFramentLayout(), billFragment);
    }
}
