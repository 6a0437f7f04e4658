/*
 * Shows one envelope before it is opened and carries out the open action. initData calls
 * prepareData and checks getEnvelopeId. It then calls loadDetail, which hides the packet views,
 * shows a loading indicator and asks the subclass to fetch the detail with request code 101. From
 * the status and has_get values, showDetail then chooses the background and shows the openable
 * state, the finished state, or a request for the host's luck list. Tapping the open button spins
 * the button and asks the subclass to open the envelope with code 100. handleEnvelopeStatus then
 * updates the app balances, notifies the host activity through OnOthersLuckListener and hands the
 * response to bindEnvelopeResponse. The isOpening flag stops a second open request from starting
 * while one is outstanding.
 */
package com.kk.sleep.envelope;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.Rotate3dAnimation;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.EnvelopeDetailResponse;
import com.kk.sleep.model.EnvelopeResponse;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.MenuDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * show envelope fragment, show envelope detail
 */
public abstract class BaseShowEnvelopeFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {

    // request codes
    private static final int REQUEST_ENVELOPE = 100;
    /**
     * Both request codes route results in handleResponse and onHttpFail. The subclass must pass
     * back the RequestState it is given.
     */
    private static final int REQUEST_DETAIL = 101;

    // views
    private ImageView cancelBtn;
    private ImageView openBtn;
    private CircleImageView faceImg;
    private TextView nameTv;
    private TextView msgTv;
    private TextView othersLuckTv;
    private TextView titleTv;
    private View packetLayout;

    /**
     * Created on the first open tap and reused for later taps.
     */
    private Rotate3dAnimation rotateAnimation;
    /**
     * Set by openEnvelope and cleared after either outcome of the open request. It is also cleared
     * in onDestroyView, so a rebuilt view can open again.
     */
    private boolean isOpening;
    /**
     * Holds the host activity when it implements OnOthersLuckListener, and null otherwise.
     * onDetach clears it, so a detached fragment never calls its former host.
     */
    private BaseShowEnvelopeFragment.OnOthersLuckListener luckListener;
    /**
     * Built once by showFailDialog and reused on later failures.
     */
    private MenuDialog confirmDialog;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpSuccess(Object t, RequestState requestState) {
        handleResponse((String) t, requestState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement the interface, the listener stays null and
        // showOthersLuck does nothing.
        if (getActivity() instanceof OnOthersLuckListener)
            luckListener = (OnOthersLuckListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        luckListener = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_envelope, container, false);
    }

    @Override
    public void onDestroyView() {
        // The flag is reset and the spin stopped together, so a recreated view starts with a
        // still, tappable open button.
        super.onDestroyView();
        // reset is opening
        isOpening = false;
        // stop rotate animation
        stopRotateAnim();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void findView(View fragmentView) {
        super.findView(fragmentView);
        cancelBtn = (ImageView) fragmentView.findViewById(R.id.show_packet_cancel_btn);
        faceImg = (CircleImageView) fragmentView.findViewById(R.id.show_packet_face_img);
        nameTv = (TextView) fragmentView.findViewById(R.id.show_packet_name_tv);
        msgTv = (TextView) fragmentView.findViewById(R.id.show_packet_msg_tv);
        openBtn = (ImageView) fragmentView.findViewById(R.id.show_packet_open_btn);
        othersLuckTv = (TextView) fragmentView.findViewById(R.id.show_others_luck);
        titleTv = (TextView) fragmentView.findViewById(R.id.show_packet_title);
        packetLayout = fragmentView.findViewById(R.id.show_packet_ll);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initData() {
        super.initData();
        prepareData();
        // TextUtils.isEmpty treats null as empty as well. In either case the user sees a toast and
        // the host activity is finished.
        if (TextUtils.isEmpty(getEnvelopeId())) {
            showToast("显示红包失败,请稍后重试");
            mActivity.finish();
        }
        // The views set up in findView are hidden here until the detail arrives.
        loadDetail();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(cancelBtn);
        setOnClickListener(openBtn);
        setOnClickListener(othersLuckTv);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            // overridePendingTransition is called right after finish, which is where Android
            // applies it to this exit.
            case R.id.show_packet_cancel_btn:
                // finish the dialog
                mActivity.finish();
                mActivity.overridePendingTransition(R.anim.packet_zoomin, R.anim.packet_zoomout);
                break;
            case R.id.show_packet_open_btn:
                // openEnvelope ignores the tap while a previous open request is still pending.
                openEnvelope(getEnvelopeId());
                break;
            case R.id.show_others_luck:
                showOthersLuck();
                break;
            default:
                break;
        }
    }

    /**
     * @param json         response json result
     * @param requestState request state
     */
    public void handleResponse(String json, RequestState requestState) {
        switch (requestState.requestCode) {
            case REQUEST_ENVELOPE:
                // The spin is stopped before the result is shown, so showFinished and the bound
                // views appear on a still button.
                stopRotateAnim();
                handleEnvelopeStatus(JsonUtils.parseJson(json, EnvelopeResponse.class));
                // The flag is cleared only after the response has been handled, so taps during
                // handling are still ignored.
                isOpening = false;
                break;
            case REQUEST_DETAIL:
                // The loading indicator shown by loadDetail is hidden before the parsed detail is
                // displayed.
                hideLoading();
                showDetail(JsonUtils.parseJson(json, EnvelopeDetailResponse.class));
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpFail(int errorCode, String message, RequestState requestState) {
        // Any failure hides the loading indicator first, whichever request it belongs to.
        hideLoading();
        switch (requestState.requestCode) {
            case REQUEST_ENVELOPE:
                stopRotateAnim();
                // Error code 10057 gets the retry dialog, which finishes the activity when
                // dismissed. Any other code goes to ErrorHandler with a generic open-failed
                // message.
                if (errorCode == 10057) {
                    showFailDialog();
                } else {
                    ErrorHandler.handleError(errorCode, "打开红包失败");
                }
                // The flag is cleared on failure as well, so the user can tap open again when the
                // activity stays.
                isOpening = false;
                break;
            case REQUEST_DETAIL:
                // A failed detail load always finishes the host activity after setting the message
                // and reporting the error.
                msgTv.setText("客户端无网络连接，加载失败");
                ErrorHandler.handleError(errorCode, "获取红包失败，请稍后重试");
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * @param envelopeId envelope id
     */
    private void openEnvelope(String envelopeId) {
        // A re-entry guard: while a request is pending, taps do not restart the spin or send a
        // duplicate request.
        if (!isOpening) {
            isOpening = true;
            startRotateAnim();
            // The subclass must report back through this fragment's callback using the given
            // REQUEST_ENVELOPE state.
            requestOpenEnvelope(envelopeId, this, new RequestState(REQUEST_ENVELOPE));
        }
    }

    /**
     * handle the status of the opened envelope
     */
    private void handleEnvelopeStatus(EnvelopeResponse envelopeResponse) {
        // Status 0 shows the expired message. Status 1 updates the balances, requests the luck
        // list and hands the response to the subclass. Status 2 does the same only when has_get is
        // 1, and otherwise shows the all-claimed message. Any other status changes nothing on
        // screen.
        final EnvelopeResponse.Data.EnvelopeInfo envelopeInfo = envelopeResponse.getData().getEnvelope_info();
        switch (envelopeInfo.getStatus()) {
            case 0:
                showFinished(envelopeInfo.getFrom_nickname(), envelopeInfo.getFrom_image_addr(), "该红包超过24小时, 已过期");
                break;
            case 1:
                // The balance and red_bean values from get_info are passed on to update the
                // app-wide balances.
                addLeftTimeCapsule(envelopeResponse.getData().getGet_info().getBalance(), envelopeResponse
                        .getData().getGet_info().getRed_bean());
                showOthersLuck();
                bindEnvelopeResponse(envelopeResponse);
                break;
            case 2:
                if (envelopeInfo.getHas_get() == 1) {
                    addLeftTimeCapsule(envelopeResponse.getData().getGet_info().getBalance(), envelopeResponse
                            .getData().getGet_info().getRed_bean());
                    showOthersLuck();
                    bindEnvelopeResponse(envelopeResponse);
                } else {
                    showFinished(envelopeInfo.getFrom_nickname(), envelopeInfo.getFrom_image_addr(), "手慢了,该红包已抢完");
                }
                break;
            default:
                break;
        }
    }

    /**
     * bind the opened envelope response
     */
    public abstract void bindEnvelopeResponse(EnvelopeResponse envelopeResponse);

    /**
     * @param envelopeId    envelope id
     * @param resultCallback result callback
     * @param requestState  request state
     */
    public abstract void requestOpenEnvelope(String envelopeId, HttpRequestHelper.ResultCallback<String> resultCallback,
                                             RequestState requestState);

    /**
     * prepare something
     */
    public abstract void prepareData();

    /**
     * called with the envelope id after the detail has been shown
     *
     * @param envelopId envelope id
     */
    public void onEnvelopeOpened(String envelopId) {
        // do nothing
    }

    /**
     * get current envelope ID
     */
    public abstract String getEnvelopeId();

    /**
     * @param detailResponse detail response
     */
    private void showDetail(EnvelopeDetailResponse detailResponse) {
        final EnvelopeDetailResponse.Data.EnvelopeInfo envelopeInfo = detailResponse.getData()
                .getEnvelope_info();
        // set background
        if (envelopeInfo.getMoney_type() == 3) {
            // A money_type of 3 selects the bean-bag background; every other value selects the
            // red-packet one.
            packetLayout.setBackgroundResource(R.drawable.big_bean_bag_bg);
        } else {
            packetLayout.setBackgroundResource(R.drawable.big_red_packet_bg);
        }
        // Status and has_get pick the screen. Status 1 without a claim is the only path that
        // leaves the open button showing.
        switch (envelopeInfo.getStatus()) {
            case 0:
                showFinished(envelopeInfo.getFrom_nickname(), envelopeInfo.getFrom_image_addr(), "该红包超过24小时, 已过期");
                break;
            case 1:
                // When the viewer has already claimed, the host is asked for the luck list instead
                // of showing the packet.
                if (envelopeInfo.getHas_get() == 1) {
                    showOthersLuck();
                } else {
                    showOpenable(envelopeInfo.getFrom_nickname(), envelopeInfo.getContent(),
                            envelopeInfo.getFrom_image_addr());
                    // The early return skips onEnvelopeOpened, so that hook only runs once the
                    // envelope is no longer openable for this viewer.
                    return;
                }
                break;
            case 2:
                if (envelopeInfo.getHas_get() == 1) {
                    showOthersLuck();
                } else {
                    showFinished(envelopeInfo.getFrom_nickname(), envelopeInfo.getFrom_image_addr(), "手慢了,该红包已抢完");
                }
                break;
            default:
                break;
        }
        // Reached for every status except the openable case, including unknown status values.
        onEnvelopeOpened(envelopeInfo.getEnvelope_id());
    }

    private void startRotateAnim() {
        if (rotateAnimation == null) {
            // The pivot is the button's centre, measured when the first open tap happens. By then
            // the button has been laid out, so its width and height are set.
            rotateAnimation = new Rotate3dAnimation(openBtn.getWidth() / 2f, openBtn.getHeight() / 2f,
                    false, 500);
            rotateAnimation.setFillAfter(true);
            // With infinite repeats the spin runs until stopRotateAnim cancels it, or until
            // showFinished clears the button's animation.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        openBtn.startAnimation(rotateAnimation);
    }

    private void stopRotateAnim() {
        // Guards the case where no open was ever tapped, so the animation was never created.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    /**
     * show openable packet
     */
    private void showOpenable(String name, String msg, String imageUrl) {
        packetLayout.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, keeps the space of the others-luck link, so the layout does not
        // shift when it appears later.
        othersLuckTv.setVisibility(View.INVISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        openBtn.setVisibility(View.VISIBLE);
        nameTv.setText(name);
        msgTv.setText(msg);
        // The default avatar options from the shared holder are used for this avatar image.
        ImageLoader.getInstance().displayImage(imageUrl, faceImg, DisplayImageOptionsHolder.getDefaultAvatarOptions());
    }

    /**
     * Show finished status packet
     */
    private void showFinished(String name, String imageUrl, String msg) {
        packetLayout.setVisibility(View.VISIBLE);
        othersLuckTv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.INVISIBLE);
        // The animation is cleared before hiding the button, so a spin set with fillAfter does not
        // stay attached to it.
        openBtn.clearAnimation();
        openBtn.setVisibility(View.INVISIBLE);
        msgTv.setText(msg);
        nameTv.setText(name);
        ImageLoader.getInstance().displayImage(imageUrl, faceImg, DisplayImageOptionsHolder.getDefaultAvatarOptions());
    }

    /**
     * show open envelope failed dialog
     */
    private void showFailDialog() {
        // The dialog is built only on the first failure. Later failures reuse it, skipping the
        // setup below.
        if (confirmDialog == null) {
            confirmDialog = DialogHelper.createAlertDialog(mActivity, "提示", "抢红包人巨多，挤不进去啦，请重试",
                    null, null, new DialogHelper.OnDialogClickListener() {

                        @Override
                        public void onCancelClick(View v) {
                            // Both callbacks cancel the dialog and finish the host activity, so
                            // any dismissal ends the screen.
                            if (confirmDialog != null) {
                                confirmDialog.cancel();
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onComfirmClick(View v) {
                            if (confirmDialog != null) {
                                confirmDialog.cancel();
                                getActivity().finish();
                            }
                        }
                    });
            // hide packet layout
            packetLayout.setVisibility(View.INVISIBLE);
            // Made non-cancelable so back presses cannot close it; only its button can.
            confirmDialog.setCancelable(false);
            DialogHelper.hideCancelButton(confirmDialog);
            DialogHelper.setButtonTexts(confirmDialog, "确定", null);
        }
        // Showing a dialog for a missing or finishing activity can fail with a window error, so it
        // is skipped then.
        if (getActivity() != null && !getActivity().isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * show others envelope luck
     */
    private void showOthersLuck() {
        // Hands the envelope id to the host when one is attached.
        if (luckListener != null) {
            luckListener.onLuckListRequested(getEnvelopeId());
        }
    }

    /**
     * load detail
     */
    private void loadDetail() {
        // hide packet layout | others luck | title | open button
        packetLayout.setVisibility(View.INVISIBLE);
        // These stay hidden until showDetail, showOpenable or showFinished makes the right ones
        // visible.
        othersLuckTv.setVisibility(View.INVISIBLE);
        titleTv.setVisibility(View.INVISIBLE);
        openBtn.setVisibility(View.INVISIBLE);
        // show loading
        showLoading("正在加载中", false);
        // The subclass must answer through this fragment's callback using the REQUEST_DETAIL state
        // given here.
        requestEnvelopeDetail(getEnvelopeId(), this, new RequestState(REQUEST_DETAIL));
    }

    /**
     * request detail for red put envelope
     */
    public abstract void requestEnvelopeDetail(String envelopeId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState);

    /**
     * update the time capsule and red bean balances
     *
     * @param timeCapsuleBalance timeCapsule balance
     * @param redBeanBalance     red bean balance
     */
    private void addLeftTimeCapsule(double timeCapsuleBalance, double redBeanBalance){
        // Both balances are converted with String.valueOf, so 12.5 becomes "12.5" and 3.0 becomes
        // "3.0". Any exception is logged and swallowed, so the open flow goes on to
        // showOthersLuck.
        try {
            // update time capsule
            SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(timeCapsuleBalance));
            SleepApplication.getInstance().updateRedBeanBalance(String.valueOf(redBeanBalance));
        } catch (Exception e) {
            LogUtils.error("ShowEnvelopeFragment", "addLeftTimeCapsule meet exception e=" + e);
        }
    }

    /**
     * Implemented by the host activity. It receives the current envelope id whenever the luck list
     * should be shown.
     */
    public interface OnOthersLuckListener {
        /**
         * on luck list requested
         * @param envelopeId envelope id
         */
        void onLuckListRequested(String envelopeId);
    }

}
