/*
 * Pool of detached pager views, with one SparseArray per view type keyed by the page position the
 * view last showed. setViewTypeCount must run first because it creates the piles. addScrapView
 * fills them and getScrapView takes from them, preferring a view that last showed the same
 * position. scrapActiveViews moves any views in activeViews to the piles and then trims every
 * pile.
 */
package com.kk.sleep.view.convenientbanner.salvage;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * View回收池，用于处理PagerAdapter中的View回收复用问题
 */
public class ViewRecycler {
    private int viewTypeCount;
    private SparseArray<View>[] scrapViews;
    private SparseArray<View> singleScrapViews;
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    /**
     * 设置view type数量,为每个view type建立独立的缓存池
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        // With a single type, singleScrapViews aliases pile 0, so the one-type paths skip the
        // array lookup.
        singleScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    protected boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * 从缓存池中获取view
     */
    View getScrapView(int position, int type) {
        // With one type the type argument is ignored; with several, an out-of-range type returns
        // null and getView gets no convertView.
        if (viewTypeCount == 1) {
            return retrieveFromScrap(singleScrapViews, position);
        } else if (type >= 0 && type < scrapViews.length) {
            return retrieveFromScrap(scrapViews[type], position);
        }
        return null;
    }

    /**
     * 添加view到缓存池中
     */
    void addScrapView(View scrap, int position, int viewTypeCount) {
        if (this.viewTypeCount == 1) {
            singleScrapViews.put(position, scrap);
        } else {
            // The third parameter is used as the pile index here, so it must lie in 0 to count-1.
            this.scrapViews[viewTypeCount].put(position, scrap);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Clears any accessibility delegate a previous page set, so it does not follow the
            // view into its next page.
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Move all views remaining in activeViews to the scrap heap.
     */

    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapViews = singleScrapViews;
        final int count = activeViews.length;
        // Each slot is reset to null and type -1 as it is taken, so a view is moved only once;
        // negative types are dropped rather than pooled.
        for (int i = count - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }

                if (multipleScraps) {
                    scrapViews = this.scrapViews[whichScrap];
                }
                scrapViews.put(i, victim);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        pruneScrapViews();
    }

    private void pruneScrapViews() {
        // Each pile keeps at most activeViews.length entries; the array starts empty, so while it
        // stays empty every pile is emptied.
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = this.scrapViews;
        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrapPile = scrapViews[i];
            int size = scrapPile.size();
            final int extras = size - maxViews;
            size--;
            // Removes entries from the highest key index downward. A pile of 5 with maxViews 2
            // gives extras 3 and drops indexes 4, 3 and 2; extras of zero or less removes nothing.
            for (int j = 0; j < extras; j++) {
                scrapPile.remove(scrapPile.keyAt(size--));
            }
        }
    }

    /**
     * Returns the view stored under the exact position if there is one; otherwise it takes the
     * entry at the last index, which holds the largest key because SparseArray keeps keys sorted.
     * With keys {1,4,7}, position 4 returns that view and position 5 returns the view under 7.
     * Either way the view is removed, so it cannot be handed out twice.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        final int size = scrapViews.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }
}
