/*
 * Binds the count-limit TextView, the list and the loading layout of
 * LiveOnlineUsersManagerFragment from its layout, and clears them on unbind. Each lookup fails at
 * construction if its id is missing or has another type. unbind nulls the three fields and the
 * target, and calling it twice throws IllegalStateException.
 */
package com.kk.sleep.chatroom.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

public class LiveOnlineUsersManagerFragment_ViewBinding<T extends LiveOnlineUsersManagerFragment> implements Unbinder {
  protected T target;

  public LiveOnlineUsersManagerFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mManagerCountLimit = Utils.findRequiredViewAsType(source, R.id.manager_count_limit, "field 'mManagerCountLimit'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", XListView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mManagerCountLimit = null;
    target.mListView = null;
    target.mLoadingLayout = null;

    this.target = null;
  }
}
