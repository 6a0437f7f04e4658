/*
 * Connects DragonFragment's view fields to an inflated view tree and later releases them. The
 * constructor looks up each id under source and assigns the result straight to the fragment's
 * package-private fields. unbind sets every one of those fields back to null and drops the target,
 * so an instance can bind once and unbind once.
 */
package com.kk.sleep.game.dragon;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.game.dragon.widget.CountDownTextView;
import com.kk.sleep.game.dragon.widget.DragonCard;
import com.kk.sleep.game.dragon.widget.MarqueeView;

public class DragonFragment_ViewBinding<T extends DragonFragment> implements Unbinder {
  protected T target;

  public DragonFragment_ViewBinding(T target, View source) {
    // target is kept only so that unbind can clear the same fragment's fields.
    this.target = target;

    // Fields typed as plain View use findRequiredView, and the rest use findRequiredViewAsType,
    // which also checks the view's class. Changing a widget type in the layout must therefore be
    // matched here and in DragonFragment. Each call throws when its id is missing, naming the
    // quoted field in the message.
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mTitleImage = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'mTitleImage'", ImageView.class);
    target.mMarqueeView = Utils.findRequiredViewAsType(source, R.id.marquee, "field 'mMarqueeView'", MarqueeView.class);
    target.mSpace = Utils.findRequiredViewAsType(source, R.id.space, "field 'mSpace'", Space.class);
    target.mHistory = Utils.findRequiredViewAsType(source, R.id.history, "field 'mHistory'", TextView.class);
    target.mRule = Utils.findRequiredViewAsType(source, R.id.rule, "field 'mRule'", TextView.class);
    target.mSecondBall = Utils.findRequiredViewAsType(source, R.id.second_ball, "field 'mSecondBall'", ImageButton.class);
    target.mFirstBall = Utils.findRequiredViewAsType(source, R.id.first_ball, "field 'mFirstBall'", ImageButton.class);
    target.mThirdBall = Utils.findRequiredViewAsType(source, R.id.third_ball, "field 'mThirdBall'", ImageButton.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", RelativeLayout.class);
    // The countdown and marquee are custom widgets, so the layout must declare exactly these
    // classes for the typed lookup to succeed.
    target.mDragonTimer = Utils.findRequiredViewAsType(source, R.id.dragon_timer, "field 'mDragonTimer'", CountDownTextView.class);
    target.mFirstGroup = Utils.findRequiredViewAsType(source, R.id.first_group, "field 'mFirstGroup'", LinearLayout.class);
    target.mSecondGroup = Utils.findRequiredViewAsType(source, R.id.second_group, "field 'mSecondGroup'", LinearLayout.class);
    target.mThirdGroup = Utils.findRequiredViewAsType(source, R.id.third_group, "field 'mThirdGroup'", LinearLayout.class);
    // All eight bet cards must be DragonCard instances, and DragonFragment registers a click
    // listener on each of them.
    target.mCardSingleHeadDragon = Utils.findRequiredViewAsType(source, R.id.card_single_head_dragon, "field 'mCardSingleHeadDragon'", DragonCard.class);
    target.mCardDoubleHeadDragon = Utils.findRequiredViewAsType(source, R.id.card_double_head_dragon, "field 'mCardDoubleHeadDragon'", DragonCard.class);
    target.mCardOne = Utils.findRequiredViewAsType(source, R.id.card_one, "field 'mCardOne'", DragonCard.class);
    target.mCardTwo = Utils.findRequiredViewAsType(source, R.id.card_two, "field 'mCardTwo'", DragonCard.class);
    target.mCardThree = Utils.findRequiredViewAsType(source, R.id.card_three, "field 'mCardThree'", DragonCard.class);
    target.mCardClown = Utils.findRequiredViewAsType(source, R.id.card_clown, "field 'mCardClown'", DragonCard.class);
    target.mCardFinal = Utils.findRequiredViewAsType(source, R.id.card_final, "field 'mCardFinal'", DragonCard.class);
    target.mCardBigKingKong = Utils.findRequiredViewAsType(source, R.id.card_big_king_kong, "field 'mCardBigKingKong'", DragonCard.class);
    // These two are bound as plain View because DragonFragment only toggles their visibility and
    // searches mErrorView for tip_textview.
    target.mGameView = Utils.findRequiredView(source, R.id.game_view, "field 'mGameView'");
    target.mErrorView = Utils.findRequiredView(source, R.id.tip_layout, "field 'mErrorView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is cleared here, so DragonFragment must not touch these views after
    // unbind.
    target.mBack = null;
    target.mTitleImage = null;
    target.mMarqueeView = null;
    target.mSpace = null;
    target.mHistory = null;
    target.mRule = null;
    target.mSecondBall = null;
    target.mFirstBall = null;
    target.mThirdBall = null;
    target.mTopBar = null;
    target.mDragonTimer = null;
    target.mFirstGroup = null;
    target.mSecondGroup = null;
    target.mThirdGroup = null;
    target.mCardSingleHeadDragon = null;
    target.mCardDoubleHeadDragon = null;
    target.mCardOne = null;
    target.mCardTwo = null;
    target.mCardThree = null;
    target.mCardClown = null;
    target.mCardFinal = null;
    target.mCardBigKingKong = null;
    target.mGameView = null;
    target.mErrorView = null;

    this.target = null;
  }
}
