/*
 * Fills the match fragment's four view fields from the inflated layout and clears them again on
 * unbind.
 */
package com.kk.sleep.randomcall.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.AutoScrollTextView;
import com.kk.sleep.view.RippleLayout;

public class RandomCallMatchFragment_ViewBinding<T extends RandomCallMatchFragment> implements Unbinder {
  protected T target;

  public RandomCallMatchFragment_ViewBinding(final T target, View view) {
    this.target = target;

    // Each lookup throws if the layout lacks the id, so a missing view fails at bind time instead
    // of later.
    target.mClose = Utils.findRequiredView(view, R.id.close, "field 'mClose'");
    target.mRippleView = Utils.findRequiredViewAsType(view, R.id.ripple_view, "field 'mRippleView'", RippleLayout.class);
    target.mWaitingCountTextView = Utils.findRequiredViewAsType(view, R.id.waiting_count, "field 'mWaitingCountTextView'", TextView.class);
    target.mHint = Utils.findRequiredViewAsType(view, R.id.hint, "field 'mHint'", AutoScrollTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mClose = null;
    target.mRippleView = null;
    target.mWaitingCountTextView = null;
    target.mHint = null;

    // Dropping the target makes the bindings single-use and stops this object from holding the
    // fragment.
    this.target = null;
  }
}
