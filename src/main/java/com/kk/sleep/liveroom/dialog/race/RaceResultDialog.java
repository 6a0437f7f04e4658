/*
 * Shows the end of a race as a dialog built from a RaceResultInfo passed in through the fragment
 * arguments. newInstance stores the info, and onActivityCreated reads it back and picks one of two
 * presentations in the same layout. When the user has entries in my_ret, it totals their net win
 * or loss, lists the ranking in a RecyclerView and pushes the new red bean balance to
 * SleepApplication. Otherwise it hides the list and fills four podium views from the first four
 * rank entries. The confirm button closes the dialog through onClick in both cases.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.liveroom.adapter.RaceResultViewBinder;
import com.kk.sleep.liveroom.hero.RoleNames;
import com.kk.sleep.liveroom.model.RaceResultInfo;
import com.kk.sleep.liveroom.view.race.RaceRankingView;
import com.kk.sleep.recommendation.SpaceItemDecoration;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class RaceResultDialog extends BaseDialog implements View.OnClickListener {
    @BindView(R.id.race_result_rc)
    RecyclerView raceResultRc;
    @BindView(R.id.race_result_data_sure_iv)
    ImageView    raceResultDataSureIv;
    @BindView(R.id.race_result_title_iv)
    ImageView    raceResultTitleIv;
    @BindView(R.id.race_result_all_tv)
    TextView     raceResultAllTv;
    @BindView(R.id.race_result_all_title_tv)
    TextView     raceResultAllTitleTv;
    @BindView(R.id.race_result_line_view)
    View         raceResultLineView;
    @BindView(R.id.race_result_title_tv)
    TextView     raceTitleTextView;
    @BindView(R.id.race_result_title_tip_tv)
    TextView     raceResultTitleTipTv;
    @BindView(R.id.race_result_ranking_first)
    RaceRankingView raceResultRankingFirst;
    @BindView(R.id.race_result_ranking_first_name)
    TextView        raceResultRankingFirstName;
    @BindView(R.id.race_result_ranking_second)
    RaceRankingView raceResultRankingSecond;
    @BindView(R.id.race_result_ranking_second_name)
    TextView        raceResultRankingSecondName;
    @BindView(R.id.race_result_ranking_third)
    RaceRankingView raceResultRankingThird;
    @BindView(R.id.race_result_ranking_third_name)
    TextView        raceResultRankingThirdName;
    @BindView(R.id.race_result_ranking_fourth)
    RaceRankingView raceResultRankingFourth;
    @BindView(R.id.race_result_ranking_fourth_name)
    TextView        raceResultRankingFourthName;
    @BindView(R.id.race_result_cl)
    ConstraintLayout resultConstraintLayout;
    /**
     * Built fresh in onActivityCreated over rankList, with one binder registered for Integer
     * items.
     */
    private MultiTypeAdapter   adapter;
    /**
     * Copy of the rank entries, typed as List<Object>, that backs the MultiTypeAdapter.
     */
    private List<Object>       rankList;
    /**
     * Read from the arguments in onActivityCreated; every view update below reads from it.
     */
    private RaceResultInfo     resultInfo;
    private LinearLayoutManager layoutManager;

    /**
     * Pass a non-null info, because a null one makes onActivityCreated show a toast and dismiss.
     * The key string must match the one read in onActivityCreated, and the margin of 40 is handed
     * to BaseDialog.
     */
    public static RaceResultDialog newInstance(RaceResultInfo info) {
        RaceResultDialog raceResultDialog = new RaceResultDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("raceResultInfo", info);
        raceResultDialog.setArguments(bundle);
        raceResultDialog.setMargin(40);
        return raceResultDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.race_result_dialog;
    }

    /**
     * Left empty; the views are filled in onActivityCreated through the bound fields instead.
     */
    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.log("onActivityCreated");
        Bundle arguments = getArguments();
        // Uses the same key that newInstance stores under; a mismatch would leave resultInfo null
        // and close the dialog at once.
        resultInfo = (RaceResultInfo) arguments.getSerializable("raceResultInfo");
        if (resultInfo == null) {
            Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
            dismiss();
        } else {
            // Set before the branch so the confirm button works in both the betting and the podium
            // presentation.
            raceResultDataSureIv.setOnClickListener(this);
            // A null or empty my_ret map selects the podium presentation in the else branch.
            if (resultInfo.getMy_ret() != null && !resultInfo.getMy_ret().isEmpty()) {
                float myResultNum = 0.0f;
                float myLooseNum = 0.0f;
                // Each entry's money is added as the stake and its win_money as the return. For
                // example, stakes 100 and 50 with returns 0 and 300 give loose 150, result 300 and
                // a net of 150.
                for (Map.Entry<String, RaceResultInfo.MyRetBean> next : resultInfo.getMy_ret().entrySet()) {
                    RaceResultInfo.MyRetBean value = next.getValue();
                    myLooseNum += value.getMoney();
                    myResultNum += value.getWin_money();
                }
                float all = myResultNum - myLooseNum;
                // Only a net above zero counts as a win; a net of exactly 0 shows the fail title
                // and tip.
                if (all > 0) {
                    raceResultTitleTipTv.setText("大吉大利，今晚骑马！");
                    raceResultTitleIv.setImageResource(R.drawable.kingdom_window_pic_title_victory);
                } else {
                    raceResultTitleTipTv.setText("虽败犹荣，再接再厉！");
                    raceResultTitleIv.setImageResource(R.drawable.kingdom_window_pic_title_fail);
                }
                if (all > 0) {
                    raceResultAllTv.setTextColor(Color.parseColor("#0081FD"));
                    // The plus sign is added by hand for gains. A loss such as -80 keeps the minus
                    // sign from the number itself and is shown in red.
                    raceResultAllTv.setText("+" + NumberFormatter.formatFloat(all));
                } else {
                    raceResultAllTv.setTextColor(Color.parseColor("#FF415D"));
                    raceResultAllTv.setText(NumberFormatter.formatFloat(all));
                }
                // The podium views and the plain title are hidden and the list widgets shown,
                // because the same layout holds both presentations.
                raceResultRankingFirst.setVisibility(View.GONE);
                raceResultRankingSecond.setVisibility(View.GONE);
                raceResultRankingThird.setVisibility(View.GONE);
                raceResultRankingFourth.setVisibility(View.GONE);
                raceResultRankingFirstName.setVisibility(View.GONE);
                raceResultRankingSecondName.setVisibility(View.GONE);
                raceResultRankingThirdName.setVisibility(View.GONE);
                raceResultRankingFourthName.setVisibility(View.GONE);
                raceTitleTextView.setVisibility(View.GONE);
                raceResultRc.setVisibility(View.VISIBLE);
                raceResultTitleIv.setVisibility(View.VISIBLE);
                raceResultLineView.setVisibility(View.VISIBLE);
                raceResultAllTitleTv.setVisibility(View.VISIBLE);
                raceResultAllTv.setVisibility(View.VISIBLE);
                rankList = new ArrayList<>();
                rankList.addAll(resultInfo.getRank());
                adapter = new MultiTypeAdapter(rankList);
                // The binder gets the whole my_ret map and master_pos so each ranked row can show
                // the user's result and mark the master. Rank items must be Integers to match this
                // registration.
                adapter.register(Integer.class, new RaceResultViewBinder(resultInfo.getMy_ret(), resultInfo
                        .getMaster_pos()));
                raceResultRc.setAdapter(adapter);
                raceResultRc.addItemDecoration(new SpaceItemDecoration(getActivity(), 1));
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                raceResultRc.setLayoutManager(layoutManager);
                // Runs only in the betting branch, so the stored red bean balance is left alone
                // when the user placed no bets.
                SleepApplication.getInstance().updateRedBeanBalance(String.valueOf(resultInfo.getRed_bean()));
            } else {
                raceResultRc.setVisibility(View.GONE);
                raceTitleTextView.setVisibility(View.VISIBLE);
                raceResultTitleIv.setVisibility(View.GONE);
                raceResultLineView.setVisibility(View.GONE);
                raceResultAllTitleTv.setVisibility(View.GONE);
                raceResultAllTv.setVisibility(View.GONE);
                ((ConstraintLayout.LayoutParams) resultConstraintLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
                // Reads rank positions 0 to 3, so rank must hold at least four entries here or get
                // throws IndexOutOfBoundsException.
                raceResultRankingFirst.setRanking(1);
                raceResultRankingFirst.setHero(resultInfo.getRank().get(0));
                // Flags the podium slot whose rank entry equals master_pos.
                raceResultRankingFirst.setIsMaster(resultInfo.getRank().get(0) == resultInfo.getMaster_pos());
                raceResultRankingFirstName.setText(RoleNames.getRoleName(resultInfo.getRank().get(0)));
                raceResultRankingSecond.setRanking(2);
                raceResultRankingSecond.setHero(resultInfo.getRank().get(1));
                raceResultRankingSecond.setIsMaster(resultInfo.getRank().get(1) == resultInfo.getMaster_pos());
                raceResultRankingSecondName.setText(RoleNames.getRoleName(resultInfo.getRank().get(1)));
                raceResultRankingThird.setRanking(3);
                raceResultRankingThird.setHero(resultInfo.getRank().get(2));
                raceResultRankingThird.setIsMaster(resultInfo.getRank().get(2) == resultInfo.getMaster_pos());
                raceResultRankingThirdName.setText(RoleNames.getRoleName(resultInfo.getRank().get(2)));
                raceResultRankingFourth.setRanking(4);
                raceResultRankingFourth.setHero(resultInfo.getRank().get(3));
                raceResultRankingFourth.setIsMaster(resultInfo.getRank().get(3) == resultInfo.getMaster_pos());
                raceResultRankingFourthName.setText(RoleNames.getRoleName(resultInfo.getRank().get(3)));
                // Without bets the tip text is always the victory line, while the title image
                // stays hidden.
                raceResultTitleTipTv.setText("大吉大利，今晚骑马！");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button registers this listener, so any other id falls through to
        // default.
        switch (view.getId()) {
            case R.id.race_result_data_sure_iv:
                dismiss();
                break;
            default:
                break;
        }
    }

}
