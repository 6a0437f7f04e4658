/*
 * Connects RaceBottomLayout's four view fields (background image, mask image, stage container and
 * connection banner) to the inflated layout when ButterKnife.bind(this) runs in init. Each lookup
 * fails if the id is missing or the view has another type. unbind clears all four fields and then
 * the target, so a second unbind throws IllegalStateException.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceBottomLayout_ViewBinding<T extends RaceBottomLayout> implements Unbinder {
    protected T target;

    public RaceBottomLayout_ViewBinding(T target, View source) {
        this.target = target;

        target.mBackground = Utils.findRequiredViewAsType(source, R.id.race_bottom_layout_background, "field 'mBackground'", ImageView.class);
        target.mMask = Utils.findRequiredViewAsType(source, R.id.race_bottom_layout_mask, "field 'mMask'", ImageView.class);
        // mViewFlipper has to be a FrameLayout, because RaceBottomLayout stacks its stage views
        // inside it.
        target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.race_bottom_layout_view_flipper, "field 'mViewFlipper'", FrameLayout.class);
        target.mRaceConnectionErrorView = Utils.findRequiredViewAsType(source, R.id.race_connection_error_view, "field 'mRaceConnectionErrorView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBackground = null;
        target.mMask = null;
        target.mViewFlipper = null;
        target.mRaceConnectionErrorView = null;

        this.target = null;
    }
}
