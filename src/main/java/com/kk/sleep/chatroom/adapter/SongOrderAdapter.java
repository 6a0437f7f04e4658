/*
 * Lists song requests with cover, song name, requester, time-capsule count, age and status. Two
 * click listeners from the caller are shared by all rows. Each bind stores the row's SongOrder in
 * the agree and refuse buttons' tags, so a listener can read which order was tapped. canOperate
 * decides whether a pending order shows the operate buttons or a status text. setOrders swaps the
 * list and refreshes.
 */
package com.kk.sleep.chatroom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.chatroom.danmaku.CenterImageSpan;
import com.kk.sleep.model.chatroom.SongOrder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;

import java.util.List;

public class SongOrderAdapter extends BaseAdapter {
	
	private List<SongOrder> orders;
	private final View.OnClickListener refuseListener;
	private final LayoutInflater inflater;
	private final Context context;
	/**
	 * Icon span built on the first bind and then reused by every row.
	 */
	private SpannableStringBuilder timeSpan;
	private View.OnClickListener agreeListener;
	private boolean canOperate;
	
	public SongOrderAdapter(Context context, boolean canOperate, List<SongOrder> orders, 
			View.OnClickListener agree, View.OnClickListener refuseListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.orders = orders;
		this.refuseListener = refuseListener;
		this.agreeListener = agree;
		this.canOperate = canOperate;
	}

	@Override
	public int getCount() {
		// There is no null check, so orders must never be null, including after setOrders.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongOrderHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_song_order, parent, false);
			holder = new SongOrderHolder();
			holder.coverView = (ImageView) convertView.findViewById(R.id.img);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.fromView = (TextView) convertView.findViewById(R.id.from);
			holder.statusView = (TextView) convertView.findViewById(R.id.status);
			holder.agreeButton = convertView.findViewById(R.id.agree);
			// Listeners are set once per inflated row; the order they act on comes from the tag
			// updated on each bind.
			holder.agreeButton.setOnClickListener(agreeListener);
			holder.operateLayout = convertView.findViewById(R.id.operate_ll);
			holder.refuseButton = convertView.findViewById(R.id.refuse);
			holder.refuseButton.setOnClickListener(refuseListener);
			holder.createTimeView = (TextView) convertView.findViewById(R.id.create_at);
			convertView.setTag(holder);
		} else {
			holder = (SongOrderHolder) convertView.getTag();
		}
		final SongOrder order = orders.get(position);
		ImageUtils.displayImage(order.albumURL, holder.coverView);
		holder.nameView.setText(order.fileName);
		String fromText = "点歌：<font color='#508DC4'>" + 
				order.from_nickname + 
				"</font> ";
		// These tags must be refreshed on every bind, or a recycled row's buttons would act on the
		// order the row showed before.
		holder.agreeButton.setTag(order);
		holder.refuseButton.setTag(order);
		
		// One instance serves all rows because append copies its text and spans into each row's
		// builder.
		if (timeSpan == null) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.list_top_time_icon);
			drawable.setBounds(0, 0,
					com.kk.sleep.base.multiimage.ui.ImageUtils.spToPx(SleepApplication.getInstance(), 13f),
					com.kk.sleep.base.multiimage.ui.ImageUtils.spToPx(SleepApplication.getInstance(), 13f));
			CenterImageSpan span = new CenterImageSpan(drawable);
			timeSpan = new SpannableStringBuilder("b");
			timeSpan.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// The result reads as the HTML-styled requester prefix, then the 13sp time icon, then
		// time_capsule as plain text, for example nickname, icon, 30.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(Html.fromHtml(fromText))
			.append(timeSpan)
			.append(order.time_capsule + "");
		holder.fromView.setText(builder);
		// Only statuses 1 to 3 are handled; any other value leaves the status view and operate
		// layout as the recycled row had them.
		switch (order.status) {
		case 1://等待同意
			if (canOperate) {
				holder.statusView.setVisibility(View.INVISIBLE);
				holder.operateLayout.setVisibility(View.VISIBLE);
			} else {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.operateLayout.setVisibility(View.INVISIBLE);
				holder.statusView.setText("等待同意");
			}
			break;
		case 2:// 已同意
			holder.statusView.setVisibility(View.VISIBLE);
			holder.operateLayout.setVisibility(View.INVISIBLE);
			holder.statusView.setText(Html.fromHtml("<font color='#508DC4'>已同意</font>"));
			break;
		case 3:
			holder.statusView.setVisibility(View.VISIBLE);
			holder.operateLayout.setVisibility(View.INVISIBLE);
			holder.statusView.setText(Html.fromHtml("<font color='#cd4545'>已拒绝</font>"));
			break;
		}
		// created_at is turned into milliseconds. The long literal keeps the product in long
		// range: for example, 1500000000 becomes 1500000000000, which would overflow an int.
		holder.createTimeView.setText(TimeUtils.formatTimeAgo(order.created_at * 1000l));
		return convertView;
	}
	
	public void setOrders(List<SongOrder> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}
	
	private class SongOrderHolder {
		public ImageView coverView;
		public TextView nameView;
		public TextView createTimeView;
		public View agreeButton;
		public View refuseButton;
		public TextView fromView;
		public TextView statusView;
		public View operateLayout;
	}
}
