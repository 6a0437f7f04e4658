/*
 * Fills the eight view fields of a recommendation card holder from its inflated layout, and can
 * clear them again. The constructor looks up each view by id, requiring it to exist and have the
 * expected type, and keeps the holder so unbind can later reset every field to null. unbind may
 * run only once per binding: the target is dropped afterwards, so a second call throws.
 */
package com.kk.sleep.recommendation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class RecommendationAdapter$ItemViewHolder_ViewBinding<T extends RecommendationAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public RecommendationAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in field order; the first missing or mistyped view stops binding with an error
    // naming that field.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RoundedImageView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", TextView.class);
    target.mSound = Utils.findRequiredViewAsType(source, R.id.sound, "field 'mSound'", ImageView.class);
    target.mAge = Utils.findRequiredViewAsType(source, R.id.age, "field 'mAge'", TextView.class);
    target.mZodiac = Utils.findRequiredViewAsType(source, R.id.zodiac, "field 'mZodiac'", TextView.class);
    target.mFunction = Utils.findRequiredViewAsType(source, R.id.function, "field 'mFunction'", Button.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", RelativeLayout.class);
    target.mBroadcastingLabel = Utils.findRequiredViewAsType(source, R.id.broadcasting_label, "field 'mBroadcastingLabel'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mNickname = null;
    target.mSound = null;
    target.mAge = null;
    target.mZodiac = null;
    target.mFunction = null;
    target.mCardView = null;
    target.mBroadcastingLabel = null;

    this.target = null;
  }
}
