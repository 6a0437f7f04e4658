/*
 * Connects DragonHistoryActivity's list and back-button fields to views in the source layout by
 * id, and clears them again on unbind.
 */
package com.kk.sleep.game.dragon;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseXListView;

public class DragonHistoryActivity_ViewBinding<T extends DragonHistoryActivity> implements Unbinder {
  protected T target;

  public DragonHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.dragon_list, "field 'mListView'", BaseXListView.class);
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once. The first call sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mBack = null;

    this.target = null;
  }
}
