/*
 * Builds one fixed-width column holding a square avatar above a single-line name, sized from the
 * screen width. A real member shows its image and nickname; a null member shows the add icon and
 * the invite label. Any tap passes the member, or null for the invite cell, to the listener.
 */
package com.kk.sleep.group.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.group.entity.GroupMemberEntity;
import com.kk.sleep.utils.ImageUtils;

/**
 * One cell of the faction's member row: a member's avatar and nickname, or (for a null member) the
 * invite cell. columns cells fill the screen's width.
 */
public class MemberItemView extends LinearLayout implements View.OnClickListener {

    public interface MemberItemListener {
        void onMemberClick(GroupMemberEntity entity);
    }

    private final GroupMemberEntity entity;
    private MemberItemListener listener;

    public MemberItemView(Context context, int columns, GroupMemberEntity entity) {
        super(context);
        this.entity = entity;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Integer division across the full screen width, so columns must be above zero; with 1080
        // pixels and 5 columns each cell is 216 pixels wide.
        int width = getResources().getDisplayMetrics().widthPixels / columns;
        setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        // The avatar is a square two thirds of the cell width: a 216-pixel cell gives a 144-pixel
        // avatar.
        int size = width * 2 / 3;
        ImageView avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatar, new LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (entity != null) {
            ImageUtils.displayImage(entity.getImage_url(), avatar);
            name.setText(entity.getNickname());
        } else {
            avatar.setImageResource(R.drawable.caifu_add_icon);
            name.setText("邀请");
        }
        setOnClickListener(this);
    }

    public void setItemClickListener(MemberItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // entity is null for the invite cell, which is how the listener tells an invite tap
            // from a member tap.
            listener.onMemberClick(entity);
        }
    }
}
