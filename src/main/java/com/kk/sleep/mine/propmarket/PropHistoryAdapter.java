/*
 * Binds each PropInfo of a history list to the item_prop_histroy row, showing its logo, name,
 * summary and end time behind a fixed expiry label. getItemLayoutId returns that layout for every
 * item and type, so getView can assume these four views exist in every row.
 */
package com.kk.sleep.mine.propmarket;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;

import java.util.List;

public class PropHistoryAdapter extends BaseListAdapter<PropInfoData.PropInfo> {


	public PropHistoryAdapter(Context context, List<PropInfoData.PropInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, PropInfoData.PropInfo Data, int type) {

		ImageView propImage = findView(convertView, R.id.prop_histroy_image);
		TextView nameText = findView(convertView, R.id.prop_history_item_name);
		TextView summeryText = findView(convertView, R.id.prop_history_item_summery);
		TextView dueDateText = findView(convertView, R.id.prop_history_item_due_date);

		// Uses the logo URL with the shared prop icon options, the same options the other prop
		// lists use.
		ImageUtils.displayImage(Data.getLogo_url(), propImage, DisplayImageOptionsHolder.getPropIconOptions());
		nameText.setText(Data.getName());
		summeryText.setText(Data.getSummary());
		// Only the end time is shown; the start time is not part of this row.
		dueDateText.setText("过期时间:" + Data.getEnd_time());


		return convertView;
	}

	@Override
	public int getItemLayoutId(PropInfoData.PropInfo Data, int type) {
		return R.layout.item_prop_histroy;
	}
}
