/*
 * Binder that fills SpyCountdownView's countdown TextView field by id from the source view and
 * sets that field back to null on unbind.
 */
package com.kk.sleep.game.spy.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class SpyCountdownView_ViewBinding<T extends SpyCountdownView> implements Unbinder {
    protected T target;

    public SpyCountdownView_ViewBinding(T target, View source) {
        this.target = target;

        target.mCountdownText = Utils.findRequiredViewAsType(source, R.id.countdown_text, "field 'mCountdownText'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first one.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mCountdownText = null;

        this.target = null;
    }
}
