/*
 * Binder for the quick-message row holder: it finds the message TextView by id in the row view
 * when constructed and clears that field on unbind. A second unbind throws, since the target is
 * already cleared.
 */
package com.kk.sleep.game.spy.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class SpyQuickMessageView$TextViewBinder$ViewHolder_ViewBinding<T extends SpyQuickMessageView.TextViewBinder.ViewHolder> implements Unbinder {
    protected T target;

    public SpyQuickMessageView$TextViewBinder$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mMessage = null;

        this.target = null;
    }
}
