/*
 * Both public methods go through showCertifyDialog and differ only in the title. The dialog has
 * one button, shown as "知道了", and both button callbacks dismiss it. When isFinish is set, the
 * dismiss listener finishes the activity, so it closes however the dialog is dismissed. When the
 * activity is null or already finishing, no dialog is made and null is returned.
 */
package com.kk.sleep.certify.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.view.MenuDialog;

/**
 * Prompts for the server's certification answers (10109 not certified, 10110 certification
 * expired). With isFinish the activity closes once the prompt is dismissed.
 */
public class CertifyUtils {

    public static MenuDialog showUncertifiedDialog(Activity activity, String message, boolean isFinish) {
        return showCertifyDialog(activity, "实名认证", message, isFinish);
    }

    public static MenuDialog showCertifyExpiredDialog(Activity activity, String message, boolean isFinish) {
        return showCertifyDialog(activity, "实名认证已过期", message, isFinish);
    }

    private static MenuDialog showCertifyDialog(final Activity activity, String title, String message, final boolean isFinish) {
        // Callers must handle a null result, because no dialog is shown here.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final MenuDialog dialog = DialogHelper.createAlertDialog(activity, title, message, null, null, null);
        // Both clicks only dismiss the dialog; closing the activity is left to the dismiss
        // listener below.
        DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {

            @Override
            public void onComfirmClick(View view) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(View view) {
                dialog.dismiss();
            }
        });
        DialogHelper.hideCancelButton(dialog);
        DialogHelper.setButtonTexts(dialog, "知道了", null);
        // Finishing on dismiss rather than on click means a dialog dismissed by the caller through
        // the returned reference also closes the activity when isFinish is set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isFinish) {
                    activity.finish();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
