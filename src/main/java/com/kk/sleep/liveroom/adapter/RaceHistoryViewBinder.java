/*
 * Shows one race history entry as a row with four rank slots, each an icon and a text view.
 * onCreateViewHolder inflates item_race_history, and the holder binds its views. onBindViewHolder
 * casts the item to RaceHistoryResponse.ObjectsBean, and bindBean passes the pos1 to pos4 ranks
 * into the caocao, liubei, guanyu and zhangfei slots in that order. setRankView then picks icon or
 * number for each slot.
 */
package com.kk.sleep.liveroom.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.liveroom.model.RaceHistoryResponse;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 历史记录的ViewBinder
 */

public class RaceHistoryViewBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts throw ClassCastException if the adapter uses this binder for another item or
        // holder type.
        bindBean((ViewHolder) holder, (RaceHistoryResponse.ObjectsBean) item);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root) {
        return createHolder(inflater, root);
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup root) {
        // attachToRoot is false so the RecyclerView can add the row itself.
        View root2 = inflater.inflate(R.layout.item_race_history, root, false);
        return new ViewHolder(root2);
    }

    protected void bindBean(ViewHolder holder, RaceHistoryResponse.ObjectsBean item) {
        //曹操
        ImageView rankIv = holder.raceRankingCaocaoIv;
        TextView rankTv = holder.raceRankingCaocaoTv;
        int rank = item.getPos1_rank();
        setRankView(rankIv, rankTv, rank);

        //刘备
        rankIv = holder.raceRankingLiubeiIv;
        rankTv = holder.raceRankingLiubeiTv;
        rank = item.getPos2_rank();
        setRankView(rankIv, rankTv, rank);

        //关羽
        rankIv = holder.raceRankingGuanyuIv;
        rankTv = holder.raceRankingGuanyuTv;
        rank = item.getPos3_rank();
        setRankView(rankIv, rankTv, rank);

        //张飞
        rankIv = holder.raceRankingZhangfeiIv;
        rankTv = holder.raceRankingZhangfeiTv;
        rank = item.getPos4_rank();
        setRankView(rankIv, rankTv, rank);
    }

    /**
     * Rank 1 shows only the icon. Ranks 2 to 4 hide the icon and show the number as text, e.g.
     * rank 3 gives "3". Any other rank, such as 0, changes neither view, so both keep the state
     * the reused row already had.
     */
    private void setRankView(ImageView rankIv, TextView rankTv, int rank) {
        switch (rank) {
            case 1:
                // INVISIBLE keeps the hidden view's space, so the layout does not shift between
                // icon and number.
                rankTv.setVisibility(View.INVISIBLE);
                rankIv.setVisibility(View.VISIBLE);
                break;

            case 2:
            case 3:
            case 4:
                rankIv.setVisibility(View.INVISIBLE);
                rankTv.setVisibility(View.VISIBLE);
                rankTv.setText(rank + "");
                break;
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.race_ranking_caocao_iv)
        ImageView raceRankingCaocaoIv;
        @BindView(R.id.race_ranking_liubei_iv)
        ImageView raceRankingLiubeiIv;
        @BindView(R.id.race_ranking_guanyu_iv)
        ImageView raceRankingGuanyuIv;
        @BindView(R.id.race_ranking_zhangfei_iv)
        ImageView raceRankingZhangfeiIv;
        @BindView(R.id.race_ranking_caocao_tv)
        TextView raceRankingCaocaoTv;
        @BindView(R.id.race_ranking_liubei_tv)
        TextView raceRankingLiubeiTv;
        @BindView(R.id.race_ranking_guanyu_tv)
        TextView raceRankingGuanyuTv;
        @BindView(R.id.race_ranking_zhangfei_tv)
        TextView raceRankingZhangfeiTv;

        /**
         * ButterKnife.bind fills the annotated fields at once, so they are set before any bind
         * call reaches this holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            final View view = itemView;
            ButterKnife.bind(this, view);
        }
    }

}
