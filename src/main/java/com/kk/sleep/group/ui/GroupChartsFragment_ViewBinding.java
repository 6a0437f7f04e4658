/*
 * Connects GroupChartsFragment's list and loading view fields to the views with ids
 * group_charts_list and loading_view, and clears them on unbind. The fragment's initData uses both
 * fields, so binding has to happen before it runs.
 */
package com.kk.sleep.group.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

public class GroupChartsFragment_ViewBinding<T extends GroupChartsFragment> implements Unbinder {
  protected T target;

  public GroupChartsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.groupChartsList = Utils.findRequiredViewAsType(source, R.id.group_charts_list, "field 'groupChartsList'", XListView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupChartsList = null;
    target.loadingView = null;

    this.target = null;
  }
}
