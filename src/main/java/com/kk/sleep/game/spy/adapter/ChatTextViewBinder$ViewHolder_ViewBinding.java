/*
 * Connects the name, content and seat-icon views of a text chat row to a
 * ChatTextViewBinder.ViewHolder, and clears them on unbind. unbind nulls each field and then
 * target, so a repeated call throws.
 */
package com.kk.sleep.game.spy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class ChatTextViewBinder$ViewHolder_ViewBinding<T extends ChatTextViewBinder.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each view must exist under source with the stated type, or construction fails.
   */
  public ChatTextViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mSeatNumber = Utils.findRequiredViewAsType(source, R.id.seat_number, "field 'mSeatNumber'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding the same binding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mName = null;
    target.mContent = null;
    target.mSeatNumber = null;

    this.target = null;
  }
}
