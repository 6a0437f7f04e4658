package com.kk.sleep.recommendation.span;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;

/**
 * A link to the user agreement inside a line of text; subclasses may open another page.
 */
public class AgreementLinkSpan extends ClickableSpan {

    private final Activity activity;

    public AgreementLinkSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        ActivityNavigator.openWebView(activity, ApiUrls.agreementUrl, false);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
