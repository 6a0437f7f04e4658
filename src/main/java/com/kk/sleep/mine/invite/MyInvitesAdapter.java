/*
 * Fills every row from the single item_list_my_invites layout with one invitation's avatar,
 * glamour grade, glamour value and nickname. Views are found by id on each bind.
 */
package com.kk.sleep.mine.invite;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.MyInvitation;
import com.kk.sleep.model.MyInvitation.MyInvitationItem;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;

import java.util.List;

public class MyInvitesAdapter extends BaseListAdapter<MyInvitationItem>{

    public MyInvitesAdapter(Context context, List<MyInvitationItem> myInvitationItems) {
        super(context, myInvitationItems);
    }

    @Override
    public View getView(int position, View convertView, MyInvitation.MyInvitationItem item, int type) {

        ImageView iv = (ImageView) findView(convertView, R.id.my_invites_item_iv);
        TextView levelTv = (TextView) findView(convertView, R.id.my_invites_item_level_tv);
        TextView valueTv = (TextView) findView(convertView, R.id.my_invites_item_glamour_tv);
        TextView nameTv = (TextView) findView(convertView, R.id.my_invites_item_name_tv);
        // The avatar loads with the default avatar display options.
        ImageUtils.displayImage(item.getLogo_image_addr(),iv , DisplayImageOptionsHolder.getDefaultAvatarOptions());
        // The grade is appended to a fixed prefix, so a grade of 3 shows "Lv3"; the glamour value
        // likewise follows a fixed label.
        levelTv.setText("Lv" + item.getGlamour_grade());
        valueTv.setText("魅力值:" + item.getGlamour());
        nameTv.setText(item.getNickname());
        return convertView;
    }

    @Override
    public int getItemLayoutId(MyInvitationItem objectBean, int position) {
        // Every item uses the same layout, so every row shares one view type, and getView's
        // lookups depend on this layout's ids.
        return R.layout.item_list_my_invites;
    }
}
