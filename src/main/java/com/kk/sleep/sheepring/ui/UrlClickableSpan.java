package com.kk.sleep.sheepring.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.utils.ActivityNavigator;

/**
 * Link span that opens a URL in the app's web view. The context must be an Activity.
 */
public class UrlClickableSpan extends ClickableSpan {

    private Context context;

    private String url;

    public UrlClickableSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.com_night_blue_green));
    }

    @Override
    public void onClick(View view) {
        ActivityNavigator.openWebView((Activity) context, url, false);
    }
}
