/*
 * Maps the pager's inner positions to the wrapped adapter's real positions, adding one extra
 * position at each end when looping is on and the wrapped adapter has pages. Every item call goes
 * through toRealPosition before it reaches the wrapped adapter. With boundary caching on, pages
 * destroyed at inner positions 1 and realCount are parked in boundaryItems, and the next
 * instantiateItem for that same position hands them back instead of building them again.
 * notifyDataSetChanged empties that cache.
 */
package com.kk.sleep.view.convenientbanner.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter so that it loops: with loop on, inner position 0 shows the last real page
 * and the last inner position shows the first real page.
 */
public class CBLoopPagerAdapterWrapper extends PagerAdapter {

    private final PagerAdapter adapter;
    private final boolean canLoop;
    private boolean boundaryCaching;
    /**
     * Pages kept by inner position; instantiateItem removes an entry as it hands it back, so each
     * parked page is reused at most once.
     */
    private final SparseArray<Object> boundaryItems = new SparseArray<>();

    public CBLoopPagerAdapterWrapper(PagerAdapter adapter, boolean canLoop) {
        this.adapter = adapter;
        this.canLoop = canLoop;
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cleared first so pages built for the old data are not handed back after the change.
        boundaryItems.clear();
        super.notifyDataSetChanged();
    }

    public int toRealPosition(int position) {
        int realCount = getRealCount();
        // Without looping, or with no real pages, positions pass through unchanged, which also
        // keeps the modulo below from dividing by zero.
        if (!canLoop || realCount == 0) {
            return position;
        }
        // Shifts by one for the leading extra position and wraps: with 3 real pages, inner 0 gives
        // (-1)%3 = -1, raised to 2 below; inner 4 gives 0; inner 2 gives 1.
        int realPosition = (position - 1) % realCount;
        return realPosition < 0 ? realPosition + realCount : realPosition;
    }

    public int toInnerPosition(int realPosition) {
        return canLoop ? realPosition + 1 : realPosition;
    }

    private boolean isBoundary(int position) {
        // Inner positions 1 and realCount hold the first and last real pages, which are the ones
        // the two extra end positions map to.
        return canLoop && (position == 1 || position == getRealCount());
    }

    @Override
    public int getCount() {
        // Two extra positions only when looping and non-empty; an empty adapter stays at count 0.
        return canLoop && getRealCount() > 0 ? getRealCount() + 2 : getRealCount();
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (boundaryCaching) {
            Object cached = boundaryItems.get(position);
            if (cached != null) {
                boundaryItems.remove(position);
                return cached;
            }
        }
        return adapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The first and last real pages are kept, as the pager jumps to them from the copies.
        if (boundaryCaching && isBoundary(position)) {
            boundaryItems.put(position, object);
        } else {
            adapter.destroyItem(container, toRealPosition(position), object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        adapter.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }
}
