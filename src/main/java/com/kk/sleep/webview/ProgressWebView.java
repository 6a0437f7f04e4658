/*
 * A WebView that draws its own horizontal ProgressBar as a child view placed with absolute layout
 * params. The constructor creates the bar at the content origin. onScrollChanged moves it to the
 * current scroll offset, so it stays at the top-left of the visible area. getProgressBar lets
 * callers set its progress and visibility. Only constructors taking an AttributeSet are declared.
 */
package com.kk.sleep.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 支持进度条显示的Webview
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // x = 0 and y = 0 put the bar at the top-left of the page content; it spans the full width
        // at its own wrapped height. WebView lays out its children from AbsoluteLayout params.
        @SuppressWarnings(value = "deprecation")
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(params);

        // As a child view, the bar is drawn over the page content rather than pushing it down.
        this.addView(progressBar);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * 滚动时让进度条跟随可见区域的左上角
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        @SuppressWarnings(value = "deprecation")
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // l and t are the new scroll offsets in pixels, so after scrolling down 300 px the bar
        // sits at y = 300, the top edge of the visible area.
        layoutParams.x = l;
        layoutParams.y = t;
        // Setting the params again requests a layout, so the new position takes effect.
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
