/*
 * Binds each received friend request to the friend_apply_item row, showing the sender's avatar,
 * name and level, age, gender icon, zodiac, request text and push time. A pending request (status
 * 0) shows the handle area with agree and reject buttons, and both are wired through bindClick to
 * the same request. A handled request hides that area and shows a status label instead.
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
 * 收到的好友请求Adapter
 */
public class FriendReceivedApplyAdapter extends BaseListAdapter<FriendListResponse.DataBean.FriendApplyBean> {

    public FriendReceivedApplyAdapter(Context context, List<FriendListResponse.DataBean.FriendApplyBean> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(FriendListResponse.DataBean.FriendApplyBean item, int position) {
        return R.layout.friend_apply_item;
    }

    @Override
    public View getView(int position, View convertView, FriendListResponse.DataBean.FriendApplyBean item, int viewType) {
        final FriendListResponse.DataBean.FriendApplyBean applyBean = item;
        // Every displayed field comes from the body's from_ fields, that is, the user who sent the
        // request.
        final FriendListResponse.DataBean.FriendApplyBean.BodyBean req = applyBean.getBody();

        ImageUtils.loadImage((ImageView) findView(convertView, R.id.friend_hearder_iv), req.getFrom_logo_thumb_image_addr());
        NameLevelView nameLevelView = findView(convertView, R.id.friend_name_level_view);
        nameLevelView.bindData(req.getFrom_nickname(), null, req.getFrom_grade(), req.getFrom_id(), req.getFrom_type());

        ((TextView) findView(convertView, R.id.friend_validate_tv)).setText(req.getApply_text());//验证信息
        ((TextView) findView(convertView, R.id.friend_time_tv)).setText(TimeUtils.formatDateMinuteAlt(applyBean.getPush_at()));// 时间

        TextView statusTv = findView(convertView, R.id.friend_apply_status_tv);// 同意拒绝
        LinearLayout ll = findView(convertView, R.id.friend_apply_handle_ll);

        // 此处设置男女
        TextView genderTv = findView(convertView, R.id.friend_age_tv);
        genderTv.setText(req.getFrom_age() + "岁");
        // Only the exact string "m" picks the male icon; any other value, including an empty one,
        // gets the female icon.
        if (req.getFrom_gender().equals("m")) {
            genderTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.male), null, null, null);
        } else {
            genderTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.female), null, null, null);
        }
        // The zodiac view gets both the icon from ZodiacDrawableUtil and the raw zodiac text.
        ZodiacDrawableUtil.setZodiacDrawable(context, (TextView) findView(convertView, R.id.friend_constellatory_tv)
                , req.getFrom_zodiac());
        ((TextView) findView(convertView, R.id.friend_constellatory_tv)).setText(req.getFrom_zodiac());

        // 状态在此处理
        if (req.getStatus() == 0) {
            statusTv.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
        } else {
            statusTv.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            // Status 1 reads as agreed; every other non-zero status, not only 2, reads as
            // rejected.
            if (req.getStatus() == 1) {
                statusTv.setText("已同意");
            } else {
                statusTv.setText("已拒绝");
            }
        }

        TextView rejectBtn = findView(convertView, R.id.friend_apply_reject_tv);// 拒绝
        TextView agreeBtn = findView(convertView, R.id.friend_apply_agree_tv);//同意

        // Click handlers are bound on every call, even when the buttons are hidden, so a reused
        // row always carries the current request.
        bindClick(rejectBtn, applyBean);
        bindClick(agreeBtn, applyBean);

        return convertView;
    }
}
