/*
 * Assigns the dialog's four view fields from views found by id in its content view, and nulls them
 * on unbind. Lookups are required, so a layout missing any id fails when the binding is built, not
 * later on first use.
 */
package com.kk.sleep.liveroom.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.kk.sleep.R;

public class LoveChooseLoverDialog_ViewBinding<T extends LoveChooseLoverDialog> implements Unbinder {
  protected T target;

  public LoveChooseLoverDialog_ViewBinding(T t, View view) {
    this.target = t;

    t.mTopIcon = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.top_icon, "field 'mTopIcon'", ImageView.class);
    t.mCancel = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.cancel, "field 'mCancel'", Button.class);
    // No class check is made here because the field is declared as a plain View.
    t.mClose = butterknife.internal.Utils.findRequiredView(view, R.id.close, "field 'mClose'");
    t.mCandidateView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.candidate_view, "field 'mCandidateView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T t = this.target;
    // Throws on a repeated unbind, since target is cleared after the first call.
    if (t == null) throw new IllegalStateException("Bindings already cleared.");

    t.mTopIcon = null;
    t.mCancel = null;
    t.mClose = null;
    t.mCandidateView = null;

    this.target = null;
  }
}
