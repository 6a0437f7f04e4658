/*
 * Binds each fan item to a list row: avatar, nickname with a gender icon, and a marker shown only
 * for fans of type 1. Clicks on the row are passed through bindClick to the item click listener,
 * which FansFragment sets to itself.
 */
package com.kk.sleep.mine.fans.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.FansList;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CircleImageView;

import java.util.List;

/**
 * 我的粉丝页面
 */
public class FansAdapter extends BaseListAdapter<FansList.FansItem> {

    // 打印的TAG
    private static final String TAG = FansAdapter.class.getSimpleName();

    public FansAdapter(Context context, List<FansList.FansItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, FansList.FansItem data, int type) {

        CircleImageView avatarCiv = (CircleImageView) findView(convertView, R.id.fans_item_imag);
        TextView tvNickname = (TextView) findView(convertView, R.id.fans_item_nickname);
        RelativeLayout fansItem = (RelativeLayout) findView(convertView, R.id.fans_rl_content);
        ImageView sleeper = (ImageView) findView(convertView, R.id.fans_item_sleeper);

        // Clicks on the whole row container reach the listener with this item; FansFragment picks
        // them out by the container's id.
        bindClick(fansItem, data);
        ImageUtils.loadAvatar(avatarCiv, data.getLogo_thumb_image_addr(),
                data.getGender());
        // Only "m" gets the male icon; any other gender value gets the female icon.
        if (data.getGender().equals("m")) {
            ImageUtils.setCompoundDrawables(tvNickname, null, R.drawable.male, null, null);
        } else {
            ImageUtils.setCompoundDrawables(tvNickname, null, R.drawable.female, null, null);
        }
        tvNickname.setText(data.getNickname());

        int fantype = data.getType();
        if (fantype == 1) {
            sleeper.setImageResource(R.drawable.icon_fans_sleeper);
        } else {
            // Cleared for other types because a recycled convertView may still hold the icon from
            // an earlier row.
            sleeper.setImageDrawable(null);
        }
        return convertView;
    }

    @Override
    public int getItemLayoutId(FansList.FansItem o, int position) {
        return R.layout.item_list_fans;
    }

}
