/*
 * ButterKnife binding for SpyRoleView: the constructor fills mRole from the source view, and
 * unbind clears both that field and the stored target.
 */
package com.kk.sleep.game.spy.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class SpyRoleView_ViewBinding<T extends SpyRoleView> implements Unbinder {
  protected T target;

  public SpyRoleView_ViewBinding(T target, View source) {
    this.target = target;

    // The string names the field for the error reported when the role view is missing.
    target.mRole = Utils.findRequiredViewAsType(source, R.id.role, "field 'mRole'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRole = null;

    this.target = null;
  }
}
