/*
 * Gives the worker title-bar activity a centred, untitled loading dialog that is built once in
 * onCreate from the common loading layout. showLoading and hideLoading switch it on and off and
 * record whether loading is active and whether back may cancel it. onKey reads those two flags to
 * either swallow the back key or hide the dialog and finish. onDestroy cancels a still-visible
 * dialog and clears the reference, and requestNetError hides the dialog after the parent's
 * handling.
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
 * @ClassName: CommonLoadingTitleBarWorkFragmentActivity
 * @Description: net loading into activity extends the showLoading
 */
public class CommonLoadingTitleBarWorkFragmentActivity extends CommonTitleBarWorkerFragmentActivity implements
        DialogInterface.OnKeyListener {

    private Dialog      loadingDialog;
    private TextView    loadingTextOne;
    private TextView    loadingTextTwo;
    private ViewGroup   loadingView;
    /**
     * true between showLoading and hideLoading, and it gates the back-key handling in onKey.
     */
    private boolean     isLoading = false;
    /**
     * Taken from the last showLoading call, and it decides whether back is consumed or closes the
     * screen.
     */
    private boolean     cancelable   = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLoadingDialog();
	}

    /**
     * @description initialize the dialog
     */
    private void initLoadingDialog() {
        loadingView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.common_loading_layout, null);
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
        // This activity sees key events before the dialog's default back handling, and the next
        // call stops outside taps from closing the dialog.
        loadingDialog.setOnKeyListener(this);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			LogUtils.d("ShowLoadingTitleBarFragment","canceled onDestroy the mShowLaodingDialog!!!");
			loadingDialog.cancel();
		}
		// Cleared after the cancel, so the null guards in showLoading and hideLoading turn later
		// calls into no-ops.
		loadingDialog = null;
	}

    /**
     * @description show the loading dialog; back is consumed while it shows unless cancelable
     */
    public void showLoading(String loadingMessage, boolean cancelable) {
        if (loadingDialog != null && !isFinishing()) {
            // The text is written straight to loadingTextOne, so onCreate must have run first.
            loadingTextOne.setText(loadingMessage);
            loadingDialog.show();
            isLoading = true;
            this.cancelable = cancelable;
        }
    }

    /**
     * @description not block the click event directly cancel has good choice
     */
    public void hideLoading() {
        if (loadingDialog != null && !isFinishing()) {
            // Skipped while finishing, in which case onDestroy cancels the dialog if it still
            // shows.
            loadingDialog.cancel();
            isLoading = false;
        }
    }

    /**
     * @description provide super code method
     */
    @Override
    public boolean requestNetError(int responseCode) {
        // The parent's return value passes through, and the dialog is closed only after the parent
        // runs.
        boolean code = super.requestNetError(responseCode);
        hideLoading();
        return code;
    }

    /**
     * @description to monitor the back press
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Example: after showLoading(msg, false), back returns true and nothing else happens.
        // After showLoading(msg, true), back hides the dialog, finishes the activity and returns
        // false.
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
