/*
 * Fills GameRoomFragment's three entrance fields from an inflated view tree, and clears them again
 * on unbind.
 */
package com.kk.sleep.game;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class GameRoomFragment_ViewBinding<T extends GameRoomFragment> implements Unbinder {
  protected T target;

  public GameRoomFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing, and the quoted field name goes into that
    // error.
    target.mHeroBiography = Utils.findRequiredView(source, R.id.hero_biography, "field 'mHeroBiography'");
    target.mDragonKill = Utils.findRequiredView(source, R.id.dragon_kill, "field 'mDragonKill'");
    target.mIndianaJonesLl = Utils.findRequiredView(source, R.id.indiana_jones, "field 'mIndianaJonesLl'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeroBiography = null;
    target.mDragonKill = null;
    target.mIndianaJonesLl = null;

    this.target = null;
  }
}
