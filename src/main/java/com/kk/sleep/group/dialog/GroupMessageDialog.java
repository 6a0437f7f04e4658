/*
 * Wraps a simple alert that starts with an empty message. setMessage fills the text before show,
 * and the single button closes the alert.
 */
package com.kk.sleep.group.dialog;

import android.app.Activity;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.view.MenuDialog;

/**
 * Tells why a faction can't be created; one button closes it.
 */
public class GroupMessageDialog {

    private final MenuDialog dialog;

    public GroupMessageDialog(Activity activity) {
        dialog = DialogHelper.createSimpleAlert(activity, activity.getString(R.string.base_alert_title), "", null, null);
        // Only the confirm button stays visible, with the label set on the next line.
        DialogHelper.hideCancelButton(dialog);
        DialogHelper.setButtonTexts(dialog, "知道了", null);
        DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View view) {
                // Both callbacks just cancel the dialog, so no caller learns which button was
                // pressed.
                dialog.cancel();
            }

            @Override
            public void onCancelClick(View view) {
                dialog.cancel();
            }
        });
    }

    public void setMessage(String message) {
        DialogHelper.setAlertContent(dialog, message);
    }

    public void show() {
        dialog.show();
    }
}
