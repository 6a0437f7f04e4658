/*
 * Shows one web page in a WebView under a title bar. newInstance packs the URL and title into the
 * fragment arguments, and onCreate reads them back. findView binds the WebView from the inflated
 * layout. initData sets the title and loads the URL, so it depends on findView having already
 * bound the WebView.
 */
package com.kk.sleep.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;

public class BaseWebViewFragment extends ShowLoadingTitleBarFragment {

	private WebView webView;

	// Page to load and its title, passed in through the fragment arguments
	private String url;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			url = bundle.getString("key_url");
			title = bundle.getString("key_title");
		}
		// A null URL or title shows a toast and finishes the host activity. This includes the case
		// where no arguments were set.
		if (url == null || title == null) {
			showToast("参数太少");
			mActivity.finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frament_base_webview, container,
				false);
	}

	@Override
	protected void findView(View view) {
		super.findView(view);
		webView = (WebView) view.findViewById(R.id.baseWebView);
	}

	@Override
	protected void initData() {
		super.initData();
		setTitleContent(title);
		webView.loadUrl(url);
	}

	/**
	 * These keys must match the ones read in onCreate. A null url or title is stored as given and
	 * rejected there.
	 */
	public static BaseWebViewFragment newInstance(String url, String title) {
		BaseWebViewFragment baseWebViewFragment = new BaseWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_url", url);
		bundle.putString("key_title", title);
		baseWebViewFragment.setArguments(bundle);
		return baseWebViewFragment;
	}
}
