/*
 * Base activity that owns one reusable loading dialog and a RequestFactory, and reports page start
 * and end to MobclickAgent analytics on resume and pause. onCreate builds the dialog once.
 * Subclasses then call showLoading and hideLoading around their work. showLoading sets
 * loadingShowing and cancelable, and onKey reads them to decide whether the back key is swallowed
 * or cancels the dialog and finishes the activity. onDestroy cancels a showing dialog and all
 * pending requests.
 */
package com.kk.sleep.base.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity that shows a loadingDialog, it has RequestFactory to send request
 * that has a callback to cancel the request when the activity is finished
 *
 */
public class ShowLoadingActivity extends BaseActivity implements DialogInterface.OnKeyListener {

    /**
     * Created in onCreate and cancelled in onDestroy, so getNetRequest returns null before
     * onCreate.
     */
    private RequestFactory netRequest;
    private Dialog loadingDialog;
    private ViewGroup loadingView;
    /**
     * Changed only by showLoading and hideLoading, so it stays true if the dialog is closed any
     * other way.
     */
    private boolean loadingShowing = false;
    private TextView loadingTextOne;
    private TextView loadingTextTwo;
    private boolean cancelable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netRequest = new RequestFactory(this);
        loadingView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.common_loading_layout, null);
        loadingTextOne = (TextView) loadingView.findViewById(R.id.loading_show_text_one);
        loadingTextTwo = (TextView) loadingView.findViewById(R.id.loading_show_text_two);
        if (loadingView == null) {
            throw new IllegalStateException("the fragment layout must loading layout");
        }

        // Uses no title and centre gravity. Outside touches are ignored, so only hideLoading or
        // the back key handling in onKey close it.
        loadingDialog = new Dialog(this, R.style.menudialogStyle);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(loadingView);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setOnKeyListener(this);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    public RequestFactory getNetRequest() {
        return netRequest;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            LogUtils.log("ShowLoadingTitleBarFragment", "canceled onDestroy the mShowLaodingDialog!!!");
            loadingDialog.cancel();
        }
        // Clearing the field turns later showLoading or hideLoading calls into no-ops.
        loadingDialog = null;

        // Cancels any requests still in flight so their callbacks do not reach a destroyed
        // activity.
        netRequest.cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(StringUtils.getClassName(this));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(StringUtils.getClassName(this));
        MobclickAgent.onResume(this);
    }

    public void showLoading(String text, boolean cancelable) {
        // Skipped while finishing, because showing a dialog on a window that is going away can
        // raise a BadTokenException.
        if (loadingDialog != null && !isFinishing()) {
            setLoadingText(text);
            loadingDialog.show();
            loadingShowing = true;
            this.cancelable = cancelable;
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.cancel();
            loadingShowing = false;
        }
    }

    public void setLoadingText(String text) {
        loadingTextOne.setText(text);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only the back key while loading is handled; every other key falls through.
        if ((loadingShowing && (keyCode == KeyEvent.KEYCODE_BACK))) {
            if (!cancelable) {
                // Returning true consumes the back key, so the dialog stays up and the activity
                // stays open.
                return true;
            }
            else {
                hideLoading();
                finish();
            }
        }
        // Returning false lets the dialog's normal key handling continue.
        return false;
    }
}
