/*
 * Hosts the envelope-sending screen: after the base setup, initData places a new
 * SendEnvelopeFragment into the activity's fragment container.
 */
package com.kk.sleep.square.envelope;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 发红包
 *
 */
public class SendEnvelopActivity extends BaseWorkerShowFragmentActivity {

	@Override
	protected void initData() {
		super.initData();

		SendEnvelopeFragment mFragment = SendEnvelopeFragment.newInstance();
		FragmentUtils.replaceFragment(getSupportFragmentManager(), getFramentLayout(), mFragment);

	}

}
