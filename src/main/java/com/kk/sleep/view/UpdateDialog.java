/*
 * Shows an update prompt with confirm and cancel buttons, built through create with a mode and
 * message text. onCreate sizes the window to full width and centres it, then the mode decides how
 * the dialog can be left. Button taps only forward to the listener set with setListener; the
 * dialog never dismisses itself.
 */
package com.kk.sleep.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.kk.sleep.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Button okButton;
    private Button cancelButton;

    private Context context;
    private String content;
    /**
     * Only 3 and 7 change behaviour in onCreate; any other value keeps the Dialog defaults.
     */
    private int mode;

    private UpdateDialog(Context context, int mode, String content, int theme) {
        super(context, theme);
        this.context = context;
        this.content = content;
        this.mode = mode;
    }

    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, because window features must be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            // Looked up by reflection, so a platform without the field only logs a stack trace and
            // the dialog still opens.
            getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY")
                    .getInt(null));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.umeng_update_dialog);

        Window window = getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        // Full screen width, with the height fitting the content. These changes take effect only
        // through setAttributes below.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);

        okButton = (Button) findViewById(R.id.umeng_update_id_ok);
        cancelButton = (Button) findViewById(R.id.umeng_update_id_cancel);
        contentView = (TextView) findViewById(R.id.umeng_update_content);
        contentView.setText(content);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        switch (mode) {
            case 3:
                // no cancel button; the back key is swallowed
                cancelButton.setVisibility(View.GONE);
                // Outside touches are ignored as well, so the user can respond only through the
                // confirm button.
                setCanceledOnTouchOutside(false);
                setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only back events with repeat count 0 are consumed, which covers a normal
                        // press and release. Repeated events from a held key return false and fall
                        // to default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });

                break;
            case 7:
                // In mode 7, touching outside the dialog cancels it.
                setCanceledOnTouchOutside(true);
                break;

        }
    }

    public static UpdateDialog create(Context context, int mode, String content) {
        UpdateDialog dialog = new UpdateDialog(context, mode, content, R.style.menudialogStyle);
        return dialog;
    }

    public void setListener(OnUpdateDialogClickListener listener) {
        this.listener = listener;
    }

    private OnUpdateDialogClickListener listener;

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; the listener decides that. With no listener set,
        // taps do nothing.
        switch (v.getId()) {
            case R.id.umeng_update_id_ok:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.umeng_update_id_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;

            default:
                break;
        }
    }

    /**
     * onCancel cannot fire in mode 3, because its button is hidden there.
     */
    public interface OnUpdateDialogClickListener {
        void onConfirm();

        void onCancel();

    }

}
