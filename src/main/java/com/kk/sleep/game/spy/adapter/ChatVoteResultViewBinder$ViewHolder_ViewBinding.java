/*
 * Connects the title text and the result container of a vote-result row to a
 * ChatVoteResultViewBinder.ViewHolder. unbind nulls both fields and then target, and throws if
 * called again.
 */
package com.kk.sleep.game.spy.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class ChatVoteResultViewBinder$ViewHolder_ViewBinding<T extends ChatVoteResultViewBinder.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Both views must be found by id and type under source, or construction fails.
   */
  public ChatVoteResultViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.spyResultTv = Utils.findRequiredViewAsType(source, R.id.spy_result_tv, "field 'spyResultTv'", TextView.class);
    target.spyResultContentLl = Utils.findRequiredViewAsType(source, R.id.spy_result_content_ll, "field 'spyResultContentLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.spyResultTv = null;
    target.spyResultContentLl = null;

    this.target = null;
  }
}
