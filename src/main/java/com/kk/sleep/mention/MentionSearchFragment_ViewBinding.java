/*
 * Wires the fragment's bound view fields to the views in its inflated layout, and clears them
 * again on unbind. The constructor looks up each view by ID and type. unbind nulls those fields
 * and drops the reference to the fragment.
 */
package com.kk.sleep.mention;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.ClearEditText;
import com.kk.sleep.view.XListView;

public class MentionSearchFragment_ViewBinding<T extends MentionSearchFragment> implements Unbinder {
  protected T target;

  /**
   * Butter Knife's findRequiredViewAsType throws if an ID is missing from the layout or its view
   * has a different type, so binding fails at once rather than leaving a null field.
   */
  public MentionSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mSearchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'mSearchList'", XListView.class);
    target.mSearchEmptyText = Utils.findRequiredViewAsType(source, R.id.search_empty_text, "field 'mSearchEmptyText'", TextView.class);
    target.mSearchEmptyView = Utils.findRequiredViewAsType(source, R.id.search_empty_view, "field 'mSearchEmptyView'", RelativeLayout.class);
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEt'", ClearEditText.class);
    target.mSearchTv = Utils.findRequiredViewAsType(source, R.id.search_tv, "field 'mSearchTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchList = null;
    target.mSearchEmptyText = null;
    target.mSearchEmptyView = null;
    target.mSearchEt = null;
    target.mSearchTv = null;

    this.target = null;
  }
}
