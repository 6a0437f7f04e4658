/*
 * Assigns the three text views of a RaceResultDataView by ID from the given root, and clears them
 * again in unbind.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceResultDataView_ViewBinding<T extends RaceResultDataView> implements Unbinder {
    protected T target;

    public RaceResultDataView_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once if the ID is missing from the layout or the view is not a
        // TextView. A layout edit therefore shows up at bind time rather than later as a null
        // field.
        target.raceResultDataHeroNameTv = Utils.findRequiredViewAsType(source, R.id.race_result_data_hero_name_tv, "field 'raceResultDataHeroNameTv'", TextView.class);
        target.raceResultDataBetTv = Utils.findRequiredViewAsType(source, R.id.race_result_data_bet_tv, "field 'raceResultDataBetTv'", TextView.class);
        target.raceResultDataBalanceTv = Utils.findRequiredViewAsType(source, R.id.race_result_data_balance_tv, "field 'raceResultDataBalanceTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Target is nulled at the end of the first unbind, so a second call throws instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.raceResultDataHeroNameTv = null;
        target.raceResultDataBetTv = null;
        target.raceResultDataBalanceTv = null;

        this.target = null;
    }
}
