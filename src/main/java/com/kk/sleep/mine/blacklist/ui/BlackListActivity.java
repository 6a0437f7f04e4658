/*
 * Hosts the blacklist screen: initData creates a BlackListFragment and places it in the base
 * activity's frame layout through replaceFragmentNoStack, so the fragment does all the work.
 */
package com.kk.sleep.mine.blacklist.ui;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class BlackListActivity extends BaseWorkerShowFragmentActivity {

	private FragmentManager fragmentManager;

	private BlackListFragment blackListFragment;

	@Override
	protected void initData() {

		fragmentManager = getSupportFragmentManager();

		blackListFragment = BlackListFragment.newInstance();

		FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(),
				blackListFragment);
	}
}
