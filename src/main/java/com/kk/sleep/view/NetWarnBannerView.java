/*
 * Shows a one-line warning with a small spinner in front of it. The constructor builds both
 * children, setNetWarnText sets the text and makes the banner visible, setLoading shows or removes
 * only the spinner, and hide removes the whole banner.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Banner telling that the connection to the server is lost or being made again.
 */
public class NetWarnBannerView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView warnText;

    public NetWarnBannerView(Context context) {
        this(context, null);
    }

    public NetWarnBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The spinner is a 16dp square, e.g. 48 px at density 3.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));
        warnText = new TextView(context);
        addView(warnText);
    }

    public void setNetWarnText(String text) {
        warnText.setText(text);
        setVisibility(VISIBLE);
    }

    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
