/*
 * Supplies the store's two pages on demand: position 0 builds a PropListFragment and position 1 a
 * MyPropListFragment. getCount returns 2, so the pager never asks for another position, which
 * would get null.
 */
package com.kk.sleep.mine.propmarket;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 礼物商店页面切换的pageradapter
 * 
 */
public class PropMarketPagerAdapter extends FragmentPagerAdapter {

	public PropMarketPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		// 显示热门礼物
		case 0:
			fragment = PropListFragment.newInstance();
			break;
		// 展示我的礼物
				case 1:
					fragment = MyPropListFragment.newInstance();
					break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
