package com.kk.sleep.message.apply.ui;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class ApplyActivity extends BaseWorkerShowFragmentActivity implements ApplyPageHost{

	private FragmentManager fragmentManager;
	private ApplyFragment applyFragment;
	
	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		applyFragment = ApplyFragment.newInstance();
		FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), applyFragment);
	}
}
