/*
 * Abstract base activity that hides the title bar and reuses one short Toast. It offers helpers to
 * post, delay and remove messages on a Handler whose messages go to handleUiMessage. onResume and
 * onPause report the page named by getUmengPageName to Analytics and MobclickAgent, and onDestroy
 * passes the class name to RequestManager.cancelAll. Unlike BaseActivity, it does not call
 * JPushInterface, and it runs autoInit for every non-guest with no EntryActivity exception.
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

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends FragmentActivity {

    private Toast mToast;

    /**
     * The no-argument Handler uses the looper of the thread creating the activity, so
     * handleUiMessage runs on that thread, delayed messages included.
     */
    protected Handler mUiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleUiMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("BaseFragmentActivity", getClass().getSimpleName());
        // Must come before setContentView, so subclasses set their layout only after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("BaseFragmentActivity", "BaseFragmentActivity cancelAll for this activity " + StringUtils.getClassName(this));
        RequestManager.cancelAll(StringUtils.getClassName(this));
    }

    /**
     * Empty hook for subclasses; it receives every message sent through the send methods below.
     */
    protected void handleUiMessage(final Message msg) {
    }

    public void sendUiMessage(final Message msg) {
        mUiHandler.sendMessage(msg);
    }

    public void sendEmptyUiMessage(final int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    public void sendUiMessageDelayed(final Message msg, final long delayMillis) {
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    public void sendEmptyUiMessageDelayed(final int what, final long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeUiMessages(final int what) {
        mUiHandler.removeMessages(what);
    }

    /**
     * The returned Message already targets this handler, ready for sendUiMessage.
     */
    public Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    public void showToast(String string) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setText(string);
        mToast.show();
    }

    public void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setText(resId);
        mToast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getUmengPageName can be overridden, so subclasses may report a name other than the class
        // name; onPause reports the same name.
        Analytics.onPageStart(this, getUmengPageName());
        MobclickAgent.onResume(this);
        if (!SleepApplication.getInstance().isGuest()) {
            NetworkCallManager.getInstance().autoInit(SleepApplication.getInstance());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPageEnd(this, getUmengPageName());
        MobclickAgent.onPause(this);
    }

    protected void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * toggleSoftInput toggles, so if the keyboard is already shown, this call can hide it.
     */
    protected void showSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    protected void findView() {

    }

    protected void initData() {

    }

    protected void setListener() {

    }

    /**
     * Always returns true. Code 10101 is posted as an EventMessage of type 3 with arg1 set to
     * 10101; other codes go to ErrorHandler.handleErrorCode.
     */
    public boolean requestNetError(int errorCode) {
        switch (errorCode) {
            case 10101:
                EventMessage msg = new EventMessage(3);
                msg.arg1 = 10101;
                EventBusHelper.post(msg);
                break;
            default:
                ErrorHandler.handleErrorCode(errorCode);
                break;
        }
        return true;
    }

    /**
     * Defaults to the class name from StringUtils.getClassName, the same name used for request
     * cancellation.
     */
    public String getUmengPageName() {
        return StringUtils.getClassName(this);
    }

    /**
     * Single-method callback that returns a boolean for a back press.
     */
    public interface BackPressListener {
        boolean handleBackPress();
    }
}
