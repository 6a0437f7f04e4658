/*
 * Builds the confirm dialog once in the constructor, and show only displays it. Confirming closes
 * the dialog and starts the voice call screen for that user, while cancelling only closes it.
 */
package com.kk.sleep.networkcall.ui;

import android.app.Activity;
import android.view.View;

import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.view.MenuDialog;

/**
 * Asks before a paid call: tells the cost per minute, and confirming opens the call screen.
 */
public class CallConfirmDialog {

    private final MenuDialog dialog;

    public CallConfirmDialog(final Activity activity, final User user) {
        // The message is fixed at construction, so later changes to the user's nickname or cost
        // are not shown. The cost is formatted through NumberFormatter.formatFloat.
        dialog = DialogHelper.createSimpleAlert(activity, "拨打电话",
                "与" + user.getNickname() + "通话每分钟需要" + NumberFormatter.formatFloat(user.getCost()) + "个时间胶囊", null, null);
        DialogHelper.setButtonTexts(dialog, "拨打", "取消");
        DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View view) {
                // Cancelled before navigating so the dialog is not left over the call screen. The
                // false and null arguments are passed to startVoiceCall as they stand.
                dialog.cancel();
                ActivityNavigator.startVoiceCall(activity, user, false, null);
            }

            @Override
            public void onCancelClick(View view) {
                dialog.cancel();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
