/*
 * Connects the four row fields of DragonHistoryAdapter to views in the source view by id, with
 * each lookup checked against the field's view type. unbind clears all four fields, so the adapter
 * holds no row views afterwards.
 */
package com.kk.sleep.game.dragon;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.game.dragon.widget.CompoundDragonBall;
import com.kk.sleep.game.dragon.widget.DragonTextView;

public class DragonHistoryAdapter_ViewBinding<T extends DragonHistoryAdapter> implements Unbinder {
  protected T target;

  public DragonHistoryAdapter_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or one of the wrong type fails here, and the message names the field it was
    // meant for.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mDragonBall = Utils.findRequiredViewAsType(source, R.id.dragon_ball, "field 'mDragonBall'", CompoundDragonBall.class);
    target.mDragonStarSum = Utils.findRequiredViewAsType(source, R.id.dragon_star_sum, "field 'mDragonStarSum'", DragonTextView.class);
    target.mDragonType = Utils.findRequiredViewAsType(source, R.id.dragon_type, "field 'mDragonType'", DragonTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only the first unbind succeeds, because it sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTime = null;
    target.mDragonBall = null;
    target.mDragonStarSum = null;
    target.mDragonType = null;

    this.target = null;
  }
}
