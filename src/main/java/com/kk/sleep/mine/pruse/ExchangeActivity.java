/*
 * Shows the exchange screen by placing a new ExchangeFragment in the activity's frame during
 * initData, without adding a back stack entry.
 */
package com.kk.sleep.mine.pruse;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class ExchangeActivity extends BaseShowFragmentActivity {

	private FragmentManager fragmentManager;
	private ExchangeFragment exchangeFragment;

	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		exchangeFragment = ExchangeFragment.newInstance();
		FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), exchangeFragment);

	}

}
