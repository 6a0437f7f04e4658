/*
 * Looks up the two tabs, the tab row, the back view and the pager by resource id and assigns them
 * to FriendApplyFragment's fields; each lookup fails if the view is missing or has another type.
 * unbind nulls the same five fields and the stored target.
 */
package com.kk.sleep.friend.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class FriendApplyFragment_ViewBinding<T extends FriendApplyFragment> implements Unbinder {
  protected T target;

  public FriendApplyFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The view classes named here must match the field types declared in FriendApplyFragment, or
    // the lookup fails at bind time.
    target.firstTab = Utils.findRequiredViewAsType(source, R.id.first_tab, "field 'firstTab'", CheckedTextView.class);
    target.secondTab = Utils.findRequiredViewAsType(source, R.id.second_tab, "field 'secondTab'", CheckedTextView.class);
    target.idLlSwitchTab = Utils.findRequiredViewAsType(source, R.id.id_ll_switch_tab, "field 'idLlSwitchTab'", LinearLayout.class);
    target.commonLeftIv = Utils.findRequiredViewAsType(source, R.id.common_left_iv, "field 'commonLeftIv'", TextView.class);
    target.friendApplyViewPager = Utils.findRequiredViewAsType(source, R.id.friend_apply_view_pager, "field 'friendApplyViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only one unbind per binding; a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.firstTab = null;
    target.secondTab = null;
    target.idLlSwitchTab = null;
    target.commonLeftIv = null;
    target.friendApplyViewPager = null;

    this.target = null;
  }
}
