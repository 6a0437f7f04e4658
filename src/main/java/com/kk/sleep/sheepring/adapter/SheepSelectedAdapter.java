/*
 * Shows each selected item's name in a single text view of item_list_textview. getView fills the
 * given row and returns it.
 */
package com.kk.sleep.sheepring.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.SheepSelectedItem;

import java.util.List;

public class SheepSelectedAdapter extends BaseListAdapter<SheepSelectedItem> {

	public SheepSelectedAdapter(Context context,
			List<SheepSelectedItem> objects) {
		super(context, objects);
		this.context = context;
	}

	private void bindView(View convertView, SheepSelectedItem item){
		((TextView)convertView.findViewById(R.id.text1)).setText(item.getName());
	}
	
	/**
	 * The row view comes in from the base adapter, is filled with the item's name, and is returned
	 * unchanged.
	 */
	@Override
	public View getView(int position, View convertView, SheepSelectedItem item,
			int type) {
		bindView(convertView, item);
		return convertView;
	}

	@Override
	public int getItemLayoutId(SheepSelectedItem item, int type) {
		// All items share this one layout, whatever their type.
		return R.layout.item_list_textview;
	}

}
