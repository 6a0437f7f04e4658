/*
 * Explains that the recording permission is missing and offers to open this app's system settings
 * page. Confirm notifies the listener, closes the dialog and starts the settings screen for a
 * result; decline notifies the listener and closes the dialog. The back key cannot cancel it, so
 * one of the two buttons must be pressed.
 */
package com.kk.sleep.view;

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

public class RecordPermissionDialog extends MenuDialog {

    private PermissionDialogListener listener;
    private Activity activity;
    private int requestCode;

    public RecordPermissionDialog(Activity activity, int requestCode) {
        super(activity, R.style.menudialogStyle);
        this.activity = activity;
        // Passed to startActivityForResult, so the owning activity's onActivityResult receives
        // this code when the user returns from settings.
        this.requestCode = requestCode;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_base_alert, null);
        setView(view);

        DialogHelper.setAlertTitle(this, "“哄你”想使用您到录音");
        DialogHelper.setAlertContent(this, "无法获取到录音权限，请到设置页面打开录音权限");
        DialogHelper.setButtonTexts(this, "好，去设置", "取消");

        DialogHelper.bindButtonClicks(this, new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View view) {
                if(listener!=null) listener.onConfirm();
                cancel();
                openAppSettings();
            }
            @Override
            public void onCancelClick(View view) {
                if(listener!=null) listener.onCancel();
                cancel();
            }
        });

        setCancelable(false);
    }

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }

    private void openAppSettings() {
        Context context = getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package-scheme URI from this app's package name, which
        // ACTION_APPLICATION_DETAILS_SETTINGS uses to open this app's own details page.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public interface PermissionDialogListener {
        void onConfirm();
        void onCancel();
    }
}
