/*
 * Keeps one loading dialog per fragment, built in onActivityCreated, shown by showLoading and
 * cancelled by hideLoading, after a network error, or by the back key when the current load is
 * cancelable. The dialog's key listener is this fragment, so onKey reads the cancelable flag that
 * showLoading stored for the current load. onDestroy cancels the dialog and drops it, after which
 * showLoading and hideLoading do nothing.
 */
package com.kk.sleep.base.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.utils.LogUtils;

/**
 * Fragment that shows a loadingDialog with a titleBar at the top
 *
 */
public abstract class ShowLoadingTitleBarFragment extends CommonTitleBarFragment
        implements DialogInterface.OnKeyListener {

    private Dialog loadingDialog;
    private ViewGroup loadingView;
    private TextView loadingTextOne;
    private boolean cancelable = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view is inflated without a parent because the dialog becomes its parent through
        // setContentView below.
        loadingView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.common_loading_layout, null);
        loadingTextOne = (TextView) loadingView.findViewById(R.id.loading_show_text_one);

        setOnClickListener(loadingView);
        loadingDialog = new Dialog(mActivity, R.style.menudialogStyle);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(loadingView);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setOnKeyListener(this);
        // Touches outside never close the dialog, so the back key in onKey is the only way for the
        // user to end a load.
        loadingDialog.setCanceledOnTouchOutside(false);
        // The base call runs last because BaseFragment.onActivityCreated runs findView, initData
        // and setListener, which may already call showLoading and need the dialog in place.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            LogUtils.log("ShowLoadingTitleBarFragment", "canceled onDestroy the mShowLaodingDialog!!!");
            loadingDialog.cancel();
        }
        // Setting the dialog to null is what makes later showLoading and hideLoading calls return
        // without acting.
        loadingDialog = null;
    }

    /**
     * Skipped before onActivityCreated, after onDestroy and while the activity finishes.
     */
    public void showLoading(String text, boolean cancelable) {
        if (loadingDialog != null && !mActivity.isFinishing()) {
            loadingTextOne.setText(text);
            // The flag is stored for each load, so a later non-cancelable load overrides an
            // earlier cancelable one.
            this.cancelable = cancelable;
            onLoadingShown(loadingView);
        }
    }

    /**
     * Shows the loading view; a subclass may skip it while it shows progress its own way.
     */
    protected void onLoadingShown(View view) {
        loadingDialog.show();
    }

    public boolean isShowLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void hideLoading() {
        if (loadingDialog != null && !mActivity.isFinishing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    public boolean requestNetError(int errorCode) {
        // The base class handles the code first, and the loading dialog is hidden whatever the
        // code was.
        boolean result = super.requestNetError(errorCode);
        hideLoading();
        return result;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (isShowLoading() && keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so a non-cancelable dialog stays open.
            if (!cancelable) {
                return true;
            } else {
                hideLoading();
                runOnTabLeft();
            }
        }
        return false;
    }

}
