/*
 * Alert that can only be closed through its positive button. That button's click calls the kick
 * listener when one is set, and the AlertDialog closes itself.
 */
package com.kk.sleep.liveroom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells a user that the room has put them out; confirming calls the kick listener.
 */
public class KickDialog extends AlertDialog {

    private KickListener kickListener;

    public KickDialog(Context context) {
        super(context);
        // Back and outside taps do nothing, so the user must press the button.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (kickListener != null) {
                    kickListener.onKick();
                }
            }
        });
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }

    public void setKickListener(KickListener listener) {
        kickListener = listener;
    }

    public interface KickListener {
        void onKick();
    }
}
