/*
 * Fills the four button fields of a RaceTitleView from the given root by ID and nulls them again
 * in unbind.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceTitleView_ViewBinding<T extends RaceTitleView> implements Unbinder {
    protected T target;

    public RaceTitleView_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails when the ID is missing or the view is not an ImageView, so layout
        // mismatches surface at bind time.
        target.mRaceTitleCancelHost = Utils.findRequiredViewAsType(source, R.id.race_title_cancel_host, "field 'mRaceTitleCancelHost'", ImageView.class);
        target.mRaceTitleHistory = Utils.findRequiredViewAsType(source, R.id.race_title_history, "field 'mRaceTitleHistory'", ImageView.class);
        target.mRaceTitleHelp = Utils.findRequiredViewAsType(source, R.id.race_title_help, "field 'mRaceTitleHelp'", ImageView.class);
        target.mRaceTitleHide = Utils.findRequiredViewAsType(source, R.id.race_title_hide, "field 'mRaceTitleHide'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Target is nulled at the end of unbind, so calling it a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRaceTitleCancelHost = null;
        target.mRaceTitleHistory = null;
        target.mRaceTitleHelp = null;
        target.mRaceTitleHide = null;

        this.target = null;
    }
}
