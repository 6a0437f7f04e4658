/*
 * Connects the five views of a prop-message row to the matching fields of a
 * ChatPropViewBinder.ViewHolder, and later disconnects them. The constructor looks up each view by
 * id under source and stores it on target. unbind sets the same fields to null and then drops
 * target, so each binding can be cleared only once.
 */
package com.kk.sleep.game.spy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.square.gift.GiftNumView;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class ChatPropViewBinder$ViewHolder_ViewBinding<T extends ChatPropViewBinder.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an exception if the id is absent or the view has another type. The
   * quoted field name is the description used in that error.
   */
  public ChatPropViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RoundedImageView.class);
    target.mFromName = Utils.findRequiredViewAsType(source, R.id.from_name, "field 'mFromName'", TextView.class);
    target.mToName = Utils.findRequiredViewAsType(source, R.id.to_name, "field 'mToName'", TextView.class);
    target.mGiftImage = Utils.findRequiredViewAsType(source, R.id.gift_image, "field 'mGiftImage'", ImageView.class);
    target.mGiftNumber = Utils.findRequiredViewAsType(source, R.id.gift_number, "field 'mGiftNumber'", GiftNumView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so call it at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mFromName = null;
    target.mToName = null;
    target.mGiftImage = null;
    target.mGiftNumber = null;

    this.target = null;
  }
}
