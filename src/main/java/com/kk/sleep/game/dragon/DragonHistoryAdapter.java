/*
 * Fills one history row per DataBean with its three ball values, a star sum, a type label and an
 * end time formatted to the minute.
 */
package com.kk.sleep.game.dragon;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.game.dragon.model.DragonHistoryResponse;
import com.kk.sleep.game.dragon.widget.CompoundDragonBall;
import com.kk.sleep.game.dragon.widget.DragonTextView;
import com.kk.sleep.utils.TimeUtils;

import java.util.List;
import java.util.Locale;

public class DragonHistoryAdapter extends BaseListAdapter<DragonHistoryResponse.DataBean> {
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.dragon_ball)
    CompoundDragonBall mDragonBall;
    @BindView(R.id.dragon_star_sum)
    DragonTextView mDragonStarSum;
    @BindView(R.id.dragon_type)
    DragonTextView mDragonType;

    public DragonHistoryAdapter(Context context, List<DragonHistoryResponse.DataBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, DragonHistoryResponse.DataBean entity, int type) {
        // The row's child views are bound onto the adapter's own fields on every call, so the
        // fields point into the row currently being filled.
        ButterKnife.bind(this, convertView);
        mDragonBall.setBalls(entity.getNum1(), entity.getNum2(), entity.getNum3());
        // The sum is printed with the default locale and followed by 星, so a sum of 12 becomes
        // "12星".
        mDragonStarSum.setText(String.format(Locale.getDefault(), "%d星", entity.getSum()));

        mDragonType.setText(getDragonTypeText(entity));

        mTime.setText(TimeUtils.formatDateMinute(entity.getEnd_at()));

        return convertView;
    }

    @Override
    public int getItemLayoutId(DragonHistoryResponse.DataBean item, int position) {
        return R.layout.item_game_dragon_history;
    }

    /**
     * The label combines a head type and an optional suffix. For example, sum_type 0 with
     * min_max_type 1 gives the single-head string followed by "、大金刚". Any sum_type other than 0
     * gives the double-head string, and a min_max_type other than 0 or 1 adds no suffix.
     */
    private String getDragonTypeText(DragonHistoryResponse.DataBean entity) {
        String type;
        if (entity.getSum_type() == 0)
            type = getContext().getResources().getString(R.string.game_dragon_single_head_dragon);
        else
            type = getContext().getResources().getString(R.string.game_dragon_double_head_dragon);

        if (entity.getMin_max_type() == 0)
            type += "、小丑";
        else if (entity.getMin_max_type() == 1)
            type += "、大金刚";
        return type;
    }
}
