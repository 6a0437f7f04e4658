/*
 * Shows a rules dialog built from dialog_love_rules in the menudialogStyle theme; its only wired
 * control is the close image, and tapping it dismisses the dialog.
 */
package com.kk.sleep.liveroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kk.sleep.R;

public class LoveRulesDialog extends Dialog implements View.OnClickListener {

    private ImageView closeIv;

    public LoveRulesDialog(Context context) {
        super(context, R.style.menudialogStyle);
        setContentView(R.layout.dialog_love_rules);
        closeIv = (ImageView) findViewById(R.id.love_rule_close_iv);
        closeIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close image registers this listener, so the switch handles a single id.
        switch (v.getId()) {
            case R.id.love_rule_close_iv:
                dismiss();
                break;
        }
    }
}
