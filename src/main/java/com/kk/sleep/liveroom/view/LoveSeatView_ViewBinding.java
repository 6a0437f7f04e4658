/*
 * Fills LoveSeatView's ten @BindView fields from an inflated view tree and clears them again. The
 * constructor looks up each id under source; ButterKnife's required lookups throw when an id is
 * absent, and the typed ones also check the view's class. The quoted field name is used in the
 * error message. unbind sets every field and then the stored target to null, so a second call
 * throws IllegalStateException.
 */
package com.kk.sleep.liveroom.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;

/**
 * ButterKnife.bind finds this class from the target's class name plus the _ViewBinding suffix.
 */
public class LoveSeatView_ViewBinding<T extends LoveSeatView> implements Unbinder {
  protected T target;

  public LoveSeatView_ViewBinding(T target, View source) {
    this.target = target;

    target.mLike = Utils.findRequiredViewAsType(source, R.id.like, "field 'mLike'", CheckBox.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mSpeakingAnimation = Utils.findRequiredViewAsType(source, R.id.speaking_animation, "field 'mSpeakingAnimation'", ImageView.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'mHint'", ImageView.class);
      target.mMic = Utils.findRequiredViewAsType(source, R.id.user_mic, "field 'mMic'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mLoverLabel = Utils.findRequiredViewAsType(source, R.id.lover_label, "field 'mLoverLabel'", ImageView.class);
    // The three buttons are bound as plain View, so only their presence is checked, not their
    // type.
    target.mChooseButton = Utils.findRequiredView(source, R.id.choose_button, "field 'mChooseButton'");
    target.mHoldHandsButton = Utils.findRequiredView(source, R.id.hold_hands_button, "field 'mHoldHandsButton'");
    target.mLightOffButton = Utils.findRequiredView(source, R.id.light_off_button, "field 'mLightOffButton'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of this method, so only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLike = null;
    target.mAvatar = null;
    target.mSpeakingAnimation = null;
    target.mHint = null;
    target.mMic = null;
    target.mName = null;
    target.mLoverLabel = null;
    target.mChooseButton = null;
    target.mHoldHandsButton = null;
    target.mLightOffButton = null;

    this.target = null;
  }
}
