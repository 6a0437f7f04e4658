/*
 * Base activity that hides the title bar, passes Handler messages to an overridable
 * dispatchMessage hook and reuses one Toast. It also ties the page lifecycle to analytics, push
 * and request cancellation. onResume and onPause report the same class-name page to Analytics,
 * MobclickAgent and JPushInterface, and onDestroy passes that same name to
 * RequestManager.cancelAll.
 */
package com.kk.sleep.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.splash.ui.EntryActivity;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 总Activity
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
	
	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * creates the activity; every message it receives is passed on to dispatchMessage.
	 */
	protected Handler uiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseActivity.this.dispatchMessage(msg);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView call, so subclasses should set their layout only
		// after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogUtils.d("BaseActivity", getClass().getSimpleName());
	}
	
	/**
	 * Empty hook; subclasses override it to handle messages sent through sendEmptyUiMessage or
	 * sendEmptyUiMessageDelayed.
	 */
	protected void dispatchMessage(Message msg) {
		
	}

	public void sendEmptyUiMessage(final int what) {
		uiHandler.sendEmptyMessage(what);
	}
	
	public void sendEmptyUiMessageDelayed(final int what, long delayMillis) {
		uiHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	/**
	 * Shared by both showToast overloads. Its duration is fixed by whichever method creates it
	 * first.
	 */
	private Toast toast;
	public void showToast(String string) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
		}
		toast.setText(string);
		toast.show();
	}

	public void showToast(int resId) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		toast.setText(resId);
		toast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onPageStart(this, StringUtils.getClassName(this));
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// Guests and EntryActivity skip NetworkCallManager.autoInit; every other activity calls it
		// again on each resume.
		if (!SleepApplication.getInstance().isGuest() && !(this instanceof EntryActivity)) {
			NetworkCallManager.getInstance().autoInit(SleepApplication.getInstance());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPageEnd(this, StringUtils.getClassName(this));
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.d("BaseActivity", "BaseActivity cancelAll for this activity " + StringUtils.getClassName(this));
		RequestManager.cancelAll(StringUtils.getClassName(this));
	}

	/**
	 * Does nothing when no view in this window has focus, because the window token is taken from
	 * the focused view.
	 */
	protected void hideSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	
	protected void findView() {
		
	}

	protected void initData2() {
		
	}

	protected void setListener() {
		
	}
	
	/**
	 * Code 10101 is posted on the event bus as an EventMessage of type 3 with arg1 set to 10101;
	 * every other code goes to ErrorHandler.handleErrorCode.
	 */
	public void requestNetError(int errorCode) {
		switch(errorCode) {
			case 10101:
				EventMessage msg = new EventMessage(3);
				msg.arg1 = 10101;
				EventBusHelper.post(msg);
				break;
			default:
				ErrorHandler.handleErrorCode(errorCode);
				break;
		}
	}
}
