/*
 * Lays out four candidate seat views and one chooser seat view, fills them from a seat list, and
 * runs the chooser's message bubble, a mystery gift panel and a give-up button. setSeatData stores
 * the list, and refreshSeats works out the viewer's identity and light-off state from it before
 * pushing these, the room type, the step and the click listener into each LoveSeatView. setStep
 * and updateMicStatus both lead into refreshSeats, and setStep also decides whether the give-up
 * button shows. Confirming the give-up dialog sends a request whose reply comes back through
 * onHttpSuccess or onHttpFail.
 */
package com.kk.sleep.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.http.api.LiveRoomRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveroom.dialog.ConfirmDialog;
import com.kk.sleep.liveroom.hero.SeatHelper;
import com.kk.sleep.liveroom.model.LoveRoomSeatListResponse;
import com.kk.sleep.liveroom.model.LoveRoomSocketInfo;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.view.MenuDialog;

import java.util.List;

public class LoveSeatLayout extends FrameLayout implements HttpRequestHelper.ResultCallback {

    @BindView(R.id.candidate_layout)
    LinearLayout mCandidateLayout;
    @BindView(R.id.chooser)
    LoveSeatView mChooser;
    @BindView(R.id.chooser_give_up_hold_hands)
    ImageView mGiveUp;
    @BindView(R.id.candidate_light_off)
    ImageView mCandidateLightOff;
    @BindView(R.id.chooser_message_bubble)
    TextView mChooserMessageBubble;
    @BindView(R.id.mystery_gift_image)
    ImageView mMysteryGiftImage;
    @BindView(R.id.mystery_gift_name)
    TextView mMysteryGiftName;
    @BindView(R.id.mystery_gift_label)
    ImageView mMysteryGiftLabel;
    @BindView(R.id.mystery_gift_view)
    View mMysteryGiftView;


    private AnimationSet bubbleInAnimation;
    private AnimationSet bubbleOutAnimation;

    private ConfirmDialog confirmDialog;
    /**
     * Seat list from the last setSeatData call. An entry's position in the list, not its seat_id,
     * decides which view it fills: positions 0-3 go to the candidates and the rest to the chooser.
     */
    private List<LoveRoomSeatListResponse.DataBean> seatList;
    /**
     * Not read here except to be passed back to setSeatData by updateMicStatus.
     */
    private int seatType;

    private int loveRoomType;
    private LoveSeatView.SeatClickListener seatClickListener;
    private int roomId;
    /**
     * Last step accepted by setStep; refreshSeats forwards it to every seat view.
     */
    private int step;
    private MenuDialog loadingDialog;

    protected LiveRoomRequests requestHelper;

    public LoveSeatLayout(Context context) {
        this(context, null);
    }

    public LoveSeatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoveSeatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requestHelper = (LiveRoomRequests) new RequestFactory(this).create(20);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        hideLoading();
        if (requestHelper != null)
            requestHelper.cancelAll();
    }

    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        handleResponse((String) result, requestState);
    }

    /**
     * Only a give-up reply (code 100) logs the analytics event and shows the toast; other codes
     * just close the loading dialog.
     */
    public void handleResponse(String result, RequestState requestState) {
        hideLoading();
        switch (requestState.requestCode) {
            case 100:
                Analytics.onEvent(getContext(), R.string.V310_loveroom_seatgiveup);
                Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState requestState) {
        hideLoading();
        ErrorHandler.showError(errorCode, errorMsg);
    }

    public void setLoveRoomType(int loveRoomType) {
        this.loveRoomType = loveRoomType;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Positions below 4 map to the candidate child at that index, so a negative position gets null
     * from getChildAt; every position of 4 or more returns the chooser.
     */
    public LoveSeatView getSeatView(int position) {
        if (position < 4) {
            return (LoveSeatView) mCandidateLayout.getChildAt(position);
        } else {
            return mChooser;
        }
    }

    public void deselectAll() {
        for (int i = 0; i < mCandidateLayout.getChildCount(); i++) {
            ((LoveSeatView) mCandidateLayout.getChildAt(i)).setSpeaking(false);
        }
        mChooser.setSpeaking(false);
    }

    /**
     * Negative seats are ignored, 0-3 mark a candidate, and any seat of 4 or more marks the
     * chooser. No other seat is switched off, so deselectAll is needed to move the highlight.
     */
    public void selectSeat(int seat) {
        if (seat >= 0) {
            if (seat < 4) {
                ((LoveSeatView) mCandidateLayout.getChildAt(seat)).setSpeaking(true);
            } else {
                mChooser.setSpeaking(true);
            }
        }
    }

    public List<LoveRoomSeatListResponse.DataBean> getData() {
        return seatList;
    }

    public void setSeatData(List<LoveRoomSeatListResponse.DataBean> seatData, int seatType) {
        this.seatList = seatData;
        this.seatType = seatType;
        refreshSeats();
    }

    /**
     * Iterates seatList directly, so setSeatData must have run first.
     */
    public void refreshSeats() {
        boolean isSeatFour;
        boolean isSeatNotFour;
        boolean isLightOff;
        boolean hasLovers;
        int identityType;

        // 根据当前用户所在的座位确定身份类型
        LoveRoomSeatListResponse.DataBean seat = SeatHelper.findMySeat(seatList);
        isSeatFour = seat != null && seat.seat_id == 4;
        isSeatNotFour = seat != null && seat.seat_id != 4;
        // Light-off counts only for a viewer on a seat other than 4 whose is_off is 1. The flag is
        // then passed to every seat view, not just the viewer's own.
        isLightOff = isSeatNotFour && seat.is_off == 1;
        hasLovers = SeatHelper.isAnyTouched(seatList);

        // Example: a viewer on seat_id 4 gives 100, a viewer on seat_id 2 gives 101, and a viewer
        // not in the list gives 102.
        if (isSeatFour) {
            identityType = 100;
        } else {
            if (isSeatNotFour) {
                identityType = 101;
            } else {
                identityType = 102;
            }
        }

        // 设置各座位的数据；
        for (int i = 0; i < seatList.size(); i++) {
            LoveRoomSeatListResponse.DataBean bean = seatList.get(i);
            // With more than five entries, every entry past the fourth is written into the chooser
            // in turn, so the last one is what stays.
            if (i < 4) {
                LoveSeatView view = (LoveSeatView) mCandidateLayout.getChildAt(i);
                view.setLoveRoomType(loveRoomType);
                view.setHasLovers(hasLovers);
                view.setHasLightOff(isLightOff);
                view.setIdentityType(identityType);
                view.setSeatInfo(bean);
                view.setStep(step);
                view.setOnSeatViewClickListener(seatClickListener);
            } else {
                mChooser.setLoveRoomType(loveRoomType);
                mChooser.setHasLovers(hasLovers);
                mChooser.setHasLightOff(isLightOff);
                mChooser.setIdentityType(identityType);
                mChooser.setSeatInfo(bean);
                mChooser.setStep(step);
                mChooser.setOnSeatViewClickListener(seatClickListener);
            }
        }
    }

    public void setStep(int step) {
        // Without seat data the step is not stored, so a later call with the same step still
        // counts as a change.
        if (seatList == null) return;

        if (this.step != step) {
            this.step = step;

            LoveRoomSeatListResponse.DataBean seat = SeatHelper.findMySeat(seatList);
            boolean isSeatFour = seat != null && seat.seat_id == 4;
            boolean isSeatNotFour = seat != null && seat.seat_id != 4;
            boolean isLightOff = isSeatNotFour && seat.is_off == 1;

            refreshSeats();

            // Give-up is requested only at step 4 for a viewer on seat_id 4, and
            // updateGiveUpVisibility also requires the chooser seat to hold a nonzero account_id.
            // For example, step 4 with an empty chooser keeps the button invisible.
            if (step == 4 && isSeatFour) {
                updateGiveUpVisibility(true);
            } else {
                updateGiveUpVisibility(false);
            }
        }
    }

    /**
     * Hides give-up even where setStep would show it; only the next setStep with a different step
     * works it out again.
     */
    public void resetGiveUp() {
        updateGiveUpVisibility(false);
    }

    public LoveRoomSeatListResponse.DataBean getMySeatInfo() {
        if (seatList == null) return null;
        return SeatHelper.findMySeat(seatList);
    }

    /**
     * An account_id of 0 is ignored. Otherwise the first seat with that account_id is updated in
     * place, and all seats are redrawn even when none matched.
     */
    public void updateMicStatus(int is_forbidden_mic, int mic_status, int account_id) {
        if (account_id != 0) {
            for (LoveRoomSeatListResponse.DataBean bean : seatList) {
                if (bean.account_id == account_id) {
                    bean.mic_status = mic_status;
                    bean.is_forbidden_mic = is_forbidden_mic;
                    break;
                }
            }
            setSeatData(seatList, seatType);
        }

    }

    public void clearChooser() {
        mChooser.clickAvatar();
    }

    public void setOnSeatViewClickListener(LoveSeatView.SeatClickListener listener) {
        seatClickListener = listener;
    }

    /**
     * Posted on this view by showMessage, which removes any pending copy before posting again, so
     * at most one hide is queued.
     */
    private Runnable bubbleHideRunnable = new Runnable() {
        @Override
        public void run() {
            mChooserMessageBubble.startAnimation(bubbleOutAnimation);
        }
    };

    /**
     * Each message restarts the 5000 ms timer. Messages at 0 s and 3 s keep the bubble up until
     * about 8 s, when the out-animation runs.
     */
    public void showMessage(String message) {
        mChooserMessageBubble.setText(message);
        mChooserMessageBubble.startAnimation(bubbleInAnimation);
        removeCallbacks(bubbleHideRunnable);
        postDelayed(bubbleHideRunnable, 5000);
    }

    public void hideMysteryGift() {
        // INVISIBLE keeps the panel's space in the layout, unlike GONE.
        mMysteryGiftView.setVisibility(INVISIBLE);
    }

    /**
     * A null info shows the built-in mystery image and name with the label hidden. Otherwise Glide
     * loads the gift icon, showing a placeholder until it arrives, and the label is shown.
     */
    public void showMysteryGift(LoveRoomSocketInfo info) {
        mMysteryGiftView.setVisibility(VISIBLE);
        if (info != null) {
            Glide.with(getContext()).load(info.gift_info.gift_icon_addr)
                    .placeholder(R.drawable.default_gift_icon).into(mMysteryGiftImage);
            mMysteryGiftName.setText(info.gift_info.gift_name);
            mMysteryGiftLabel.setVisibility(VISIBLE);
        } else {
            mMysteryGiftImage.setImageResource(R.drawable.mystery_gift);
            mMysteryGiftName.setText("神秘礼物");
            mMysteryGiftLabel.setVisibility(INVISIBLE);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_love_seat_layout, this);
        // Binding right after inflate makes the @BindView fields usable before the animations and
        // the give-up listener are set up.
        ButterKnife.bind(LoveSeatLayout.this);

        initAnimations();

        mGiveUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiveUpDialog();
            }
        });
    }

    private void updateGiveUpVisibility(boolean visible) {
        // With no chooser data, or a chooser account_id of 0, the button stays invisible whatever
        // visible asks for.
        if (mChooser.getSeatInfo() != null && mChooser.getSeatInfo().account_id != 0) {
            mGiveUp.setVisibility(visible ? VISIBLE : INVISIBLE);
        } else {
            mGiveUp.setVisibility(INVISIBLE);
        }
    }

    private void showGiveUpDialog() {
        // Built once and reused by later taps; cancelling sends nothing.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.setMessage("是否确定放弃选择？");
            confirmDialog.setButtonText("放弃选择");
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    giveUp();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        confirmDialog.show();
    }

    private void giveUp() {

        int userId = SleepApplication.getInstance().getAccountId();
        // An account id of 0 sends no request. Each give-up uses a new RequestState with code 100,
        // the one code handleResponse acts on.
        if (userId != 0) {
            showLoading();
            requestHelper.giveUpHoldHands(roomId, userId, this, new RequestState(100));
        }
    }

    private void showLoading() {
        // Created on first use and reused for every later request.
        if (loadingDialog == null)
            loadingDialog = DialogHelper.createLoadingDialog(getContext(), SleepApplication.getInstance().getString(R.string.loading));
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    private void initAnimations() {
        // Passing true makes the scale and the alpha share one interpolator, and the set's own
        // duration times both children.
        bubbleInAnimation = new AnimationSet(true);
        // Both sets scale between 0.6 and 1.0 around the view's centre over 300 ms; the in-set fades
        // alpha from 0.5 to 1.0 and the out-set from 1.0 to 0.
        ScaleAnimation scale = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);

        bubbleInAnimation.setDuration(300);
        // Holds the end state of scale 1.0 and alpha 1.0, so the bubble stays shown until
        // bubbleHideRunnable starts the out-animation.
        bubbleInAnimation.setFillAfter(true);
        bubbleInAnimation.addAnimation(scale);
        bubbleInAnimation.addAnimation(alpha);

        bubbleOutAnimation = new AnimationSet(true);
        scale = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        alpha = new AlphaAnimation(1.0f, 0.0f);

        bubbleOutAnimation.setDuration(300);
        // Keeps the bubble hidden after the out-animation ends.
        bubbleOutAnimation.setFillAfter(true);
        bubbleOutAnimation.addAnimation(scale);
        bubbleOutAnimation.addAnimation(alpha);
    }
}
