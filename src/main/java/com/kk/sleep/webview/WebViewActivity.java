package com.kk.sleep.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseFragmentActivity;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.model.ConsoleResponse;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.ExchangeDialog;

import de.greenrobot.event.Subscribe;

public class WebViewActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * The extra keys "key_url" and "key_title" must match those read in loadIntentExtras. A null
	 * title makes onPageFinished show the document title instead.
	 */
	public static void start(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("key_url", url);
		intent.putExtra("key_title", title);
		context.startActivity(intent);
	}

	private String url;
	private String title;
	private WebView webView;
	private ImageView leftImage;
	private ProgressBar progressBar;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frament_base_webview);
		// Registration here is paired with the unregister call in onDestroy, so onEventMainThread
		// only runs while the activity exists.
		EventBusHelper.register(this);

		loadIntentExtras();
		// Must run before setupWebView, which dereferences leftImage, progressBar and webView.
		bindViews();
		setupWebView();
	}

	@Override
	protected void onDestroy() {
		// The view is detached from its parent before destroy(), then nulled so the null check in
		// onClick skips it afterwards.
		if (null != webView) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		EventBusHelper.unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent; without it, loadIntentExtras would read the first intent's
		// extras again.
		setIntent(intent);
		loadIntentExtras();
		// Views are not rebound here. Clients are set again, the bridge is added or removed for
		// the new url, and the new url is loaded.
		setupWebView();
	}

	@Override
	public String getUmengPageName() {
		// Appends the title in brackets; a missing title extra becomes the text "null".
		return StringUtils.getClassName(this) + "[" + title + "]";
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		url = intent.getStringExtra("key_url");
		title = intent.getStringExtra("key_title");
	}

	private void bindViews() {
		webView = (WebView) findViewById(R.id.baseWebView);
		titleView = (TextView) findViewById(R.id.common_title_tv);
		leftImage = (ImageView) findViewById(R.id.common_left_iv);
		progressBar = (ProgressBar) findViewById(R.id.webview_ProgressBar);
	}

	private void setupWebView() {
		leftImage.setImageResource(R.drawable.close_btn_selector);
		leftImage.setOnClickListener(this);

		WebChromeClient webClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100; at 100 the bar hides. Any smaller value, such as
				// 40, makes it visible again and sets it to 40.
				if (newProgress == 100) {
					// 网页加载完成
					progressBar.setVisibility(View.GONE);
				} else {
					// 加载中
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage message) {

				LogUtils.d("webview", "console message = " + message.message());
				try {
					// The console text is parsed as JSON. Text that is not JSON, or that lacks
					// fields, throws and is ignored by the catch. Actiontype 0 opens the gallery
					// for the user's account id and type.
					ConsoleResponse response = JsonUtils.fromJson(message.message(), ConsoleResponse.class);

					if (response.getActiontype() == 0) {
						ActivityNavigator.openGalleryByAccountAndType(WebViewActivity.this,
								response.getUser().getAccountid(), response.getUser().getType(), false);
					}

				} catch (Exception e) {

				}

				// The message still goes through default handling, whether or not it triggered
				// navigation.
				return super.onConsoleMessage(message);
			}
		};

		WebViewClient client = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// For a prefix ending in "?", the URL prefix + "accountid=12&type=3" gives str
					// "?accountid=12&type=3". The value after "=" is taken from each of the first
					// two pairs: 12 and 3. Missing pairs or non-numeric values throw, and the URL
					// then reaches view.loadUrl below.
					if (!StringUtils.isEmpty(url)
							&& url.startsWith(ApiUrls.getRedirectUrl())) {
						String str = url.substring(ApiUrls.getRedirectUrl()
								.length() - 1);
						String[] values = str.split("&");
						String accountid = values[0].split("=")[1];
						String type = values[1].split("=")[1];

						ActivityNavigator.openGalleryByAccountAndType(
								WebViewActivity.this,
								Integer.parseInt(accountid),
								Integer.parseInt(type), false);
						return true;
					}
					
					
					// Checks run in order, so a redirect-prefixed URL is never tested against this
					// scheme.
					if (!StringUtils.isEmpty(url) && url.startsWith("sleep://question")) {
						ActivityNavigator.openVerifiedWithCheck(WebViewActivity.this, true, true);
						Analytics.onEvent(WebViewActivity.this, "V280_sleeptest_clicksubmit_pass");
						return true;
					}
					
					// The field url is the page this activity was opened with, while the parameter
					// url is the link being followed. Only links leaving an app page go to the
					// browser.
					if (isAppPage(WebViewActivity.this.url) && !isAppPage(url)) {
						// 挂有桥接的页面里，站外链接交给浏览器打开
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					}
					
				} catch (Exception e) {

				}

				// Every URL not handled above is loaded in this same WebView, including after an
				// exception, and true is returned.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The title extra takes precedence over the document title.
				if (!TextUtils.isEmpty(title)) {
					titleView.setText(title);
				} else {
					titleView.setText(view.getTitle());
				}
			}
		};

		// DOM storage and JavaScript are enabled before loadUrl, so the first page can use them.
		webView.getSettings().setDomStorageEnabled(true);

		// 启用支持javascript
		webView.getSettings().setJavaScriptEnabled(true);

		// The decision is made once per setupWebView from the starting url, not on each
		// navigation. Removing the bridge matters when onNewIntent reuses a WebView that had it
		// attached.
		if (isAppPage(url)) {
			webView.addJavascriptInterface(new JsBridge(this), "luckdraw");
		} else {
			webView.removeJavascriptInterface("luckdraw");
		}

		// Downloads are handed to the system as ACTION_VIEW intents instead of being fetched here.
		webView.setDownloadListener(new DownloadHandler());
		webView.setWebViewClient(client);
		webView.setWebChromeClient(webClient);
		webView.loadUrl(url);
	}

	/** 是否为应用自己域名下的页面，只有这些页面挂上 luckdraw 桥接 */
	private static boolean isAppPage(String url) {
		// An empty url, or one without a host such as "about:blank", gives false. Hosts must match
		// exactly and case-sensitively, so subdomains do not match.
		String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
		return host != null && (host.equals(Uri.parse(ApiUrls.getApiHost()).getHost())
				|| host.equals(Uri.parse(ApiUrls.getWebHost()).getHost())
				|| host.equals(Uri.parse(ApiUrls.getRedirectUrl()).getHost())
				|| host.equals("www.app-site.example"));
	}

	/**
	 * Methods exposed to page scripts as window.luckdraw. They return the session id, an API id
	 * string and the red bean balance, accept balance updates, and show the exchange dialog.
	 * JavaScript interface calls arrive on a WebView thread, not the UI thread, so
	 * showNotEnoughDialog posts to the UI thread before touching views.
	 */
	public class JsBridge {

		private Context context;

		public JsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public String getSessionId() {
			LogUtils.d("getSessionId");
			return PreferenceUtils.getString(SleepApplication.getInstance(), "session_id");
		}

		@JavascriptInterface
		public String getXAPIID() {
			LogUtils.d("getXAPIID");
			// Debug builds give " android/<version>.0/<channel>/debug" and release builds give
			// "android/<version>/<channel>/release".
			return LogUtils.isDebug() ? " android/" + SleepApplication.getInstance().getVersionName() + ".0/"
					+ SleepApplication.getInstance().getChannel() + "/debug" : "android/"
					+ SleepApplication.getInstance().getVersionName() + "/" + SleepApplication.getInstance().getChannel()
					+ "/release";
		}

		@JavascriptInterface
		public String getRedBean() {
			LogUtils.d("getRedBean");
			return SleepApplication.getInstance().getCurrentUser().getRed_bean_balance();
		}

		@JavascriptInterface
		public void showNotEnoughDialog() {
			LogUtils.d("showNotEnoughDialog");
			// View work has to run on the main thread, because this method is called from the
			// WebView's bridge thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog();
				}
			});
		}

		@JavascriptInterface
		public void updateRedBean(String redBeanBalance) {
			LogUtils.d("updateRedBean : redBeanBalance = " + redBeanBalance);
			// The page supplies the new balance as a string, and it is stored as given.
			SleepApplication.getInstance().updateRedBeanBalance(redBeanBalance);
		}

	}

	/**
	 * Opens each download URL with an ACTION_VIEW intent, so the system picks the app that handles
	 * it. The user agent, content disposition, MIME type and length are not used.
	 */
	private class DownloadHandler implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_left_iv:
			// The close button steps back through page history first and finishes only when there
			// is none.
			if (null != webView && webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same history-first rule; with no history, default handling
		// applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Subscribe
	public void onEventMainThread(EventMessage event) {
		switch (event.type) {
			case 114:
				// Reloads the url the activity was opened with, not whatever page is currently
				// shown.
				webView.loadUrl(url);
				break;
	
			default:
				break;
		}
	}
	
	private void showDialog() {
		// The dialog is created lazily once and reused on later calls.
		if (dialog == null) {
			dialog = new ExchangeDialog(this);
		}
		dialog.show();
	}
	
	private ExchangeDialog dialog;
}
