/*
 * Renders the end-of-game result as one item type in a multitype RecyclerView list. It shows a
 * winner title, each side's secret word, and one seat icon per player on each side. bindResult
 * drives the binding: it clears both icon containers, then rebuilds them from item.getCards().
 * getU feeds the undercover row and getC feeds the villager row. Small helpers map the winner type
 * to a title and a seat id to a drawable.
 */
package com.kk.sleep.game.spy.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.game.spy.model.SpyResultResponse;
import com.kk.sleep.game.spy.widget.AutoNewLineLayout;

import me.drakeet.multitype.ItemViewBinder;

public class ChatSpyResultViewBinder extends ItemViewBinder<SpyResultResponse, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull SpyResultResponse item) {
        // The cast holds because onCreateViewHolder only creates this class's ViewHolder.
        bindResult((ViewHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.spy_chat_result_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Runs for every bind, including on recycled holders, so all content is reset here rather than
     * in the constructor.
     */
    protected void bindResult(ViewHolder holder, SpyResultResponse item) {
        holder.spyResultTv.setText(describeWinner(item));
        // Without clearing, a recycled holder would keep the previous game's icons and add the new
        // ones after them.
        holder.spyResultCoverAutoNewLineLayout.removeAllViews();
        holder.spyResultVillagerAutoNewLineLayout.removeAllViews();
        // Each card word is wrapped in full-width parentheses after the side label. A card "apple"
        // gives the label, then "（apple）：".
        holder.spyResultCoverTv.setText("卧底（" + item.getUndercover_card() + "）：");
        holder.spyResultVillagerTv.setText("村民（" + item.getCivilian_card() + "）：");
        // Each seat in getU adds one icon to the undercover row. Three undercover seats give three
        // icons in list order.
        for (SpyResultResponse.SeatsBean.SeatBean seatBean : item.getCards().getU()) {
            // spyResultTv is passed only as a source of a Context.
            ImageView imageView = createSeatImage(holder.spyResultTv);
            imageView.setImageResource(getSeatDrawable(seatBean.getSeat_id()));
            holder.spyResultCoverAutoNewLineLayout.addView(imageView);
        }

        for (SpyResultResponse.SeatsBean.SeatBean seatBean : item.getCards().getC()) {
            ImageView imageView = createSeatImage(holder.spyResultTv);
            imageView.setImageResource(getSeatDrawable(seatBean.getSeat_id()));
            holder.spyResultVillagerAutoNewLineLayout.addView(imageView);
        }
    }

    /**
     * Winner type 1, 2 or 3 selects one of three fixed titles. Any other value returns the empty
     * string, leaving the title blank.
     */
    private String describeWinner(SpyResultResponse item) {
        String winnerTitle = "";
        if (item.getWinner_type() == 1) {
            winnerTitle = "平民胜利";
        } else if (item.getWinner_type() == 2) {
            winnerTitle = "卧底胜利";
        } else if (item.getWinner_type() == 3) {
            winnerTitle = "平局";
        }
        return winnerTitle;
    }

    /**
     * Every call creates a fresh ImageView with wrap-content size, so each icon keeps its
     * drawable's own size inside the wrapping layout.
     */
    private ImageView createSeatImage(View parent) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Seats 1 to 6 map to numbered icons, and seat 0 maps to the give-up icon. Any other id, such
     * as 7, falls through to 0.
     */
    private int getSeatDrawable(int i) {
        switch (i) {
            case 1:
                return R.drawable.cover_icon_no1;
            case 2:
                return R.drawable.cover_icon_no2;
            case 3:
                return R.drawable.cover_icon_no3;
            case 4:
                return R.drawable.cover_icon_no4;
            case 5:
                return R.drawable.cover_icon_no5;
            case 6:
                return R.drawable.cover_icon_no6;
            case 0:
                return R.drawable.vote_icon_giveup;
        }

        return 0;
    }

    /**
     * ChatSpyResultViewBinder$ViewHolder_ViewBinding fills these fields in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.spy_result_tv) TextView spyResultTv;
        @BindView(R.id.spy_result_cover_tv) TextView spyResultCoverTv;
        @BindView(R.id.spy_result_villager_tv) TextView spyResultVillagerTv;
        @BindView(R.id.spy_result_cover_autoNewLineLayout) AutoNewLineLayout spyResultCoverAutoNewLineLayout;
        @BindView(R.id.spy_result_villager_autoNewLineLayout) AutoNewLineLayout spyResultVillagerAutoNewLineLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
