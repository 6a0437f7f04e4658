/*
 * PagerAdapter base that reuses page views. destroyItem removes a page and parks it in a
 * ViewRecycler, keyed by position and view type. instantiateItem asks that pool for a view and
 * passes it to getView as convertView. Subclasses implement getView and may override
 * getViewTypeCount and getItemViewType; a type of -1 keeps a position out of reuse.
 */
package com.kk.sleep.view.convenientbanner.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一个回收View的PagerAdapter
 *
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycleBin;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    /**
     * getViewTypeCount is called here, before any subclass constructor body has run, so an
     * override must return a value that does not depend on subclass fields.
     */
    RecyclingPagerAdapter(ViewRecycler viewRecycler){
        recycleBin = viewRecycler;
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are moved to the pool before the pager re-queries its items, so pages
        // rebuilt after the change can reuse them.
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        //get a view to display
        View view;
        final int itemViewType = getItemViewType(position);
        final boolean recycle = itemViewType != -1;
        View scrapView = null;
        if (recycle) {
            scrapView = recycleBin.getScrapView(position,itemViewType);
        }
        view = getView(position, scrapView, container);

        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view instantiateItem returned, which is why isViewFromObject can
        // compare by identity.
        View view = (View) object;
        container.removeView(view);
        final int itemViewType = getItemViewType(position);
        if(itemViewType != -1){
            recycleBin.addScrapView(view, position, itemViewType);
        }
    }


    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

}
