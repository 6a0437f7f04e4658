/*
 * Fixed-text prompt for a low time-capsule balance. Confirm closes the dialog and opens the purse
 * screen from the owning activity; decline only closes it.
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

public class RechargeDialog extends MenuDialog {

    private RechargeDialogListener listener;
    private Activity activity;


    public RechargeDialog(Context context) {
        super(context, R.style.menudialogStyle);
        // Checked at construction because the confirm path starts the purse screen from this
        // activity.
        if(!(context instanceof Activity)) throw new IllegalStateException("context must be instance of Activity");
        activity = (Activity)context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base_alert, null);
        setView(view);
        DialogHelper.setAlertTitle(this, "提示");
        DialogHelper.setAlertContent(this, "您的时间胶囊余额不足，请尽快充值哟~");
        DialogHelper.setButtonTexts(this, "马上充值", "残忍拒绝");
        DialogHelper.bindButtonClicks(this, new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View view) {
                if(listener!=null) listener.onConfirm();
                cancel();
                ActivityNavigator.openMyPurse(activity, false);
            }
            @Override
            public void onCancelClick(View view) {
                if(listener!=null) listener.onCancel();
                cancel();
            }
        });
    }

    /**
     * Each callback runs before the dialog closes, one per button.
     */
    public interface RechargeDialogListener {
        void onConfirm();
        void onCancel();
    }

}
