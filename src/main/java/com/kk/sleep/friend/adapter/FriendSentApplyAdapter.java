/*
 * Binds each sent friend request to the same friend_apply_item row used for received requests,
 * filling it from the body's to_ fields, the user the request went to. The agree/reject handle
 * area is always hidden and a status label always shown, and no click handlers are bound.
 */
package com.kk.sleep.friend.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.friend.model.FriendListResponse;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.utils.ZodiacDrawableUtil;
import com.kk.sleep.view.NameLevelView;

import java.util.List;

/**
 * 发送的好友请求Adapter
 */
public class FriendSentApplyAdapter extends BaseListAdapter<FriendListResponse.DataBean.FriendApplyBean> {

    public FriendSentApplyAdapter(Context context, List<FriendListResponse.DataBean.FriendApplyBean> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(FriendListResponse.DataBean.FriendApplyBean item, int position) {
        return R.layout.friend_apply_item;
    }

    @Override
    public View getView(int position, View convertView, FriendListResponse.DataBean.FriendApplyBean item, int viewType) {
        final FriendListResponse.DataBean.FriendApplyBean applyBean = item;
        final FriendListResponse.DataBean.FriendApplyBean.BodyBean req = applyBean.getBody();
        // The avatar comes from the recipient's thumbnail address.
        ImageUtils.loadImage((ImageView) findView(convertView, R.id.friend_hearder_iv), req.getTo_logo_thumb_image_addr());
        NameLevelView nameLevelView = findView(convertView, R.id.friend_name_level_view);
        nameLevelView.bindData(req.getTo_nickname(), null, req.getTo_grade(), req.getTo_id(), req.getTo_type());

        ((TextView) findView(convertView, R.id.friend_validate_tv)).setText(req.getApply_text());//验证信息
        ((TextView) findView(convertView, R.id.friend_time_tv)).setText(TimeUtils.formatDateMinuteAlt(applyBean.getPush_at()));// 时间
        TextView statusTv = (TextView) findView(convertView, R.id.friend_apply_status_tv);// 同意拒绝
        LinearLayout ll = findView(convertView, R.id.friend_apply_handle_ll);

        //此处设置男女
        TextView genderTv = findView(convertView, R.id.friend_age_tv);
        genderTv.setText(req.getTo_age() + "岁");
        // Only "m" chooses the male icon; anything else gets the female one.
        if (req.getTo_gender().equals("m")) {
            genderTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.male), null, null, null);
        } else {
            genderTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.female), null, null, null);
        }
        ZodiacDrawableUtil.setZodiacDrawable(context, (TextView) findView(convertView, R.id.friend_constellatory_tv)
                , req.getTo_zodiac());
        ((TextView) findView(convertView, R.id.friend_constellatory_tv)).setText(req.getTo_zodiac());

        // The handle area is hidden on every bind, whatever the status, so it never shows in this
        // list.
        ll.setVisibility(View.GONE);
        statusTv.setVisibility(View.VISIBLE);

        // Statuses 0, 1 and 2 map to waiting, agreed and rejected. Any other value sets no text,
        // so the label keeps whatever text the view already had, such as the layout default or a
        // previous row's status when the view is reused.
        if (req.getStatus() == 0) {
            statusTv.setText("等待同意");
        } else if (req.getStatus() == 1) {
            statusTv.setText("对方同意了你的好友申请");
        } else if (req.getStatus() == 2) {
            statusTv.setText("对方拒绝了你的好友申请");
        }
        return convertView;
    }
}
