/*
 * Looks up each view field of a BaseSeatViewBinder.ViewHolder in the item view by resource id and
 * assigns it, and unbind clears the same fields again. The constructor fills all ten fields at
 * once. unbind may run only once after that, because a second call finds target already null and
 * throws.
 */
package com.kk.sleep.game.spy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class BaseSeatViewBinder$ViewHolder_ViewBinding<T extends BaseSeatViewBinder.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws an exception naming the field if the id is absent from source or the view
   * is not of the given class. The layout passed in must therefore contain all ten ids.
   */
  public BaseSeatViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mAvatarBg = Utils.findRequiredViewAsType(source, R.id.avatar_bg, "field 'mAvatarBg'", ImageView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RoundedImageView.class);
    target.mAvatarDeathMask = Utils.findRequiredViewAsType(source, R.id.avatar_death_mask, "field 'mAvatarDeathMask'", ImageView.class);
    target.mAvatarSpeakingMask = Utils.findRequiredViewAsType(source, R.id.avatar_speaking_mask, "field 'mAvatarSpeakingMask'", ImageView.class);
    target.mVote = Utils.findRequiredViewAsType(source, R.id.vote, "field 'mVote'", ImageView.class);
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", ImageView.class);
    target.mRole = Utils.findRequiredViewAsType(source, R.id.role, "field 'mRole'", ImageView.class);
    target.mSeatId = Utils.findRequiredViewAsType(source, R.id.seat_id, "field 'mSeatId'", ImageView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", TextView.class);
    target.mSpeakingIndicator = Utils.findRequiredViewAsType(source, R.id.speaking_indicator, "field 'mSpeakingIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this throw because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatarBg = null;
    target.mAvatar = null;
    target.mAvatarDeathMask = null;
    target.mAvatarSpeakingMask = null;
    target.mVote = null;
    target.mLabel = null;
    target.mRole = null;
    target.mSeatId = null;
    target.mNickname = null;
    target.mSpeakingIndicator = null;

    // Dropping the holder reference here is what marks these bindings as cleared for the check
    // above.
    this.target = null;
  }
}
