/*
 * Shows the shared alert layout as a confirm/cancel dialog, configured by chained with* calls. It
 * reports the pressed button through an optional callback and then closes itself. It starts
 * non-cancelable, so the back key does not close it unless allowCancel(true) is called.
 */
package com.kk.sleep.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.DialogHelper;

/**
 * 描述：公共弹框
 */
public class ConfirmDialog extends MenuDialog {

    private Activity activity;
    private ConfirmDialogCallback callback;

    public ConfirmDialog(Activity activity) {
        super(activity, R.style.menudialogStyle);
        this.activity = activity;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_base_alert, null);
        setView(view);

        DialogHelper.bindButtonClicks(this, new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View view) {
                // Only the confirm path fires onFinished, and it does so after onConfirm; the
                // cancel path fires onCancel alone. The dialog closes either way, even when no
                // callback is set.
                if (callback != null) {
                    callback.onConfirm();
                    callback.onFinished();
                }
                cancel();
            }

            @Override
            public void onCancelClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
                cancel();
            }
        });

        allowCancel(false);
    }

    public ConfirmDialog allowCancel(boolean allow) {
        setCancelable(allow);
        return this;
    }

    public ConfirmDialog withTitle(String title) {
        DialogHelper.setAlertTitle(this, title);
        return this;
    }

    public ConfirmDialog withMessage(String message) {
        DialogHelper.setAlertContent(this, message);
        return this;
    }

    public ConfirmDialog withButtons(String cancelText, String confirmText) {
        // DialogHelper takes the confirm text first, so the two arguments are passed in the
        // reverse of this method's order.
        DialogHelper.setButtonTexts(this, confirmText, cancelText);
        return this;
    }

    public ConfirmDialog withMessageOnly(String msg) {
        // Single-button mode: the cancel button is hidden and msg becomes the confirm button's
        // label, so a press still goes through the confirm path and its callbacks.
        DialogHelper.hideCancelButton(this);
        DialogHelper.setButtonTexts(this, msg, "");
        return this;
    }

    public ConfirmDialog setCallback(ConfirmDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Every hook has an empty body, so a subclass overrides only the ones it needs.
     */
    public abstract static class ConfirmDialogCallback {
        public void onConfirm() {
        }

        public void onCancel() {
        }

        public void onFinished() {
        }
    }
}
