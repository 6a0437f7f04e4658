/*
 * Lets ButterKnife.bind in GameListAdapter point its title, description and icon fields at one
 * row's views. The constructor looks them up in the row, and unbind nulls them and the target,
 * throwing if already cleared.
 */
package com.kk.sleep.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class GameListAdapter_ViewBinding<T extends GameListAdapter> implements Unbinder {
    protected T target;

    public GameListAdapter_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;
        target.mDescription = null;
        target.mIcon = null;

        this.target = null;
    }
}
