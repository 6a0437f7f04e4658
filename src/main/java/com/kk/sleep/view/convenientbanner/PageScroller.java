package com.kk.sleep.view.convenientbanner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller whose page scrolls always take the set duration.
 */
public class PageScroller extends Scroller {

    private int scrollDuration = 800;

    public PageScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
