/*
 * Binds FindUserByLabelActivity's three view fields by id and clears them again. The constructor
 * looks up each view in source as a required view of the given type. unbind nulls the fields and
 * the target, so a second call throws IllegalStateException.
 */
package com.kk.sleep.sheepring.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

public class FindUserByLabelActivity_ViewBinding<T extends FindUserByLabelActivity> implements Unbinder {
  protected T target;

  public FindUserByLabelActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.userListview = Utils.findRequiredViewAsType(source, R.id.user_listview, "field 'userListview'", XListView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    target.mySortRl = Utils.findRequiredViewAsType(source, R.id.my_sort_rl, "field 'mySortRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userListview = null;
    target.loadingLayout = null;
    target.mySortRl = null;

    this.target = null;
  }
}
