/*
 * Answers vertical scroll queries for a ViewPager from its current page. A parent that calls
 * canScrollVertically on the pager can therefore learn whether the page's scrollable view is at
 * its top. Positive directions always report true. Other directions fetch the current Fragment
 * from the adapter and, if it implements ScrollableFragment, ask its scrollable view. Any other
 * page, or a null scrollable view, reports false.
 */
package com.kk.sleep.view.nested;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * 可支持ScrollableFragment的ViewPager
 */
public class NestedViewPager extends ViewPager {

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        boolean result = false;

        // Positive directions return true without looking at the page.
        if(direction > 0) {
            result = true;
        } else {
            // Requires an adapter to be set and its items to be Fragments, since the result is
            // cast without a check.
            Fragment current = (Fragment) getAdapter().instantiateItem(this, getCurrentItem());
            if(current instanceof ScrollableFragment) {
                View scrollableView = ((ScrollableFragment) current).getScrollableView();
                if(scrollableView != null) {
                    if(Build.VERSION.SDK_INT < 14) {
                        if (scrollableView instanceof AdapterView) {
                            result = canScrollAdapterView(scrollableView, direction);
                        } else if (direction < 0){
                            result = scrollableView.getScrollY() > 0;
                        } else {
                            result = scrollableView.getScrollY() < scrollableView.getMeasuredHeight();
                        }
                    } else {
                        result = ViewCompat.canScrollVertically(scrollableView, direction);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Judges scrolling from visible items: with 30 items, first visible position 0 and the first
     * child's top at 0, an upward query returns false because the list is at its start.
     */
    private boolean canScrollAdapterView(View contentView, int direction) {
        boolean result = true;
        AdapterView<?> adapterView = (AdapterView<?>) contentView;
        int itemCount = adapterView.getCount();
        int childCount = adapterView.getChildCount();
        int firstPosition = adapterView.getFirstVisiblePosition();
        int lastPosition = firstPosition + childCount;

        if(itemCount == 0) {
            result = false;
        } else {
            if(direction > 0) {
                if(lastPosition >= itemCount) {
                    View lastView = adapterView.getChildAt(childCount-1);
                    if(lastView!=null && lastView.getBottom() >= contentView.getHeight()) {
                        result = false;
                    }
                }
            } else if(direction < 0) {
                if(firstPosition <= 0) {
                    View firstView = adapterView.getChildAt(0);
                    if(firstView != null && firstView.getTop() >= 0) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }
}
