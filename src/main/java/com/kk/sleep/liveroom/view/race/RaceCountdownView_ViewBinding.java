/*
 * Fills and clears RaceCountdownView's single countdown TextView for ButterKnife. The lookup fails
 * if the id is absent or the view is not a TextView, and calling unbind twice throws
 * IllegalStateException.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceCountdownView_ViewBinding<T extends RaceCountdownView> implements Unbinder {
    protected T target;

    public RaceCountdownView_ViewBinding(T target, View source) {
        this.target = target;

        target.mCountdownText = Utils.findRequiredViewAsType(source, R.id.countdown_text, "field 'mCountdownText'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCountdownText = null;

        this.target = null;
    }
}
