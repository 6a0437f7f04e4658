/*
 * Connects the five views of a game-result row to the fields of a
 * ChatSpyResultViewBinder.ViewHolder: three text labels and two AutoNewLineLayout containers. The
 * constructor looks each view up by id under source and stores it on target. unbind sets the
 * fields to null and releases target, and a second call throws.
 */
package com.kk.sleep.game.spy.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.game.spy.widget.AutoNewLineLayout;

public class ChatSpyResultViewBinder$ViewHolder_ViewBinding<T extends ChatSpyResultViewBinder.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * The lookup order is not significant. Any missing or mistyped id makes construction fail,
   * leaving target partly filled.
   */
  public ChatSpyResultViewBinder$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.spyResultTv = Utils.findRequiredViewAsType(source, R.id.spy_result_tv, "field 'spyResultTv'", TextView.class);
    target.spyResultCoverTv = Utils.findRequiredViewAsType(source, R.id.spy_result_cover_tv, "field 'spyResultCoverTv'", TextView.class);
    target.spyResultVillagerTv = Utils.findRequiredViewAsType(source, R.id.spy_result_villager_tv, "field 'spyResultVillagerTv'", TextView.class);
    target.spyResultCoverAutoNewLineLayout = Utils.findRequiredViewAsType(source, R.id.spy_result_cover_autoNewLineLayout, "field 'spyResultCoverAutoNewLineLayout'", AutoNewLineLayout.class);
    target.spyResultVillagerAutoNewLineLayout = Utils.findRequiredViewAsType(source, R.id.spy_result_villager_autoNewLineLayout, "field 'spyResultVillagerAutoNewLineLayout'", AutoNewLineLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Nulling target last makes this check reject a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.spyResultTv = null;
    target.spyResultCoverTv = null;
    target.spyResultVillagerTv = null;
    target.spyResultCoverAutoNewLineLayout = null;
    target.spyResultVillagerAutoNewLineLayout = null;

    this.target = null;
  }
}
