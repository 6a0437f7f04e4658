/*
 * Connects RaceResultDialog's view fields to the views inside an inflated layout and releases them
 * again. The constructor looks up each id in source and assigns it to the matching field of
 * target. unbind nulls the same fields once, and a second call throws. Both lists must stay in
 * step, because a field bound but never cleared keeps its view reachable from the dialog after
 * unbind.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.liveroom.view.race.RaceRankingView;

public class RaceResultDialog_ViewBinding<T extends RaceResultDialog> implements Unbinder {
    /**
     * Holds the dialog until unbind; null here means the bindings were already cleared.
     */
    protected T target;

    /**
     * Each lookup is required: an id missing from source, or a view of the wrong class, fails the
     * binding with an exception naming the field given in the quoted text.
     */
    public RaceResultDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.raceResultTitleTipTv = Utils.findRequiredViewAsType(source, R.id.race_result_title_tip_tv, "field 'raceResultTitleTipTv'", TextView.class);
        target.raceResultRankingFirst = Utils.findRequiredViewAsType(source, R.id.race_result_ranking_first, "field 'raceResultRankingFirst'", RaceRankingView.class);
        target.raceResultRankingSecond = Utils.findRequiredViewAsType(source, R.id.race_result_ranking_second, "field 'raceResultRankingSecond'", RaceRankingView.class);
        target.raceResultRankingThird = Utils.findRequiredViewAsType(source, R.id.race_result_ranking_third, "field 'raceResultRankingThird'", RaceRankingView.class);
        target.raceResultRankingFourth = Utils.findRequiredViewAsType(source, R.id.race_result_ranking_fourth, "field 'raceResultRankingFourth'", RaceRankingView.class);
        target.raceResultRc = Utils.findRequiredViewAsType(source, R.id.race_result_rc, "field 'raceResultRc'", RecyclerView.class);
        target.raceResultDataSureIv = Utils.findRequiredViewAsType(source, R.id.race_result_data_sure_iv, "field 'raceResultDataSureIv'", ImageView.class);
        target.raceResultTitleIv = Utils.findRequiredViewAsType(source, R.id.race_result_title_iv, "field 'raceResultTitleIv'", ImageView.class);
        target.raceTitleTextView = Utils.findRequiredViewAsType(source, R.id.race_result_title_tv, "field 'raceTitleTextView'", TextView.class);
        // Uses the untyped lookup because the field is declared as a plain View, so no cast is
        // needed.
        target.raceResultLineView = Utils.findRequiredView(source, R.id.race_result_line_view, "field 'raceResultLineView'");
        target.raceResultAllTitleTv = Utils.findRequiredViewAsType(source, R.id.race_result_all_title_tv, "field 'raceResultAllTitleTv'", TextView.class);
        target.raceResultAllTv = Utils.findRequiredViewAsType(source, R.id.race_result_all_tv, "field 'raceResultAllTv'", TextView.class);
        target.resultConstraintLayout = Utils.findRequiredViewAsType(source, R.id.race_result_cl, "field 'resultConstraintLayout'", ConstraintLayout.class);
        target.raceResultRankingFirstName = Utils.findRequiredViewAsType(source, R.id.race_result_ranking_first_name, "field 'raceResultRankingFirstName'", TextView.class);
        target.raceResultRankingSecondName = Utils.findRequiredViewAsType(source, R.id.race_result_ranking_second_name, "field 'raceResultRankingSecondName'", TextView.class);
        target.raceResultRankingThirdName = Utils.findRequiredViewAsType(source, R.id.race_result_ranking_third_name, "field 'raceResultRankingThirdName'", TextView.class);
        target.raceResultRankingFourthName = Utils.findRequiredViewAsType(source, R.id.race_result_ranking_fourth_name, "field 'raceResultRankingFourthName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Rejects a second unbind instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that the guard above trips on any later call.
        this.target = null;

        // Every field set in the constructor is nulled here, so the dialog no longer holds its
        // views.
        target.raceResultTitleTipTv = null;
        target.raceResultRankingFirst = null;
        target.raceResultRankingSecond = null;
        target.raceResultRankingThird = null;
        target.raceResultRankingFourth = null;
        target.raceResultRc = null;
        target.raceResultDataSureIv = null;
        target.raceResultTitleIv = null;
        target.raceTitleTextView = null;
        target.raceResultLineView = null;
        target.raceResultAllTitleTv = null;
        target.raceResultAllTv = null;
        target.resultConstraintLayout = null;
        target.raceResultRankingFirstName = null;
        target.raceResultRankingSecondName = null;
        target.raceResultRankingThirdName = null;
        target.raceResultRankingFourthName = null;
    }
}
