/*
 * Shows the purchase fragment for the prop id given in the "detail_prop_id" extra, finishing at
 * once when there is no id.
 */
package com.kk.sleep.mine.propmarket;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 礼物购买页面
 */
public class PropPayActivity extends BaseWorkerShowFragmentActivity {

    @Override
    protected void initData() {
        int detailPropId = getIntent().getIntExtra("detail_prop_id", -1);
        // -1 is the default returned when the extra is absent.
        if (detailPropId == -1) {
            finish();
        } else {
            FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), PropPayFragment.newInstance(detailPropId));
        }
    }
}
