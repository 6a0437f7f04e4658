/*
 * Hosts the Alipay binding screen. initData shows a BindAliPayFragment built from the "alipayinfo"
 * intent extra, without a back stack entry. showNotReceiveCodeFragment swaps in the help fragment
 * through replaceFragment rather than the NoStack variant.
 */
package com.kk.sleep.mine.pruse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.check.ui.NotReceiveCodeFragment;
import com.kk.sleep.http.model.ExchangeDescription;
import com.kk.sleep.utils.FragmentUtils;

public class BindAliPayActivity extends BaseShowFragmentActivity {

	private FragmentManager fragmentManager;
	private BindAliPayFragment bindFragment;

	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		showBindFragment();

	}

	/**
	 * If the extra is absent the fragment receives null and starts with empty fields.
	 */
	public void showBindFragment() {
		bindFragment = BindAliPayFragment.newInstance((ExchangeDescription.AliPayInfo) getIntent()
				.getSerializableExtra("alipayinfo"));
		FragmentUtils.replaceFragmentNoStack(fragmentManager,
				getFramentLayout(), bindFragment);
	}

	public void showNotReceiveCodeFragment() {
		Fragment notReceiveCodeFragment = NotReceiveCodeFragment.newInstance();
		FragmentUtils.replaceFragment(fragmentManager, getFramentLayout(),
				notReceiveCodeFragment);
	}
}
