/*
 * Renders one row per claimant in the envelope detail list: avatar, name and grade, claim time,
 * amount with unit, a best-claim marker and a user type icon. Each getView binds the annotated
 * fields to the row view passed in, so the fields point at whichever row is being filled at that
 * moment. The unit depends on moneyType, which the owning fragment sets before notifying.
 */
package com.kk.sleep.envelope;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.EnvelopeDetailResponse;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.NameLevelView;

import java.util.List;

public class EnvelopeDetailListAdapter extends BaseListAdapter<EnvelopeDetailResponse.Data.GetList> {

    /**
     * These fields are shared by all rows and rebound to the current row at the start of every
     * getView call.
     */
    @BindView(R.id.avatar)
    CircleImageView mAvatar;
    @BindView(R.id.user_type)
    ImageView mUserType;
    @BindView(R.id.namelevelview)
    NameLevelView mNameLevelView;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.time_capsule)
    TextView mTimeCapsule;
    @BindView(R.id.luckiest)
    TextView mLuckiest;

    /**
     * Defaults to 0, so rows show the time capsule unit until setMoneyType is called.
     */
    private int moneyType;

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public EnvelopeDetailListAdapter(Context context, List<EnvelopeDetailResponse.Data.GetList> getList) {
        super(context, getList);
    }

    @Override
    public View getView(int position, View convertView, EnvelopeDetailResponse.Data.GetList item, int type) {
        // The fields are rebound before use, so the writes below go to this row's views and not to
        // a row filled earlier.
        ButterKnife.bind(this, convertView);

        ImageUtils.displayImage(item.getGet_image_addr(), mAvatar);
        // get_type is parsed from a string here; a non-numeric value throws NumberFormatException.
        mNameLevelView.bindData(item.getGet_nickname(), null, item.getGrade_info(), item.getGet_id(),
                Integer.valueOf(item.getGet_type()));
        mTime.setText(TimeUtils.formatSlashDateMinuteRelative(item.getGet_at()));

        // A moneyType of 3 appends "哄豆"; for example, money 5 gives "5哄豆". Any other type appends
        // "时间胶囊".
        if (moneyType == 3) {
            mTimeCapsule.setText(item.getMoney() + "哄豆");
        } else {
            mTimeCapsule.setText(item.getMoney() + "时间胶囊");
        }

        // INVISIBLE, rather than GONE, keeps the marker's space, so rows stay aligned whether or
        // not they are the best claim.
        if (item.getIs_best() == 1) {
            mLuckiest.setVisibility(View.VISIBLE);
        } else {
            mLuckiest.setVisibility(View.INVISIBLE);
        }
        // set user type icon
        if (Integer.valueOf(item.getGet_type()) == 1) {
            // A get_type of 1 shows the icon; otherwise the image is cleared, so no icon set for a
            // previous item remains.
            mUserType.setImageResource(R.drawable.icon_fans_sleeper);
        } else {
            mUserType.setImageDrawable(null);
        }

        return convertView;
    }

    @Override
    public int getItemLayoutId(EnvelopeDetailResponse.Data.GetList item, int type) {
        // Every item uses the same row layout, whatever the item or type argument.
        return R.layout.item_envelope_detail_list;
    }
}
