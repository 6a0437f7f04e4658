/*
 * Cycles through a list of strings in one TextView, moving to the next one every INTERVAL
 * milliseconds with a short slide-in. A single Runnable posted on the view drives the cycle and
 * reposts itself while the scrolling flag is set. startScroll and stopScroll switch that flag and
 * the pending post, and detaching from the window stops the cycle.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that shows its texts one after another, each sliding in from below.
 */
public class AutoScrollTextView extends TextView {

    private static final long INTERVAL = 3000;

    private final List<String> textList = new ArrayList<>();
    private int index = 0;
    private boolean scrolling = false;

    private final Runnable nextText = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || textList.isEmpty()) {
                return;
            }
            // Wraps around: with three texts, index 2 goes back to 0.
            index = (index + 1) % textList.size();
            showCurrent(true);
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextList(List<String> texts) {
        textList.clear();
        if (texts != null) {
            textList.addAll(texts);
        }
        // A new list restarts from its first text, shown without animation; a running scroll keeps
        // going over the new list.
        index = 0;
        if (!textList.isEmpty()) {
            showCurrent(false);
        }
    }

    private void showCurrent(boolean animate) {
        setText(textList.get(index));
        if (animate) {
            // The text starts one full height of the view below its place and slides up into it
            // over 300 ms.
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(300);
            startAnimation(in);
        }
    }

    public void startScroll() {
        // Clearing any pending post first keeps a second startScroll from running two chains of
        // the Runnable at once. The first change comes after a full INTERVAL.
        stopScroll();
        scrolling = true;
        postDelayed(nextText, INTERVAL);
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(nextText);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
