/*
 * Hosts one reward-detail screen: reads the "reward_key" string extra from the launching intent
 * and places a DetailRewardFragment for that key in the frame, with no back-stack entry.
 */
package com.kk.sleep.reward.detail;

import android.support.v4.app.Fragment;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class DetailRewardActivity extends BaseWorkerShowFragmentActivity {

	@Override
	protected void initData() {
		super.initData();

		String key = getIntent().getStringExtra("reward_key");

		Fragment detailResFragment = DetailRewardFragment.newInstance(key);

		FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), detailResFragment);
	}
}
