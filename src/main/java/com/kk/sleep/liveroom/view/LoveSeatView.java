/*
 * Renders one seat of a live room as a FrameLayout: avatar, nickname, like checkbox, mic icon,
 * speaking animation and three action buttons. Their state comes from a
 * LoveRoomSeatListResponse.DataBean plus room-wide flags. Callers store the seat with setSeatInfo
 * and the flags with the plain setters, then call setStep, the only public call that redraws
 * everything through refreshSeat. Taps on the avatar and buttons go through onClick to a
 * SeatClickListener with the current seat. setSpeaking shows a speaking indicator, which a delayed
 * runnable hides two seconds after the last call; detaching stops the animation and drops that
 * pending runnable.
 */
package com.kk.sleep.liveroom.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.liveroom.hero.SeatHelper;
import com.kk.sleep.liveroom.model.LoveRoomSeatListResponse;
import com.kk.sleep.view.CircleImageView;

public class LoveSeatView extends FrameLayout implements View.OnClickListener {

    @BindView(R.id.like) CheckBox mLike;
    @BindView(R.id.avatar)
    public CircleImageView mAvatar;
    @BindView(R.id.speaking_animation) ImageView mSpeakingAnimation;
    @BindView(R.id.hint) ImageView mHint;
    @BindView(R.id.user_mic) ImageView mMic;
    @BindView(R.id.name) TextView mName;
    @BindView(R.id.lover_label) ImageView mLoverLabel;
    @BindView(R.id.choose_button) View mChooseButton;
    @BindView(R.id.hold_hands_button) View mHoldHandsButton;
    @BindView(R.id.light_off_button) View mLightOffButton;

    /**
     * Taken from the speaking image's drawable in initViews, so the layout must give that image an
     * AnimationDrawable or the cast there fails.
     */
    private AnimationDrawable speakingAnimation;
    private SeatClickListener listener;
    private LoveRoomSeatListResponse.DataBean seatInfo;
    /**
     * Compared with 100 and 101 in refreshSeat to decide which action buttons a seat can show; a
     * new value is only read on the next refresh.
     */
    private int identityType;
    private int loveRoomType;
    /**
     * Only the values 2 and 4 change the buttons and the lover label; any other value hides all
     * three buttons.
     */
    private int step;
    private boolean hasLovers;
    private boolean hasLightOff;

    /**
     * setSpeaking(true) posts this with a 2000 ms delay after removing any earlier post, so the
     * indicator hides two seconds after the most recent call, not the first.
     */
    private Runnable hideSpeakingRunnable = new Runnable() {
        @Override
        public void run() {
            setSpeaking(false);
        }
    };

    public LoveSeatView(Context context) {
        this(context, null);
    }

    public LoveSeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoveSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the animation and removing the pending hide keeps both from outliving the view
        // once it leaves the window.
        stopSpeakingAnimation();
        removeCallbacks(hideSpeakingRunnable);
    }

    @Override
    public void onClick(View v) {
        // With no listener every tap is dropped, including those produced by clickAvatar.
        if (listener == null) {
            return;
        }
        // Each case hands the listener the seat object held at tap time, which is whatever
        // setSeatInfo last stored.
        switch (v.getId()) {
            case R.id.avatar:
                listener.onAvatarClick(seatInfo);

                break;
            case R.id.choose_button:
                listener.onChooseClick(seatInfo);
                break;
            case R.id.hold_hands_button:
                listener.onHoldHandsClick(seatInfo);
                break;
            case R.id.light_off_button:
                listener.onLightOffClick(seatInfo);
                break;
        }
    }
    public void clickAvatar() {
        // performClick runs the avatar's click listener, which is this view, so this ends in
        // onAvatarClick just as a real tap would.
        mAvatar.performClick();
    }

    public void setIdentityType(int type) {
        identityType = type;
    }
    public void setLoveRoomType(int type) {
        loveRoomType = type;
    }
    public void setStep(int step) {
        this.step = step;
        // This is the only setter that redraws, so setSeatInfo, setIdentityType, setLoveRoomType,
        // setHasLovers and setHasLightOff must be called before it; refreshSeat reads seatInfo
        // without a null check.
        refreshSeat();
    }
    public void setHasLovers(boolean hasLovers) {
        this.hasLovers = hasLovers;
    }
    public void setHasLightOff(boolean hasLightOff) {
        this.hasLightOff = hasLightOff;
    }

    private void setChooseButtonVisible(boolean visible) {
        mChooseButton.setVisibility(visible ? VISIBLE : GONE);
    }
    private void setHoldHandsButtonVisible(boolean visible) {
        mHoldHandsButton.setVisibility(visible ? VISIBLE : GONE);
    }
    private void setLightOffButtonVisible(boolean visible) {
        mLightOffButton.setVisibility(visible ? VISIBLE : GONE);
    }
    public void hideHint() {
        mHint.setVisibility(INVISIBLE);
    }
    public void setMicVisible(boolean visible) {
        // When visible is false the && short-circuits and seatInfo is not read, which lets
        // initViews call this before any seat is set; passing true needs a seat, and an account_id
        // of 0 still hides the icon.
        mMic.setVisibility(visible && seatInfo.account_id != 0 ? VISIBLE : INVISIBLE);
    }
    public void setLikeVisible(boolean visible) {
        mLike.setVisibility(visible && seatInfo.account_id != 0 ? VISIBLE : INVISIBLE);
    }

    public void setSeatInfo(LoveRoomSeatListResponse.DataBean seatInfo) {
        // Only stores the seat; nothing on screen changes until setStep runs refreshSeat.
        this.seatInfo = seatInfo;
    }

    private void refreshSeat() {
        // An account_id of 0 resets the seat: every control is hidden, like is unchecked, the name
        // text, background and icon are cleared, and SeatHelper's background image replaces the
        // avatar.
        if (seatInfo.account_id == 0) {
            setLikeVisible(false);
            setMicVisible(false);
            setChooseButtonVisible(false);
            setHoldHandsButtonVisible(false);
            setLightOffButtonVisible(false);
            hideHint();
            mLike.setChecked(false);

            mName.setText("");
            mLoverLabel.setVisibility(INVISIBLE);
            mName.setBackgroundResource(0);
            mName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            Glide.with(getContext())
                    .load(SeatHelper.seatBackground(seatInfo, loveRoomType))
                    .dontAnimate()
                    .into(mAvatar);
            stopSpeakingAnimation();
        } else {
            // Seat 4 never shows the like box; on other seats it is checked while is_off is 0.
            setLikeVisible(seatInfo.seat_id != 4);
            mLike.setChecked(seatInfo.is_off == 0);

            mName.setText(seatInfo.nickname);
            // Example: step 4 with is_touched 1 shows the lover label, switches the name to the
            // dark translucent color and passes lover=true to SeatHelper for the name background
            // and icon; at step 2 the same seat gets white text and no label.
            boolean lover = step == 4 && seatInfo.is_touched == 1;
            mLoverLabel.setVisibility(lover ? View.VISIBLE : INVISIBLE);
            mName.setTextColor(getResources().getColor(lover ? R.color.black_transparent_60 : R.color.white));
            mName.setBackgroundResource(SeatHelper.seatNameBackground(seatInfo, loveRoomType, lover));
            mName.setCompoundDrawablesWithIntrinsicBounds(SeatHelper.seatIcon(seatInfo, loveRoomType, lover),
                    null, null, null);
            Glide.with(getContext())
                    .load(seatInfo.img_url)
                    .dontAnimate()
                    .placeholder(R.drawable.avatar_default_face)
                    .into(mAvatar);

            // updateMic sets the mic icon's visibility directly, so setMicVisible is not used for
            // an occupied seat.
            updateMic(seatInfo);
            if (step == 2) {
                // Example: identityType 100, hasLovers false and seat_id 3 show the choose button;
                // the same values on seat 4 hide it.
                setChooseButtonVisible(identityType == 100 && !hasLovers &&  seatInfo.seat_id != 4);
                // the light-off button is offered on seat 4 only
                setLightOffButtonVisible(identityType == 101 && !hasLightOff && seatInfo.seat_id == 4);
                setHoldHandsButtonVisible(false);
            } else if (step == 4) {
                // Hold-hands needs all five conditions at once: identityType 100, can_confession
                // 1, is_handed 0, is_off 0 and a seat other than 4.
                setHoldHandsButtonVisible(identityType == 100 && seatInfo.can_confession == 1 && seatInfo.is_handed == 0
                        && seatInfo.is_off == 0 && seatInfo.seat_id != 4);
                setChooseButtonVisible(false);
                setLightOffButtonVisible(false);
            } else {
                setLightOffButtonVisible(false);
                setHoldHandsButtonVisible(false);
                setChooseButtonVisible(false);
            }
        }
    }

    public void setSpeaking(boolean speaking) {
        if (speaking) {
            mSpeakingAnimation.setVisibility(VISIBLE);
            // The isRunning check keeps repeated calls from restarting the drawable at its first
            // frame while the user keeps speaking.
            if (!speakingAnimation.isRunning()) {
                speakingAnimation.start();
            }
            removeCallbacks(hideSpeakingRunnable);
            postDelayed(hideSpeakingRunnable, 2000);
        } else {
            // Only the view is hidden here; the drawable keeps running until stopSpeakingAnimation
            // stops it.
            mSpeakingAnimation.setVisibility(INVISIBLE);
        }
    }
    public LoveRoomSeatListResponse.DataBean getSeatInfo() {
        return seatInfo;
    }

    public void setOnSeatViewClickListener(SeatClickListener listener) {
        this.listener = listener;
    }

    public interface SeatClickListener {
        void onAvatarClick(LoveRoomSeatListResponse.DataBean seat);
        void onChooseClick(LoveRoomSeatListResponse.DataBean seat);
        void onHoldHandsClick(LoveRoomSeatListResponse.DataBean seat);
        void onLightOffClick(LoveRoomSeatListResponse.DataBean seat);
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_love_seat, this);
        // ButterKnife.bind fills the @BindView fields through LoveSeatView_ViewBinding, and every
        // line below depends on those fields being set.
        ButterKnife.bind(this);

        mMic.setBackgroundResource(R.drawable.checkbox_blind_date_mic);
        mHint.setVisibility(INVISIBLE);

        // These run before any seat is set; passing false keeps them from reading seatInfo.
        setLikeVisible(false);
        setMicVisible(false);

        mMic.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mChooseButton.setOnClickListener(this);
        mHoldHandsButton.setOnClickListener(this);
        mLightOffButton.setOnClickListener(this);

        speakingAnimation = (AnimationDrawable) mSpeakingAnimation.getDrawable();
    }

    private void stopSpeakingAnimation() {
        // The null check covers an image with no drawable, where the cast in initViews yields
        // null.
        if (speakingAnimation != null) {
            speakingAnimation.stop();
        }
        mSpeakingAnimation.setVisibility(INVISIBLE);
    }

    private void updateMic(LoveRoomSeatListResponse.DataBean updata) {
        // A forbidden mic takes precedence over mic_status: the ban icon is set but hidden, so the
        // icon shows only when the mic is not forbidden and mic_status is 1.
        if (updata.is_forbidden_mic == 1) {
            mMic.setBackgroundResource(R.drawable.small_mic_ban_icon);
            mMic.setVisibility(INVISIBLE);
        } else if (updata.mic_status == 1) {
            mMic.setVisibility(VISIBLE);
            mMic.setBackgroundResource(R.drawable.enable_mic_icon);
        } else {
            mMic.setBackgroundResource(R.drawable.disable_mic_icon);
            mMic.setVisibility(INVISIBLE);
        }
    }
}
