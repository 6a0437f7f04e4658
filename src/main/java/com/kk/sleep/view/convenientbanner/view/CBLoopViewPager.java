/*
 * ViewPager that shows a wrapped adapter as an endless loop while speaking in real positions to
 * callers. setLoopAdapter wraps the given adapter in CBLoopPagerAdapterWrapper. getCurrentItem,
 * setCurrentItem and the page-change callbacks convert between the wrapper's inner positions and
 * the real ones. A private listener, registered in both constructors, watches the first and last
 * inner pages, jumps silently back to the matching real page, and forwards events to the one outer
 * listener set through setOnPageChangeListener. Touch handling and wrap-content height measuring
 * are also adjusted.
 */
package com.kk.sleep.view.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kk.sleep.view.convenientbanner.PageScroller;
import com.kk.sleep.view.convenientbanner.adapter.CBLoopPagerAdapterWrapper;

/**
 * 继承之ViewPager，为了实现“无限”循环
 */
public class CBLoopViewPager extends ViewPager {

    @SuppressWarnings("unused")
    private static final String TAG = CBLoopViewPager.class.getSimpleName();

    private CBLoopPagerAdapterWrapper adapterWrapper;

    /**
     * Receives callbacks in real positions only; it holds one listener at a time, and setting a
     * new one replaces the old.
     */
    ViewPager.OnPageChangeListener outerPageChangeListener;

    @SuppressWarnings("unused")
    private PageScroller scroller = null;

    private boolean boundaryCaching = true;
    private boolean boundaryLooping = true;
    /**
     * When false, both touch paths return false, so the pager neither drags nor takes touches from
     * its children.
     */
    private boolean canScroll = true;

    public CBLoopViewPager(Context context) {
        super(context);
        registerInternalListener();
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerInternalListener();
    }

    public void setCanScroll(boolean scroll) {
        canScroll = scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
        if (adapterWrapper != null) {
            adapterWrapper.setBoundaryCaching(boundaryCaching);
        }
    }

    /**
     * Builds a new wrapper, passes it the flag set earlier through setBoundaryCaching, and moves
     * to real page 0 without animation.
     */
    public void setLoopAdapter(final PagerAdapter adapter, boolean canLoop) {
        adapterWrapper = new CBLoopPagerAdapterWrapper(adapter, canLoop);
        adapterWrapper.setBoundaryCaching(boundaryCaching);
        setAdapter(adapterWrapper);
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Callers get the adapter they passed in, not the wrapper; the result is null before
        // setLoopAdapter runs.
        return adapterWrapper != null ? adapterWrapper.getRealAdapter() : adapterWrapper;
    }

    @Override
    public int getCurrentItem() {
        // Returns 0 before any adapter is set.
        return adapterWrapper != null ? adapterWrapper.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(final int item, boolean smoothScroll) {
        int adjustedItem = 0;
        try {
            adjustedItem = adapterWrapper.toInnerPosition(item);
        } catch (NullPointerException e) {
            // ignored...
        }
        super.setCurrentItem(adjustedItem, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Does nothing when already on that real page; otherwise it scrolls with animation.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        // Runs only for an unspecified height. Children are measured with unbounded height and the
        // tallest becomes an exact height, so wrap_content fits the largest page.
        if (mode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int h = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED));
                int b = child.getMeasuredHeight();
                if (b > h) {
                    h = b;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Does not register with the base class; the internal listener stays attached and forwards
        // events to this one.
        outerPageChangeListener = listener;
    }

    private void registerInternalListener() {
        // Goes through super because this class's override only stores the outer listener.
        super.setOnPageChangeListener(internalPageChangeListener);
    }

    public void setScroller(PageScroller scroller) {
        this.scroller = scroller;
    }

    private OnPageChangeListener internalPageChangeListener = new OnPageChangeListener() {
        private float lastScrollOffset = -1;
        // Holds a real position, so an event repeated for the same real page, as after a boundary
        // jump, is not forwarded again.
        private float lastSelectedPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = adapterWrapper.toRealPosition(position);
            if (lastSelectedPosition != realPosition) {
                lastSelectedPosition = realPosition;
                if (outerPageChangeListener != null) {
                    outerPageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position,
                float positionOffset,
                int positionOffsetPixels) {
            if (adapterWrapper != null) {
                int realPosition = adapterWrapper.toRealPosition(position);

                // Fires only after the pager has rested at offset 0 on two consecutive callbacks
                // on the first or last inner page. It then jumps without animation to the same
                // real page elsewhere in the wrapper, so the loop can keep going.
                if (boundaryLooping && positionOffset == 0 && lastScrollOffset == 0 &&
                        (position == 0 || position == adapterWrapper.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }

                position = realPosition;
            }
            lastScrollOffset = positionOffset;
            if (outerPageChangeListener != null) {
                // On the last real page the offset toward the next page is not passed on: past
                // halfway it reports real page 0 at offset 0, otherwise the last page at offset 0.
                // With 4 real pages, position 3 at offset 0.7 reports (0, 0, 0).
                if (position != adapterWrapper.getRealCount() - 1) {
                    outerPageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        outerPageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        outerPageChangeListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (adapterWrapper != null) {
                // Reads the raw inner position through super, because this class's getCurrentItem
                // returns a real one.
                int position = CBLoopViewPager.super.getCurrentItem();
                int realPosition = adapterWrapper.toRealPosition(position);

                if (boundaryLooping) {
                    // Performs the same boundary jump as onPageScrolled, but when a scroll
                    // settles, so a fling that lands on an edge page is moved too.
                    if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 ||
                            position == adapterWrapper.getCount() - 1)) {
                        setCurrentItem(realPosition, false);
                    }
                }
            }

            if (outerPageChangeListener != null) {
                outerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };
}
