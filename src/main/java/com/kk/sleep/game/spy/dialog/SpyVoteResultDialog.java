/*
 * Shows the result of one vote round and closes after a click or after eight seconds. newInstance
 * packs the result wrapper and both seat lists into the arguments Bundle. onActivityCreated reads
 * them back, adds one SpyResultView per vote entry, and writes a summary of the dead seat numbers.
 * It then schedules dismissRunnable, and onDestroyView removes it so it cannot fire after the view
 * is gone.
 */
package com.kk.sleep.game.spy.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.game.spy.model.SpyGameSocketMessage;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.game.spy.model.VoteResultMessageWrapper;
import com.kk.sleep.game.spy.widget.SpyResultView;
import com.kk.sleep.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @本类描述 间谍游戏投票结果弹层
 */
public class SpyVoteResultDialog extends BaseDialog {
    // 顶部标题
    @BindView(R.id.spy_result_title_iv)
    ImageView spyResultTitleIv;
    // 描述信息
    @BindView(R.id.spy_result_tv)
    TextView spyResultTv;
    // 投票内容容器
    @BindView(R.id.spy_result_content_ll)
    LinearLayout spyResultContentLl;
    // 我知道了
    @BindView(R.id.spy_result_konw_iv)
    ImageView spyResultKonwIv;

    // 投票结果消息
    private VoteResultMessageWrapper voteResult;

    /**
     * Posts only dismissRunnable, and runs it on the Looper of the thread that created the
     * fragment.
     */
    private Handler handler = new Handler();

    // 左侧用户列表
    private List<SpyJoinResponse.SeatBean> leftSeats;
    // 右侧用户列表
    private List<SpyJoinResponse.SeatBean> rightSeats;

    /**
     * Both lists are cast to Serializable, so a list type that is not Serializable throws
     * ClassCastException here.
     */
    public static SpyVoteResultDialog newInstance(VoteResultMessageWrapper response, List<SpyJoinResponse.SeatBean> rightSeatList,
                                                  List<SpyJoinResponse.SeatBean> leftSeatList) {
        Bundle args = new Bundle();
        args.putSerializable("response", response);
        args.putSerializable("rightSeatList", (Serializable) rightSeatList);
        args.putSerializable("leftSeatList", (Serializable) leftSeatList);
        SpyVoteResultDialog fragment = new SpyVoteResultDialog();
        fragment.setMargin(60);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.spy_vote_result_dialog;
    }

    @Override
    public void convert(ViewHolder holder, final BaseDialog dialog) {
        spyResultKonwIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual close; any pending auto-dismiss is cleared later in onDestroyView.
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the arguments Bundle set by newInstance, because getArguments() on a fragment
        // built any other way would return null here.
        voteResult = (VoteResultMessageWrapper) getArguments().getSerializable("response");
        rightSeats = (List<SpyJoinResponse.SeatBean>) getArguments().getSerializable("rightSeatList");
        leftSeats = (List<SpyJoinResponse.SeatBean>) getArguments().getSerializable("leftSeatList");

        // The loop variable shadows the field voteResult, which is why the next line reaches the
        // wrapper through this.voteResult.
        for (SpyGameSocketMessage.VoteResult voteResult : voteResult.getVoteResult()) {
            SpyResultView view = new SpyResultView(getContext());
            view.setResult(voteResult.to_id, voteResult.from_ids, rightSeats, leftSeats, this.voteResult.getDeadIdList());
            // Margins are set after addView, because only then does the view hold the
            // LinearLayout.LayoutParams assigned by the container; the 10 is in pixels.
            spyResultContentLl.addView(view);
            ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(0, 10, 0, 0);
        }

        String description = "";
        if (voteResult.getDeadIdList() != null && !voteResult.getDeadIdList().isEmpty()) {
            // Example: dead ids [3, 5] build "3 号死亡,5 号死亡," before the trailing comma is trimmed
            // below.
            for (int i : voteResult.getDeadIdList()) {
                description += (i + " 号死亡,");
            }
        }

        // A non-empty summary loses its last comma, and an empty one, with no dead ids or a null
        // list, becomes "平票".
        if (!StringUtils.isEmpty(description))
            description = description.substring(0, description.length() - 1);
        else {
            description = "平票";
        }
        spyResultTv.setText(description);

        // Auto-dismiss after 8 × 1000 = 8000 ms.
        handler.postDelayed(dismissRunnable, 8 * 1000);
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips dismiss when the fragment is no longer attached to its activity.
            if (isAdded())
                dismiss();
        }
    };
}
