/*
 * A ViewPager that answers vertical scroll queries from its current page, so a parent can ask
 * whether the pager's content can still scroll. Downward queries always answer true. Upward ones
 * look up the current Fragment through the adapter and, when it implements NestedRefreshable, test
 * its scrollable view: on API 14 and later with the compat check, and on older versions by hand.
 */
package com.kk.sleep.chatroom.view.nested;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

public class NestedViewPager extends ViewPager {
    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        boolean canScroll;
        // Positive direction always reports true; only zero or negative directions consult the
        // current page.
        if (direction > 0) {
            canScroll = true;
        } else {
            // The adapter must return Fragment items, since any other type fails this cast. A page
            // that does not implement NestedRefreshable, or has no scrollable view, reports false.
            Fragment f = (Fragment) getAdapter().instantiateItem(this, getCurrentItem());
            if (f instanceof NestedRefreshable) {
                View scrollableView = ((NestedRefreshable) f).getScrollableView();
                if (scrollableView != null) {
                    if (Build.VERSION.SDK_INT < 14) {
                        if (scrollableView instanceof AdapterView) {
                            canScroll = canScrollAdapterView(scrollableView, direction);
                        } else {
                            // Here direction is zero or negative, so a negative value tests
                            // scrollY > 0, and zero falls to the comparison with the measured
                            // height.
                            canScroll = direction < 0 ? scrollableView.getScrollY() > 0 : scrollableView.getScrollY() < scrollableView.getMeasuredHeight();
                        }
                    } else {
                        canScroll = ViewCompat.canScrollVertically(scrollableView, direction);
                    }
                } else {
                    canScroll = false;
                }
            } else {
                canScroll = false;
            }
        }
        return canScroll;
    }

    /**
     * Same adapter lookup as canScrollVertically; returns null when the current page does not
     * implement NestedRefreshable.
     */
    public NestedRefreshable getCurrentFragment() {
        Fragment f = (Fragment) getAdapter().instantiateItem(this, getCurrentItem());
        if (f instanceof NestedRefreshable) {
            return (NestedRefreshable) f;
        }
        return null;
    }


    /**
     * An empty adapter cannot scroll. lastVisiblePosition is one past the last shown item.
     * Example: 20 items, first visible 15 and 5 children give 20 >= 20, so downward scrolling
     * depends on whether the last child's bottom reaches the view's height. Upward, position 0
     * with the first child's top at 0 or lower means no scroll; direction 0 reports true.
     */
    private boolean canScrollAdapterView(View v, int direction) {
        boolean canScroll;
        AdapterView absListView = (AdapterView) v;
        int itemCount = absListView.getCount();
        int childCount = absListView.getChildCount();
        int firstVisibleIndex = absListView.getFirstVisiblePosition();
        if (itemCount == 0) {
            canScroll = false;
        } else {
            int lastVisiblePosition = firstVisibleIndex + childCount;
            if (direction > 0) {
                if (lastVisiblePosition >= itemCount) {
                    final View lastChildView = absListView.getChildAt(childCount - 1);
                    if (lastChildView != null && lastChildView.getBottom() >= v.getHeight()) {
                        canScroll = false;
                    } else {
                        canScroll = true;
                    }
                } else {
                    canScroll = true;
                }
            } else if (direction < 0) {
                if (firstVisibleIndex <= 0) {
                    final View firstChildView = absListView.getChildAt(0);
                    if (firstChildView != null && firstChildView.getTop() >= 0) {
                        canScroll = false;
                    } else {
                        canScroll = true;
                    }
                } else {
                    canScroll = true;
                }
            } else {
                canScroll = true;
            }
        }
        return canScroll;
    }
}
