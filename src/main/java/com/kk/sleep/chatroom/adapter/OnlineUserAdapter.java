/*
 * Binds the online-user list into rows that show avatar, nickname, at most one role badge and an
 * optional prop icon. setData swaps the backing list and refreshes. getView reuses rows through an
 * OnlineUserHolder tag and rebinds every field. Avatar loading is skipped when the row already
 * holds the same URL.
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
import com.kk.sleep.model.chatroom.OnlineUserList;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OnlineUserAdapter extends BaseAdapter {

    private List<OnlineUserList> onlineUsers;

    private Context context;

    private LayoutInflater inflater;

    public OnlineUserAdapter(Context context, List<OnlineUserList> onlineUsers) {
        this.onlineUsers = onlineUsers;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference, not its contents; passing null makes getCount return 0.
     */
    public void setData(List<OnlineUserList> onlineUsers) {
        this.onlineUsers = onlineUsers;
        notifyDataSetChanged();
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
        OnlineUserHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_live_online_users, parent, false);
            holder = new OnlineUserHolder();
            holder.avatarView = (RoundedImageView) view.findViewById(R.id.onlineuser_item_imageview_head);
            holder.nameView = (TextView) view.findViewById(R.id.onlineuser_item_username);
            holder.liveIcon = (ImageView) view.findViewById(R.id.onlineuser_item_live_user_icon);
            holder.positionIcon = (ImageView) view.findViewById(R.id.onlineuser_item_position_iv);
            view.setTag(holder);
        } else {
            holder = (OnlineUserHolder) view.getTag();
        }
        OnlineUserList userBean = onlineUsers.get(position);

        // The avatar view's tag remembers the last URL requested for it, so a recycled row for the
        // same image starts no new load. A null img_url stores a null tag, which never counts as a
        // match, so it is requested again on each bind.
        if ((holder.avatarView.getTag() == null) || !(holder.avatarView.getTag().equals(userBean.img_url))) {
            holder.avatarView.setTag(userBean.img_url);
            ImageLoader.getInstance().displayImage(userBean.img_url, holder.avatarView,
                    DisplayImageOptionsHolder.getAvatarByGender(userBean.gender));
        }
        holder.nameView.setText(userBean.nickname);
        // The nickname doubles as the content description read by accessibility services.
        holder.nameView.setContentDescription(userBean.nickname);

        // Badge priority is anchor, then manager, then grabbed. For example, a user with
        // is_manager 1 and is_grabbed 1 gets only the manager badge.
        if (userBean.is_anchor == 1) {
            holder.positionIcon.setVisibility(View.VISIBLE);
            holder.positionIcon.setImageResource(R.drawable.room_list_tag_host);
        } else if (userBean.is_manager == 1) {
            holder.positionIcon.setVisibility(View.VISIBLE);
            holder.positionIcon.setImageResource(R.drawable.room_list_tag_administer);
        } else if (userBean.is_grabbed == 1) {
            holder.positionIcon.setVisibility(View.VISIBLE);
            holder.positionIcon.setImageResource(R.drawable.room_list_tag_guest);
        } else {
            holder.positionIcon.setVisibility(View.GONE);
        }

        // Rows without a prop_logo hide the icon, so a recycled row does not keep the previous
        // user's prop.
        if (!StringUtils.isEmpty(userBean.prop_logo)) {
            holder.liveIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(userBean.prop_logo).dontAnimate().placeholder(R.drawable.prop_empty_icon).into(holder.liveIcon);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
        }
        return view;
    }

    private class OnlineUserHolder {
        ImageView positionIcon;
        ImageView liveIcon;
        RoundedImageView avatarView;
        TextView nameView;
    }
}
