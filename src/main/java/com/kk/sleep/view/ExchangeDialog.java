/*
 * Fixed-text prompt shown when the balance is too low. Confirm closes the dialog and opens the
 * exchange screen from the owning activity; decline only closes it. A non-null listener is told of
 * either choice before the dialog closes.
 */
package com.kk.sleep.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.utils.ActivityNavigator;

/**
 * 描述：哄豆余额不足，兑换提示
 */

public class ExchangeDialog extends MenuDialog {

    private ExchangeDialogListener listener;
    private Activity activity;


    public ExchangeDialog(Context context) {
        super(context, R.style.menudialogStyle);

        // Fails at construction rather than later, because the confirm path needs an Activity to
        // start the exchange screen.
        if(!(context instanceof Activity)) throw new IllegalStateException("context must be instance of Activity");
        activity = (Activity)context;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base_alert, null);
        setView(view);

        DialogHelper.setAlertTitle(this, "提示");
        DialogHelper.setAlertContent(this, "您的哄豆余额不足，请尽快兑换哟~");
        DialogHelper.setButtonTexts(this, "马上兑换", "残忍拒绝");

        DialogHelper.bindButtonClicks(this, new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View view) {
                if(listener!=null) listener.onConfirm();
                cancel();
                // The dialog is closed before the next screen is started.
                ActivityNavigator.openSleepBeanExchange(activity, false);
            }
            @Override
            public void onCancelClick(View view) {
                if(listener!=null) listener.onCancel();
                cancel();
            }
        });
    }

    public interface ExchangeDialogListener {
        void onConfirm();
        void onCancel();
    }

}
