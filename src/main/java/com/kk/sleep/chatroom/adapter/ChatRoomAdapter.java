/*
 * Binds a list of ChatInfo rooms to grid cells inflated from a layout the caller chooses. Each
 * cell shows the room title, a nickname, the listener count and a background image loaded by url.
 * setData swaps the list and asks the grid to redraw, and getCount treats a null list as empty.
 */
package com.kk.sleep.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.chatroom.ChatInfo;
import com.kk.sleep.utils.ImageUtils;

import java.util.List;

/**
 * One room card a grid cell, for the old room grid (ChatInfoActivity).
 */
public class ChatRoomAdapter extends BaseAdapter {

    private Context context;
    private List<ChatInfo> rooms;
    /**
     * Layout resource inflated for each new cell; it must contain the four view ids that getView
     * looks up.
     */
    private int layoutId;

    public ChatRoomAdapter(Context context, List<ChatInfo> rooms, int layoutId) {
        this.context = context;
        this.rooms = rooms;
        this.layoutId = layoutId;
    }

    /**
     * Keeps the given list reference as is (a null list shows zero cells) and notifies the grid so
     * it queries getCount and getView again.
     */
    public void setData(List<ChatInfo> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id is tied to a slot, not to a room, and changes
        // meaning after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused without inflating; every field below is overwritten, so
        // nothing from its previous room stays visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // The nickname shown is the anchor's when the room has an anchor object, otherwise the
        // room's own nickname field.
        ChatInfo room = rooms.get(position);
        ((TextView) convertView.findViewById(R.id.live_item_title_tv)).setText(room.title);
        ((TextView) convertView.findViewById(R.id.live_item_nickname_tv))
                .setText(room.anchor != null ? room.anchor.nickname : room.nickname);
        ((TextView) convertView.findViewById(R.id.live_item_count_tv)).setText(String.valueOf(room.listener_cnt));
        ImageUtils.displayImage(room.img_url, (ImageView) convertView.findViewById(R.id.live_item_bg_iv));
        return convertView;
    }
}
