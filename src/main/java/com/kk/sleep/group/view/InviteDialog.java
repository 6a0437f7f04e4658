/*
 * Wraps a two-button alert whose message is the nickname and reports taps to one InviteListener
 * set after construction. Confirm hands the listener the account id and request code captured by
 * the constructor, then asks it to dismiss; cancel only asks it to dismiss.
 */
package com.kk.sleep.group.view;

import android.content.Context;
import android.view.View;

import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.view.MenuDialog;

/**
 * Confirms inviting (or sharing the faction with) the picked user; the listener gets the user's id
 * and the request code the dialog was built with.
 */
public class InviteDialog {

    public interface InviteListener {
        void isBalanceInsufficient(int uid, int type);

        void dismissInvite();
    }

    private final MenuDialog dialog;
    private InviteListener listener;

    public InviteDialog(Context context, String title, final int accountId, String avatar, String nickname,
                        String sex, final int requestCode) {
        dialog = DialogHelper.createAlertDialog(context, title, nickname, null, null,
                new DialogHelper.OnDialogClickListener() {
                    @Override
                    public void onComfirmClick(View v) {
                        // The listener is read when the button is tapped, so one set after
                        // construction still gets the click; with none set, taps reach no
                        // listener.
                        if (listener != null) {
                            listener.isBalanceInsufficient(accountId, requestCode);
                            // Runs after isBalanceInsufficient, so the listener handles the invite
                            // before it tears the dialog down.
                            listener.dismissInvite();
                        }
                    }

                    @Override
                    public void onCancelClick(View v) {
                        if (listener != null) {
                            listener.dismissInvite();
                        }
                    }
                });
    }

    public void setInviteListener(InviteListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
