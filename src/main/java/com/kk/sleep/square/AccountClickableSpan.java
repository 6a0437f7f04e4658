/*
 * Makes a span of text clickable so that a tap passes the string accountId to
 * ActivityNavigator.openGalleryByNickname; the span is drawn in the night blue-green colour.
 */
package com.kk.sleep.square;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.utils.ActivityNavigator;

public class AccountClickableSpan extends ClickableSpan {

    private Context context;

    private String accountId;

    public AccountClickableSpan(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set and super is not called, so the default link underline is not
        // drawn.
        ds.setColor(context.getResources().getColor(R.color.com_night_blue_green));
    }

    @Override
    public void onClick(View view) {
        // The context must be an Activity, or this cast throws ClassCastException.
        ActivityNavigator.openGalleryByNickname((Activity) context, accountId, false);
    }
}
