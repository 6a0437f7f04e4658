/*
 * Hosts a BaseWebViewFragment for a page whose URL and title come from the launching Intent's
 * extras under "key_url" and "key_title". The fragment is put into the activity's frame without a
 * back-stack entry.
 */
package com.kk.sleep.webview;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class BaseWebViewActivity extends BaseWorkerShowFragmentActivity {

	private BaseWebViewFragment webViewFragment;
	private FragmentManager fragmentManager;

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		// With no extras at all, the activity shows a toast and closes. Extras that lack either
		// key still pass this check, and the fragment's own null check handles them.
		if (bundle!=null) {
			webViewFragment = BaseWebViewFragment.newInstance(bundle.getString("key_url"), bundle.getString("key_title"));
			fragmentManager = getSupportFragmentManager();
			FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), webViewFragment);
		}else{
			showToast("缺少参数");
			finish();
		}
	}

}
