/*
 * Binds a list of record-wall entries to RecyclerView rows: each row shows the record's icon and
 * name, then either the details of the user holding it or a waiting icon when no account is set.
 * The adapter itself is the click listener for every row's user area, and the bound entry is
 * stored as that view's tag so onClick can open that user's gallery.
 */
package com.kk.sleep.charts;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.RecordWallModel;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecordWallAdapter extends RecyclerView.Adapter<RecordWallAdapter.RecordWallViewHolder>
		implements View.OnClickListener {
	
	/**
	 * Used only in onClick, where it is cast to Activity for navigation, so the adapter must be
	 * built with an Activity; inflation uses the parent's context instead.
	 */
	private Context context;

	private List<RecordWallModel.RecordWall> wallList;

	public RecordWallAdapter(Context context, List<RecordWallModel.RecordWall> wallList) {
		this.context = context;
		this.wallList = wallList;
	}

	@Override
	public RecordWallViewHolder onCreateViewHolder(ViewGroup group, int type) {
		View view = LayoutInflater.from(group.getContext()).inflate(R.layout.record_wall_item, group, false);
		return new RecordWallViewHolder(view);
	}

	/**
	 * Every toggled view is set in both branches because holders are recycled: a row that showed a
	 * user may be reused for an unclaimed record, and the other way round. A null entry binds
	 * nothing.
	 */
	@Override
	public void onBindViewHolder(RecordWallViewHolder holder, int i) {
		RecordWallModel.RecordWall wall = wallList.get(i);
		if (wall != null) {
			ImageLoader.getInstance().displayImage(
					wall.getIcon_url(), holder.iconView,
					DisplayImageOptionsHolder.getRecordWallOptions());
			holder.nameText.setText(wall.getName());
			// An account id above zero marks the record as taken; zero or a negative id shows the
			// waiting icon instead.
			if (wall.getAccount_id() > 0) {
				holder.userLayout.setVisibility(View.VISIBLE);
				holder.waitIcon.setVisibility(View.GONE);
				holder.descText.setVisibility(View.VISIBLE);
				holder.dateText.setVisibility(View.VISIBLE);
				holder.userNameText.setText(wall.getNick_name());
				ImageLoader.getInstance().displayImage(wall.getUser_logo_url(),
						holder.userHeaderView,
						DisplayImageOptionsHolder.getDefaultAvatarOptions());
				holder.descText.setText(wall.getDesc());
				holder.dateText.setText(wall.getCurr_date());
				
				// One listener serves all rows, so the tag is what tells onClick which record was
				// tapped; it is set again on every bind so a recycled row points at its new
				// record.
				holder.userLayout.setOnClickListener(this);
				holder.userLayout.setTag(wall);
				
				if (wall.getUser_type() == 1) {
					holder.sleeperIcon.setVisibility(View.VISIBLE);
				} else {
					holder.sleeperIcon.setVisibility(View.GONE);
				}
				
			} else {
				// no user has taken this record yet
				holder.userLayout.setVisibility(View.GONE);
				holder.descText.setVisibility(View.GONE);
				holder.dateText.setVisibility(View.GONE);
				holder.waitIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so RecyclerView never asks onBindViewHolder for a position.
		return wallList != null ? wallList.size() : 0;
	}

	public class RecordWallViewHolder extends RecyclerView.ViewHolder {

		public ImageView iconView;
		public TextView nameText;
		public RoundedImageView userHeaderView;
		public TextView userNameText;
		public TextView descText;
		public ImageView waitIcon;
		public LinearLayout userLayout;
		public TextView dateText;
		public ImageView sleeperIcon;

		public RecordWallViewHolder(View view) {
			super(view);
			bindViews();
		}

		/**
		 * Views are looked up once per holder, so binding does not search the tree each time; the
		 * casts require the layout's views to have these types.
		 */
		private void bindViews() {
			iconView = (ImageView) itemView.findViewById(R.id.item_pic_iv);
			nameText = (TextView) itemView.findViewById(R.id.item_name_tv);
			userHeaderView = (RoundedImageView) itemView.findViewById(R.id.item_userheader_iv);
			userNameText = (TextView) itemView.findViewById(R.id.item_username_tv);
			descText = (TextView) itemView.findViewById(R.id.item_des_tv);
			waitIcon = (ImageView) itemView.findViewById(R.id.item_wait_iv);
			userLayout = (LinearLayout) itemView.findViewById(R.id.item_user_ll);
			dateText = (TextView) itemView.findViewById(R.id.item_date_tv);
			sleeperIcon = (ImageView) itemView.findViewById(R.id.item_sleeper_iv);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_user_ll:
			// This is the tag set during binding; a view without one yields null and nothing
			// opens.
			RecordWallModel.RecordWall wall = (RecordWallModel.RecordWall) v.getTag();
			if (wall != null) {
				ActivityNavigator.openGalleryByAccountAndType((Activity) context, 
						wall.getAccount_id(), wall.getUser_type(), false);
			}
			break;

		default:
			break;
		}
	}
	
}
