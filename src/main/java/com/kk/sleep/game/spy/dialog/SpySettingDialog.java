/*
 * Builds the spy room's settings sheet from spy_setting_dialog. newInstance flags it to show at
 * the bottom, getLayoutId supplies the layout, and convert wires the close text so it dismisses
 * the sheet.
 */
package com.kk.sleep.game.spy.dialog;

import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;

/**
 * In-room settings sheet of the spy game (opened from the settings button).
 */
public class SpySettingDialog extends BaseDialog {

    public static SpySettingDialog newInstance() {
        SpySettingDialog dialog = new SpySettingDialog();
        dialog.setShowBottom(true);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.spy_setting_dialog;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
        holder.findView(R.id.spy_setting_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close control is wired, so nothing is read or saved here.
                dismiss();
            }
        });
    }
}
