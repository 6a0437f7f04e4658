/*
 * Shows the race help layout as a dialog with a margin of 40 and a close image that dismisses it.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;

public class RaceHelpDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.race_help_close_iv)
    ImageView raceHelpCloseIv;

    /**
     * Factory for the dialog; it passes no arguments and only sets the margin.
     */
    public static RaceHelpDialog setupWindow() {
        RaceHelpDialog dialog = new RaceHelpDialog();
        dialog.setMargin(40);
        return dialog;
    }


    @Override
    public int getLayoutId() {
        return R.layout.race_help_dialog;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
        // The listener is attached in convert, so raceHelpCloseIv must already be bound when
        // BaseDialog calls it.
        raceHelpCloseIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.race_help_close_iv:
                dismiss();
                break;
        }
    }
}
