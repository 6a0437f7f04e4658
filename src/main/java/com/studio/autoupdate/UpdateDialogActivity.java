/*
 * Shows the update offer carried in the starting intent as a dialog. Confirming hands the
 * UpdateInfo to UpdateManager to download. Every way of closing the dialog finishes the activity,
 * so the activity lives only as long as its dialog.
 */
package com.studio.autoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 升级提示：确认后开始下载
 */
public class UpdateDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra's key is UpdateInfo's simple class name, so the sender must use the same key.
        // Without that extra, info is null and the dialog setup below fails.
        final UpdateInfo info = (UpdateInfo) getIntent().getSerializableExtra(UpdateInfo.class.getSimpleName());
        new AlertDialog.Builder(this)
                .setTitle(info.name)
                .setMessage(info.desc)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context is passed because this activity finishes as soon
                        // as the dialog is dismissed.
                        UpdateManager.getInstance(getApplicationContext()).startDownload(info);
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
