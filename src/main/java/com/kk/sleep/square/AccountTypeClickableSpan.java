/*
 * Clickable text span that opens a gallery for a numeric account id together with an account type,
 * coloured night blue-green.
 */
package com.kk.sleep.square;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.utils.ActivityNavigator;

public class AccountTypeClickableSpan extends ClickableSpan {

    private Context context;

    private int accountId;

    private int accountType;

    public AccountTypeClickableSpan(Context context, int accountId, int accountType) {
        this.context = context;
        this.accountId = accountId;
        this.accountType = accountType;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This replaces the default link styling without calling super, so the text gets this
        // colour but no underline.
        ds.setColor(context.getResources().getColor(R.color.com_night_blue_green));
    }

    @Override
    public void onClick(View view) {
        // The context passed to the constructor must be an Activity; any other context makes this
        // cast throw ClassCastException.
        ActivityNavigator.openGalleryByAccountAndType((Activity) context, accountId, accountType, false);
    }
}
