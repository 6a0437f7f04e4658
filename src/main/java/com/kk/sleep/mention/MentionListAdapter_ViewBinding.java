/*
 * Connects a MentionListAdapter's five row-view fields to one row view and later releases them.
 * The constructor looks up each view by id in the given view and casts it to its field's type.
 * unbind nulls those fields and drops the target, so calling it a second time throws
 * IllegalStateException.
 */
package com.kk.sleep.mention;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.LevelImageView;

public class MentionListAdapter_ViewBinding<T extends MentionListAdapter> implements Unbinder {
    protected T target;

    public MentionListAdapter_ViewBinding(T target, View view) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent from the view or has the wrong type;
        // the quoted field name is what that error message reports.
        target.mAvatar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
        target.mLevel = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.level, "field 'mLevel'", LevelImageView.class);
        target.mNickname = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.nickname, "field 'mNickname'", TextView.class);
        target.mAccountId = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.account_id, "field 'mAccountId'", TextView.class);
        target.mUserType = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.user_type, "field 'mUserType'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of the first unbind, so this check is what turns a repeated
        // unbind into an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mAvatar = null;
        target.mLevel = null;
        target.mNickname = null;
        target.mAccountId = null;
        target.mUserType = null;
        this.target = null;
    }
}
