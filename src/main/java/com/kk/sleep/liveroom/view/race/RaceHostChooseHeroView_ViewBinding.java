/*
 * Connects a RaceHostChooseHeroView to the views of its inflated layout and later lets them go.
 * The constructor looks up each id under source, checks the view's class and stores it in the
 * matching field of target. unbind nulls those same fields and then drops target. The constructor
 * must run first, and unbind may run only once per instance.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class RaceHostChooseHeroView_ViewBinding<T extends RaceHostChooseHeroView> implements Unbinder {
  /**
   * Holds the bound view until unbind clears it; null here marks the bindings as already released.
   */
  protected T target;

  /**
   * Utils.findRequiredViewAsType throws if an id is absent or its view has another class, and the
   * quoted field name appears in that error. So a layout missing any of these twelve ids fails
   * here instead of leaving a null field.
   */
  public RaceHostChooseHeroView_ViewBinding(T target, View source) {
    this.target = target;

    target.mHostChooseAvatar = Utils.findRequiredViewAsType(source, R.id.host_choose_avatar, "field 'mHostChooseAvatar'", RoundedImageView.class);
    target.mHostChooseNickname = Utils.findRequiredViewAsType(source, R.id.host_choose_nickname, "field 'mHostChooseNickname'", TextView.class);
    target.mHostChooseAddMoneyView = Utils.findRequiredViewAsType(source, R.id.host_choose_add_money_view, "field 'mHostChooseAddMoneyView'", RaceAddMoneyView.class);
    target.mHostChooseTitleView = Utils.findRequiredViewAsType(source, R.id.host_choose_title_view, "field 'mHostChooseTitleView'", RaceTitleView.class);
    target.mHostChooseHintText = Utils.findRequiredViewAsType(source, R.id.host_choose_hint_text, "field 'mHostChooseHintText'", TextView.class);
    target.mHostChooseCountdownView = Utils.findRequiredViewAsType(source, R.id.host_choose_countdown_view, "field 'mHostChooseCountdownView'", RaceCountdownView.class);
    target.mHostChooseHero1 = Utils.findRequiredViewAsType(source, R.id.host_choose_hero_1, "field 'mHostChooseHero1'", RaceHeroView.class);
    target.mHostChooseHero2 = Utils.findRequiredViewAsType(source, R.id.host_choose_hero_2, "field 'mHostChooseHero2'", RaceHeroView.class);
    target.mHostChooseHero3 = Utils.findRequiredViewAsType(source, R.id.host_choose_hero_3, "field 'mHostChooseHero3'", RaceHeroView.class);
    target.mHostChooseHero4 = Utils.findRequiredViewAsType(source, R.id.host_choose_hero_4, "field 'mHostChooseHero4'", RaceHeroView.class);
    target.mHostChooseHeroLayout = Utils.findRequiredViewAsType(source, R.id.host_choose_hero_layout, "field 'mHostChooseHeroLayout'", LinearLayout.class);
    target.mHostChooseConfirm = Utils.findRequiredViewAsType(source, R.id.host_choose_confirm, "field 'mHostChooseConfirm'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, because the first one set target to null
    // at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the view's references to its children; the order of these
    // assignments does not matter.
    target.mHostChooseAvatar = null;
    target.mHostChooseNickname = null;
    target.mHostChooseAddMoneyView = null;
    target.mHostChooseTitleView = null;
    target.mHostChooseHintText = null;
    target.mHostChooseCountdownView = null;
    target.mHostChooseHero1 = null;
    target.mHostChooseHero2 = null;
    target.mHostChooseHero3 = null;
    target.mHostChooseHero4 = null;
    target.mHostChooseHeroLayout = null;
    target.mHostChooseConfirm = null;

    // Clearing target last is what arms the guard at the top of unbind.
    this.target = null;
  }
}
