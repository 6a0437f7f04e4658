/*
 * Clickable text span that opens the group detail screen for the given numeric id.
 */
package com.kk.sleep.square;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.utils.ActivityNavigator;

public class IdClickableSpan extends ClickableSpan {

    private Context context;

    private int id;

    public IdClickableSpan(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Same colour as the account spans; because super is not called, no underline is drawn.
        ds.setColor(context.getResources().getColor(R.color.com_night_blue_green));
    }

    @Override
    public void onClick(View view) {
        // This cast needs an Activity context to succeed.
        ActivityNavigator.openGroupDetail((Activity) context, id, false);
    }
}
