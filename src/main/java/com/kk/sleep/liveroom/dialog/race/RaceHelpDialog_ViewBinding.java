/*
 * Butter Knife view binding for RaceHelpDialog. It assigns the close image by id and clears it in
 * unbind; a second unbind throws because target is already null.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceHelpDialog_ViewBinding<T extends RaceHelpDialog> implements Unbinder {
    protected T target;

    public RaceHelpDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not an ImageView.
        target.raceHelpCloseIv = Utils.findRequiredViewAsType(source, R.id.race_help_close_iv, "field 'raceHelpCloseIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.raceHelpCloseIv = null;
    }
}
