/*
 * Binds one game result row. Each list item is an Integer position number. The row's place in the
 * list picks the rank icon, while the item value picks the name and header picture, decides
 * whether the marker shows (item equals zhugongPosition), and is the key for the win or loss in
 * resultMap. The map and zhugongPosition are fixed at construction and shared by every row.
 */
package com.kk.sleep.liveroom.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.liveroom.model.RaceResultInfo;
import com.kk.sleep.utils.NumberFormatter;

import java.util.HashMap;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 游戏结果页面recycleView的ViewBinder
 */
 
public class RaceResultViewBinder extends ItemViewBinder {
    /**
     * Results are keyed as "pos_" plus the item number, e.g. "pos_2". An item with no entry shows
     * dashes.
     */
    HashMap<String, RaceResultInfo.MyRetBean> resultMap;
    /**
     * Item number whose row shows the raceResultRankingZhugongIv marker. A value that matches no
     * item hides the marker on every row.
     */
    int zhugongPosition;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Throws ClassCastException unless the adapter's items for this binder are Integers.
        bindItem((ViewHolder) holder, (Integer) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root) {
        return createHolder(inflater, root);
    }

    public RaceResultViewBinder(HashMap<String, RaceResultInfo.MyRetBean> result, int zhugongPosition) {
        this.resultMap = result;
        this.zhugongPosition = zhugongPosition;
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup root) {
        View root2 = inflater.inflate(R.layout.item_race_result, root, false);
        return new ViewHolder(root2);
    }


    protected void bindItem(ViewHolder holder, Integer item) {
        // Rank order comes from the row's place in the list, not from the item. For items [3, 1,
        // 4, 2], the row for item 3 gets the first icon.
        int adapterPos = getPosition(holder);
        //标号设置
        setRankIcon(holder.raceResultRankingIv, adapterPos);

        bindPosition(holder, item);
        //结果：输赢变化
        RaceResultInfo.MyRetBean retBean = resultMap.get("pos_" + item);
        // With no result for this position, both texts become dashes, and the bean icon is cleared
        // because a reused row may still show it.
        if (retBean == null) {
            holder.raceResultTv.setText("--");
            holder.raceResultTv.setTextColor(Color.parseColor("#777777"));

            holder.raceResultRedBeanTv.setText("--");
            holder.raceResultRedBeanTv.setTextColor(Color.parseColor("#222222"));
            holder.raceResultRedBeanTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Net change is win_money minus money. With money 100 and win_money 150, delt is 50
            // and the text is "+" followed by the formatted 50.
            float delt = retBean.getWin_money() - retBean.getMoney();
            if (delt > 0) {
                holder.raceResultTv.setText("胜利");
                holder.raceResultTv.setTextColor(Color.parseColor("#0081FD"));

                holder.raceResultRedBeanTv.setText("+" + NumberFormatter.formatFloat(delt));
                holder.raceResultRedBeanTv.setTextColor(Color.parseColor("#0081FD"));
            } else {
                holder.raceResultTv.setText("失败");
                holder.raceResultTv.setTextColor(Color.parseColor("#777777"));

                holder.raceResultRedBeanTv.setText(NumberFormatter.formatFloat(delt));
                holder.raceResultRedBeanTv.setTextColor(Color.parseColor("#222222"));
            }

            // The bean icon goes to the right of the amount in both the win and the loss case.
            holder.raceResultRedBeanTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sleep_bean_icon, 0);
        }
    }


    /**
     * Adapter positions 0 to 3 map to the first to fourth icons. A later position leaves the
     * previous image in place.
     */
    private void setRankIcon(ImageView rankIv, int adapterPos) {
        switch (adapterPos) {
            case 0:
                rankIv.setImageResource(R.drawable.kingdom_window_icon_first);
                break;

            case 1:
                rankIv.setImageResource(R.drawable.kingdom_window_icon_second);
                break;

            case 2:
                rankIv.setImageResource(R.drawable.kingdom_window_icon_third);
                break;

            case 3:
                rankIv.setImageResource(R.drawable.kingdom_window_icon_fourth);
                break;

        }
    }

    /**
     * position here is the item value 1 to 4, not the adapter position. Other values still update
     * the marker but leave the name and picture unchanged.
     */
    public void bindPosition(ViewHolder holder, int position) {
        //主公
        if (zhugongPosition == position) {
            holder.raceResultRankingZhugongIv.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the marker's space, unlike INVISIBLE.
            holder.raceResultRankingZhugongIv.setVisibility(View.GONE);
        }
        switch (position){
            case 1:
                holder.raceResultNameTv.setText("曹操");
                holder.raceResultRankingHeaderIv.setImageResource(R.drawable.result_pic_caocao);
                break;
            case 2:
                holder.raceResultNameTv.setText("刘备");
                holder.raceResultRankingHeaderIv.setImageResource(R.drawable.result_pic_liubei);
                break;
            case 3:
                holder.raceResultNameTv.setText("关羽");
                holder.raceResultRankingHeaderIv.setImageResource(R.drawable.result_pic_guanyu);
                break;
            case 4:
                holder.raceResultNameTv.setText("张飞");
                holder.raceResultRankingHeaderIv.setImageResource(R.drawable.result_pic_zhangfei);
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.race_result_ranking_iv)
        ImageView raceResultRankingIv;
        @BindView(R.id.race_result_ranking_header_iv)
        ImageView raceResultRankingHeaderIv;
        @BindView(R.id.race_result_name_tv)
        TextView raceResultNameTv;
        @BindView(R.id.race_result_tv)
        TextView raceResultTv;
        @BindView(R.id.race_result_red_bean_tv)
        TextView raceResultRedBeanTv;
        @BindView(R.id.race_result_ranking_zhugong_iv)
        ImageView raceResultRankingZhugongIv;

        public ViewHolder(View itemView) {
            super(itemView);
            final View view = itemView;
            ButterKnife.bind(this, view);
        }
    }
}
