/*
 * Binds the list view and the loading layout by resource id into BaseFriendApplyListFragment's
 * fields, failing if either view is missing or has the wrong type, and clears both fields again in
 * unbind.
 */
package com.kk.sleep.friend.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

public class BaseFriendApplyListFragment_ViewBinding<T extends BaseFriendApplyListFragment> implements Unbinder {
  protected T target;

  public BaseFriendApplyListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.friendApplyListview = Utils.findRequiredViewAsType(source, R.id.friend_apply_listview, "field 'friendApplyListview'", XListView.class);
    target.friendLoadingLayout = Utils.findRequiredViewAsType(source, R.id.friend_loadingLayout, "field 'friendLoadingLayout'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, because target is nulled at the end of
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.friendApplyListview = null;
    target.friendLoadingLayout = null;

    this.target = null;
  }
}
