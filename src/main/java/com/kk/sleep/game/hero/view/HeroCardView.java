/*
 * Wraps one card layout: it looks up the child views once, then offers methods that switch which
 * battle panel and which card face is visible, load avatars and card images with Universal Image
 * Loader, and flip the card with FlipAnimation. The three battle panels for adding value, bean
 * status and extracting a card are toggled together, so each show method leaves at most one of
 * them visible. Card-face methods show the back layout with a chosen image or load the hero and
 * user images for the front, and flipCard turns heroIconLayout between the faces, records the
 * result in isShowing and then notifies the FlipListener. Callers reach several views directly
 * through public fields or getters.
 */
package com.kk.sleep.game.hero.view;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.game.hero.anim.FlipAnimation;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

public class HeroCardView {
    private View rootView;

    private RelativeLayout addBattleValueLayout;

    private RelativeLayout battleStatusLayout;

    private RelativeLayout extractHeroCardLayout;

    private RelativeLayout userHeaderLayout;

    private RelativeLayout heroIconLayout;

    private FrameLayout cardLayout;

    private ImageView waitAvatarIcon;

    private ImageView battleWin;

    private ImageView heroIconFront;

    private ImageView heroIconBack;

    private RoundedImageView userIcon;

    private TextView userName;

    private TextView extractHeroCard;

    private TextView battleAddValue;

    private TextView battleStatus;

    private TextView addBattleValue;

    private TextView cancel;

    private ImageView hssTag;

    /**
     * Held weakly so this holder does not keep the listener alive; once the listener is collected,
     * bindClickListener does nothing.
     */
    private WeakReference<View.OnClickListener> clickListenerRef;

    public RoundedImageView userHead;

    public RelativeLayout heroIconFrontLayout;

    public RelativeLayout heroIconBackLayout;

    public ImageView userHeadSmall;

    public TextView tipsExtractCard;

    public TextView tipsExtractCardValue;

    public TextView timerTextNum;

    public ImageView timerBg;

    public TextView tipsEnd;

    public View line;

    public View addBtnLayout;

    public View timerCountLayout;

    /**
     * Notified once at the end of every flipCard call.
     */
    private FlipListener flipListener;

    /**
     * Set true when flipCard turns the card from the back, false when it turns it from the front;
     * the show methods never change it.
     */
    public boolean isShowing = false;

    /**
     * The given view must contain every id looked up in initViews; all lookups and the camera
     * setup happen here, once.
     */
    public HeroCardView(View rootView) {
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        heroIconFront = (ImageView) rootView.findViewById(R.id.hero_icon_front);
        heroIconBack = (ImageView) rootView.findViewById(R.id.hero_icon_back);
        cardLayout = (FrameLayout) rootView.findViewById(R.id.layout_card);
        heroIconLayout = (RelativeLayout) rootView.findViewById(R.id.hero_icon_layout);
        battleWin = (ImageView) rootView.findViewById(R.id.battle_win);
        waitAvatarIcon = (ImageView) rootView.findViewById(R.id.wait_avatar_icon);
        userIcon = (RoundedImageView) rootView.findViewById(R.id.user_icon);
        hssTag = (ImageView) rootView.findViewById(R.id.hss_tag_iv);
        userName = (TextView) rootView.findViewById(R.id.user_name);
        extractHeroCard = (TextView) rootView.findViewById(R.id.extract_hero_card);
        battleAddValue = (TextView) rootView.findViewById(R.id.battle_add_value);
        battleStatus = (TextView) rootView.findViewById(R.id.battle_status);
        addBattleValue = (TextView) rootView.findViewById(R.id.add_battle_value);
        cancel = (TextView) rootView.findViewById(R.id.cancel);
        addBattleValueLayout = (RelativeLayout) rootView.findViewById(R.id.add_battle_value_layout);
        battleStatusLayout = (RelativeLayout) rootView.findViewById(R.id.battle_status_layout);
        extractHeroCardLayout = (RelativeLayout) rootView.findViewById(R.id.extract_hero_card_layout);
        userHeaderLayout = (RelativeLayout) rootView.findViewById(R.id.user_header_layout);
        userHead = (RoundedImageView) rootView.findViewById(R.id.user_head);
        heroIconFrontLayout = (RelativeLayout) rootView.findViewById(R.id.hero_icon_front_layout);
        heroIconBackLayout = (RelativeLayout) rootView.findViewById(R.id.hero_icon_back_layout);
        userHeadSmall = (ImageView) rootView.findViewById(R.id.user_head1);
        tipsExtractCard = (TextView) rootView.findViewById(R.id.tips_extract_card);
        timerTextNum = (TextView) rootView.findViewById(R.id.timer_text_num);
        tipsEnd = (TextView) rootView.findViewById(R.id.tips_end);
        timerBg = (ImageView) rootView.findViewById(R.id.timer_bg);
        tipsExtractCardValue = (TextView) rootView.findViewById(R.id.tips_extract_card_value);
        line = rootView.findViewById(R.id.line);
        addBtnLayout = rootView.findViewById(R.id.add_btn_layout);
        timerCountLayout = rootView.findViewById(R.id.timer_count_layout);
        // Set once here so it is in place before any flip runs.
        initCameraDistance();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // The one listener goes to every clickable view; calling this again replaces the stored
        // reference.
        clickListenerRef = new WeakReference<>(clickListener);
        bindClickListener(clickListenerRef);
    }

    public void bindClickListener(WeakReference<View.OnClickListener> clickListener) {
        if (clickListenerRef == null || clickListenerRef.get() == null) {
            return;
        }
        addBattleValue.setOnClickListener(clickListenerRef.get());
        heroIconFront.setOnClickListener(clickListenerRef.get());
        extractHeroCard.setOnClickListener(clickListenerRef.get());
        cancel.setOnClickListener(clickListenerRef.get());
        userIcon.setOnClickListener(clickListenerRef.get());
        heroIconLayout.setOnClickListener(clickListenerRef.get());
        cardLayout.setOnClickListener(clickListenerRef.get());
        // setOnClickListener also makes a view clickable, so these two are switched off again
        // right after; heroIconLayout becomes tappable only through setHeroIconClickable.
        heroIconLayout.setClickable(false);
        cardLayout.setClickable(false);
    }

    public void setHeroIconClickable(boolean clickable) {
        heroIconLayout.setClickable(clickable);
    }

    public void showAddBattleValue() {
        addBattleValueLayout.setVisibility(View.VISIBLE);
        battleStatusLayout.setVisibility(View.GONE);
        extractHeroCardLayout.setVisibility(View.GONE);
    }

    /**
     * Positive beans show the status panel with the count in a highlight color and hide the other
     * two panels.
     */
    public void showAddedBeans(int beans) {
        if (beans > 0) {
            addBattleValueLayout.setVisibility(View.GONE);
            battleStatusLayout.setVisibility(View.VISIBLE);
            extractHeroCardLayout.setVisibility(View.GONE);
            String num = String.valueOf(beans);
            StringBuilder sb = new StringBuilder("已加哄豆:" + num);
            SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
            // The prefix is 5 characters, so for beans 35 the span covers [5, 7) and colors only
            // the number; EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
            // either edge.
            int start = "已加哄豆:".length();
            int end = start + num.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#f6e365"));
            ssb.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getBattleStatus().setText(ssb);
            getBattleStatus().setVisibility(View.VISIBLE);
        }
        else {
            // Zero or negative beans show plain text with no count, the status panel visible and
            // the other two hidden.
            getBattleStatus().setText("未加哄豆");
            getBattleStatusLayout().setVisibility(View.VISIBLE);
            extractHeroCardLayout.setVisibility(View.GONE);
            addBattleValueLayout.setVisibility(View.GONE);
        }
    }

    public void showExtractCard() {
        addBattleValueLayout.setVisibility(View.GONE);
        battleStatusLayout.setVisibility(View.GONE);
        extractHeroCardLayout.setVisibility(View.VISIBLE);
    }

    public void hideBattleLayouts() {
        addBattleValueLayout.setVisibility(View.GONE);
        battleStatusLayout.setVisibility(View.GONE);
        extractHeroCardLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the back layout with the gray drawable, makes the back image itself visible and hides
     * the small avatar.
     */
    public void showGrayCardBack() {
        heroIconFrontLayout.setVisibility(View.GONE);
        heroIconBackLayout.setVisibility(View.VISIBLE);
        heroIconBack.setImageResource(R.drawable.card_back_gray);
        heroIconBack.setVisibility(View.VISIBLE);
        userHeadSmall.setVisibility(View.GONE);
    }

    /**
     * Same as showGrayCardBack with the normal drawable, but heroIconBack's own visibility is left
     * as it was.
     */
    public void showCardBack() {
        heroIconFrontLayout.setVisibility(View.GONE);
        heroIconBackLayout.setVisibility(View.VISIBLE);
        heroIconBack.setImageResource(R.drawable.card_back);
        userHeadSmall.setVisibility(View.GONE);
    }

    /**
     * The big card loads into the back image with the caller's listener; the small avatar overlay
     * is shown only when smallCardUrl is neither null nor empty, using options chosen by sex.
     */
    public void showUserCard(String smallCardUrl, String bigCardUrl, String sex, ImageLoadingListener imageLoadingListener) {
        heroIconFrontLayout.setVisibility(View.GONE);
        heroIconBackLayout.setVisibility(View.VISIBLE);
        heroIconBack.setVisibility(View.VISIBLE);
        userHeadSmall.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(bigCardUrl, getHeroIconBack(), imageLoadingListener);

        if (smallCardUrl != null && !smallCardUrl.equals("")) {
            ImageLoader.getInstance().displayImage(smallCardUrl, userHeadSmall,
                    DisplayImageOptionsHolder.getAvatarByGender(sex));
            userHeadSmall.setVisibility(View.VISIBLE);
        }
        else {
            userHeadSmall.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the large avatar into userHead and the hero image into the front image; only the hero
     * image reports to the listener, and no visibility changes here.
     */
    public void showHeroIcons(String bigUserUrl, String heroUrl, String sex, ImageLoadingListener
          displayImageListener) {
        ImageLoader.getInstance().displayImage(bigUserUrl, userHead,
                DisplayImageOptionsHolder.getAvatarByGender(sex));
        ImageLoader.getInstance().displayImage(heroUrl, heroIconFront,
                DisplayImageOptionsHolder.getMaleAvatarOptions(), displayImageListener);
    }

    public TextView getTipsExtractCardValue() {
        return tipsExtractCardValue;
    }

    public RoundedImageView getUserHead() {
        return userHead;
    }

    public ImageView getWaitAvatarIcon() {
        return waitAvatarIcon;
    }

    public ImageView getBattleWin() {
        return battleWin;
    }

    public ImageView getHeroIconFront() {
        return heroIconFront;
    }

    public RoundedImageView getUserIcon() {
        return userIcon;
    }

    public TextView getUserName() {
        return userName;
    }

    public TextView getBattleStatus() {
        return battleStatus;
    }

    public TextView getAddBattleValue() {
        return addBattleValue;
    }

    public TextView getCancel() {
        return cancel;
    }

    public RelativeLayout getAddBattleValueLayout() {
        return addBattleValueLayout;
    }

    public RelativeLayout getBattleStatusLayout() {
        return battleStatusLayout;
    }

    public RelativeLayout getExtractHeroCardLayout() {
        return extractHeroCardLayout;
    }

    public ImageView getHssTag() {
        return hssTag;
    }

    public RelativeLayout getUserHeaderLayout() {
        return userHeaderLayout;
    }

    public ImageView getHeroIconBack() {
        return heroIconBack;
    }

    public RelativeLayout getHeroIconFrontLayout() {
        return heroIconFrontLayout;
    }

    // larger camera distance keeps the 3D card flip from clipping
    private void initCameraDistance() {
        // setCameraDistance takes pixels, so the factor is scaled by density: on a density-2.0
        // screen the distance is 20000 px, giving the same perspective across screens.
        float distance = 10000 * SleepApplication.getInstance().getResources().getDisplayMetrics
                ().density;
        cardLayout.setCameraDistance(distance);
    }

    /**
     * Swaps the waiting placeholder for the loaded avatar and shows the header; the tag image
     * shows only when hssTag equals 1, and any other value hides it.
     */
    public void showUserInfo(String userAvatar, String userName, int hssTag, String sex) {
        ImageLoader.getInstance().displayImage(userAvatar, getUserIcon(),
                DisplayImageOptionsHolder.getAvatarByGender(sex));
        getWaitAvatarIcon().setVisibility(View.GONE);
        getUserIcon().setVisibility(View.VISIBLE);
        getUserHeaderLayout().setVisibility(View.VISIBLE);
        if (hssTag == 1) {
            getHssTag().setVisibility(View.VISIBLE);
        }
        else {
            getHssTag().setVisibility(View.GONE);
        }
        getUserName().setText(userName);
    }

    /**
     * Shows the back layout with the get-card drawable and hides the small avatar.
     */
    public void showGetCardIcon() {
        getHeroIconFrontLayout().setVisibility(View.GONE);
        heroIconBackLayout.setVisibility(View.VISIBLE);
        userHeadSmall.setVisibility(View.GONE);
        getHeroIconBack().setImageResource(R.drawable.get_card_icon);
    }

    public void flipCard() {
        // The direction comes from which face is visible, checking the back image first and then
        // the front layout; if neither is visible, no animation runs and isShowing keeps its
        // value.
        if (heroIconBack.getVisibility() == View.VISIBLE) {
            // The front image is pre-rotated 180 degrees so it is not mirrored once the container
            // has turned over.
            ViewHelper.setRotationY(heroIconFront, 180.0F);
            FlipAnimation flipAnimation = new FlipAnimation.Builder(heroIconLayout).setViewIds(R.id.hero_icon_back_layout, R
                    .id.hero_icon_front_layout).setAxis(2).setScale(1.0F).build();
            flipAnimation.setReverse(false);
            // Both branches build the same animation and differ only in the rotation target, -180
            // here and 0 below, which turns the container over and back again.
            flipAnimation.rotate(2, -180.0F, 3000);
            isShowing = true;
        }
        else if (heroIconFrontLayout.getVisibility() == View.VISIBLE) {
            FlipAnimation flipAnimation = new FlipAnimation.Builder(heroIconLayout).setViewIds(R.id
                    .hero_icon_back_layout, R.id.hero_icon_front_layout).setAxis(2).setScale
                    (1.0F).build();
            flipAnimation.setReverse(false);
            flipAnimation.rotate(2, 0.0F, 3000);
            isShowing = false;
        }
        // The listener fires right after the animation starts, not when it ends, and also when
        // neither branch ran.
        if (flipListener != null) {
            flipListener.onFlipped();
        }
        LogUtils.debug("xqm", "isShow " + isShowing);
    }

    /**
     * Only one listener is kept; passing null stops notifications.
     */
    public void setFlipListener(FlipListener flipListener) {
        this.flipListener = flipListener;
    }

    public interface FlipListener {
        void onFlipped();
    }
}
