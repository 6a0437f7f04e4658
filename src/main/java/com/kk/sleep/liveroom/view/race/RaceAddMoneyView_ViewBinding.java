/*
 * ButterKnife binding for RaceAddMoneyView: the constructor looks up the number label and the two
 * image buttons in source by id and assigns them to the target's fields, and unbind clears them
 * again.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceAddMoneyView_ViewBinding<T extends RaceAddMoneyView> implements Unbinder {
    protected T target;

    public RaceAddMoneyView_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has a different type, and uses the
        // quoted field name in the message.
        target.mRaceMoneyNumber = Utils.findRequiredViewAsType(source, R.id.race_money_number, "field 'mRaceMoneyNumber'", TextView.class);
        target.mRaceMoneyReduce = Utils.findRequiredViewAsType(source, R.id.race_money_reduce, "field 'mRaceMoneyReduce'", ImageView.class);
        target.mRaceMoneyAdd = Utils.findRequiredViewAsType(source, R.id.race_money_add, "field 'mRaceMoneyAdd'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRaceMoneyNumber = null;
        target.mRaceMoneyReduce = null;
        target.mRaceMoneyAdd = null;

        this.target = null;
    }
}
