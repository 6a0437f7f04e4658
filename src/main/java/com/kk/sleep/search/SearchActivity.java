/*
 * Hosts the search screen: it reads the "online_number" extra, defaulting to 0, and places a
 * SearchFragment built with it into the base class's frame layout without adding a back-stack
 * entry.
 */
package com.kk.sleep.search;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class SearchActivity extends BaseWorkerShowFragmentActivity {
	
	private FragmentManager fragmentManager;
	private SearchFragment searchFragment;

	@Override
	protected void initData() {
		int onlineNum = 0;
		if (getIntent() != null)
			onlineNum = getIntent().getIntExtra("online_number", 0);
		fragmentManager = getSupportFragmentManager();
		searchFragment = SearchFragment.newInstance(onlineNum);
		FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), searchFragment);
	}

}
