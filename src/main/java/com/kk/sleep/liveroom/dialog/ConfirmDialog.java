/*
 * Two-button dialog whose text and confirm label are set by the caller. Any click dismisses first
 * and then tells the listener: the confirm button calls onConfirm and the cancel button calls
 * onCancel. With no listener set, a click only dismisses.
 */
package com.kk.sleep.liveroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kk.sleep.R;

/**
 * Two-button confirmation used by the love-room seat and step controls.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView messageText;
    private Button confirmButton;
    private ConfirmListener confirmListener;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflates the layout dialog_love_participate_candidate.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_love_participate_candidate, null);
        messageText = (TextView) root.findViewById(R.id.text);
        confirmButton = (Button) root.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        root.findViewById(R.id.cancel).setOnClickListener(this);
        setContentView(root);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setButtonText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View view) {
        // Dismissal happens before the callback, so a listener that opens another dialog does not
        // stack it on this one.
        dismiss();
        if (confirmListener != null) {
            if (view.getId() == R.id.confirm) {
                confirmListener.onConfirm();
            } else {
                confirmListener.onCancel();
            }
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
