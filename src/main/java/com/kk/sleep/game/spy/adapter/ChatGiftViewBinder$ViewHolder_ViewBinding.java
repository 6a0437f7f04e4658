/*
 * Looks up the five view fields of a ChatGiftViewBinder.ViewHolder in the item view by id and
 * assigns them, and unbind clears them again. Construction must come first, and unbind may run
 * only once, because a second call finds target null and throws.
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

public class ChatGiftViewBinder$ViewHolder_ViewBinding<T extends ChatGiftViewBinder.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws with the field name if the id is missing or the view has a different class,
   * so the layout must define all five ids.
   */
  public ChatGiftViewBinder$ViewHolder_ViewBinding(T target, View source) {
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mFromName = null;
    target.mToName = null;
    target.mGiftImage = null;
    target.mGiftNumber = null;

    // Clearing target last is what makes a repeated unbind fail the null check above.
    this.target = null;
  }
}
