/*
 * Looks up the animation image and loading text of a SpyMatchDialog by id and type when
 * constructed, and nulls both fields on unbind.
 */
package com.kk.sleep.game.spy.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class SpyMatchDialog_ViewBinding<T extends SpyMatchDialog> implements Unbinder {
  protected T target;

  public SpyMatchDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.spyMatchIv = Utils.findRequiredViewAsType(source, R.id.spy_match_iv, "field 'spyMatchIv'", ImageView.class);
    target.spyMatchLoadingTv = Utils.findRequiredViewAsType(source, R.id.spy_match_loading_tv, "field 'spyMatchLoadingTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.spyMatchIv = null;
    target.spyMatchLoadingTv = null;

    this.target = null;
  }
}
