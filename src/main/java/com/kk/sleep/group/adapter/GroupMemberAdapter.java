/*
 * Feeds a faction's member list. setMembers replaces the rows with masters followed by members and
 * reports whether a full page came. addMembers appends later pages, and getView binds each row's
 * avatar, nickname and role label from its position value.
 */
package com.kk.sleep.group.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.group.entity.MemberListEntity;
import com.kk.sleep.group.ui.GroupMememListFragment;
import com.kk.sleep.utils.ImageUtils;

import java.util.List;

/**
 * A faction's members: owner (position 10) and admins (20) first, then members (30).
 */
public class GroupMemberAdapter extends BaseListAdapter<MemberListEntity> {

    public GroupMemberAdapter(Context context, List<MemberListEntity> list) {
        super(context, list);
    }

    public List<MemberListEntity> getData() {
        return getDataList();
    }

    /** Replaces the rows; true when a full page of members came, so more may follow. */
    public boolean setMembers(List<MemberListEntity> masters, List<MemberListEntity> members) {
        // Clears before adding, so a repeated load replaces the rows instead of doubling them.
        getDataList().clear();
        if (masters != null) {
            getDataList().addAll(masters);
        }
        if (members != null) {
            getDataList().addAll(members);
        }
        // Only member_list counts toward paging; masters don't. Exactly PAGE_SIZE members returns
        // true, one fewer returns false, and a null list returns false.
        return members != null && members.size() >= GroupMememListFragment.PAGE_SIZE;
    }

    public void addMembers(List<MemberListEntity> members) {
        // Appends without notifying, so the caller must call notifyDataSetChanged.
        if (members != null) {
            getDataList().addAll(members);
        }
    }

    @Override
    public int getItemLayoutId(MemberListEntity item, int position) {
        return R.layout.item_group_member;
    }

    @Override
    public View getView(int position, View convertView, MemberListEntity item, int layoutId) {
        ImageView avatar = findView(convertView, R.id.group_member_avatar);
        TextView nickname = findView(convertView, R.id.group_member_nickname);
        TextView role = findView(convertView, R.id.group_member_role);
        ImageUtils.displayImage(item.getLogo_image_addr(), avatar);
        nickname.setText(item.getNickname());
        // Each branch sets visibility as well as text because rows are recycled. Without the GONE
        // branch, a plain member's row could keep an old owner or admin label.
        if (item.getPosition() == 10) {
            role.setVisibility(View.VISIBLE);
            role.setText("圈主");
        } else if (item.getPosition() == 20) {
            role.setVisibility(View.VISIBLE);
            role.setText("管理员");
        } else {
            role.setVisibility(View.GONE);
        }
        return convertView;
    }
}
