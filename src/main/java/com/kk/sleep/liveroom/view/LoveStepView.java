/*
 * Shows the progress of a timed three-stage session: a ready row for step 0 or below, or a row of
 * three stage labels with mm:ss times for steps 2, 4 and 5, plus a description line. Callers set
 * gender and the default durations with the chained setters, then call updateStep whenever the
 * stage changes. The current stage's label is highlighted and, when a duration is given, counted
 * down once a second by a CountDownTimer. The timer reads the step field on each tick, so it
 * writes into the label of whatever step is current. cancelCountDown is the only public call that
 * stops the timer without starting another.
 */
package com.kk.sleep.liveroom.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoveStepView extends RelativeLayout {

    @BindView(R.id.love_step_one_tv)
    TextView loveStepOneTv;
    @BindView(R.id.love_step_one_line)
    View loveStepOneLine;
    @BindView(R.id.love_step_two_tv)
    TextView loveStepTwoTv;
    @BindView(R.id.love_step_two_line)
    View loveStepTwoLine;
    @BindView(R.id.love_step_three_tv)
    TextView loveStepThreeTv;
    @BindView(R.id.love_step_start_rl)
    LinearLayout loveStepStartRl;
    @BindView(R.id.love_step_ready_left_line)
    View loveStepReadyLeftLine;
    @BindView(R.id.love_step_realdy_tv)
    TextView loveStepRealdyTv;
    @BindView(R.id.love_step_ready_right_line)
    View loveStepReadyRightLine;
    @BindView(R.id.love_step_ready_rl)
    RelativeLayout loveStepReadyRl;
    @BindView(R.id.love_step_fl)
    FrameLayout loveStepFl;
    @BindView(R.id.love_step_des_tv)
    TextView loveStepDesTv;

    /**
     * gender 1 selects the female description strings in setStepDes; any other value, including
     * the default 0, selects the male ones.
     */
    private int gender;
    /**
     * Durations are in seconds; 300 formats as 05:00 and 30 as 00:30. The stored values fill the
     * labels of the stages that are not current.
     */
    private int oneDuration = 300;
    private int twoDuration = 300;
    private int threeDuration = 30;
    private int step;
    /**
     * At most one timer is kept; startCountDown cancels the old one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Formats only minutes and seconds of a Date, in the default time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

    public LoveStepView(Context context) {
        this(context, null);
    }

    public LoveStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoveStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        //获取View
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_love_stepsview, this);
        //绑定View
        ButterKnife.bind(view);
    }

    /**
     * 设置性别
     * @param gender gender
     * @return this
     */
    public LoveStepView setGender(int gender) {
        // Only stored; it changes the description text on the next updateStep.
        this.gender = gender;
        return this;
    }

    /**
     * 设置第一步时间
     * @param oneDuration oneDuration
     * @return this
     */
    public LoveStepView setOneDuration(int oneDuration) {
        this.oneDuration = oneDuration;
        // The first stage label is rewritten at once, whereas setThreeDuration only stores its
        // value until the next updateStep.
        loveStepOneTv.setText(getResources().getString(R.string.moment_des_one) + formatTime(this.oneDuration));
        return this;
    }

    /**
     * 设置第二步时间
     * @param twoDuration twoDuration
     * @return this
     */
    public LoveStepView setTwoDuration(int twoDuration) {
        this.twoDuration = twoDuration;
        loveStepTwoTv.setText(getResources().getString(R.string.moment_des_two) + formatTime(this.twoDuration));
        return this;
    }

    /**
     * 设置第三步时间
     * @param threeDuration threeDuration
     * @return this
     */
    public LoveStepView setThreeDuration(int threeDuration) {
        // Not drawn here; the third label picks this up on the next updateStep for step 2 or 4.
        this.threeDuration = threeDuration;
        return this;
    }

    /**
     *
     *
     * @param step step
     * @param duration duration 为 -1 的时候 不更新时间
     * @return this
     */
    public LoveStepView updateStep(int step, int duration) {
        this.step = step;
        // setStepDes has no case for steps such as 1 or 3, so the description stays as it was for
        // them.
        setStepDes(step);
        // Any positive step shows the stage row, but only 2, 4 and 5 touch the labels and the
        // timer; other positive values just switch rows.
        if (step > 0) {
            loveStepReadyRl.setVisibility(GONE);
            loveStepStartRl.setVisibility(VISIBLE);

            if (step == 2) {
                setStepTextSelected(loveStepOneTv, true);
                setStepTextSelected(loveStepTwoTv, false);
                setStepTextSelected(loveStepThreeTv, false);

                // A duration of -1 keeps the current label text and leaves any running timer in
                // place; any other value is written at once and then counted down.
                if (duration != -1) {
                    loveStepOneTv.setText(getResources().getString(R.string.moment_des_one) + formatTime(duration));
                }
                // Example: updateStep(2, 120) with default durations shows the first label ending
                // in 02:00, the second in 05:00 and the third in 00:30, and starts a two-minute
                // countdown on the first.
                loveStepTwoTv.setText(getResources().getString(R.string.moment_des_two) + formatTime(this.twoDuration));
                loveStepThreeTv.setText(getResources().getString(R.string.moment_des_three) + formatTime(this.threeDuration));
                startCountDown(duration);
            } else if (step == 4) {
                setStepTextSelected(loveStepOneTv, false);
                setStepTextSelected(loveStepTwoTv, true);
                setStepTextSelected(loveStepThreeTv, false);

                if (duration != -1) {
                    loveStepTwoTv.setText(getResources().getString(R.string.moment_des_two) + formatTime(duration));
                }
                loveStepOneTv.setText(getResources().getString(R.string.moment_des_one) + formatTime(this.oneDuration));
                loveStepThreeTv.setText(getResources().getString(R.string.moment_des_three) + formatTime(this.threeDuration));
                startCountDown(duration);
            } else if (step == 5) {
                setStepTextSelected(loveStepOneTv, false);
                setStepTextSelected(loveStepTwoTv, false);
                setStepTextSelected(loveStepThreeTv, true);

                if (duration != -1) {
                    loveStepThreeTv.setText(getResources().getString(R.string.moment_des_three) + formatTime(duration));
                }
                loveStepOneTv.setText(getResources().getString(R.string.moment_des_one) + formatTime(this.oneDuration));
                loveStepTwoTv.setText(getResources().getString(R.string.moment_des_two) + formatTime(this.twoDuration));
                startCountDown(duration);
            }
        } else {
            // Zero or negative steps show the ready row without cancelling a running timer; that
            // timer keeps ticking but writes nothing, since onTick has no case for these steps.
            loveStepReadyRl.setVisibility(VISIBLE);
            loveStepStartRl.setVisibility(GONE);
            loveStepRealdyTv.setText(R.string.moment_des_ready);
        }

        return this;
    }

    /**
     * 更新样式
     * @param view view
     * @param isSelected isSelected
     */
    private void setStepTextSelected(TextView view, boolean isSelected) {
        if (isSelected) {
            // setBackgroundResource can replace the padding with the new drawable's own, so left
            // and right are read first and restored, and top and bottom are forced to 0.
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();

            view.setBackgroundResource(R.drawable.step_bg_select);
            view.setPadding(paddingLeft, 0, paddingRight, 0);
            view.setTextColor(getResources().getColor(R.color.love_step_yellow));
        } else {
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();
            view.setBackgroundResource(R.drawable.step_bg_normal);
            view.setPadding(paddingLeft, 0, paddingRight, 0);
            view.setTextColor(getResources().getColor(R.color.white));
        }
        // Selected labels are drawn in fake bold, unselected ones in normal weight.
        view.getPaint().setFakeBoldText(isSelected);
    }

    /**
     * 设置描述
     * @param step step
     */
    private void setStepDes(int step) {
        switch (step) {
            case 0:
                loveStepDesTv.setText(R.string.step_ready);
                break;
            case 2:
                // gender 1 picks the female text; every other value picks the male one.
                loveStepDesTv.setText(gender == 1 ? R.string.step_one_female : R.string.step_one_male);
                break;
            case 4:
                loveStepDesTv.setText(gender == 1 ? R.string.step_two_female : R.string.step_two_male);
                break;
            case 5:
                loveStepDesTv.setText(R.string.step_three);
                break;
            default:
                break;
        }
    }

    /**
     * 格式化时间
     * @param time s
     * @return value
     */
    private String formatTime(long time) {
        // The seconds become a Date counted from the epoch and are formatted as mm:ss; for
        // example, 125 gives 02:05.
        Date date = new Date((time) * 1000);
        return timeFormat.format(date);
    }

    /**
     * 开始一个倒计时
     * @param time s
     */
    private void startCountDown(long time) {
        // -1 means no new countdown, so an existing timer, if any, keeps running.
        if (time != -1) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Ticks come every 1000 ms, and millisUntilFinished is cut down to whole seconds, so
            // 299400 ms shows 04:59.
            countDownTimer = new CountDownTimer(time*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Because step is read on every tick, a timer started for one step updates the
                    // new step's label after updateStep moves on with duration -1.
                    if (step == 2) {
                        loveStepOneTv.setText(getResources().getString(R.string.moment_des_one) + formatTime(millisUntilFinished / 1000));
                    } else if(step == 4) {
                        loveStepTwoTv.setText(getResources().getString(R.string.moment_des_two) + formatTime(millisUntilFinished / 1000));
                    } else if (step == 5) {
                        loveStepThreeTv.setText(getResources().getString(R.string.moment_des_three) + formatTime(millisUntilFinished / 1000));
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    /**
     * 关闭倒计时
     */
    public void cancelCountDown() {
        // Does nothing when no timer was ever started; a cancelled timer stays in the field, and
        // the next startCountDown cancels it again before replacing it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
