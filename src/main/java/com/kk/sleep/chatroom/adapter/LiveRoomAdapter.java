/*
 * Grid-style adapter that packs rooms two per ListView row. getCount returns the number of rows,
 * and getView binds the room at index 2×row into the left cell and the one at 2×row+1 into the
 * right cell. bindModule stores each bound LiveRoomModule as its cell view's tag. One
 * RoomClickListener per cell reads that tag back and hands the room to the OnRoomClickListener set
 * through setListener. The rooms list is kept by reference, so the caller refreshes the adapter
 * after changing it.
 */
package com.kk.sleep.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.chatroom.helper.LiveTagResolver;
import com.kk.sleep.model.chatroom.LiveRoomModule;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import java.util.List;

public class LiveRoomAdapter extends BaseAdapter {

	private Context context;
	private List<LiveRoomModule> rooms;
    /**
     * Cells per row. It is a float so the division in getCount is not integer division.
     */
    private final float columnCount = 2;
	
	public LiveRoomAdapter(Context context, List<LiveRoomModule> rooms) {
		this.context = context;
		this.rooms = rooms;
	}
	
	private OnRoomClickListener listener;
	
	public void setListener(OnRoomClickListener l) {
		this.listener = l;
	}
	
	public interface OnRoomClickListener {
		void onRoomClick(LiveRoomModule live);
	}
	
	@Override
	public int getCount() {
		// Rounds up so an odd last room still gets a row: 5 rooms give ceil(2.5) = 3 rows, 4 rooms
		// give 2, and a null list gives 0.
		return rooms == null ? 0 : (int)Math.ceil(rooms.size() / columnCount);
	}

	@Override
	public Object getItem(int position) {
		return rooms == null ? null : rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row carries an array of two holders as its tag, left cell first.
		RoomViewHolder[] holders;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.live_room_item, null);
			holders = new RoomViewHolder[]{
					new RoomViewHolder(convertView.findViewById(R.id.ll_content1)), 
					new RoomViewHolder(convertView.findViewById(R.id.ll_content2))};
			// Listeners are attached once, at inflation. They read the room from the cell tag at
			// click time, so rebinding needs no new listener.
			holders[0].itemView.setOnClickListener(new RoomClickListener());
			holders[1].itemView.setOnClickListener(new RoomClickListener());
			convertView.setTag(holders);
		} else {
			holders = (RoomViewHolder[])convertView.getTag();
		}
		
		// Example with 5 rooms at row 2: left index 4 is bound, and right index 5 is out of range,
		// so the right cell is made invisible.
		if (rooms != null && position * columnCount < rooms.size()) {
			bindModule(holders[0], (int) (position * columnCount));
		}
		if (rooms != null && position * columnCount + 1 < rooms.size()) {
			bindModule(holders[1], (int) (position * columnCount + 1));
			holders[1].itemView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the right cell's space in the row layout.
			holders[1].itemView.setVisibility(View.INVISIBLE);
		}
        return convertView;
	}
	
	class RoomViewHolder {
		public View itemView;
		ImageView recommendedTag;
		ImageView statusTag;
		TextView trailerTime;
		TextView countView;
		TextView nicknameView;
		RoundedImageView headerView;
		ImageView backgroundView;
		TextView titleView;
		TextView tagView;
		
		public RoomViewHolder(View v) {
			itemView = v;
			recommendedTag = (ImageView) v.findViewById(R.id.live_recommended);
			statusTag = (ImageView) v.findViewById(R.id.live_status_tag);
			trailerTime = (TextView) v.findViewById(R.id.live_trailer_time);
			countView = (TextView) v.findViewById(R.id.live_item_count_tv);
			nicknameView = (TextView) v.findViewById(R.id.live_item_nickname_tv);
			headerView = (RoundedImageView) v.findViewById(R.id.live_item_header_iv);
			backgroundView = (ImageView) v.findViewById(R.id.live_item_bg_iv);
			titleView = (TextView) v.findViewById(R.id.live_item_title_tv);
			tagView = (TextView) v.findViewById(R.id.live_item_tag_tv);
		}
	}
	
	/**
	 * position here is a room index, not a row index. The room also becomes the cell tag that
	 * RoomClickListener reads.
	 */
	private void bindModule(RoomViewHolder holder, int position) {
		LiveRoomModule module = rooms.get(position);
		
		holder.itemView.setTag(module);
		if (module.is_rec == 0) {
			holder.recommendedTag.setVisibility(View.GONE);
		} else {
			holder.recommendedTag.setVisibility(View.VISIBLE);
			holder.recommendedTag.setImageResource(R.drawable.live_tag_recommended);
		}
		
		// Status 1 picks a live icon and hides the time: type 1 uses LiveTagResolver's icon for
		// moment, then game_type 1 gets its own icon, then the default. Status 2 shows begin_time
		// as month, day and minute with the trailer icon. Other statuses only hide the time.
		switch (module.status) {
		case 1:
			if (module.type == 1) {
				holder.statusTag.setImageResource(
						LiveTagResolver.getLoveStepIcon(module.moment));
			} else if (module.game_type == 1) {
				holder.statusTag.setImageResource(R.drawable.live_tag_kingdom);
			} else {
				holder.statusTag.setImageResource(R.drawable.live_tag_broadcasting);
			}
			holder.trailerTime.setVisibility(View.GONE);
			break;
		case 2:
			holder.trailerTime.setVisibility(View.VISIBLE);
			holder.trailerTime.setText(TimeUtils.formatMonthDayMinute(Long.valueOf(module.begin_time)));
			holder.statusTag.setImageResource(R.drawable.live_tag_trailer);
			break;
		default:
			holder.trailerTime.setVisibility(View.GONE);
			break;
		}
		
		// set viewer count
		holder.countView.setText(module.listener_cnt + "");
		
		// set nickname
		holder.nicknameView.setText(module.nickname);
		
		//set background image
		Glide.with(context).load(module.img_url).placeholder(R.drawable.live_more_pic).dontAnimate().into(holder.backgroundView);
		// set host image
		ImageUtils.loadImage(holder.headerView, module.logo_thumb_image_addr);
		
		// load title
		holder.titleView.setText(module.title);
		
		// add tag prefix and sufix
		holder.tagView.setText("#" + module.tag_name + "#");
	}
	
	/**
	 * Does nothing until a listener is set, and nothing for a cell that was never bound, because
	 * its tag is null.
	 */
	private class RoomClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (LiveRoomAdapter.this.listener != null) {
				Object tag = v.getTag();
				if (tag != null) {
					LiveRoomModule module = (LiveRoomModule)tag;
					LiveRoomAdapter.this.listener.onRoomClick(module);
				}
			}
		}
		
	}
}
