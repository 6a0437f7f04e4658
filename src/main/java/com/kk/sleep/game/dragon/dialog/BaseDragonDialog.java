/*
 * Common base for the dragon-game dialogs. It applies the menudialogStyle theme, keeps the host
 * Activity, and handles the close and charge buttons that subclasses register with this listener.
 */
package com.kk.sleep.game.dragon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;

/**
 * Base Dialog
 */
public abstract class BaseDragonDialog extends Dialog implements View.OnClickListener {

    /**
     * Null when the dialog is built with a non-Activity context, since only an Activity is cast
     * and stored.
     */
    protected Activity activity;

    public BaseDragonDialog(Context context) {
        super(context, R.style.menudialogStyle);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.charge:
                // A missing user or a guest is sent to log in again, while a signed-in user is
                // taken to the exchange screen. The dialog closes in both cases.
                if (SleepApplication.getInstance().getCurrentUser() == null || SleepApplication.getInstance().isGuest()) {
                    Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                    ActivityNavigator.logout(activity, false);
                    dismiss();
                } else {
                    Analytics.onEvent(activity, "V280_dragon_recharge_click");
                    ActivityNavigator.openSleepBeanExchange(activity, false);
                    dismiss();
                }
                break;
        }
    }
}
