/*
 * Fills each row of a list of past games from a SpyHistoryBean. Each row shows the role the user
 * played as a picture, the result as colored text, and when the game was created. BaseListAdapter2
 * is given the data and the row layout id, and calls bindItem for each position. bindItem looks up
 * its three views by id through the shared ViewHolder.
 */
package com.kk.sleep.game.spy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter2;
import com.kk.sleep.game.spy.model.SpyHistoryListResponse;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.ViewHolder;

import java.util.List;

public class SpyHistoryAdapter extends BaseListAdapter2<SpyHistoryListResponse.SpyHistoryBean> {

    public SpyHistoryAdapter(Context context, List<SpyHistoryListResponse.SpyHistoryBean> listData, int layoutId) {
        super(context, listData, layoutId);
    }

    @Override
    public void bindItem(ViewHolder holder, SpyHistoryListResponse.SpyHistoryBean item, int position) {
        ImageView iv = (ImageView) holder.findView(R.id.spy_history_iv);
        TextView tvResult = (TextView) holder.findView(R.id.spy_history_result_tv);
        TextView tvTime = (TextView) holder.findView(R.id.spy_history_time_tv);

        // Card type 0 shows the undercover picture, and every other value shows the villager
        // picture.
        if (item.getCard_type() == 0) {
            iv.setImageResource(R.drawable.me_pic_cover);
        } else {
            iv.setImageResource(R.drawable.me_pic_villager);
        }

        // Win type 1 and 2 each get their own text and color. Any other value, including 0 or 3,
        // falls to the draw text and color.
        if (item.getWin_type() == 1) {
            tvResult.setText("胜利");
            tvResult.setTextColor(Color.parseColor("#49A7EF"));
        } else if (item.getWin_type() == 2){
            tvResult.setText("失败");
            tvResult.setTextColor(Color.parseColor("#FF4A4D"));
        } else {
            tvResult.setText("平局");
            tvResult.setTextColor(Color.parseColor("#ffdf5f"));
        }

        // created_at is passed unchanged to TimeUtils.formatMonthDayMinute, which sets the
        // displayed format.
        tvTime.setText(TimeUtils.formatMonthDayMinute(item.getCreated_at()));

    }

}
