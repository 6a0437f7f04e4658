/*
 * Connects and disconnects the seven row views of an EnvelopeDetailListAdapter. The constructor
 * looks each view up by id under the given source view and assigns it to the matching adapter
 * field, and unbind sets those fields back to null. The description string names the field in the
 * error raised when a view is missing or has the wrong type.
 */
package com.kk.sleep.square.envelope;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.LevelImageView;

public class EnvelopeDetailListAdapter_ViewBinding<T extends EnvelopeDetailListAdapter> implements Unbinder {
  protected T target;

  public EnvelopeDetailListAdapter_ViewBinding(T target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mUserType = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'mUserType'", ImageView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mLevel'", LevelImageView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mTimeCapsule = Utils.findRequiredViewAsType(source, R.id.time_capsule, "field 'mTimeCapsule'", TextView.class);
    target.mLuckiest = Utils.findRequiredViewAsType(source, R.id.luckiest, "field 'mLuckiest'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mUserType = null;
    target.mLevel = null;
    target.mNickname = null;
    target.mTime = null;
    target.mTimeCapsule = null;
    target.mLuckiest = null;

    this.target = null;
  }
}
