/*
 * Shows the action buttons for each step of a round (start or next, topic, reveal, end) and turns
 * taps on them into live-room requests. Which buttons show, and the next button's drawable, depend
 * on currentStep, the sub-step kept in step, startEnabled and topicSent; refresh reapplies them
 * after every change. Each request carries a RequestState whose requestCode (100 start, 101 end,
 * 102 reveal, 103 topic) lets handleResponse and onHttpFail tell replies apart. Step changes
 * arrive from outside through onStepChanged and are passed on to the StepChangeListener, which
 * also hears when an end request succeeds.
 */
package com.kk.sleep.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.http.api.LiveRoomRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveroom.dialog.ConfirmDialog;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.view.MenuDialog;

public class LoveSeatActionLayout extends FrameLayout implements View.OnClickListener,
        HttpRequestHelper.ResultCallback {
    @BindView(R.id.love_action_next)
    ImageView mLoveActionNext;
    @BindView(R.id.love_generate_topic)
    ImageView mLoveGenerateTopic;
    @BindView(R.id.love_action_reveal)
    ImageView mLoveActionReveal;
    @BindView(R.id.love_action_end)
    ImageView mLoveActionEnd;


    /**
     * Created in the constructor with this layout handed to the factory; every request below also
     * passes this as the ResultCallback, so replies land in onHttpSuccess or onHttpFail.
     */
    private LiveRoomRequests requestHelper;

    private StepChangeListener stepChangeListener;
    /**
     * Holds the sub-step last given to onStepChanged. Starting at -1 means a first call with any
     * other sub-step counts as a change.
     */
    private int step = -1;
    /**
     * Main step that decides which buttons show: 0 shows start, 2 shows topic, 5 shows end. It is
     * reset to 0 when an end request succeeds.
     */
    private int currentStep = 0;
    /**
     * Chooses the start button's drawable at step 0 and decides whether onNextClick sends
     * anything.
     */
    private boolean startEnabled;
    private int roomId = 0;
    /**
     * Set after a topic request succeeds, which hides the topic button; onStepChanged clears it
     * whenever the new main step is 0, 3 or 5.
     */
    private boolean topicSent;
    private boolean revealed;

    private ConfirmDialog confirmDialog;
    private MenuDialog loadingDialog;

    public LoveSeatActionLayout(Context context) {
        this(context, null);
    }

    public LoveSeatActionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoveSeatActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requestHelper = (LiveRoomRequests) new RequestFactory(this).create(20);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops requests still in flight through this helper once the view leaves the window.
        requestHelper.cancelAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.love_action_reveal:
                onRevealClick();
                break;
            case R.id.love_action_next:
                onNextClick();
                break;
            case R.id.love_generate_topic:
                onTopicClick();
                break;
            case R.id.love_action_end:
                requestEnd(false);
                break;
        }
    }

    /**
     * Each RequestState is created on first use and then reused; the reply handlers read only its
     * requestCode.
     */
    private RequestState startRequest;
    private RequestState topicRequest;
    private RequestState endRequest;
    private RequestState revealRequest;

    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        handleResponse((String) result, requestState);
    }

    /**
     * Every call hides the loading dialog and ends with the success toast, but only codes 101, 102
     * and 103 change state. A start reply (100) matches no case, so currentStep moves only through
     * onStepChanged or a finished end request.
     */
    public void handleResponse(String result, RequestState requestState) {
        hideLoading();
        switch (requestState.requestCode) {
            case 101:
                // A finished end request puts the layout back at step 0 and reports it with the
                // sub-step left as it was, e.g. (5, 2) becomes (0, 2).
                currentStep = 0;
                if (stepChangeListener != null)
                    stepChangeListener.onStepChanged(currentStep, step);
                revealed = false;

                refresh();
                break;
            case 102:
                revealed = true;
                refresh();
                break;
            case 103:
                topicSent = true;
                refresh();
                break;
            default:
                break;
        }
        Toast.makeText(getContext(), "操作成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState requestState) {
        hideLoading();
        // 10098: the end request needs confirmation to be forced
        if (requestState.requestCode == 101 && errorCode == 10098) {
            showEndDialog();
        } else {
            // Any other failure, including other error codes on the end request, goes to the
            // shared error display.
            ErrorHandler.showError(errorCode, errorMsg);
        }
    }

    public void setOnStepChangeListener(StepChangeListener listener) {
        stepChangeListener = listener;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Clears topicSent for steps 0, 3 and 5 even when nothing else changes; the rest runs only if
     * the main step or the sub-step differs. Example: at (2, 1), a call with (2, 1) does nothing,
     * while a call with (3, 1) clears topicSent, refreshes and notifies the listener.
     */
    public void onStepChanged(int newStep, int newSubStep) {
        if (newStep == 0 || newStep == 3 || newStep == 5) {
            topicSent = false;
        }
        if (newStep != currentStep || (step != newSubStep)) {
            currentStep = newStep;
            step = newSubStep;
            refresh();

            if (stepChangeListener != null)
                stepChangeListener.onStepChanged(newStep, newSubStep);
        }
    }

    /**
     * Sets visibility directly, bypassing the can* checks, and leaves the topic button as it is;
     * the next refresh replaces this with the step-based state.
     */
    public void showEndState() {
        mLoveActionReveal.setVisibility(GONE);
        mLoveActionNext.setVisibility(GONE);
        mLoveActionEnd.setVisibility(VISIBLE);
    }

    /**
     * Refreshing here updates the start drawable at step 0 straight away.
     */
    public void setStartEnabled(boolean enabled) {
        startEnabled = enabled;
        refresh();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_love_seat_action_layout, this);
        // Binding has to follow inflate so the four ImageView fields exist before listeners are
        // attached and refresh reads them.
        ButterKnife.bind(this);

        mLoveActionNext.setOnClickListener(this);
        mLoveActionReveal.setOnClickListener(this);
        mLoveActionEnd.setOnClickListener(this);
        mLoveGenerateTopic.setOnClickListener(this);

        refresh();
    }

    private void refresh() {
        this.updateButtonVisibility();
        this.updateNextButtonBackground();
    }

    private void updateButtonVisibility() {
        mLoveActionReveal.setVisibility(canReveal() ? VISIBLE : GONE);
        mLoveActionNext.setVisibility(canStart() ? VISIBLE : GONE);
        mLoveActionEnd.setVisibility(canEnd() ? VISIBLE : GONE);
        mLoveGenerateTopic.setVisibility(canGenerateTopic() ? VISIBLE : GONE);
    }

    private void updateNextButtonBackground() {

        // Steps outside 0-3 leave whatever background was set last.
        switch (currentStep) {
            case 0:
                mLoveActionNext.setBackgroundResource(startEnabled ? R.drawable.blind_date_start_button
                        : R.drawable.blind_date_start_button_unable);
                break;
            case 1:
            case 2:
            case 3:
                mLoveActionNext.setBackgroundResource(R.drawable.blind_date_next_button);
                break;
        }
    }

    private void onNextClick() {
        // Taps while start is disabled are ignored without any feedback.
        if (startEnabled) {
            if (startRequest == null)
                startRequest = new RequestState(100);
            showLoading();
            requestHelper.requestLoveNext(roomId, this, startRequest);
        }
    }

    private void onTopicClick() {
        // Once a topic has been sent, further taps do nothing until onStepChanged clears
        // topicSent.
        if (!topicSent) {
            if (topicRequest == null)
                topicRequest = new RequestState(103);
            showLoading();
            requestHelper.requestLoveTopic(roomId, this, topicRequest);
            Analytics.onEvent(getContext(), R.string.V311_loveroom_Thetopic_click);
        }
    }

    private void onRevealClick() {
        if (revealRequest == null)
            revealRequest = new RequestState(102);
        requestHelper.requestLoveTouchedPublish(roomId, this, revealRequest);
    }

    private void requestEnd(boolean force) {
        if (endRequest == null)
            endRequest = new RequestState(101);
        showLoading();
        // force is sent as 1 or 0. The button always sends 0, and only the confirm dialog shown
        // after error 10098 resends with 1.
        requestHelper.requestLoveEnd(roomId, force ? 1 : 0, this, endRequest);
        Analytics.onEvent(getContext(), R.string.V310_loveroom_endlove);
    }

    private void showEndDialog() {
        // The dialog and its listener are built once and reused; cancelling sends no request and
        // leaves the step as it was.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.setMessage("嘉宾未选择牵手对象，是否结束活动?");
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    requestEnd(true);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        confirmDialog.show();
    }

    private boolean canStart() {
        return currentStep == 0;
    }

    /**
     * True only at step 2, and only until a topic request succeeds.
     */
    private boolean canGenerateTopic() {
        return currentStep == 2 && !topicSent;
    }

    private boolean canReveal() {
        return false;
    }

    private boolean canEnd() {
        return currentStep == 5;
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(getContext(), SleepApplication.getInstance().getString(R.string.loading));
            // Touching outside does not dismiss it, so it stays up until a reply reaches
            // handleResponse or onHttpFail.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }


    /**
     * Receives the main step and sub-step whenever onStepChanged sees a change, and (0, current
     * sub-step) after an end request succeeds.
     */
    public interface StepChangeListener {
        void onStepChanged(int newStep, int newSubStep);
    }
}
