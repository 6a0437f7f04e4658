/*
 * Fills the loading layout and notice list fields of a GroupNoticeListFragment by id and clears
 * them on unbind. The constructor must run before unbind, and unbind may run only once.
 */
package com.kk.sleep.group.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

public class GroupNoticeListFragment_ViewBinding<T extends GroupNoticeListFragment> implements Unbinder {
  protected T target;

  public GroupNoticeListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either id is missing from source or the view has another class.
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingLayout'", LoadingLayout.class);
    target.xListView = Utils.findRequiredViewAsType(source, R.id.list_notice_list, "field 'xListView'", XListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingLayout = null;
    target.xListView = null;

    this.target = null;
  }
}
