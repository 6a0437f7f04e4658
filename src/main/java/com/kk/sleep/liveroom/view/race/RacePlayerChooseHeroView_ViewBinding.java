/*
 * Connects a RacePlayerChooseHeroView to the seventeen views of its layout by id, and releases
 * them again. The constructor resolves each id under source with a type check and writes the view
 * into the target's package-visible field. unbind reverses this by nulling the same fields and
 * then target. The view's initView reads these fields right after ButterKnife.bind returns, so
 * every lookup must succeed before then. unbind may run only once.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class RacePlayerChooseHeroView_ViewBinding<T extends RacePlayerChooseHeroView> implements Unbinder {
  /**
   * Null after unbind; the guard in unbind relies on this.
   */
  protected T target;

  /**
   * Each lookup throws when an id is missing or its view has a different class, and the quoted
   * field name appears in the error. A layout that does not match therefore fails inside
   * ButterKnife.bind rather than later with a null field.
   */
  public RacePlayerChooseHeroView_ViewBinding(T target, View source) {
    this.target = target;

    target.mPlayerChooseAvatar = Utils.findRequiredViewAsType(source, R.id.player_choose_avatar, "field 'mPlayerChooseAvatar'", RoundedImageView.class);
    target.mPlayerChooseNickname = Utils.findRequiredViewAsType(source, R.id.player_choose_nickname, "field 'mPlayerChooseNickname'", TextView.class);
    target.mPlayerChooseHostMoney = Utils.findRequiredViewAsType(source, R.id.player_choose_host_money, "field 'mPlayerChooseHostMoney'", TextView.class);
    target.mPlayerChooseTitleView = Utils.findRequiredViewAsType(source, R.id.player_choose_title_view, "field 'mPlayerChooseTitleView'", RaceTitleView.class);
    target.mPlayerChooseHintText = Utils.findRequiredViewAsType(source, R.id.player_choose_hint_text, "field 'mPlayerChooseHintText'", TextView.class);
    target.mPlayerChooseCountdownView = Utils.findRequiredViewAsType(source, R.id.player_choose_countdown_view, "field 'mPlayerChooseCountdownView'", RaceCountdownView.class);
    // These four ids are the tiles that onClick handles and that initView numbers 1 to 4; the hero
    // layout bound next must contain only such tiles.
    target.mPlayerChooseHero1 = Utils.findRequiredViewAsType(source, R.id.player_choose_hero_1, "field 'mPlayerChooseHero1'", RaceHeroView.class);
    target.mPlayerChooseHero2 = Utils.findRequiredViewAsType(source, R.id.player_choose_hero_2, "field 'mPlayerChooseHero2'", RaceHeroView.class);
    target.mPlayerChooseHero3 = Utils.findRequiredViewAsType(source, R.id.player_choose_hero_3, "field 'mPlayerChooseHero3'", RaceHeroView.class);
    target.mPlayerChooseHero4 = Utils.findRequiredViewAsType(source, R.id.player_choose_hero_4, "field 'mPlayerChooseHero4'", RaceHeroView.class);
    target.mPlayerChooseHeroLayout = Utils.findRequiredViewAsType(source, R.id.player_choose_hero_layout, "field 'mPlayerChooseHeroLayout'", LinearLayout.class);
    target.mPlayerChooseBeanBalanceView = Utils.findRequiredViewAsType(source, R.id.player_choose_bean_balance_view, "field 'mPlayerChooseBeanBalanceView'", RaceBeanBalanceView.class);
    // The four amount buttons are bound separately from their RadioGroup: initView checks the 10
    // button directly and puts its listener on the group.
    target.mPlayerChooseMoney10 = Utils.findRequiredViewAsType(source, R.id.player_choose_money_10, "field 'mPlayerChooseMoney10'", RadioButton.class);
    target.mPlayerChooseMoney50 = Utils.findRequiredViewAsType(source, R.id.player_choose_money_50, "field 'mPlayerChooseMoney50'", RadioButton.class);
    target.mPlayerChooseMoney100 = Utils.findRequiredViewAsType(source, R.id.player_choose_money_100, "field 'mPlayerChooseMoney100'", RadioButton.class);
    target.mPlayerChooseMoney500 = Utils.findRequiredViewAsType(source, R.id.player_choose_money_500, "field 'mPlayerChooseMoney500'", RadioButton.class);
    target.mPlayerChooseSelectMoneyLayout = Utils.findRequiredViewAsType(source, R.id.player_choose_select_money_layout, "field 'mPlayerChooseSelectMoneyLayout'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Repeated unbind is refused, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All seventeen fields are cleared, so the view holds no child references after unbind.
    target.mPlayerChooseAvatar = null;
    target.mPlayerChooseNickname = null;
    target.mPlayerChooseHostMoney = null;
    target.mPlayerChooseTitleView = null;
    target.mPlayerChooseHintText = null;
    target.mPlayerChooseCountdownView = null;
    target.mPlayerChooseHero1 = null;
    target.mPlayerChooseHero2 = null;
    target.mPlayerChooseHero3 = null;
    target.mPlayerChooseHero4 = null;
    target.mPlayerChooseHeroLayout = null;
    target.mPlayerChooseBeanBalanceView = null;
    target.mPlayerChooseMoney10 = null;
    target.mPlayerChooseMoney50 = null;
    target.mPlayerChooseMoney100 = null;
    target.mPlayerChooseMoney500 = null;
    target.mPlayerChooseSelectMoneyLayout = null;

    // Clearing target last arms the guard above.
    this.target = null;
  }
}
