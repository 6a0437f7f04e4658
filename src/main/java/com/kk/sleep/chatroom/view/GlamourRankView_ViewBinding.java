/*
 * Links GlamourRankView's three view fields to views by id. The constructor looks each one up in
 * source, and unbind sets them back to null and drops the target.
 */
package com.kk.sleep.chatroom.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;

public class GlamourRankView_ViewBinding<T extends GlamourRankView> implements Unbinder {
    protected T target;

    public GlamourRankView_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted field name goes into that error message.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mTopLabel = Utils.findRequiredViewAsType(source, R.id.top_label, "field 'mTopLabel'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvatar = null;
        target.mName = null;
        target.mTopLabel = null;

        this.target = null;
    }
}
