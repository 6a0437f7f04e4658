/*
 * Binds a list of hero room records to list rows, each showing the game number, the host's name,
 * avatar, win rate and bean total, plus a partner slot that is either filled or shows a waiting
 * placeholder. The adapter keeps the caller's ArrayList and changes it in place through setRooms
 * and appendRooms, each followed by notifyDataSetChanged so the list redraws. Rows are recycled
 * through a RoomViewHolder kept as the row's tag, so getView sets visibility in both branches of
 * each condition to stop one room's state leaking into the next. Avatar taps open that user's
 * gallery, and join taps hand the room to the registered OnJoinClickListener.
 */
package com.kk.sleep.game.hero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.game.hero.bean.HeroRoomInfo;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 英雄主播的房间列表
 */

public class HeroRoomListAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list itself, not a copy, so changes made here are
     * visible to the caller and getRooms returns that same instance.
     */
    ArrayList<HeroRoomInfo> roomList;
    Activity mActivity;
    OnJoinClickListener clickListener;

    /**
     * Acts only when the clicked view's tag is a HeroRoomInfo.MasterInfo; a null tag, as on the
     * partner icon of a room with no partner, makes the tap do nothing. It logs an analytics event
     * before navigating.
     */
    View.OnClickListener userIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if(tag != null && tag instanceof HeroRoomInfo.MasterInfo){
                HeroRoomInfo.MasterInfo mi = (HeroRoomInfo.MasterInfo) tag;
                Analytics.onEvent(mActivity, "V280_herohomepage_clickbarorenterroom");
                ActivityNavigator.openGalleryByAccountAndType(mActivity, Integer.valueOf(mi.account_id), mi.type, false);
            }
        }
    };

    /**
     * Called from a row's join button with the room found at that row's position when the tap
     * happens.
     */
    public static interface OnJoinClickListener{
        public void onJoinClick(HeroRoomInfo roomInfo);
    }

    public HeroRoomListAdapter(Activity activity, ArrayList<HeroRoomInfo> roomList) {
        this.mActivity = activity;
        this.roomList = roomList;
    }

    public void setOnJoinClickListener(OnJoinClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Empties the list and copies the new rooms into the same instance, so any reference obtained
     * from getRooms stays current; rooms must not be null, or addAll throws.
     */
    public void setRooms(List<HeroRoomInfo> rooms) {
        roomList.removeAll(roomList);
        roomList.addAll(rooms);
        notifyDataSetChanged();
    }

    /**
     * Adds rooms after the current ones, keeping the existing rows in order.
     */
    public void appendRooms(List<HeroRoomInfo> rooms) {
        roomList.addAll(rooms);
        notifyDataSetChanged();
    }

    public ArrayList<HeroRoomInfo> getRooms() {
        return roomList;
    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a room; the room is reached through
        // getRooms().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the room's game_key; an empty list yields 0 instead of indexing into it.
        return roomList.size() > 0 ? roomList.get(position).game_key : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RoomViewHolder viewHolder;

        // A new row is inflated only when there is no view to recycle; its child lookups are
        // cached in the holder, and both avatars get the shared listener once here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_hero_game_list, null);
            viewHolder = new RoomViewHolder();
            viewHolder.gameKeyText = (TextView) convertView.findViewById(R.id.game_key);
            viewHolder.joinButton = (TextView)convertView.findViewById(R.id.join_game_btn);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.user_name);
            viewHolder.vIcon = (ImageView)convertView.findViewById(R.id.v_iv);
            viewHolder.userIcon = (RoundedImageView) convertView.findViewById(R.id.user_icon);
            viewHolder.redBeanCount = (TextView)convertView.findViewById(R.id.red_bean_count);
            viewHolder.masterWinRate = (TextView)convertView.findViewById(R.id.master_win_rate);
            viewHolder.parterWinRate = (TextView)convertView.findViewById(R.id.parter_win_rate);
            viewHolder.parterName = (TextView)convertView.findViewById(R.id.parter_name);
            viewHolder.parterVIcon = (ImageView) convertView.findViewById(R.id.parter_v_iv);
            viewHolder.parterIcon  = (RoundedImageView) convertView.findViewById(R.id.parter_icon);
            viewHolder.parterIcon.setOnClickListener(userIconClickListener);
            viewHolder.userIcon.setOnClickListener(userIconClickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RoomViewHolder) convertView.getTag();
        }

        final HeroRoomInfo info = roomList.get(position);
        //game_key 开局第几局
        viewHolder.gameKeyText.setText("第"+info.game_key+"局");

        viewHolder.nameText.setText(info.master_info.nickname);

        // A negative win_times hides the rate; a value of 55 shows "胜55%".
        if(info.master_info.win_times < 0){
            viewHolder.masterWinRate.setVisibility(View.GONE);
        }else{
            viewHolder.masterWinRate.setText("胜"+info.master_info.win_times+"%");
            viewHolder.masterWinRate.setVisibility(View.VISIBLE);
        }

        viewHolder.redBeanCount.setText("已加哄豆:"+info.master_info.filling_val);

        // These tags are what userIconClickListener reads; the partner tag is null when the room
        // has no partner.
        viewHolder.userIcon.setTag(info.master_info);
        viewHolder.parterIcon.setTag(info.parter_info);
        ImageLoader.getInstance().displayImage(info.master_info.logo_addr
                        , viewHolder.userIcon, DisplayImageOptionsHolder.getAvatarByGender(info.master_info.gender));

        //主持人V标志
        if(info.master_info.type == 1) {
            viewHolder.vIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.vIcon.setVisibility(View.GONE);
        }

        if(clickListener != null){
           // The listener looks up roomList.get(position) at tap time rather than the room
           // captured at bind. With no listener registered none is attached, and a listener
           // registered later reaches only rows bound after that.
           viewHolder.joinButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   HeroRoomInfo info = roomList.get(position);
                   clickListener.onJoinClick(info);
               }
           });
        }

        if(info.status == 3){
        }

        //主持人看不到自己房间的加入按钮
        if(!SleepApplication.getInstance().isGuest() && info.master_info.account_id == SleepApplication.getInstance().getAccountId()){
            viewHolder.joinButton.setVisibility(View.INVISIBLE);
        }else {
            // The button shows only while the partner slot is empty; INVISIBLE keeps its space in
            // the layout.
            if(info.parter_info == null) {
                viewHolder.joinButton.setVisibility(View.VISIBLE);
            }else {
                viewHolder.joinButton.setVisibility(View.INVISIBLE);
            }
        }

        if(info.parter_info != null) {
            // Unlike the host badge, which needs type 1, the partner badge is hidden only for type
            // 0 and shown for every other type.
            if(info.parter_info.type == 0){
                viewHolder.parterVIcon.setVisibility(View.GONE);
            }else{
                viewHolder.parterVIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.parterName.setText(info.parter_info.nickname);
            ImageLoader.getInstance().displayImage(info.parter_info.logo_addr
                            , viewHolder.parterIcon, DisplayImageOptionsHolder.getAvatarByGender(info.parter_info.gender));
            if(info.parter_info.win_times < 0){
                viewHolder.parterWinRate.setVisibility(View.GONE);
            }else{
                viewHolder.parterWinRate.setText("胜"+info.parter_info.win_times+"%");
                viewHolder.parterWinRate.setVisibility(View.VISIBLE);
            }
        }else{
            // An empty slot shows placeholder text and the wait_icon drawable, with the win rate
            // hidden but still taking space.
            viewHolder.parterName.setText("虚位以待");
            viewHolder.parterIcon.setImageResource(R.drawable.wait_icon);
            viewHolder.parterWinRate.setVisibility(View.INVISIBLE);
            viewHolder.parterVIcon.setVisibility(View.GONE);
        }

        if(info.master_info != null) {
            // This per-bind listener replaces the shared one set at inflation, so host avatar taps
            // go straight to the gallery without the analytics event that userIconClickListener
            // logs.
            viewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openGalleryByAccountAndType(mActivity, info.master_info.account_id, info.master_info.type, false);
                }
            });
        }

        if(info.parter_info != null) {
            // Like the host avatar, the partner avatar gets a listener that closes over this
            // room's partner info.
            viewHolder.parterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openGalleryByAccountAndType(mActivity, info.parter_info.account_id, info.parter_info.type, false);
                }
            });
        } else {
            // 复用的视图可能还带着上一个搭档的点击事件
            viewHolder.parterIcon.setOnClickListener(userIconClickListener);
        }

        return convertView;
    }

    /**
     * Holds the child views of one row, looked up once when the row is inflated and reused on
     * every later bind of that row.
     */
    private class RoomViewHolder{

        TextView gameKeyText;
        RoundedImageView userIcon;
        TextView nameText;
        ImageView vIcon;
        TextView joinButton;
        public TextView redBeanCount;
        public TextView masterWinRate;
        public TextView parterWinRate;
        public ImageView parterVIcon;
        public TextView parterName;
        public RoundedImageView parterIcon;
    }
}
