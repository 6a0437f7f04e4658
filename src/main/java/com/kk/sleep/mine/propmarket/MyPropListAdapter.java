/*
 * Feeds an expandable list of owned props, with one group per PropInfoData category and one child
 * row per entry in that category's getItems list. Group rows show the category name, its item
 * count and an arrow that follows the expanded state. Child rows show the icon, name, summary, a
 * duration or quantity line and a use button whose look and label come from the item's type,
 * status and use_type. A tap on the button reaches the OnPropUseListener as group and child
 * positions, so the handler looks the item up again in the same list.
 */
package com.kk.sleep.mine.propmarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;

import java.util.List;

public class MyPropListAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference, so the caller's list and this adapter see the same items.
	 */
	private List<PropInfoData> props;
	private Context context;
	private OnPropUseListener listener;

	/**
	 * Both labels are read once in the constructor, and getUseTypeText picks between them for each
	 * row.
	 */
	private String makeupTypeText;
	private String useTypeText;

	public MyPropListAdapter(List<PropInfoData> props, Context context) {
		this.props = props;
		this.context = context;
		makeupTypeText = this.context.getString(R.string.prop_use_type_makeup_str);
		useTypeText = this.context.getString(R.string.prop_use_type_use_str);
	}

	@Override
	public int getGroupCount() {
		return props.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each category needs a non-null item list, because getItems().size() is called here and
		// in getGroupView.
		return props.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return props.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return props.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		PropInfoData propInfoData = props.get(groupPosition);
		if (convertView == null) {
			// A header is inflated only when no recycled view is passed in, which is why its arrow
			// and text are set again on every call.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myprop_list_header, parent, false);
		}

		TextView headerTextView = (TextView) convertView.findViewById(R.id.my_prop_list_title);

		if (isExpanded) {
			ImageUtils.setCompoundDrawables(headerTextView, null, R.drawable.myprop_hide_arrow_icon, null, null);
		}
		else {
			ImageUtils.setCompoundDrawables(headerTextView, null, R.drawable.myprop_open_arrow_icon, null, null);
		}

		// For example, a category named "Frames" holding 3 items shows "Frames(3)".
		String categoryTitle = propInfoData.getCategory_name() + "(" + propInfoData.getItems().size() + ")";
		headerTextView.setText(categoryTitle);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		PropInfoData.PropInfo propInfo = props.get(groupPosition).getItems().get(childPosition);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myprop_list, parent, false);
		}

		ImageView mypropIv = (ImageView) convertView.findViewById(R.id.myprop_item_iv);
		TextView mypropTvName = (TextView) convertView.findViewById(R.id.myprop_item_name_tv);
		TextView mypropTvDesc = (TextView) convertView.findViewById(R.id.myprop_item_desc_tv);
		TextView mypropTvDuration = (TextView) convertView.findViewById(R.id.myprop_item_duration_tv);
		Button mypropUseBtn = (Button) convertView.findViewById(R.id.myprop_use_btn);

		ImageUtils.displayImage(propInfo.getLogo_url(), mypropIv, DisplayImageOptionsHolder.getPropIconOptions());
		mypropTvName.setText(propInfo.getName());
		mypropTvDesc.setText(propInfo.getSummary());

		// Only buy_type 1 and 2 write this line: 1 shows the start and end times as a validity
		// range, and 2 shows the count from getNum.
		if (propInfo.getBuy_type() == 1) {
			String duration = "有效期:" + propInfo.getStart_time() + "至" + propInfo.getEnd_time();
			mypropTvDuration.setText(duration);
		}
		else if (propInfo.getBuy_type() == 2) {
			String duration = "数量:" + propInfo.getNum();
			mypropTvDuration.setText(duration);
		}

		// isGray is true only when the type is not 3 and the status is 1. For example, type 2 with
		// status 1 gives a gray button with the cancel prefix, while type 3 with status 1 gives a
		// blue button without it.
		boolean isGray = false;
		if (propInfo.getType() != 3) {
			isGray = propInfo.getStatus() == 1;
			if (isGray) {
				mypropUseBtn.setBackgroundResource(R.drawable.gray_btn_selector);
			}
			else {
				mypropUseBtn.setBackgroundResource(R.drawable.blue_btn_selector);
			}

		}
		else {
			mypropUseBtn.setBackgroundResource(R.drawable.blue_btn_selector);
		}

		mypropUseBtn.setText(getUseTypeText(propInfo.getUse_type(), isGray));
		// A listener is set on every bind, so a recycled button reports the positions of the row
		// it now shows. The listener field is read at tap time, so a listener set after binding
		// still receives taps.
		mypropUseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onUseClick(groupPosition, childPosition, v);
				}
			}
		});

		return convertView;
	}

	/**
	 * use_type 1 and 2 get the makeup label, and every other value, 3 included, gets the use
	 * label. When isGray is true, a cancel prefix goes in front, so a gray type 1 item offers to
	 * cancel its makeup.
	 */
	private CharSequence getUseTypeText(int useType, boolean isGray) {
		String result = useTypeText;
		switch (useType) {
			case 1:
			case 2:
				result = makeupTypeText;
				break;
			case 3:
				result = useTypeText;
			default:
				result = useTypeText;
				break;
		}

		result = isGray ? "取消" + result : result;
		return result;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setOnPropUseListener(OnPropUseListener listener) {
		this.listener = listener;
	}

	public interface OnPropUseListener {
		public void onUseClick(int groupPosition, int childPosition, View view);
	}

}
