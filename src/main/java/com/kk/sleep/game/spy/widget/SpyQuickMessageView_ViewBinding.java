/*
 * Binder that finds the quick-message RecyclerView by id in SpyQuickMessageView's source view and
 * nulls the field on unbind. A second unbind throws because the target is already cleared.
 */
package com.kk.sleep.game.spy.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class SpyQuickMessageView_ViewBinding<T extends SpyQuickMessageView> implements Unbinder {
    protected T target;

    public SpyQuickMessageView_ViewBinding(T target, View source) {
        this.target = target;

        target.mQuickMessageView = Utils.findRequiredViewAsType(source, R.id.quick_message_recycler_view, "field 'mQuickMessageView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mQuickMessageView = null;

        this.target = null;
    }
}
