/*
 * Binds the fragment's view fields to views looked up by id in the inflated layout, and clears
 * them again on unbind. The constructor assigns every field at once. findRequiredViewAsType
 * requires each view to exist with the stated type. unbind nulls the same fields and drops the
 * target.
 */
package com.kk.sleep.citywide;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.loading.LoadingLayout;
import com.kk.sleep.view.pinnedselectionList.PinnedSectionListView;

public class CitywideFragment_ViewBinding<T extends CitywideFragment> implements Unbinder {
  protected T target;

  /**
   * source is the root of the inflated fragment layout, which must contain all seven ids.
   */
  public CitywideFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", PinnedSectionListView.class);
    target.mTypeGroup = Utils.findRequiredViewAsType(source, R.id.type_group, "field 'mTypeGroup'", RadioGroup.class);
    target.mTypeMale = Utils.findRequiredViewAsType(source, R.id.type_male, "field 'mTypeMale'", RadioButton.class);
    target.mTypeFemale = Utils.findRequiredViewAsType(source, R.id.type_female, "field 'mTypeFemale'", RadioButton.class);
    target.mTypeAll = Utils.findRequiredViewAsType(source, R.id.type_all, "field 'mTypeAll'", RadioButton.class);
    target.mLocate = Utils.findRequiredViewAsType(source, R.id.locate, "field 'mLocate'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingLayout = null;
    target.mListView = null;
    target.mTypeGroup = null;
    target.mTypeMale = null;
    target.mTypeFemale = null;
    target.mTypeAll = null;
    target.mLocate = null;

    this.target = null;
  }
}
