/*
 * Fills the eight view fields of a RaceHistoryViewBinder.ViewHolder from its row view and clears
 * them again. The constructor looks up each view by id in the source view, and unbind() nulls the
 * fields so the holder no longer points at the views.
 */
package com.kk.sleep.liveroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceHistoryViewBinder$ViewHolder_ViewBinding<T extends RaceHistoryViewBinder.ViewHolder>
        implements Unbinder {
    /**
     * Holds the bound holder until unbind() runs. It is null afterwards, which is how a second
     * unbind() is detected.
     */
    protected T target;

    public RaceHistoryViewBinder$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is absent from source or the
        // view is not of the given class, so the row layout must contain all eight views.
        target.raceRankingCaocaoIv = Utils.findRequiredViewAsType(source, R.id.race_ranking_caocao_iv, "field 'raceRankingCaocaoIv'", ImageView.class);
        target.raceRankingLiubeiIv = Utils.findRequiredViewAsType(source, R.id.race_ranking_liubei_iv, "field 'raceRankingLiubeiIv'", ImageView.class);
        target.raceRankingGuanyuIv = Utils.findRequiredViewAsType(source, R.id.race_ranking_guanyu_iv, "field 'raceRankingGuanyuIv'", ImageView.class);
        target.raceRankingZhangfeiIv = Utils.findRequiredViewAsType(source, R.id.race_ranking_zhangfei_iv, "field 'raceRankingZhangfeiIv'", ImageView.class);
        target.raceRankingCaocaoTv = Utils.findRequiredViewAsType(source, R.id.race_ranking_caocao_tv, "field 'raceRankingCaocaoTv'", TextView.class);
        target.raceRankingLiubeiTv = Utils.findRequiredViewAsType(source, R.id.race_ranking_liubei_tv, "field 'raceRankingLiubeiTv'", TextView.class);
        target.raceRankingGuanyuTv = Utils.findRequiredViewAsType(source, R.id.race_ranking_guanyu_tv, "field 'raceRankingGuanyuTv'", TextView.class);
        target.raceRankingZhangfeiTv = Utils.findRequiredViewAsType(source, R.id.race_ranking_zhangfei_tv, "field 'raceRankingZhangfeiTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind() a second time throws here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.raceRankingCaocaoIv = null;
        target.raceRankingLiubeiIv = null;
        target.raceRankingGuanyuIv = null;
        target.raceRankingZhangfeiIv = null;
        target.raceRankingCaocaoTv = null;
        target.raceRankingLiubeiTv = null;
        target.raceRankingGuanyuTv = null;
        target.raceRankingZhangfeiTv = null;

        this.target = null;
    }
}
