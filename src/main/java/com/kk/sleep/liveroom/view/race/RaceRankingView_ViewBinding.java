/*
 * Binds RaceRankingView's three image views by id and clears them on unbind. A missing or mistyped
 * id throws at bind time, and a second unbind throws IllegalStateException.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceRankingView_ViewBinding<T extends RaceRankingView> implements Unbinder {
  protected T target;

  public RaceRankingView_ViewBinding(T target, View source) {
    this.target = target;

    target.raceRankingIv = Utils.findRequiredViewAsType(source, R.id.race_ranking_iv, "field 'raceRankingIv'", ImageView.class);
    target.raceRankingHeaderIv = Utils.findRequiredViewAsType(source, R.id.race_ranking_header_iv, "field 'raceRankingHeaderIv'", ImageView.class);
    target.raceRankingZhugongIv = Utils.findRequiredViewAsType(source, R.id.race_ranking_zhugong_iv, "field 'raceRankingZhugongIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.raceRankingIv = null;
    target.raceRankingHeaderIv = null;
    target.raceRankingZhugongIv = null;

    // Clearing target last is what lets the check at the start of unbind catch repeat calls.
    this.target = null;
  }
}
