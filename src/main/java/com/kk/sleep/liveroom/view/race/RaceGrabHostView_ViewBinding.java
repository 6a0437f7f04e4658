/*
 * Binds the six child views of a RaceGrabHostView to its fields by resource id, and clears them
 * again. The constructor looks up each view with Utils.findRequiredViewAsType, which throws,
 * naming the field in its message, when a view is missing or has the wrong type. unbind() nulls
 * every field and then the stored target.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceGrabHostView_ViewBinding<T extends RaceGrabHostView> implements Unbinder {
    protected T target;

    public RaceGrabHostView_ViewBinding(T target, View source) {
        this.target = target;

        target.mGrabHostTitleView = Utils.findRequiredViewAsType(source, R.id.grab_host_title_view, "field 'mGrabHostTitleView'", RaceTitleView.class);
        target.mGrabHostAvatar = Utils.findRequiredViewAsType(source, R.id.grab_host_avatar, "field 'mGrabHostAvatar'", ImageView.class);
        target.mGrabHostTitle = Utils.findRequiredViewAsType(source, R.id.grab_host_title, "field 'mGrabHostTitle'", TextView.class);
        target.mGrabHostCostDescription = Utils.findRequiredViewAsType(source, R.id.grab_host_cost_description, "field 'mGrabHostCostDescription'", TextView.class);
        target.mGrabHostAddMoneyView = Utils.findRequiredViewAsType(source, R.id.grab_host_add_money_view, "field 'mGrabHostAddMoneyView'", RaceAddMoneyView.class);
        target.mGrabHostConfirm = Utils.findRequiredViewAsType(source, R.id.grab_host_confirm, "field 'mGrabHostConfirm'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind() already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mGrabHostTitleView = null;
        target.mGrabHostAvatar = null;
        target.mGrabHostTitle = null;
        target.mGrabHostCostDescription = null;
        target.mGrabHostAddMoneyView = null;
        target.mGrabHostConfirm = null;

        // Dropping the target is what makes a repeated unbind() hit the check above.
        this.target = null;
    }
}
