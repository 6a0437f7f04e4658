package com.kk.sleep.game.dragon.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that consumes all touch input and scrolls between pages with a fixed duration.
 */
public class MarqueeViewPager extends ViewPager {
    public MarqueeViewPager(Context context) {
        super(context);
        initScroller();
    }

    public MarqueeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Never allow swiping to switch between pages
        return true;
    }

    /**
     * Swaps ViewPager's private scroller through reflection so page changes animate over a fixed
     * 2000 ms. If the field lookup or the set fails, the exception is dropped and the default
     * scroller stays.
     */
    private void initScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(getContext()));
        } catch (Exception e) {
        }
    }

    /**
     * Both startScroll overloads are overridden so every smooth scroll, whichever overload
     * ViewPager calls, uses the same duration.
     */
    class FixedDurationScroller extends Scroller {
        private int duration = 2000;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int fakeDuration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, duration);
        }


    }
}
