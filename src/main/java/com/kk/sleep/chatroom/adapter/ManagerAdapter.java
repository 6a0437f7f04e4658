/*
 * Lists online users, one row per OnlineUserList entry, with avatar, nickname and a gender icon.
 * getView inflates a row once, keeps its two views in a ManagerUserHolder tag, and rebinds them on
 * every call.
 */
package com.kk.sleep.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.chatroom.OnlineUserList;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import java.util.List;

public class ManagerAdapter extends BaseAdapter {

    private List<OnlineUserList> onlineUsers;

    private Context context;

    private LayoutInflater inflater;

    public ManagerAdapter(Context context, List<OnlineUserList> onlineUsers) {
        this.onlineUsers = onlineUsers;
        this.context = context;
        // The inflater is fetched once from the context's system service and reused for every row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return onlineUsers == null ? 0 : onlineUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return onlineUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ManagerUserHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_live_online_users_manager, parent, false);
            holder = new ManagerUserHolder();
            holder.avatarView = (RoundedImageView) view.findViewById(R.id.avatar);
            holder.nameView = (TextView) view.findViewById(R.id.username);
            view.setTag(holder);
        } else {
            holder = (ManagerUserHolder) view.getTag();
        }
        OnlineUserList userBean = onlineUsers.get(position);

        // The avatar is loaded again on every bind, whether or not the row was recycled.
        ImageUtils.loadAvatar(holder.avatarView, userBean.img_url, userBean.gender, false);
        holder.nameView.setText(userBean.nickname);
        // "m" is on the left of equals, so a null gender does not throw; any other value, null
        // included, gets the female icon.
        if ("m".equals(userBean.gender)) {
            ImageUtils.setCompoundDrawables(holder.nameView, null, R.drawable.male,
                    null, null);
        } else {
            ImageUtils.setCompoundDrawables(holder.nameView, null, R.drawable.female,
                    null, null);
        }
        return view;
    }

    private class ManagerUserHolder {
        RoundedImageView avatarView;
        TextView nameView;
    }
}
