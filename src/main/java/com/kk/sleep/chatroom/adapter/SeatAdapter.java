/*
 * Adapter for the room's seats, where each Seat becomes a cell with avatar, nickname, price and
 * mic icon. updateSeats swaps in a new list and price and refreshes; getSeats returns the current
 * list. getView caches views in a SeatHolder tag, then binds occupancy first and mic state second,
 * so the mic step can override what the occupancy step set.
 */
package com.kk.sleep.chatroom.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.chatroom.Seat;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SeatAdapter extends BaseAdapter{

	private Context context;
	private List<Seat> seats;
	private double seatPrice;
	
	public SeatAdapter(Context context, List<Seat> seats) {
		this.context = context;
		this.seats = seats;
	}
	
	@Override
    public int getCount() {
        return (seats == null) ? 0 : seats.size();
    }

    @Override
    public Object getItem(int position) {
        return seats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	SeatHolder holder;
        if (view == null) {
        	holder = new SeatHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_grabseat_info, parent, false);
            holder.avatarView = (RoundedImageView) view.findViewById(R.id.chatroom_seat);
            holder.nameView = (TextView) view.findViewById(R.id.chatroom_seat_name);
            holder.priceView = (TextView) view.findViewById(R.id.capsule_num);
            holder.micAnimView = (ImageView) view.findViewById(R.id.mic_anim);
            holder.micIcon = (ImageView) view.findViewById(R.id.seat_mic);
            // The mic_anim image must hold an AnimationDrawable, or this cast fails at inflation.
            holder.micAnimation = ((AnimationDrawable) holder.micAnimView.getDrawable());
            view.setTag(holder);
        } else {
            holder = (SeatHolder) view.getTag();
        }
        Seat userBean = seats.get(position);
        // Status 1 is an occupied seat that shows its user. Any other status resets the avatar to
        // the empty-seat image and hides name, price and mic, so a recycled cell drops the
        // previous user.
        if (userBean.status == 1) {
        	holder.nameView.setVisibility(View.VISIBLE);
        	holder.priceView.setVisibility(View.VISIBLE);
        	holder.nameView.setText(userBean.nick_name);
        	ImageLoader.getInstance().displayImage(userBean.img_url, holder.avatarView,
        			DisplayImageOptionsHolder.getAvatarByGender(userBean.gender));
        	holder.priceView.setText(userBean.seat_price + "");
        	holder.micIcon.setVisibility(View.VISIBLE);
        } else {
        	holder.avatarView.setImageResource(R.drawable.live_btn_seat);
        	holder.nameView.setVisibility(View.INVISIBLE);
        	holder.priceView.setVisibility(View.INVISIBLE);
        	holder.micIcon.setVisibility(View.INVISIBLE);
        }
        // mic_status 1 only swaps the icon image and keeps the visibility set just above, so an
        // empty seat's icon stays hidden. Any other value hides both mic views.
        if (userBean.mic_status == 1) {
        	holder.micIcon.setImageResource(R.drawable.enable_mic_icon);
        } else {
        	holder.micIcon.setVisibility(View.INVISIBLE);
        	holder.micAnimView.setVisibility(View.INVISIBLE);
        }
        
        return view;
    }
    
    private class SeatHolder {
    	public RoundedImageView avatarView;
    	public TextView nameView;
    	public TextView priceView;
    	public ImageView micAnimView;
    	public AnimationDrawable micAnimation;
    	public ImageView micIcon;
    }

	/**
	 * Replaces the list reference and stores the price, then redraws every cell.
	 */
	public void updateSeats(List<Seat> seats, double price) {
		seatPrice = price;
		this.seats = seats;
		notifyDataSetChanged();
	}

	public List<Seat> getSeats() {
		return seats;
	}
}
