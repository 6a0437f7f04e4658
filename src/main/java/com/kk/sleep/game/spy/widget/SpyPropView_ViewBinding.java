/*
 * Binder that looks up the prop view's image, name, price and root views by id in the source view,
 * failing if any one is missing, and clears all four fields on unbind.
 */
package com.kk.sleep.game.spy.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class SpyPropView_ViewBinding<T extends SpyPropView> implements Unbinder {
    protected T target;

    public SpyPropView_ViewBinding(T target, View source) {
        this.target = target;

        target.mPropImage = Utils.findRequiredViewAsType(source, R.id.prop_image, "field 'mPropImage'", ImageView.class);
        target.mPropName = Utils.findRequiredViewAsType(source, R.id.prop_name, "field 'mPropName'", TextView.class);
        target.mPropPrice = Utils.findRequiredViewAsType(source, R.id.prop_price, "field 'mPropPrice'", TextView.class);
        target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because target is set to null at the end of the first call.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mPropImage = null;
        target.mPropName = null;
        target.mPropPrice = null;
        target.mRootView = null;

        this.target = null;
    }
}
