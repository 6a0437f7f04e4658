/*
 * Wires the seven bound views of GameDetailFragment. The constructor looks each id up in the
 * inflated source view and assigns it, cast, to the fragment's field, and unbind clears those
 * fields and the target. findRequiredViewAsType fails when a view is missing or has another type,
 * and names the field in its message.
 */
package com.kk.sleep.game;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class GameDetailFragment_ViewBinding<T extends GameDetailFragment> implements Unbinder {
    protected T target;

    public GameDetailFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mStart = Utils.findRequiredViewAsType(source, R.id.start, "field 'mStart'", Button.class);
        target.mRanking = Utils.findRequiredViewAsType(source, R.id.ranking, "field 'mRanking'", Button.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
        target.mRule = Utils.findRequiredViewAsType(source, R.id.rule, "field 'mRule'", TextView.class);
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one nulls target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIcon = null;
        target.mName = null;
        target.mStart = null;
        target.mRanking = null;
        target.mDescription = null;
        target.mRule = null;
        target.mBackground = null;

        this.target = null;
    }
}
