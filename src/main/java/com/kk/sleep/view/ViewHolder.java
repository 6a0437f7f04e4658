/*
 * Per-row holder for adapter views. obtain either inflates a new row and tags its root with the
 * holder, or pulls the holder back from a recycled row's tag. findView caches child lookups by id,
 * so a child that is found is searched for only once per row.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
	private View root;
	private int position;
	private SparseArray<View> views;

	public ViewHolder(Context context, ViewGroup parent, int layoutId, int index) {
		this.position = index;
		views = new SparseArray<View>();
		// Inflated with no parent, so layout parameters on the layout's root element are not
		// applied.
		root = LayoutInflater.from(context).inflate(layoutId, null);
		root.setTag(this);
	}

	public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder(context, parent, layoutId, position);
		} else {
			// convertView must come from an earlier obtain, since its tag is cast to ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.position = position;
		}
		return viewHolder;
	}

	public View getRootView() {
		return root;
	}

	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = root.findViewById(viewId);
			// A missing id stores null, so it is searched for again on the next call.
			views.put(viewId, view);
		}
		return (T) view;
	}
}
