package com.kk.sleep.base.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * List adapter whose item view type is the row's layout id: getItemViewType(T, int) (by default
 * getItemLayoutId(T, int)) names the layout to inflate, and getView(int, View, T, int) fills it.
 * getLayoutTypeCount() must give the number of distinct layouts.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements View.OnClickListener,
        View.OnLongClickListener {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> dataList;

    private ItemClickListener itemClickListener;
    private ItemActionListener itemActionListener;
    /**
     * Keyed by the row's child view, so a click reports the item bound to it most recently.
     */
    private Map<View, Object> clickTags = new HashMap<View, Object>();
    private Map<View, SparseArray<View>> rowHolders = new WeakHashMap<View, SparseArray<View>>();
    private List<Integer> layoutTypes = new ArrayList<Integer>();

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = list == null ? new ArrayList<T>() : list;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setData(List<T> list) {
        dataList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemLayoutId(T item, int position) {
        return 0;
    }

    public int getItemViewType(T item, int position) {
        return getItemLayoutId(item, position);
    }

    public int getLayoutTypeCount() {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return getLayoutTypeCount();
    }

    /**
     * Maps the row's layout id to the index Android expects (0 .. getViewTypeCount() - 1).
     */
    @Override
    public int getItemViewType(int position) {
        Integer layoutId = getItemViewType(getItem(position), position);
        int index = layoutTypes.indexOf(layoutId);
        if (index < 0) {
            layoutTypes.add(layoutId);
            index = layoutTypes.size() - 1;
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        int layoutId = getItemViewType(item, position);
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        return getView(position, convertView, item, layoutId);
    }

    /**
     * Fills the row inflated from layoutId (the item view type).
     */
    public abstract View getView(int position, View convertView, T item, int layoutId);

    /**
     * Looks a row's child up once and keeps it in the row's holder.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(View convertView, int id) {
        SparseArray<View> holder = rowHolders.get(convertView);
        if (holder == null) {
            holder = new SparseArray<View>();
            rowHolders.put(convertView, holder);
        }
        View view = holder.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            holder.put(id, view);
        }
        return (V) view;
    }

    /**
     * Call on every bind: clicks (and long clicks, for an ItemActionListener) on the view report
     * this item.
     */
    public void bindClick(View view, Object item) {
        clickTags.put(view, item);
        view.setOnClickListener(this);
        if (itemActionListener != null) {
            view.setOnLongClickListener(this);
        }
    }

    public void bindClick(View view) {
        bindClick(view, null);
    }

    public void unbindClick(View view) {
        clickTags.remove(view);
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
        view.setClickable(false);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemActionListener(ItemActionListener listener) {
        itemActionListener = listener;
    }

    @Override
    public void onClick(View view) {
        Object item = clickTags.get(view);
        if (itemActionListener != null) {
            itemActionListener.onItemClick(view, item);
        } else if (itemClickListener != null) {
            itemClickListener.onItemClick(view, item);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        return itemActionListener != null && itemActionListener.onItemLongClick(view, clickTags.get(view));
    }
}
