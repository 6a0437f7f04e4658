/*
 * Runs the four-lane race animation for a RaceResultInfo inside a bottom panel. setRaceResultInfo
 * builds one translationX mover per lane plus one for the background, takes each lane's duration
 * and easing from the result, marks the master's lane, shows bean icons from my_ret, and then
 * plays a countdown. The countdown's end calls startAnimations, which starts the frame loops and
 * plays all five movers together. Each lane's end shows its ranking badge, and the end of the
 * whole set shows the result dialog through raceBottomLayout's activity. Hiding the view resets
 * positions and markers, and detaching cancels the set.
 */
package com.kk.sleep.liveroom.view.race;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.kk.sleep.R;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.liveroom.dialog.race.RaceResultDialog;
import com.kk.sleep.liveroom.model.RaceResultInfo;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ScreenUtils;

/**
 * 赛马游戏房间内底部区域动画页面view
 */

public class RaceAnimatorView extends FrameLayout implements View.OnClickListener {

    @BindView(R.id.race_anim_bg_iv)
    ImageView raceBgIv;

    @BindView(R.id.race_first_road_iv)
    ImageView raceFirstRoadIv;

    @BindView(R.id.race_second_road_iv)
    ImageView raceSecondRoadIv;

    @BindView(R.id.race_thrid_road_iv)
    ImageView raceThridRoadIv;

    @BindView(R.id.race_fourth_road_iv)
    ImageView raceFourthRoadIv;

    @BindView(R.id.race_first_road_ranking)
    RaceRankingView raceFirstRoadRanking;

    @BindView(R.id.race_second_road_ranking)
    RaceRankingView raceSecondRoadRanking;

    @BindView(R.id.race_third_road_ranking)
    RaceRankingView raceThirdRoadRanking;

    @BindView(R.id.race_fourth_road_ranking)
    RaceRankingView raceFourthRoadRanking;

    @BindView(R.id.race_start_lottie_animation_view)
    LottieAnimationView raceStartLottieAnimationView;

    @BindView(R.id.race_title_hide)
    ImageView raceHideIv;

    @BindView(R.id.race_first_road_tv)
    TextView raceFirstRoadTv;
    @BindView(R.id.race_second_road_tv)
    TextView raceSecondRoadTv;
    @BindView(R.id.race_third_road_tv)
    TextView raceThirdRoadTv;
    @BindView(R.id.race_fourth_road_tv)
    TextView raceFourthRoadTv;

    @BindView(R.id.race_first_road_zhugong_iv)
    ImageView raceFirstRoadZhugongIv;
    @BindView(R.id.race_second_road_zhugong_iv)
    ImageView raceSecondRoadZhugongIv;
    @BindView(R.id.race_third_road_zhugong_iv)
    ImageView raceThirdRoadZhugongIv;
    @BindView(R.id.race_fourth_road_zhugong_iv)
    ImageView raceFourthRoadZhugongIv;

    /**
     * Screen width in pixels, read once in init. It is the end offset of every lane mover and also
     * sets how far the background travels.
     */
    private int screenWidth;
    private int anchorId;
    private int roomId;

    AnimationDrawable firstRoadAnim;
    AnimationDrawable secondRoadAnim;
    AnimationDrawable thirdRoadAnim;
    AnimationDrawable fourthRoadAnim;
    ObjectAnimator firstRoadMover;  // 第一条跑道的移动动画
    ObjectAnimator thirdRoadMover;
    ObjectAnimator secondRoadMover;
    ObjectAnimator fourthRoadMover;
    ObjectAnimator bgMover;         // 背景的移动动画
    AnimatorSet roadAnimatorSet;    // 动画集

    private Context context;
    /**
     * Result of the current race. The lane and set end listeners capture the final parameter of
     * the same name, while updateBeanIcons reads this field.
     */
    private RaceResultInfo raceResultInfo;
    /**
     * Last result dialog shown, kept so that the next finished race can dismiss it before showing
     * a new one.
     */
    private RaceResultDialog resultDialog;
    /**
     * Supplies the activity for the result dialog and handles the hide button, so it must be set
     * before either of these is used.
     */
    private RaceBottomLayout raceBottomLayout;

    public RaceAnimatorView(Context context) {
        this(context, null);
    }

    public RaceAnimatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaceAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflates the layout into this view and binds the nineteen annotated children, which
        // every later step in init relies on.
        inflate(getContext(), R.layout.layout_race_anim_view, this);
        ButterKnife.bind(this);

        raceHideIv.setOnClickListener(this);

        screenWidth = ScreenUtils.getScreenWidth(getContext());
        // 设置背景图片的宽度
        FrameLayout.LayoutParams layoutParams = (LayoutParams) raceBgIv.getLayoutParams();
        // The background is 325dp high and keeps a 1500:592 width ratio. Multiplying before
        // dividing keeps the integer result precise: a height of 975 px at 3x density gives
        // 975*1500/592 = 2470 px wide.
        layoutParams.height = ScreenUtils.dipToPx(getContext(), 325);
        layoutParams.width = layoutParams.height * 1500 / 592;
        LogUtils.logMessage("width = " + layoutParams.width + ", height = " + layoutParams.height);
        raceBgIv.setLayoutParams(layoutParams);

        // 获取跑道的帧动画
        firstRoadAnim = (AnimationDrawable) raceFirstRoadIv.getDrawable();
        // The lane images must carry AnimationDrawable drawables from the layout; any other
        // drawable type makes these casts throw.
        secondRoadAnim = (AnimationDrawable) raceSecondRoadIv.getDrawable();
        thirdRoadAnim = (AnimationDrawable) raceThridRoadIv.getDrawable();
        fourthRoadAnim = (AnimationDrawable) raceFourthRoadIv.getDrawable();

        // This countdown gates the race, since the lane movers start only from this listener's
        // onAnimationEnd.
        raceStartLottieAnimationView.setAnimation("count_down.json");
        raceStartLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.logTagged("Lottie", "lottie onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.logTagged("Lottie", "lottie onAnimationEnd");
                // Hides the countdown and starts the frame loops and movers. roadAnimatorSet is
                // built in setRaceResultInfo, which is also the only place the countdown is
                // played.
                raceStartLottieAnimationView.setVisibility(GONE);
                startAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.logTagged("Lottie", "lottie onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Prepares one race. A null result is ignored; otherwise the result must hold at least four
     * ani_param entries, one per lane in lane order. The movers and the animator set are rebuilt
     * on every call.
     */
    public void setRaceResultInfo(final RaceResultInfo raceResultInfo) {
        if (raceResultInfo == null) {
            return;
        }
        this.raceResultInfo = raceResultInfo;

        // 跑道移动动画，包含：轨迹，方向，时间，结束后处理队列
        firstRoadMover = ObjectAnimator.ofFloat(raceFirstRoadIv, "translationX", 0, screenWidth);
        // Each lane runs from its layout position to one screen width to the right. The background
        // instead ends at screenWidth minus its own width, a negative offset such as 1080 - 2470 =
        // -1390, so it slides left until its right edge meets the screen's.
        secondRoadMover = ObjectAnimator.ofFloat(raceSecondRoadIv, "translationX", 0, screenWidth);
        thirdRoadMover = ObjectAnimator.ofFloat(raceThridRoadIv, "translationX", 0, screenWidth);
        fourthRoadMover = ObjectAnimator.ofFloat(raceFourthRoadIv, "translationX", 0, screenWidth);
        // 背景移动动画

        bgMover = ObjectAnimator.ofFloat(raceBgIv, "translationX", 0,
                screenWidth - ((LayoutParams) raceBgIv.getLayoutParams()).width);

        // Must run after the field is assigned above, since it reads this.raceResultInfo.
        updateBeanIcons();

        // master_pos is 1-based: lanes 1 to 4 get the marker, and any other value leaves all four
        // markers hidden.
        setMasterPos(raceResultInfo.getMaster_pos());

        // Each entry supplies its lane's time in seconds, its finishing rank, and the bezier
        // control points x1, y1, x2, y2.
        final RaceResultInfo.AniParamBean bean = raceResultInfo.getAni_param().get(0);
        final RaceResultInfo.AniParamBean bean2 = raceResultInfo.getAni_param().get(1);
        final RaceResultInfo.AniParamBean bean3 = raceResultInfo.getAni_param().get(2);
        final RaceResultInfo.AniParamBean bean4 = raceResultInfo.getAni_param().get(3);

        // backTime starts at lane 1's time and becomes the largest of the four lane times. For
        // example, 4.2, 5.0, 3.8 and 4.6 give 5.0, so the background runs for 5000 ms and stops
        // with the slowest lane.
        float backTime = bean.getTime();

        // Seconds become milliseconds, truncated by the int cast.
        firstRoadMover.setDuration((int) (bean.getTime() * 1000));
        firstRoadMover.removeAllListeners();
        firstRoadMover.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // When this lane's mover ends, its badge shows the lane's rank, receives lane
                // number 1 through setHero, and is told whether the master marker sits on this
                // lane.
                raceFirstRoadRanking.setRanking(bean.getRank());
                raceFirstRoadRanking.setHero(1);
                raceFirstRoadRanking.setIsMaster(1 == raceResultInfo.getMaster_pos());
                raceFirstRoadRanking.setVisibility(View.VISIBLE);
            }
        });
        // A cubic-bezier interpolator built from the lane's control points shapes how its speed
        // changes during the run.
        Interpolator interpolator = PathInterpolatorCompat.create(bean.getX1(), bean.getY1(), bean.getX2(),
                bean.getY2());
        firstRoadMover.setInterpolator(interpolator);

        // 背景时间设置为跑道的最大时间，最长时间
        if (backTime < bean2.getTime()) {
            backTime = bean2.getTime();
        }

        // Lanes 2 to 4 repeat the same steps, each with its own entry and lane number.
        secondRoadMover.setDuration((int) (bean2.getTime() * 1000));
        secondRoadMover.removeAllListeners();
        secondRoadMover.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                raceSecondRoadRanking.setRanking(bean2.getRank());
                raceSecondRoadRanking.setHero(2);
                raceSecondRoadRanking.setIsMaster(2 == raceResultInfo.getMaster_pos());
                raceSecondRoadRanking.setVisibility(View.VISIBLE);
            }
        });
        interpolator = PathInterpolatorCompat.create(bean2.getX1(), bean2.getY1(), bean2.getX2(), bean2.getY2());
        secondRoadMover.setInterpolator(interpolator);

        // 背景时间设置为跑道的最大时间，最长时间
        if (backTime < bean3.getTime()) {
            backTime = bean3.getTime();
        }

        thirdRoadMover.setDuration((int) (bean3.getTime() * 1000));
        thirdRoadMover.removeAllListeners();
        thirdRoadMover.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                raceThirdRoadRanking.setRanking(bean3.getRank());
                raceThirdRoadRanking.setHero(3);
                raceThirdRoadRanking.setIsMaster(3 == raceResultInfo.getMaster_pos());
                raceThirdRoadRanking.setVisibility(View.VISIBLE);
            }
        });
        interpolator = PathInterpolatorCompat.create(bean3.getX1(), bean3.getY1(), bean3.getX2(), bean3.getY2());
        thirdRoadMover.setInterpolator(interpolator);

        // 背景时间设置为跑道的最大时间，最长时间
        if (backTime < bean4.getTime()) {
            backTime = bean4.getTime();
        }

        fourthRoadMover.setDuration((int) (bean4.getTime() * 1000));
        fourthRoadMover.removeAllListeners();
        fourthRoadMover.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                raceFourthRoadRanking.setRanking(bean4.getRank());
                raceFourthRoadRanking.setHero(4);
                raceFourthRoadRanking.setIsMaster(4 == raceResultInfo.getMaster_pos());
                raceFourthRoadRanking.setVisibility(View.VISIBLE);
            }
        });

        interpolator = PathInterpolatorCompat.create(bean4.getX1(), bean4.getY1(), bean4.getX2(), bean4.getY2());
        fourthRoadMover.setInterpolator(interpolator);

        // 动画时间与跑道时间保持一致
        bgMover.setDuration((int) (backTime * 1000));

        // 跑道动画结束处理队列
        roadAnimatorSet = new AnimatorSet();
        // When all five movers have ended, a fresh result dialog replaces any earlier one and is
        // shown with state loss allowed on raceBottomLayout's activity, which must be a
        // FragmentActivity. Event type 115 is posted after the dialog is shown.
        roadAnimatorSet.removeAllListeners();
        roadAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (resultDialog != null) {
                    resultDialog.dismiss();
                }
                resultDialog = RaceResultDialog.newInstance(raceResultInfo);
                resultDialog.showAllowingStateLoss(((FragmentActivity) raceBottomLayout.getActivity()).getSupportFragmentManager());
                EventBusHelper.postType(115);
            }
        });

        // Made visible again here because its end listener hid it after the previous countdown.
        raceStartLottieAnimationView.setVisibility(VISIBLE);
        raceStartLottieAnimationView.playAnimation();
    }

    /**
     * Hides all four master markers first, so that a marker from a previous race never stays on
     * another lane.
     */
    private void setMasterPos(int masterPos) {
        raceFirstRoadZhugongIv.setVisibility(GONE);
        raceSecondRoadZhugongIv.setVisibility(GONE);
        raceThirdRoadZhugongIv.setVisibility(GONE);
        raceFourthRoadZhugongIv.setVisibility(GONE);

        switch (masterPos) {
            case 1:
                raceFirstRoadZhugongIv.setVisibility(VISIBLE);
                break;

            case 2:
                raceSecondRoadZhugongIv.setVisibility(VISIBLE);
                break;

            case 3:
                raceThirdRoadZhugongIv.setVisibility(VISIBLE);
                break;

            case 4:
                raceFourthRoadZhugongIv.setVisibility(VISIBLE);
                break;

            default:
                break;
        }
    }

    // 重置并按下注结果显示跑道图标
    private void updateBeanIcons() {
        raceFirstRoadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        raceSecondRoadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        raceThirdRoadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        raceFourthRoadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Icons are cleared first; with no my_ret map, no lane gets one.
        if (raceResultInfo.getMy_ret() == null) {
            return;
        }

        // A non-null value under pos_1 to pos_4 puts the bean icon at the right end of that lane's
        // label.
        if (raceResultInfo.getMy_ret().get("pos_1") != null) {
            raceFirstRoadTv.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.sleep_bean_icon, 0);
        }
        if (raceResultInfo.getMy_ret().get("pos_2") != null) {
            raceSecondRoadTv.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.sleep_bean_icon, 0);
        }
        if (raceResultInfo.getMy_ret().get("pos_3") != null) {
            raceThirdRoadTv.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.sleep_bean_icon, 0);
        }
        if (raceResultInfo.getMy_ret().get("pos_4") != null) {
            raceFourthRoadTv.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.sleep_bean_icon, 0);
        }
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRaceBottomLayout(RaceBottomLayout raceBottomLayout) {
        this.raceBottomLayout = raceBottomLayout;
    }

    // 开始动画
    private void startAnimations() {
        // 图片播放动画
        firstRoadAnim.start();
        secondRoadAnim.start();
        thirdRoadAnim.start();
        fourthRoadAnim.start();

        // 跑道本身动画与背景中跑道活动位置动画时间保持一致
        roadAnimatorSet.playTogether(firstRoadMover, secondRoadMover, thirdRoadMover, fourthRoadMover, bgMover);
        // Starts the four lanes and the background at once, each ending after its own duration.
        // The set's end listener runs when the longest one finishes, which is the background at
        // backTime.
        roadAnimatorSet.start();
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE resets the view first, so the next race starts from the
        // left with no badges, icons or markers showing.
        if (visibility != VISIBLE) {
            resetViews();
        }
        super.setVisibility(visibility);
    }

    // 重置
    private void resetViews() {
        // Returns translations to 0, the position every mover animates from.
        raceBgIv.setTranslationX(0);
        raceFirstRoadIv.setTranslationX(0);
        raceSecondRoadIv.setTranslationX(0);
        raceThridRoadIv.setTranslationX(0);
        raceFourthRoadIv.setTranslationX(0);

        firstRoadAnim.stop();
        secondRoadAnim.stop();
        thirdRoadAnim.stop();
        fourthRoadAnim.stop();

        raceFirstRoadRanking.setVisibility(GONE);
        raceSecondRoadRanking.setVisibility(GONE);
        raceThirdRoadRanking.setVisibility(GONE);
        raceFourthRoadRanking.setVisibility(GONE);

        raceFirstRoadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        raceSecondRoadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        raceThirdRoadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        raceFourthRoadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        raceFirstRoadZhugongIv.setVisibility(GONE);
        raceSecondRoadZhugongIv.setVisibility(GONE);
        raceThirdRoadZhugongIv.setVisibility(GONE);
        raceFourthRoadZhugongIv.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed before cancel because cancelling an AnimatorSet still calls
        // onAnimationEnd, which would otherwise open the result dialog after detach. The null
        // checks cover a view that never received a result.
        if (roadAnimatorSet != null) {
            roadAnimatorSet.removeAllListeners();
            roadAnimatorSet.cancel();
        }
        if (bgMover != null) {
            bgMover.cancel();
        }
        if (firstRoadAnim != null) {
            firstRoadAnim.stop();
        }
        if (secondRoadAnim != null) {
            secondRoadAnim.stop();
        }
        if (thirdRoadAnim != null) {
            thirdRoadAnim.stop();
        }
        if (fourthRoadAnim != null) {
            fourthRoadAnim.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.race_title_hide:
                // Requires setRaceBottomLayout to have been called.
                raceBottomLayout.hideLayout();
                break;
        }
    }
}
