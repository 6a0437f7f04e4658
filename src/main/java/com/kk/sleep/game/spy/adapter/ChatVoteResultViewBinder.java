/*
 * Renders the outcome of one voting round as an item type in a multitype RecyclerView list. The
 * title names the players who died, or says the vote was tied. Below it, bindVoteResult adds one
 * SpyVoteResultView per vote entry into a LinearLayout, after first emptying it.
 * onCreateViewHolder inflates the row, and onBindViewHolder casts the holder and delegates to
 * bindVoteResult.
 */
package com.kk.sleep.game.spy.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.game.spy.model.SpyGameSocketMessage;
import com.kk.sleep.game.spy.model.VoteResultMessageWrapper;
import com.kk.sleep.game.spy.widget.SpyVoteResultView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ChatVoteResultViewBinder extends ItemViewBinder<VoteResultMessageWrapper, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull VoteResultMessageWrapper item) {
        bindVoteResult((ViewHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.spy_chat_vote_result_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The container is cleared before filling, so a recycled holder does not keep the previous
     * round's rows.
     */
    protected void bindVoteResult(ViewHolder holder, VoteResultMessageWrapper item) {
        holder.spyResultTv.setText(joinDeadIds(item.getDeadIdList()));
        holder.spyResultContentLl.removeAllViews();
        int i;
        List<SpyGameSocketMessage.VoteResult> voteResult = item.getVoteResult();
        // Each entry becomes one child view in list order. Entries name the voted-for seat (to_id)
        // and the voters (from_ids).
        for (i = 0; i < voteResult.size(); i++) {
            SpyGameSocketMessage.VoteResult result = voteResult.get(i);
            // spyResultTv supplies only the Context for the new child views.
            SpyVoteResultView view = new SpyVoteResultView(holder.spyResultTv.getContext());
            view.setResult(result.to_id, result.from_ids);
            holder.spyResultContentLl.addView(view);
        }
    }

    /**
     * A null or empty list gives the tie text. Otherwise each id is followed by its suffix and a
     * space, then the death word is appended. For [3, 5] the result is "3号 5号 死亡".
     */
    private String joinDeadIds(List<Integer> deadIdList) {
        if (deadIdList == null || deadIdList.isEmpty()) {
            return "平票";
        }

        StringBuilder builder = new StringBuilder();
        for (Integer id : deadIdList) {
            builder.append(id + "号 ");
        }
        builder.append("死亡");

        return builder.toString();
    }

    /**
     * ChatVoteResultViewBinder$ViewHolder_ViewBinding fills these fields in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.spy_result_tv) TextView spyResultTv;
        @BindView(R.id.spy_result_content_ll) LinearLayout spyResultContentLl;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
