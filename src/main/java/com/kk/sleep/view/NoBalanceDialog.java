/*
 * Low-balance prompt built from a fixed layout. On creation it colours part of the layout's text
 * red and wires two buttons: one closes the dialog and the other opens the purse screen through
 * ActivityNavigator. The activity used for that navigation is held in a static field set by
 * create, so every instance shares it and it points at the activity from the latest create call.
 */
package com.kk.sleep.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.utils.ActivityNavigator;

/**
 * 描述：余额不足Dialog
 */

public class NoBalanceDialog extends Dialog implements View.OnClickListener{

    private TextView noBalanceText,cancelView,okView;
    private Context context;
    private static Activity activity;

    /**
     * Private, so callers go through create, which also sets the static activity that onClick
     * navigates from.
     */
    private NoBalanceDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
            // Reached only when the reflective lookup succeeds, so outside-touch dismissal depends
            // on that lookup.
            setCanceledOnTouchOutside(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.no_balance_dialog);

        noBalanceText = (TextView) findViewById(R.id.no_balance_tv);
        cancelView = (TextView) findViewById(R.id.no_balanche_cancel_tv);
        okView = (TextView) findViewById(R.id.no_balanche_ok_tv);

        SpannableStringBuilder builder = new SpannableStringBuilder(noBalanceText.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // Characters 6 to 9 of the layout text are coloured, since end index 10 is exclusive. The
        // text must have at least 10 characters or setSpan throws.
        builder.setSpan(redSpan , 6 , 10 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        noBalanceText.setText(builder);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    public static NoBalanceDialog create(Activity act) {
        activity = act;
        NoBalanceDialog dialog = new NoBalanceDialog(activity, R.style.menudialogStyle);
        return dialog;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_balanche_cancel_tv:
                dismiss();
                break;
            case R.id.no_balanche_ok_tv:
                // The dialog stays open while the purse screen is started; only the cancel button
                // dismisses it.
                ActivityNavigator.openMyPurse(activity,false);
                break;
        }
    }
}
