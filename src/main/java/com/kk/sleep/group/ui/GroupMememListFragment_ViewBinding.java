/*
 * Fills four view fields of a GroupMememListFragment from a layout and clears them again. The
 * constructor looks up each view by id inside the given source view, checks its class and assigns
 * it to the target. unbind nulls those same fields and drops the target, so the constructor must
 * come first and unbind may run only once.
 */
package com.kk.sleep.group.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

public class GroupMememListFragment_ViewBinding<T extends GroupMememListFragment> implements Unbinder {
  protected T target;

  public GroupMememListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or the view has another class, and the
    // quoted field name appears in that error.
    target.lv_group_member_list = Utils.findRequiredViewAsType(source, R.id.lv_group_member_list, "field 'lv_group_member_list'", XListView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingLayout'", LoadingLayout.class);
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", LinearLayout.class);
    target.layout_group_member_search = Utils.findRequiredViewAsType(source, R.id.layout_group_member_search, "field 'layout_group_member_search'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After a first unbind has cleared target, any further call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_group_member_list = null;
    target.mLoadingLayout = null;
    target.search_layout = null;
    target.layout_group_member_search = null;

    this.target = null;
  }
}
