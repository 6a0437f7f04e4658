/*
 * Adds a modal loading dialog to the title-bar activity. onCreate builds the dialog once from the
 * common loading layout, showLoading and hideLoading toggle it, and onDestroy cancels it if it is
 * still showing and drops the reference. isLoading and cancelable are written by showLoading and
 * read by onKey, so a back press during loading is either swallowed or ends the activity.
 * requestNetError closes the dialog after the parent has handled the code.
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
import com.kk.sleep.utils.LogUtils;

/**
 * 
 * @description net loading into activity extends the showLoading
 */
public class CommonLoadingTitleBarFragmentActivity extends
        CommonTitleBarFragmentActivity implements DialogInterface.OnKeyListener {

    private Dialog loadingDialog;
    private TextView loadingTextOne;
    private TextView loadingTextTwo;
    private ViewGroup loadingView;
    /**
     * Set true by showLoading and false by hideLoading, and onKey acts only while it is true.
     */
    private boolean isLoading = false;
    /**
     * Copied from the last showLoading call. While it is false, back presses are consumed as long
     * as the dialog shows.
     */
    private boolean cancelable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadingDialog();
    }

    /**
     * initialize the dialog
     */
    private void initLoadingDialog() {
        loadingView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.common_loading_layout, null);
        loadingTextOne = (TextView) loadingView.findViewById(R.id.loading_show_text_one);
        loadingTextTwo = (TextView) loadingView.findViewById(R.id.loading_show_text_two);

        if (loadingView == null) {
            throw new IllegalStateException("the fragment layout must loading layout");
        }
        setOnClickListener(loadingView);

        loadingDialog = new Dialog(this, R.style.menudialogStyle);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(loadingView);

        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        // Back presses reach onKey first, and setCanceledOnTouchOutside(false) below keeps outside
        // taps from closing the dialog.
        loadingDialog.setOnKeyListener(this);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            LogUtils.d("ShowLoadingTitleBarFragment",
                    "canceled onDestroy the mShowLaodingDialog!!!");
            loadingDialog.cancel();
        }
        // Nulled after the cancel, so later showLoading or hideLoading calls fall through their
        // null checks and do nothing.
        loadingDialog = null;
    }

    /**
     * the sub class need and ui stack , it is better invoked in the main
     * thread(UI Inited in the rest class
     */
    public void showLoading(String loadingMessage, boolean cancelable) {
        // Skipped while the activity is finishing. The message is set before show, so the dialog
        // appears with the new text.
        if (loadingDialog != null && !isFinishing()) {
            setLoadingMessage(loadingMessage);
            loadingDialog.show();
            isLoading = true;
            this.cancelable = cancelable;
        }
    }

    /**
     * not block the click event directly cancel has good choice
     */
    public void hideLoading() {
        if (loadingDialog != null && !isFinishing()) {
            // cancel() also dismisses the dialog. If the activity is already finishing this is
            // skipped, and onDestroy cancels the dialog instead.
            loadingDialog.cancel();
            isLoading = false;
        }
    }

    /**
     * 
     * @param result
     *            set the loading message
     */
    public void setLoadingMessage(String result) {
        // Requires onCreate to have run, because loadingTextOne is looked up there.
        loadingTextOne.setText(result);
    }

    /**
     * provide super code method
     */
    @Override
    public boolean requestNetError(int responseCode) {
        // The parent's result is kept and returned unchanged, and the dialog is hidden after the
        // parent has handled the code.
        boolean code = super.requestNetError(responseCode);
        hideLoading();
        return code;
    }

    /**
     * 
     * to monitor the back press
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Non-cancelable loading returns true, so the back key is consumed. Cancelable loading
        // hides the dialog, finishes the activity and returns false. When not loading, the key is
        // left to the dialog's default handling.
        if (isLoading && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!cancelable) {
                return true;
            } else {
                hideLoading();
                finish();
            }
        }
        return false;
    }
}
