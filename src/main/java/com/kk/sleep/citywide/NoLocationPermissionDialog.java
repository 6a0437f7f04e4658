/*
 * Non-cancelable alert that asks the user to allow location access, offering to open this app's
 * system settings page or to continue without it. Each button first calls the optional
 * OnButtonClickListener, then closes the dialog. The confirm path also launches the settings
 * screen for a result, using the request code given at construction, so the hosting screen can
 * recheck permission on return.
 */
package com.kk.sleep.citywide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.view.MenuDialog;

public class NoLocationPermissionDialog extends MenuDialog {

    public interface OnButtonClickListener {
        void onConfirm();
        void onCancel();
    }

    private Activity mAttachedActivity;
    private OnButtonClickListener mClickListener;
    private int mRequestCode;

    public NoLocationPermissionDialog(Activity activity, int requestCode) {
        super(activity, R.style.menudialogStyle);

        mAttachedActivity = activity;
        mRequestCode = requestCode;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.dialog_base_alert, null);
        setView(v);

        DialogHelper.setAlertTitle(this, "“哄你”想访问您的位置");
        DialogHelper.setAlertContent(this, "无法获取你的位置，请到设置页面打开定位服务");
        DialogHelper.setButtonTexts(this, "好，去设置", "不允许");
        DialogHelper.bindButtonClicks(this, new DialogHelper.OnDialogClickListener() {

            @Override
            public void onComfirmClick(View v) {
                // The listener is optional; without one, the buttons only close the dialog.
                if (mClickListener != null) {
                    mClickListener.onConfirm();
                }
                cancel();
                gotoSettings();
            }

            @Override
            public void onCancelClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onCancel();
                }
                cancel();
            }
        });

        // Back presses and outside touches cannot dismiss it, so one of the two buttons must be
        // chosen.
        setCancelable(false);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mClickListener = listener;
    }

    private void gotoSettings() {
        Context ctx = getContext();
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI names this app, so settings opens this app's own details page.
        settingsIntent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
        mAttachedActivity.startActivityForResult(settingsIntent, mRequestCode);
    }

}
