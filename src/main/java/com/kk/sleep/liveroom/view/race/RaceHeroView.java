/*
 * Draws one hero card for the race game: an avatar, a name, the viewer's own stake and a total
 * stake, each with a bean icon that can animate. setShowType applies one of three display states
 * (100, 101, 102) through the background, the label and money visibility, and avatar greying.
 * setHost stores the host flag and re-applies the current state, because the greying depends on
 * both values. The add methods keep running sums, refresh the text on every call and start an
 * animation only when none is running. A flag guards each animation and is cleared in
 * onAnimationEnd. initView records the animated icon's laid-out position, which the stake
 * animation uses as its start and end point.
 */
package com.kk.sleep.liveroom.view.race;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;

public class RaceHeroView extends ConstraintLayout {
    
    private boolean isHost;
    private int avatarResId;
    private int position;

    private boolean isMineAnimating;
    private boolean isTotalAnimating;

    /**
     * These are running sums. The add methods increase them and the set methods overwrite them, so
     * a later add continues from whatever value was set.
     */
    private long mineMoney;
    private long totalMoney;
    
    /**
     * Starts at 0, which matches no case in setShowType, so a card shows no state until a known
     * type is set.
     */
    private int showType;
    
    /**
     * Stays 0 until the post() in initView runs after layout. An addMineMoney call before that
     * animates from the view's origin.
     */
    private float initialX;
    private float initialY;

    @BindView(R.id.hero_background)
    ImageView mHeroBackground;
    @BindView(R.id.hero_money_total)
    TextView mHeroMoneyTotal;
    @BindView(R.id.hero_bean_icon)
    ImageView mHeroBeanIcon;
    @BindView(R.id.hero_bean_icon_anim)
    ImageView mHeroBeanIconAnim;
    @BindView(R.id.hero_money_mine)
    TextView mHeroMoneyMine;
    @BindView(R.id.hero_money_mine_view)
    RelativeLayout mHeroMoneyMineView;
    @BindView(R.id.hero_avatar)
    ImageView mHeroAvatar;
    @BindView(R.id.hero_master_label)
    ImageView mHeroMasterLabel;
    @BindView(R.id.hero_name)
    TextView mHeroName;
    @BindView(R.id.hero_total_bean_icon)
    ImageView mHeroTotalBeanIcon;
    @BindView(R.id.hero_money_total_view)
    LinearLayout mHeroMoneyTotalView;

    public RaceHeroView(Context context) {
        super(context);
        initView();
    }

    public RaceHeroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RaceHeroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setChecked(boolean checked) {
        // Only state 101 reacts to checking. In states 100 and 102 the call leaves the background
        // unchanged.
        if (mHeroBackground != null && showType == 101) {
            mHeroBackground.setBackgroundResource(
                checked ? R.drawable.live_kingdom_bg_zhugong_selected : R.drawable.live_kingdom_bg_zhugong);
        }
    }
    
    /**
     * The state is stored even for unknown values, but then no view changes. States 100 and 101
     * hide all money views and differ only in background and in whether the label is VISIBLE or
     * INVISIBLE (INVISIBLE still holds its space). In state 102 the greying is inverted: the
     * host's avatar is greyed and others are in colour.
     */
    public void setShowType(int type) {
        showType = type;
        switch (type) {
            case 100:
                // disabled background with master label, money hidden
                mHeroBackground.setBackgroundResource(R.drawable.live_kingdom_bg_zhugong_disabled);
                mHeroMasterLabel.setVisibility(VISIBLE);
                mHeroMoneyMine.setVisibility(GONE);
                mHeroBeanIcon.setVisibility(GONE);
                mHeroMoneyMineView.setVisibility(GONE);
                mHeroMoneyTotalView.setVisibility(GONE);
                if(isHost) {
                    mHeroAvatar.clearColorFilter();
                }else {
                    // A saturation of 0 turns the colour matrix into a grayscale filter for the
                    // avatar.
                    ColorMatrix cm = new ColorMatrix();  
                    cm.setSaturation(0);  
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                    mHeroAvatar.setColorFilter(f);
                }
                break;
            case 101:
                // selectable hero, money hidden
                mHeroBackground.setBackgroundResource(R.drawable.live_kingdom_bg_zhugong);
                mHeroMasterLabel.setVisibility(INVISIBLE);
                mHeroMoneyMine.setVisibility(GONE);
                mHeroBeanIcon.setVisibility(GONE);
                mHeroMoneyMineView.setVisibility(GONE);
                mHeroMoneyTotalView.setVisibility(GONE);
                if(isHost) {
                    mHeroAvatar.clearColorFilter();
                }else {
                    ColorMatrix cm = new ColorMatrix();  
                    cm.setSaturation(0);  
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                    mHeroAvatar.setColorFilter(f);
                }
                break;
            case 102:
                // money shown; avatar greyed out for the host
                mHeroBackground.setBackgroundResource(R.drawable.live_kingdom_bg_zhugong);
                mHeroMasterLabel.setVisibility(INVISIBLE);
                mHeroMoneyMine.setVisibility(VISIBLE);
                mHeroBeanIcon.setVisibility(VISIBLE);
                mHeroMoneyMineView.setVisibility(VISIBLE);
                mHeroMoneyTotalView.setVisibility(VISIBLE);
                if (isHost) {
                    ColorMatrix cm = new ColorMatrix();
                    cm.setSaturation(0);
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                    mHeroAvatar.setColorFilter(f);
                } else {
                    mHeroAvatar.clearColorFilter();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Re-running setShowType lets setHost and setShowType be called in either order; whichever
     * runs second applies the combination.
     */
    public void setHost(boolean host) {
        isHost = host;
        setShowType(showType);
    }
    
    /**
     * Positions 1 to 4 each set a fixed name string. Any other position leaves the name text as it
     * was but still sets the avatar.
     */
    public void setAvatarAndPosition(int avatarResId, int position) {
        this.avatarResId = avatarResId;
        this.position = position;
        mHeroAvatar.setImageResource(this.avatarResId);
        switch (this.position) {
        case 1:
            mHeroName.setText("曹操");
            break;
        case 2:
            mHeroName.setText("刘备");
            break;
        case 3:
            mHeroName.setText("关羽");
            break;
        case 4:
            mHeroName.setText("张飞");
            break;
        default:
                break;
        }
    }
    
    /**
     * Returns the value given to setAvatarAndPosition, or 0 if it was never called.
     */
    public int getPosition() {
        return position;
    }

    /**
     * The text always shows the new sum; only the animation is skipped while one runs. Example:
     * adding 50 and then 30 within 1.5 s shows 50, then 80, with a single animation.
     */
    public void addMineMoney(long money) {
        mineMoney += money;
        mHeroMoneyMine.setText(String.valueOf(mineMoney));

        // 上一次动画未结束时不重复播放
        if (!isMineAnimating) {
            isMineAnimating = true;
            // The scale ends at 0, so the icon has shrunk out of sight when the set finishes.
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(mHeroBeanIconAnim, "scaleX", 1f, 1.8f, 0);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(mHeroBeanIconAnim, "scaleY", 1f, 1.8f, 0);

            // The widths are ints, so the halves use integer division. Example: initialX 10, stake
            // view width 100, icon width 20 gives destX = 10 + 50 - 10 = 50. With initialY 200,
            // avatar height 80 and icon height 20, destY = 200 - 40 - 10 = 150, so the icon moves
            // up.
            float destX = initialX + mHeroMoneyMineView.getWidth() / 2 - mHeroBeanIconAnim.getWidth() / 2;
            float destY = initialY - mHeroAvatar.getHeight() / 2 - mHeroBeanIconAnim.getHeight() / 2;

            ObjectAnimator animTransX = ObjectAnimator.ofFloat(mHeroBeanIconAnim, "X", initialX, destX);
            ObjectAnimator animTransY = ObjectAnimator.ofFloat(mHeroBeanIconAnim, "Y", initialY, destY);

            animTransX.setDuration(500);
            animTransY.setDuration(500);

            // The move runs from 0 to 500 ms. The scale starts when the move ends and lasts 1000
            // ms, so the whole set takes 1500 ms.
            animScaleX.setStartDelay(500);
            animScaleY.setStartDelay(500);

            animScaleX.setDuration(1000);
            animScaleY.setDuration(1000);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animScaleX, animScaleY, animTransX, animTransY);
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Restores full size and the start position; otherwise the icon would stay at
                    // scale 0 at the destination. Clearing the flag lets the next call animate
                    // again.
                    mHeroBeanIconAnim.setScaleX(1);
                    mHeroBeanIconAnim.setScaleY(1);
                    mHeroBeanIconAnim.setX(initialX);
                    mHeroBeanIconAnim.setY(initialY);
                    
                    isMineAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            set.start();
        }
    }

    public void addTotalMoney(long money) {
        totalMoney += money;
        mHeroMoneyTotal.setText(String.valueOf(totalMoney));

        // 上一次动画未结束时不重复播放
        if (!isTotalAnimating) {
            isTotalAnimating = true;
            // Pulses in place from 1 to 1.8 and back to 1 over 1000 ms, with no movement.
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(mHeroTotalBeanIcon, "scaleX", 1f, 1.8f, 1f);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(mHeroTotalBeanIcon, "scaleY", 1f, 1.8f, 1f);

            animScaleX.setDuration(1000);
            animScaleY.setDuration(1000);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animScaleX, animScaleY);
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Resets the scale in case the animation stopped off 1, then clears the guard
                    // flag.
                    mHeroTotalBeanIcon.setScaleX(1);
                    mHeroTotalBeanIcon.setScaleY(1);
                    isTotalAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            set.start();
        }
    }
    
    /**
     * Sets the value without animating, for example to load an absolute amount instead of an
     * increment.
     */
    public void setTotalMoney(long money) {
        totalMoney = money;
        mHeroMoneyTotal.setText(String.valueOf(totalMoney));
    }
    
    public void setMineMoney(long money) {
        mineMoney = money;
        mHeroMoneyMine.setText(String.valueOf(mineMoney));
    }

    /**
     * The layout is inflated into this view before binding, so the bound fields exist when the
     * constructor returns. Turning off child clipping lets the scaled and moved bean icon draw
     * outside its parent's bounds.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_race_hero_view, this);
        ButterKnife.bind(this);
        setClipToPadding(false);
        setClipChildren(false);
        // getX and getY stay 0 until layout, so the read is posted to run after the view has been
        // laid out.
        mHeroBeanIconAnim.post(new Runnable() {
            @Override
            public void run() {
                initialX = mHeroBeanIconAnim.getX();
                initialY = mHeroBeanIconAnim.getY();
            }
        });

    }
}
