package com.kk.sleep.square.envelope;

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
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.Rotate3dAnimation;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.SleepRecordApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.EnvelopeDetailResponse;
import com.kk.sleep.model.EnvelopeResponse;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.MenuDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

public class ShowEnvelopeFragment extends ShowLoadingTitleBarFragment
        implements HttpRequestHelper.ResultCallback<String> {

    private ImageView cancelButton;
    private CircleImageView faceImage;
    private TextView nameView;
    private TextView messageView;
    private ImageView openButton;
    private TextView othersLuckView;
    private TextView titleView;
    private View packetLayout;
    /**
     * Set in onAttach only when the host activity implements the interface, and cleared in
     * onDetach; while it is null, openOthersLuck does nothing.
     */
    private ShowEnvelopeFragment.OnLuckListListener listener;

    private String envelopeId;
    private SleepRecordApi httpService;
    private Rotate3dAnimation openAnimation;
    /**
     * True from the moment openPacket sends a request until its success or failure is handled, and
     * reset in onDestroyView; it stops a second open request from going out while one is pending.
     */
    private boolean requesting;
    /**
     * Built lazily by showTooManyDialog and reused on later calls.
     */
    private MenuDialog confirmDialog;

    public static ShowEnvelopeFragment newInstance(String envelopeId) {
        ShowEnvelopeFragment fragment = new ShowEnvelopeFragment();
        fragment.envelopeId = envelopeId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // envelopeId comes only from newInstance; when it is null or empty the user sees a toast
        // and the host activity is finished.
        if (TextUtils.isEmpty(envelopeId)) {
            showToast("显示红包失败,请稍后重试");
            mActivity.finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof ShowEnvelopeFragment.OnLuckListListener) {
            listener = (ShowEnvelopeFragment.OnLuckListListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_envelope, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the pending-open flag and stops the spin along with the view, so none of this
        // state is left over from the destroyed view.
        requesting = false;
        stopOpenAnimation();
    }

    @Override
    protected void findView(View parent) {
        super.findView(parent);
        cancelButton = (ImageView) parent.findViewById(R.id.show_packet_cancel_btn);
        faceImage = (CircleImageView) parent.findViewById(R.id.show_packet_face_img);
        nameView = (TextView) parent.findViewById(R.id.show_packet_name_tv);
        messageView = (TextView) parent.findViewById(R.id.show_packet_msg_tv);
        openButton = (ImageView) parent.findViewById(R.id.show_packet_open_btn);
        othersLuckView = (TextView) parent.findViewById(R.id.show_others_luck);
        titleView = (TextView) parent.findViewById(R.id.show_packet_title);
        packetLayout = parent.findViewById(R.id.show_packet_ll);
    }

    @Override
    protected void initData() {
        super.initData();
        httpService = (SleepRecordApi) getVolleyFactory().create(10);

        // The open button stays invisible until the detail response chooses a state, so an open
        // request cannot be sent before the details arrive.
        loadEnvelope();
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(cancelButton);
        setOnClickListener(openButton);
        setOnClickListener(othersLuckView);
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.show_packet_cancel_btn:
                mActivity.finish();
                // Called right after finish so that the exit uses the packet zoom animations
                // instead of the default transition.
                mActivity.overridePendingTransition(R.anim.packet_zoomin, R.anim.packet_zoomout);
                break;
            case R.id.show_packet_open_btn:
                openPacket(envelopeId);
                break;
            case R.id.show_others_luck:
                openOthersLuck();
                break;
        }
    }

    @Override
    public void onHttpSuccess(String result, RequestState tag) {
        switch (tag.requestCode) {
            case 100:
                // The spin is stopped before the branch is chosen, so it ends whichever state
                // handleOpenResponse shows.
                stopOpenAnimation();
                EnvelopeResponse response = JsonUtils.parse(result, EnvelopeResponse.class);
                handleOpenResponse(response);
                requesting = false;
                break;
            case 101:
                // Only the detail load shows the loading overlay, so only this case hides it on
                // success.
                hideLoading();
                EnvelopeDetailResponse detailResponse = JsonUtils.parse(result, EnvelopeDetailResponse.class);
                handleDetailResponse(detailResponse);
                break;
        }
    }

    @Override
    public void onHttpFail(int code, String msg, RequestState tag) {
        // Runs before the switch, so the overlay is hidden for every failed request, including
        // code 100, which never showed it.
        hideLoading();
        switch (tag.requestCode) {
            case 100:
                stopOpenAnimation();
                // 10057: too many people grabbing at the same time
                if (code == 10057) {
                    showTooManyDialog();
                    requesting = false;
                } else {
                    ErrorHandler.handle(code, "打开红包失败，请稍后重试");
                    requesting = false;
                }
                break;
            case 101:
                messageView.setText("客户端无网络连接，加载失败");
                ErrorHandler.handle(code, "获取红包失败，请稍后重试");
                // Without details there is no envelope state to show, so the whole host activity
                // is closed after the error is reported.
                getActivity().finish();
                break;
        }
    }

    private void openPacket(String envelopeId) {
        // A second tap while a request is pending returns here, so only one open request is in
        // flight at a time.
        if (requesting) {
            return;
        }

        requesting = true;

        // The spin starts before the request is sent so that it covers the whole round trip.
        startOpenAnimation();
        RequestState tag = new RequestState(100);
        httpService.openEnvelope(envelopeId, this, tag);
    }

    private void handleOpenResponse(EnvelopeResponse response) {
        EnvelopeResponse.Data.EnvelopeInfo info = response.getData().getEnvelope_info();

        // Status 1, and status 2 with has_get 1, both credit the amount, open the claim list and
        // post a thanks event. Status 2 with any other has_get value, and status 0, show the
        // expired layout with different texts. Any other status changes nothing on screen beyond
        // the stopped spin.
        switch (info.getStatus()) {
            case 0:
                showExpiredState(info.getFrom_nickname(), info.getFrom_image_addr(), "该红包超过24小时, 已过期");
                break;
            case 1:
                updateLocalBalance(response.getData().getGet_info().getMoney());
                openOthersLuck();
                sendThanksMessage(info);
                break;
            case 2:
                if (info.getHas_get() == 1) {
                    updateLocalBalance(response.getData().getGet_info().getMoney());
                    openOthersLuck();
                    sendThanksMessage(info);
                } else {
                    showExpiredState(info.getFrom_nickname(), info.getFrom_image_addr(), "手慢了,该红包已抢完");
                }
                break;
        }
    }

    private void handleDetailResponse(EnvelopeDetailResponse response) {
        EnvelopeDetailResponse.Data.EnvelopeInfo info = response.getData().getEnvelope_info();

        // Unlike the open response, this only routes the screen. With has_get 1 under status 1 or
        // 2 it goes straight to the claim list. Status 1 otherwise shows the openable packet.
        // Status 2 otherwise, and status 0, show the expired layout. Any other status leaves every
        // part hidden.
        switch (info.getStatus()) {
            case 0:
                showExpiredState(info.getFrom_nickname(), info.getFrom_image_addr(), "该红包超过24小时, 已过期");
                break;
            case 1:
                if (info.getHas_get() == 1) {
                    openOthersLuck();
                } else {
                    showOpenedState(info.getFrom_nickname(), info.getContent(), info.getFrom_image_addr());
                }
                break;
            case 2:
                if (info.getHas_get() == 1) {
                    openOthersLuck();
                } else {
                    showExpiredState(info.getFrom_nickname(),
                            info.getFrom_image_addr(), "手慢了,该红包已抢完");
                }
                break;
        }
    }

    private void sendThanksMessage(EnvelopeResponse.Data.EnvelopeInfo info) {
        // Nothing is posted when there is no current user. The sender's details come from the
        // envelope's from_* fields and the claimer's from the current user, so the message goes
        // from the claimer to the envelope's sender.
        if (SleepApplication.getInstance().getCurrentUser() != null) {
            User user = SleepApplication.getInstance().getCurrentUser();
            EventMessage e = new EventMessage(56);
            SquareMsg m = new SquareMsg();
            m.setAccount_type(user.getType());
            m.setAccount_id(user.getAccountId());
            m.setTo_nickname(info.getFrom_nickname());
            m.setMsg_id(info.getEnvelope_id());
            m.setIs_system(1);
            // from_type arrives as a string; a non-numeric value throws NumberFormatException
            // here, after the balance has already been updated.
            m.setTo_type(Integer.valueOf(info.getFrom_type()));
            m.setTo_account_id(info.getFrom_id());
            m.setDisplay_type(6000);
            m.setEnvelope_status(info.getStatus());
            m.setType(6);
            m.setNickname(user.getNickname());
            e.payload = m;
            EventBusHelper.post(e);
        }
    }

    private void startOpenAnimation() {
        // Built on first use with its pivot at the button's centre as measured at that moment; the
        // instance is then reused, so a later size change does not move the pivot.
        if (openAnimation == null) {
            openAnimation = new Rotate3dAnimation(openButton.getWidth() / 2.0f,
                    openButton.getHeight() / 2.0f,
                    false, 500);
            // With infinite repeats the spin never ends by itself; only stopOpenAnimation or
            // clearAnimation ends it.
            openAnimation.setFillAfter(true);
            openAnimation.setRepeatCount(Animation.INFINITE);
        }
        openButton.startAnimation(openAnimation);
    }

    private void stopOpenAnimation() {
        // Before the first open there is no animation, so there is nothing to cancel.
        if (openAnimation != null) {
            openAnimation.cancel();
        }
    }

    private void showOpenedState(String nickname, String message, String url) {
        packetLayout.setVisibility(View.VISIBLE);
        // This is the only layout in which the open button is visible and the claim-list link is
        // hidden.
        othersLuckView.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.VISIBLE);
        nameView.setText(nickname);
        messageView.setText(message);
        ImageLoader.getInstance().displayImage(url, faceImage, DisplayImageOptionsHolder.getDefaultAvatarOptions());
    }

    private void showExpiredState(String nickname, String url, String message) {
        packetLayout.setVisibility(View.VISIBLE);
        othersLuckView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        // Clears any running spin before the button is hidden, so a hidden button is not left
        // animating.
        openButton.clearAnimation();
        openButton.setVisibility(View.INVISIBLE);
        messageView.setText(message);
        nameView.setText(nickname);
        ImageLoader.getInstance().displayImage(url, faceImage, DisplayImageOptionsHolder.getDefaultAvatarOptions());
    }

    private void showTooManyDialog() {
        // Both buttons close the dialog and finish the activity, and setCancelable(false) prevents
        // the back key from dismissing it without a choice.
        if (confirmDialog == null) {
            confirmDialog = DialogHelper.createAlertDialog(mActivity,
                    "提示", "抢红包人巨多，挤不进去啦，请重试",
                    null, null,
                    new DialogHelper.OnDialogClickListener() {

                        @Override
                        public void onCancelClick(View v) {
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
            // The packet is hidden only when the dialog is first built; a reused dialog leaves the
            // layout as it was.
            packetLayout.setVisibility(View.INVISIBLE);
            confirmDialog.setCancelable(false);
            confirmDialog.create();
            DialogHelper.setButtonTexts(confirmDialog, "确定", null);
        }

        // Skips showing when the fragment has no activity or its activity is already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            confirmDialog.show();
        }
    }

    private void openOthersLuck() {
        if (listener != null) {
            // Passes this fragment's own envelopeId, not the id from a response.
            listener.onLuckRequested(envelopeId);
        }
    }

    public interface OnLuckListListener {
        void onLuckRequested(String envelopeId);
    }

    private void loadEnvelope() {
        // Every part is hidden until handleDetailResponse or a failure decides what comes next.
        packetLayout.setVisibility(View.INVISIBLE);
        othersLuckView.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        openButton.setVisibility(View.INVISIBLE);
        showLoading("正在加载中", false);

        RequestState tag = new RequestState(101);
        httpService.getEnvelopeInfo(envelopeId, this, tag);
    }

    /**
     * 更新胶囊金额
     *
     * @param takeValue 胶囊金额
     */
    private void updateLocalBalance(double takeValue) {
        try {
            // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
            // 0.1000000000000000055…; the sum is then narrowed to float before being stored as a
            // string, so a balance of 10.5 plus 0.3 is stored as "10.8".
            BigDecimal localTakeValue = new BigDecimal(takeValue);
            BigDecimal oriValue = new BigDecimal(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
            String newValue = String.valueOf(oriValue.add(localTakeValue).floatValue());
            SleepApplication.getInstance().updateTimeCapsuleBalance(newValue);
            LogUtils.d("ShowEnvelopeFragment", "call update updateGoldCoin with newValue = " +
                    newValue + ",takeValue=" + localTakeValue + ",oriValue=" + oriValue);
        } catch (Exception e) {
            // Any exception, including one caused by a null current user, is only logged, and the
            // stored balance keeps its old value.
            LogUtils.d("ShowEnvelopeFragment", "addLeftTimeCapsule meet exception e=" + e);
        }
    }
}
