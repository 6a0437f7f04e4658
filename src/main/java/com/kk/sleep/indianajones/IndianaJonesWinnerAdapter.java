/*
 * Binds one winner-history row. It fills the issue number, nickname, amount won and end time,
 * loads the avatar with options chosen by gender, and sets a gender icon beside the name. The
 * avatar is registered as a click target carrying the row's model. The fragment receives those
 * clicks through its onItemClick(View, Object) once it sets itself as the adapter's listener.
 */
package com.kk.sleep.indianajones;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.IndianaJonesWinnerModel;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndianaJonesWinnerAdapter extends CommonListAdapter<IndianaJonesWinnerModel> {

    public IndianaJonesWinnerAdapter(Context context,
            List<IndianaJonesWinnerModel> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, IndianaJonesWinnerModel model,
            int position) {

        TextView number = (TextView) holder.findView(R.id.ij_history_number_tv);
        TextView username = (TextView) holder.findView(R.id.ij_history_username_tv);
        TextView gold = (TextView) holder.findView(R.id.ij_history_gold_tv);
        TextView time = (TextView) holder.findView(R.id.ij_history_time_tv);
        RoundedImageView header = (RoundedImageView) holder.findView(R.id.ij_history_header_iv);
        ImageView v = (ImageView) holder.findView(R.id.ij_history_v_iv);

        // The extra badge is shown only when winner_type is exactly 1; any other value hides it,
        // which also resets recycled rows.
        if (model.getWinner_type() == 1) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        // The number string is placed unchanged between the fixed prefix and suffix. The amount is
        // formatted through NumberFormatter before its suffix is added.
        number.setText("第" + model.getNumber_str() + "期得主");
        username.setText(model.getWinner_nickname());
        gold.setText("获得" + NumberFormatter.formatFloat(model.getWin_time_capsule()) + "哄豆");
        time.setText(TimeUtils.formatMonthDayTime(model.getEnd_at()));

        ImageLoader.getInstance().displayImage(model.getWinner_logo_addr(), header,  DisplayImageOptionsHolder.getAvatarByGender(model.getWinner_gender()));
        // Only the exact value "m" gets the male icon; every other gender value gets the female
        // icon.
        if (model.getWinner_gender().equals("m")) {
            username.setCompoundDrawablesWithIntrinsicBounds(null, null,
            context.getResources().getDrawable(R.drawable.male), null);
        } else {
            username.setCompoundDrawablesWithIntrinsicBounds(null, null,
            context.getResources().getDrawable(R.drawable.female), null);
        }

        // Avatar taps reach the fragment's listener together with this row's model, and the
        // fragment casts that model back to a winner.
        registerClick(header, model);
    }
}
