/*
 * Looks up the six views of a RaceResultViewBinder.ViewHolder by id in the row view and assigns
 * them to its fields. unbind() later nulls those fields and forgets the holder.
 */
package com.kk.sleep.liveroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceResultViewBinder$ViewHolder_ViewBinding<T extends RaceResultViewBinder.ViewHolder>
        implements Unbinder {
    protected T target;

    public RaceResultViewBinder$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a view of another class makes the lookup throw with the quoted field
        // name, so the row layout must hold all six views.
        target.raceResultRankingIv = Utils.findRequiredViewAsType(source, R.id.race_result_ranking_iv, "field 'raceResultRankingIv'", ImageView.class);
        target.raceResultRankingHeaderIv = Utils.findRequiredViewAsType(source, R.id.race_result_ranking_header_iv, "field 'raceResultRankingHeaderIv'", ImageView.class);
        target.raceResultTv = Utils.findRequiredViewAsType(source, R.id.race_result_tv, "field 'raceResultTv'", TextView.class);
        target.raceResultRedBeanTv = Utils.findRequiredViewAsType(source, R.id.race_result_red_bean_tv, "field 'raceResultRedBeanTv'", TextView.class);
        target.raceResultRankingZhugongIv = Utils.findRequiredViewAsType(source, R.id.race_result_ranking_zhugong_iv, "field 'raceResultRankingZhugongIv'", ImageView.class);
        target.raceResultNameTv = Utils.findRequiredViewAsType(source, R.id.race_result_name_tv, "field 'raceResultNameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind(), so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.raceResultRankingIv = null;
        target.raceResultRankingHeaderIv = null;
        target.raceResultTv = null;
        target.raceResultRedBeanTv = null;
        target.raceResultRankingZhugongIv = null;
        target.raceResultNameTv = null;

        // Dropping the reference last marks the binding as cleared for the check above.
        this.target = null;
    }
}
