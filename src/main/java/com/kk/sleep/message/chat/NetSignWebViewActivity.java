/*
 * Shows a web page from the URL in the launching intent and lets the user sign it by tapping a
 * bottom layout, which sends a sign request to the server. onCreate reads the intent extras, binds
 * views and then configures and loads the WebView. onNewIntent re-reads the extras and reloads
 * into the same views. The sign layout stays hidden until a page finishes loading. The activity is
 * its own HTTP callback and matches results by request code: success shows a toast and closes the
 * screen, and failure is handed to ErrorHandler.
 */
package com.kk.sleep.message.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.CommonLoadingTitleBarFragmentActivity;
import com.kk.sleep.http.api.OrderRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.StringUtils;

/**
 * 协议显示与签署界面
 * 
 *
 */
public class NetSignWebViewActivity extends CommonLoadingTitleBarFragmentActivity implements HttpRequestHelper.ResultCallback{

	private WebView webView;
	private String url;
	private String title;
	/**
	 * Read from the "key_sentinel_key" extra, -1 when absent, and passed unchanged to signNetSign.
	 */
	private int sentinelKey;
	private LinearLayout signLayout;
	private ProgressBar progressBar;
	
    private OrderRequests mApiHelper;
	/**
	 * Tags the sign request's RequestState so the callbacks can recognise its result; being a
	 * compile-time constant lets it serve as a switch case label.
	 */
	private final int mSignRequestCode = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_sign_webview);
		
		// Extras must be read before setupWebView, because that method loads url and the
		// page-finished handler reads title.
		initLoadingDialog();
		initViews();
		initTitleBar();
		setupWebView();
		mApiHelper = (OrderRequests) new RequestFactory(this).create(17);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// initLoadingDialog reads getIntent(), so without this call it would keep seeing the
		// original extras.
		setIntent(intent);
		initLoadingDialog();
		// Views are not re-bound; listeners are reattached and the new URL loads into the existing
		// WebView.
		setupWebView();
	}
	
	@Override
	public void onDestroy() {
		// The WebView is detached from its parent before destroy() and the field is cleared so it
		// is not used afterwards.
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			this.webView = null;
		}
		
		super.onDestroy();
		
		if (mApiHelper != null) {
			// Outstanding requests are cancelled so that no result is delivered to a finished
			// activity.
			mApiHelper.cancelAll();
		}
	}
	
	@Override
	public String getUmengPageName() {
		// String concatenation turns a missing title into "[null]".
		return StringUtils.getClassName(this) + "[" + title + "]";
	}
	
	private void initLoadingDialog(){
		Intent intent = getIntent();
		url = intent.getStringExtra("key_url");
		title = intent.getStringExtra("key_title");
		sentinelKey = intent.getIntExtra("key_sentinel_key", -1);
	}
	
	private void initViews(){
		webView = (WebView) findViewById(R.id.baseWebView);
		progressBar = (ProgressBar) findViewById(R.id.webview_ProgressBar);
		signLayout = (LinearLayout) findViewById(R.id.net_sign_ll);
	}
	
	private void setupWebView(){
		setOnClickListenerSingle(signLayout);
		
		// Hidden on every setup and shown again by onPageFinished, so signing is offered only
		// after a page has loaded.
		signLayout.setVisibility(View.GONE);
		leftImageView.setImageResource(R.drawable.close_btn_selector);
		WebChromeClient chromeClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress 100 hides the bar; any lower value, e.g. 40, makes it visible if it was
				// hidden and sets it to 40.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		};
		
		WebViewClient wvc = new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// The title from the intent wins; when it is empty, the loaded page's own title is
				// shown.
				signLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(title)) {
					titleTextView.setText(title);
				} else {
					titleTextView.setText(view.getTitle());
				}
			}
		};
		
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Download links are not fetched in the WebView but handed to another app through an
		// ACTION_VIEW intent.
		webView.setDownloadListener(new NetSignDownloadListener());
		webView.setWebViewClient(wvc);
		webView.setWebChromeClient(chromeClient);
		webView.loadUrl(url);
	}
	
	@Override
	public void OnClickSingle(View v) {
		super.OnClickSingle(v);
		
		switch (v.getId()) {
		case R.id.common_left_iv:
			finish();
			break;
		case R.id.net_sign_ll:
			showLoading("签署中...", false);
			// The result arrives in onHttpSuccess or onHttpFail carrying this RequestState; the
			// loading indicator is hidden there.
			mApiHelper.signNetSign(SleepApplication.getInstance().getAccountId(), 1, sentinelKey, this, new RequestState(mSignRequestCode));
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back steps through web history first; with no history left it finishes the activity and
		// still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			ret = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onHttpSuccess(Object data, RequestState requestState) {
		onSignResult((String) data, requestState);
	}

	public void onSignResult(String result, RequestState requestState) {
		hideLoading();
		switch (requestState.requestCode) {
		// Only the sign request code is handled; any other code just hides loading.
		case mSignRequestCode:
			showToast("签署成功");
			finish();
			break;
		}
	}

	@Override
	public void onHttpFail(int errorType, String errorMsg, RequestState requestState) {
		hideLoading();
		switch (requestState.requestCode) {
		case mSignRequestCode:
			ErrorHandler.showError(errorType, errorMsg);
			break;
		}
	}
	
	private class NetSignDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
