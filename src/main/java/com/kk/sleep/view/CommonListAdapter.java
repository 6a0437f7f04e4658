/*
 * Base list adapter that inflates rows through ViewHolder and hands each row to the subclass's
 * bindView. Clicks on child views that were passed to registerClick are routed to one
 * ItemClickListener, together with the tag stored for that view. Subclasses call registerClick
 * inside bindView, so a recycled view has its tag replaced with the current item's.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kk.sleep.base.ui.ItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明: 外部使用，定义Adapter时使用
 */

public abstract class CommonListAdapter<T> extends BaseAdapter implements View.OnClickListener {

	private ItemClickListener listener;
	/**
	 * Keyed by view identity. A recycled row view that is registered again in bindView overwrites
	 * its earlier tag, so the map grows only with the number of distinct views.
	 */
	private Map<View, Object> clickTags;
	protected Context context;
	protected List<T> items;
	protected int layoutId;

	public CommonListAdapter(Context context, List<T> items, int layoutId) {
		clickTags = new HashMap<View, Object>();
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.obtain(context, convertView, parent, layoutId, position);

		View rootView = viewHolder.getRootView();
		bindView(viewHolder, getItem(position), position);

		return rootView;
	}

	public abstract void bindView(ViewHolder holder, T item, int position);

	/**
	 * 接口监听
	 * @param listener
	 */
	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 点击事件的实现
	 */
	public void onClick(View view) {
		if (this.listener != null) {
			// A view that was never passed to registerClick gives a null tag here.
			this.listener.onItemClick(view, clickTags.get(view));
		}
	}
	protected void registerClick(View view,  Object tag){
		view.setClickable(true);
		view.setOnClickListener(this);
		clickTags.put(view, tag);
	}
}
