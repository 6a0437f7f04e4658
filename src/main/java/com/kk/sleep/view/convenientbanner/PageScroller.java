/*
 * Scroller that ignores the duration each scroll asks for and runs every page scroll over the
 * fixed 800 ms, so a pager using it moves at one steady speed.
 */
package com.kk.sleep.view.convenientbanner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller whose page scrolls always take scrollDuration.
 */
public class PageScroller extends Scroller {

    private final int scrollDuration = 800;

    public PageScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
