/*
 * Binds the six row views of an EnvelopeDetailListAdapter from a row view, and clears them again
 * through the Unbinder contract. The constructor looks up each view by id and stores it in the
 * matching field of the adapter. unbind nulls those fields and drops the target, so it can succeed
 * only once.
 */
package com.kk.sleep.envelope;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.NameLevelView;

public class EnvelopeDetailListAdapter_ViewBinding<T extends EnvelopeDetailListAdapter> implements Unbinder {
    /**
     * Null after unbind, which marks the binding as cleared.
     */
    protected T target;

    public EnvelopeDetailListAdapter_ViewBinding(T target, View source) {
        this.target = target;

        // Fails with an exception naming the field if the id is missing from source or the view
        // has another class.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
        target.mUserType = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'mUserType'", ImageView.class);
        target.mNameLevelView = Utils.findRequiredViewAsType(source, R.id.namelevelview, "field 'mNameLevelView'", NameLevelView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
        target.mTimeCapsule = Utils.findRequiredViewAsType(source, R.id.time_capsule, "field 'mTimeCapsule'", TextView.class);
        target.mLuckiest = Utils.findRequiredViewAsType(source, R.id.luckiest, "field 'mLuckiest'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeat unbind throws here, because the first call already cleared this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvatar = null;
        target.mUserType = null;
        target.mNameLevelView = null;
        target.mTime = null;
        target.mTimeCapsule = null;
        target.mLuckiest = null;

        // Cleared last, so the guard above rejects any later unbind.
        this.target = null;
    }
}
