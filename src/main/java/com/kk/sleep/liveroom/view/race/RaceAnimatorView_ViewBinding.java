/*
 * ButterKnife binding for RaceAnimatorView: the constructor finds each of the 19 annotated
 * children in source by id and assigns it to the matching field on target. unbind sets all 19
 * fields back to null and drops target. The class holds no state beyond the target reference.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.kk.sleep.R;

public class RaceAnimatorView_ViewBinding<T extends RaceAnimatorView> implements Unbinder {
  protected T target;

  /**
   * Runs during ButterKnife.bind in RaceAnimatorView.init, after the layout is inflated, so the
   * view fields are filled before init reads them.
   */
  public RaceAnimatorView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field when its id is absent from
    // source or the view has another type. A missing child therefore fails at bind time rather
    // than on first use.
    target.raceBgIv = Utils.findRequiredViewAsType(source, R.id.race_anim_bg_iv, "field 'raceBgIv'", ImageView.class);
    target.raceFirstRoadIv = Utils.findRequiredViewAsType(source, R.id.race_first_road_iv, "field 'raceFirstRoadIv'", ImageView.class);
    target.raceSecondRoadIv = Utils.findRequiredViewAsType(source, R.id.race_second_road_iv, "field 'raceSecondRoadIv'", ImageView.class);
    target.raceThridRoadIv = Utils.findRequiredViewAsType(source, R.id.race_thrid_road_iv, "field 'raceThridRoadIv'", ImageView.class);
    target.raceFourthRoadIv = Utils.findRequiredViewAsType(source, R.id.race_fourth_road_iv, "field 'raceFourthRoadIv'", ImageView.class);
    // The four ranking badges are looked up as RaceRankingView, so the layout must declare that
    // class for these ids.
    target.raceFirstRoadRanking = Utils.findRequiredViewAsType(source, R.id.race_first_road_ranking, "field 'raceFirstRoadRanking'", RaceRankingView.class);
    target.raceSecondRoadRanking = Utils.findRequiredViewAsType(source, R.id.race_second_road_ranking, "field 'raceSecondRoadRanking'", RaceRankingView.class);
    target.raceThirdRoadRanking = Utils.findRequiredViewAsType(source, R.id.race_third_road_ranking, "field 'raceThirdRoadRanking'", RaceRankingView.class);
    target.raceFourthRoadRanking = Utils.findRequiredViewAsType(source, R.id.race_fourth_road_ranking, "field 'raceFourthRoadRanking'", RaceRankingView.class);
    // The countdown player is typed as LottieAnimationView, and init calls setAnimation and
    // addAnimatorListener on it directly after binding.
    target.raceStartLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.race_start_lottie_animation_view, "field 'raceStartLottieAnimationView'", LottieAnimationView.class);
    target.raceHideIv = Utils.findRequiredViewAsType(source, R.id.race_title_hide, "field 'raceHideIv'", ImageView.class);
    target.raceFirstRoadTv = Utils.findRequiredViewAsType(source, R.id.race_first_road_tv, "field 'raceFirstRoadTv'", TextView.class);
    target.raceSecondRoadTv = Utils.findRequiredViewAsType(source, R.id.race_second_road_tv, "field 'raceSecondRoadTv'", TextView.class);
    target.raceThirdRoadTv = Utils.findRequiredViewAsType(source, R.id.race_third_road_tv, "field 'raceThirdRoadTv'", TextView.class);
    target.raceFourthRoadTv = Utils.findRequiredViewAsType(source, R.id.race_fourth_road_tv, "field 'raceFourthRoadTv'", TextView.class);
    target.raceFirstRoadZhugongIv = Utils.findRequiredViewAsType(source, R.id.race_first_road_zhugong_iv, "field 'raceFirstRoadZhugongIv'", ImageView.class);
    target.raceSecondRoadZhugongIv = Utils.findRequiredViewAsType(source, R.id.race_second_road_zhugong_iv, "field 'raceSecondRoadZhugongIv'", ImageView.class);
    target.raceThirdRoadZhugongIv = Utils.findRequiredViewAsType(source, R.id.race_third_road_zhugong_iv, "field 'raceThirdRoadZhugongIv'", ImageView.class);
    target.raceFourthRoadZhugongIv = Utils.findRequiredViewAsType(source, R.id.race_fourth_road_zhugong_iv, "field 'raceFourthRoadZhugongIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A local copy is checked so that a second unbind throws instead of silently doing nothing.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, any RaceAnimatorView method that touches these fields would hit null.
    target.raceBgIv = null;
    target.raceFirstRoadIv = null;
    target.raceSecondRoadIv = null;
    target.raceThridRoadIv = null;
    target.raceFourthRoadIv = null;
    target.raceFirstRoadRanking = null;
    target.raceSecondRoadRanking = null;
    target.raceThirdRoadRanking = null;
    target.raceFourthRoadRanking = null;
    target.raceStartLottieAnimationView = null;
    target.raceHideIv = null;
    target.raceFirstRoadTv = null;
    target.raceSecondRoadTv = null;
    target.raceThirdRoadTv = null;
    target.raceFourthRoadTv = null;
    target.raceFirstRoadZhugongIv = null;
    target.raceSecondRoadZhugongIv = null;
    target.raceThirdRoadZhugongIv = null;
    target.raceFourthRoadZhugongIv = null;

    // Dropping target is what makes the check above fail on any later call.
    this.target = null;
  }
}
