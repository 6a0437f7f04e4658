/*
 * Fills each row of an envelope's claim list from one GetList item: avatar, level icon, nickname,
 * claim time, amount, a best-luck label and a user-type badge. The view fields live on the adapter
 * itself. getView rebinds them with ButterKnife to the row being filled, so they point at that row
 * only until the next call.
 */
package com.kk.sleep.square.envelope;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.EnvelopeDetailResponse;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.LevelImageView;

import java.util.List;

public class EnvelopeDetailListAdapter extends BaseListAdapter<EnvelopeDetailResponse.Data.GetList> {

    @BindView(R.id.avatar) CircleImageView mAvatar;    // 头像
    @BindView(R.id.user_type) ImageView mUserType;    // 用户类型
    @BindView(R.id.level) LevelImageView mLevel;        // 等级
    @BindView(R.id.nickname) TextView mNickname;    // 昵称
    @BindView(R.id.time) TextView mTime;    // 抢到的时间
    @BindView(R.id.time_capsule) TextView mTimeCapsule;    // 时间胶囊
    @BindView(R.id.luckiest) TextView mLuckiest;    // 手气最佳

    public EnvelopeDetailListAdapter(Context context, List<EnvelopeDetailResponse.Data.GetList> dataList) {
        super(context, dataList);
    }


    @Override
    public int getItemLayoutId(EnvelopeDetailResponse.Data.GetList item, int position) {
        return R.layout.item_envelope_detail_list;
    }

    @Override
    public View getView(int position, View convertView, EnvelopeDetailResponse.Data.GetList item, int type) {
        ButterKnife.bind(this, convertView);

        ImageUtils.loadAvatar(mAvatar, item.getGet_image_addr());
        ImageUtils.displayImage(item.getGrade_info().getName(), mLevel, DisplayImageOptionsHolder.getLevelIconOptions());

        mNickname.setText(item.getGet_nickname());
        mTime.setText(TimeUtils.formatDateOrTime(item.getGet_at()));
        mTimeCapsule.setText(item.getMoney() + "时间胶囊");

        // INVISIBLE keeps the label's space in the layout. Both branches set the visibility, so a
        // row view filled again shows nothing left from its earlier item.
        if (item.getIs_best() == 1) {
            mLuckiest.setVisibility(View.VISIBLE);
        } else {
            mLuckiest.setVisibility(View.INVISIBLE);
        }

        // get_type is parsed as an integer. Only 1 shows the sleeper badge; any other value clears
        // the image.
        if (Integer.valueOf(item.getGet_type()) == 1) {
            mUserType.setImageResource(R.drawable.icon_fans_sleeper);
        } else {
            mUserType.setImageDrawable(null);
        }

        return convertView;
    }
}
