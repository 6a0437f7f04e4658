/*
 * Binds gift fan entries to list rows. Every row uses the same item layout, and each bind fills a
 * circular avatar from the entry's logo image address, along with the entry's nickname and
 * description text.
 */
package com.kk.sleep.Gallery.gift;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.GiftFansList;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CircleImageView;

import java.util.List;

/**
 * 
 *         礼物粉丝列表
 * 
 */
public class GiftFansAdapter extends BaseListAdapter<GiftFansList.GiftFansInfo> {
    @SuppressWarnings("unused")
    private static final String TAG = GiftFansAdapter.class.getSimpleName();

    public GiftFansAdapter(Context ctx, List<GiftFansList.GiftFansInfo> data) {
        super(ctx, data);
    }

    /**
     * Fills the views found inside convertView and returns that same view. Everything shown comes
     * from the entry passed in, not from the position.
     */
    @Override
    public View getView(int position, View convertView, GiftFansList.GiftFansInfo object, int layout) {
        CircleImageView userIcon = (CircleImageView) findView(convertView, R.id.gift_item_imag);
        TextView userName = (TextView) findView(convertView, R.id.gift_item_nickname);
        RelativeLayout rlContent = (RelativeLayout) findView(convertView, R.id.gift_rl_content);
        TextView content = (TextView) findView(convertView, R.id.gift_item_content);

        ImageUtils.loadAvatar(userIcon, object.getLogo_image_addr(), "");
        content.setText(object.getDesc());
        userName.setText(object.getNickname());
        return convertView;
    }

    /**
     * Ignores both arguments, so the base adapter gets one layout id for every row.
     */
    @Override
    public int getItemLayoutId(GiftFansList.GiftFansInfo object, int position) {
        return R.layout.item_list_gift;
    }

}
