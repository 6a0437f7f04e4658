/*
 * Hosts MyRewardFragment in the base activity's frame, replacing any current fragment without
 * adding a back-stack entry.
 */
package com.kk.sleep.reward.mine;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class MyRewardActivity extends BaseWorkerShowFragmentActivity {

	@Override
	protected void initData() {
		super.initData();
		
		FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), MyRewardFragment.newInstance());
	}
}
