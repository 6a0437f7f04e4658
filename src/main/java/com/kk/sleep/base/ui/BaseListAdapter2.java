package com.kk.sleep.base.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kk.sleep.view.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter with one row layout, filled through a view.ViewHolder in bindItem.
 */
public abstract class BaseListAdapter2<T> extends BaseAdapter implements View.OnClickListener {

    protected Context context;
    protected List<T> mItemList;
    protected int layoutId;

    private ItemClickListener listener;
    /**
     * Keyed by the row's child view, so a click reports the item bound to it most recently.
     */
    private Map<View, Object> clickTags = new HashMap<View, Object>();

    public BaseListAdapter2(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.mItemList = list == null ? new ArrayList<T>() : list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId, position);
        bindItem(holder, (T) getItem(position), position);
        return holder.getRootView();
    }

    public abstract void bindItem(ViewHolder holder, T item, int position);

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Call on every bind so a click on the view reports the item now shown in it.
     */
    public void bindClick(View view, Object item) {
        view.setOnClickListener(this);
        clickTags.put(view, item);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, clickTags.get(view));
        }
    }
}
