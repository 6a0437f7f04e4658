/*
 * Assigns a candidate row's four view fields from views looked up by id in the row view, and
 * clears them on unbind. Each lookup is required and typed, so a missing view or a view of the
 * wrong class fails when the binding is built.
 */
package com.kk.sleep.liveroom.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;

public class LoveChooseLoverDialog$CandidateAdapter$ItemViewHolder_ViewBinding<T extends LoveChooseLoverDialog.CandidateAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public LoveChooseLoverDialog$CandidateAdapter$ItemViewHolder_ViewBinding(T t, View view) {
    this.target = t;

    t.mAvatar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    t.mName = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.name, "field 'mName'", TextView.class);
    t.mLoverLabel = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.lover_label, "field 'mLoverLabel'", ImageView.class);
    t.mChoose = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.choose, "field 'mChoose'", ImageView.class);
  }

  @Override
  public void unbind() {
    T t = this.target;
    // Unbind may run only once; a second call finds target already null and throws rather than
    // passing silently.
    if (t == null) throw new IllegalStateException("Bindings already cleared.");

    t.mAvatar = null;
    t.mName = null;
    t.mLoverLabel = null;
    t.mChoose = null;

    this.target = null;
  }
}
