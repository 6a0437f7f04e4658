package com.kk.sleep.verified;

import android.os.Bundle;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 哄睡师认证: hosts VerifiedFragment; "is_check" (boxed Boolean, absent = false) opens the empty
 * form instead of the review status.
 */
public class VerifiedActivity extends BaseWorkerShowFragmentActivity {
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        boolean isCheck = bundle != null && Boolean.TRUE.equals(bundle.getSerializable("is_check"));
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), VerifiedFragment.newInstance(isCheck));
    }
}
