/*
 * Binds GroupApplyMsgFragment's loadingLayout field to the view with id loading_view; unbind nulls
 * it and drops the target, so a second unbind throws.
 */
package com.kk.sleep.group.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.loading.LoadingLayout;

public class GroupApplyMsgFragment_ViewBinding<T extends GroupApplyMsgFragment> implements Unbinder {
  protected T target;

  public GroupApplyMsgFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws if the view is absent or is not a LoadingLayout.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingLayout'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingLayout = null;

    this.target = null;
  }
}
