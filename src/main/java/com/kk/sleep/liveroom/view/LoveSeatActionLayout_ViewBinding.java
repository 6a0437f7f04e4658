/*
 * Binds the four action ImageViews of LoveSeatActionLayout, looked up by id in a source view, into
 * the layout's package-private fields, and clears them again on unbind. The layout calls
 * ButterKnife.bind on itself after inflating, which pairs it with this binding.
 */
package com.kk.sleep.liveroom.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class LoveSeatActionLayout_ViewBinding<T extends LoveSeatActionLayout> implements Unbinder {
    protected T target;

    /**
     * Each lookup uses findRequiredViewAsType, which throws an exception naming the field when the
     * id is missing or the view is not an ImageView.
     */
    public LoveSeatActionLayout_ViewBinding(T target, View source) {
        this.target = target;

        target.mLoveActionNext = Utils.findRequiredViewAsType(source, R.id.love_action_next, "field 'mLoveActionNext'", ImageView.class);
        target.mLoveGenerateTopic = Utils.findRequiredViewAsType(source, R.id.love_generate_topic, "field 'mLoveGenerateTopic'", ImageView.class);
        target.mLoveActionReveal = Utils.findRequiredViewAsType(source, R.id.love_action_reveal, "field 'mLoveActionReveal'", ImageView.class);
        target.mLoveActionEnd = Utils.findRequiredViewAsType(source, R.id.love_action_end, "field 'mLoveActionEnd'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLoveActionNext = null;
        target.mLoveGenerateTopic = null;
        target.mLoveActionReveal = null;
        target.mLoveActionEnd = null;

        this.target = null;
    }
}
