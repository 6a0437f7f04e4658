/*
 * Binds LiveOnlineUsersFragment's list and loading layout from the inflated layout, and fails at
 * construction if either id is missing or has another type. unbind nulls both fields and the
 * target, so a second call throws IllegalStateException.
 */
package com.kk.sleep.chatroom.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

public class LiveOnlineUsersFragment_ViewBinding<T extends LiveOnlineUsersFragment> implements Unbinder {
  protected T target;

  public LiveOnlineUsersFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", XListView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mLoadingLayout = null;

    this.target = null;
  }
}
