/*
 * Assigns RaceStartDialog's three view fields from the views found by id in source. unbind nulls
 * them and the target, and throws if called twice.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceStartDialog_ViewBinding<T extends RaceStartDialog> implements Unbinder {
    protected T target;

    public RaceStartDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.raceStartIv = Utils.findRequiredViewAsType(source, R.id.race_start_iv, "field 'raceStartIv'", ImageView.class);
        target.mRuleTextView = Utils.findRequiredViewAsType(source, R.id.race_rule_tv, "field 'mRuleTextView'", TextView.class);
        target.mTipTv = Utils.findRequiredViewAsType(source, R.id.race_tip_tv, "field 'mTipTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that a repeated unbind hits the guard above.
        this.target = null;

        target.raceStartIv = null;
        target.mRuleTextView = null;
        target.mTipTv = null;
    }
}
