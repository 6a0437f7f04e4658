/*
 * Hosts a DynamicDetailFragment built from the intent's dynamic_id extra, or -1 when it is absent,
 * and puts it into the activity's frame layout without a back-stack entry.
 */
package com.kk.sleep.dynamic.detail;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * @Description: 动态详情
 */

public class DynamicDetailActivity extends BaseWorkerShowFragmentActivity {
    @Override
    protected void initData() {
        super.initData();
        DynamicDetailFragment fragment = DynamicDetailFragment.newInstance(getIntent().getIntExtra("dynamic_id", -1));
        this.needAotohideKey = false;
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), fragment);
    }
}
