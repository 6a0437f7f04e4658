/*
 * Runs one anonymous random-match voice call screen: it either accepts an incoming VoIP call or
 * dials out, based on the arguments bundle, then follows the call through VoipCallHelper listener
 * callbacks and server requests. A 30-second countdown aborts calls that never ring or are never
 * answered. Once a call is answered, a chronometer starts, a 10-second hang-up lock begins and a
 * 60-second keep-alive loop runs. Server replies come back through onHttpSuccess and onHttpFail,
 * which route on RequestState codes 1 to 5: like, create record, end call, keep-alive and user
 * detail. Most end paths meet in finishCall, which clears dialogs, timers and sound and finishes
 * the activity a second later.
 */
package com.kk.sleep.randomcall.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.SleepRankApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.CallCommonModel;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.networkcall.VoipCallHelper;
import com.kk.sleep.networkcall.adapter.GiftMessageAdapter;
import com.kk.sleep.randomcall.model.RandomLikeResponse;
import com.kk.sleep.randomcall.guide.LikeTipPopup;
import com.kk.sleep.randomcall.guide.ReportTipPopup;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.Stopwatch;
import com.kk.sleep.utils.VibratorUtil;
import com.kk.sleep.view.AutoScrollTextView;
import com.kk.sleep.view.ConfirmDialog;
import com.kk.sleep.view.gift.SendGiftDialogFragment;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class RandomCallFragment extends ShowLoadingTitleBarFragment
        implements HttpRequestHelper.ResultCallback, VoipCallHelper.VoipCallListener{

    @BindView(R.id.layout1)
    LinearLayout layout1;
    @BindView(R.id.layout2)
    LinearLayout layout2;

    @BindView(R.id.time_tv)
    Chronometer timeTv;
    @BindView(R.id.close_btn)
    ImageView closeBtn;
    @BindView(R.id.report_btn)
    TextView reportBtn;

    @BindView(R.id.head_img)
    RoundedImageView headImg;
    @BindView(R.id.name_tv)
    TextView nameTv;

    @BindView(R.id.gift_listview)
    ListView mGiftListView;

    @BindView(R.id.loud_btn)
    TextView loudBtn;

    @BindView(R.id.gift_btn)
    TextView giftBtn;
    @BindView(R.id.change_btn)
    TextView changeBtn;
    @BindView(R.id.like_btn)
    TextView likeBtn;

    @BindView(R.id.mute_btn)
    TextView muteBtn;
    @BindView(R.id.tv_text_hint)
    AutoScrollTextView mHint;

    /**
     * Read from the arguments only while still 0, so a later applyArguments call keeps the first
     * values; userId is the partner account used for detail, report and createRecord requests.
     */
    private int userId, matchRecordId;
    /**
     * Filled only by a successful createRecord reply (request code 2), which is sent only for
     * outgoing calls; keep-alive and endCall requests are skipped while it is empty.
     */
    private String sessionId;

    private SleepRankApi callApi;
    ConfirmDialog confirmDialog;
    /**
     * Stays true unless the user changes partner or confirms exit; onCallReleased turns it into
     * endReason 4 when true and 0 when false, so user-initiated hang-ups show no end toast.
     */
    private boolean isNormalRelease = true;

    private boolean isIncoming;// 是否接听电话
    /**
     * Cleared by the chronometer three seconds before maxRecordTime; after that, onCallReleased
     * and onMakeCallFailed no longer call finishCall, and the time-limit dialog's callback
     * finishes the screen instead.
     */
    private boolean canShowPrompt = true;
    private boolean isAnswered = false; // 对方是否已经接听
    /**
     * Taken from the "TO_CALL" argument; it chooses which countdown rule applies and whether
     * createRecord and endCall are sent.
     */
    private boolean isDialingOut = false;
    /**
     * Set by enableHangUpRunnable 10 seconds after the call is answered; until then changeCall
     * only shows a toast.
     */
    private boolean canHangUp = false;
    /**
     * Set by onCallAlerting; during an outgoing call it stops the 10-second abort, and at the
     * 30-second mark it makes onFinish hang up.
     */
    private boolean isRemoteRinging = false;
    /**
     * 如果是接听的，传递进来的值，如果是呼叫，自动生产
     */
    protected String callId;
    // 对方的号码
    protected String callNumber;
    protected AudioManager audioManager;

    /**
     * Stream handle returned by playRingtone through the load-complete listener; hangUpCall and
     * onCallAnswered stop the ringback with it.
     */
    protected int streamId;
    protected SoundPool soundPool;
    protected int outgoingSoundId;
    /**
     * Call limit in seconds from the arguments; with 0 no tick listener is attached and the call
     * has no limit.
     */
    private int maxRecordTime;

    private String overRecordText = "";
    private User toUser = null;
    private ReportTipPopup reportGuideTip;
    private LikeTipPopup likeGuideTip;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment; it carries the hang-up lock and keep-alive runnables.
     */
    private Handler handler = new Handler();
    private List<MessageDBItem> giftMessages;
    private GiftMessageAdapter giftAdapter;
    private Stopwatch helper;
    /**
     * 1 makes the delayed step in finishCall reopen RandomCallMatchActivity before finishing; a
     * confirmed exit sets 2, so the activity just closes.
     */
    private int exitType = 1;

    private ArrayList<String> hintTips = new ArrayList<>();

    /**
     * Runs 30 seconds and ticks each second. Once 10 seconds have passed (20 000 ms or less
     * remaining), an outgoing call that has not started ringing ends with reason 1, and any other
     * call that is still unanswered ends with reason 2. onCallAnswered cancels it, so onFinish
     * only runs for calls that were never answered.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(30 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (isDialingOut) {
                // Example: dialing starts at 30 000 ms; if onCallAlerting has not come by the tick
                // near 20 000 ms, abortCall runs, and abortCall cancels the timer so the abort is
                // not repeated on later ticks.
                if (millisUntilFinished <= 20 * 1000 && !isRemoteRinging) {
                    endReason = 1; // 未连接MCU
                    abortCall();
                }
            } else {
                if (millisUntilFinished <= 20 * 1000 && !isAnswered) {
                    endReason = 2;
                    abortCall();
                }
            }
        }

        @Override
        public void onFinish() {
            // An outgoing call that rang but was not picked up within 30 seconds ends here with
            // reason 3.
            if (isRemoteRinging) { // 超过30秒还在响铃
                endReason = 3;
                hangUpCall();
                finishCall();
            }
        }
    };
    private Runnable enableHangUpRunnable = new Runnable() {

        @Override
        public void run() {
            canHangUp = true;
        }
    };
    /**
     * Chooses the toast in showEndReason; each exit path sets it before finishCall, and 0 shows
     * nothing.
     */
    private int endReason = 0;

    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        // The API callbacks are expected to deliver the raw response text, which is cast to String
        // and parsed per request code.
        handleHttpSuccess((String) result, requestState);
    }

    /**
     * Sets no arguments, so the caller must call setArguments before the fragment starts;
     * applyArguments reads the bundle without a null check.
     */
    public static RandomCallFragment newInstance() {
        return new RandomCallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hide_call_fragment, container, false);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Stops the Stopwatch that initData starts.
        super.onDestroyView();
        if (helper != null) {
            helper.stop();
        }
    }

    @Override
    protected void setListener() {
        // Actions that end the call or open screens use the single-click registration, which
        // routes to OnClickSingle; mute and speaker use the plain registration, which routes to
        // OnClicked, so they can be toggled again and again.
        super.setListener();
        setOnClickListenerSingle(closeBtn);
        setOnClickListenerSingle(reportBtn);
        setOnClickListenerSingle(headImg);
        setOnClickListenerSingle(giftBtn);
        setOnClickListenerSingle(changeBtn);
        setOnClickListenerSingle(likeBtn);
        setOnClickListener(muteBtn);
        setOnClickListener(loudBtn);

    }

    @Override
    protected void initData() {
        super.initData();

        EventBusHelper.register(this);
        helper = new Stopwatch();
        callApi = (SleepRankApi) getVolleyFactory().create(22);
        if (getContext() != null)
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        timeTv.setFormat("");
        // No saved state is passed, so only the fragment arguments drive setup.
        initArguments(getArguments(), null);
        helper.start();
    }

    public void initArguments(Bundle bundle, Bundle savedInstanceState) {
        applyArguments(bundle, savedInstanceState);
    }

    @Override
    public void OnClicked(View v) {
        switch (v.getId()) {
            case R.id.mute_btn: // 静音
                toggleMute();
                break;
            case R.id.loud_btn: // 扬声器
                toggleLoud();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnClickSingle(View v) {
        LogUtils.log("OnClicked......");
        switch (v.getId()) {
            case R.id.close_btn: // 退出
                showExitDialog();
                break;
            case R.id.report_btn: // 不雅举报
                reportUser();
                break;
            case R.id.gift_btn: // 送礼
                showGiftDialog();
                break;
            case R.id.change_btn: // 换一个
                changeCall();
                break;
            case R.id.like_btn: // 喜欢
                sendLike();
                break;
            default:
                break;
        }

    }

    // 打开/关闭静音
    private void toggleMute() {
        // Toggles first and then reads the state back, so the icon shows the helper's real mute
        // state and not an assumed one.
        VoipCallHelper.toggleMute();
        boolean isMuteState = VoipCallHelper.isMute();
        Drawable drawable = null;
        if (isMuteState) { // mute
            drawable = mActivity.getResources().getDrawable(R.drawable.call_icon_mute_pre);
        } else {
            drawable = getResources().getDrawable(R.drawable.call_icon_mute);
        }
        muteBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    // 打开/关闭扬声器
    private void toggleLoud() {
        // Same pattern as toggleMute: the speaker state is read back after the toggle to choose
        // the pressed or normal icon.
        VoipCallHelper.toggleSpeaker();
        boolean isLoudState = VoipCallHelper.isSpeakerOn();

        Drawable drawable = null;
        if (isLoudState) { // 扬声器状态
            drawable = mActivity.getResources().getDrawable(R.drawable.call_icon_loud_pre);
        } else {
            drawable = getResources().getDrawable(R.drawable.call_icon_loud);
        }
        loudBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }


    private void sendLike() {
        Analytics.onEvent(getContext(), getString(R.string.V314_anonymousphone_phone_likesucess));
        LogUtils.log("likeHanlder ... http:");
        // Request code 1 routes the reply to handleLikeResponse; a failure falls through to
        // ErrorHandler in onHttpFail.
        callApi.loveMatchRecord(matchRecordId, this, new RequestState(1));
    }

    private void showGiftDialog() {
        // Before the partner's details are loaded, the tap only requests them (code 5) and no
        // dialog opens; the user has to tap again after handleUserInfo sets toUser.
        if (toUser == null) {
            callApi.getAccountDetail(userId, this, new RequestState(5));
        } else {
            Analytics.onEvent(getContext(), getString(R.string.V314_anonymousphone_phone_gift));
            FragmentManager fm = getChildFragmentManager();
            SendGiftDialogFragment dialog = (SendGiftDialogFragment) fm.findFragmentByTag("sendGift");
            FragmentTransaction ft = fm.beginTransaction();
            // An existing "sendGift" dialog is removed in the same transaction before the new one
            // is shown, so only one copy stays attached.
            if (dialog != null) { // 防止重复show
                ft.remove(dialog);
            }
            ft.addToBackStack(null);
            dialog = SendGiftDialogFragment.newInstance(toUser, 9, -1);
            dialog.show(ft, "sendGift");
        }
    }

    private void reportUser() {
        // Opens the report screen for the matched partner id on behalf of the current account.
        ActivityNavigator.openReportCommon(getActivity(),
                SleepApplication.getInstance().getAccountId(),
                5, String.valueOf(userId), "", false);
    }

    private void changeCall() {
        Analytics.onEvent(getContext(), getString(R.string.V314_anonymousphone_phone_change));
        // Changing partner is refused for the first 10 seconds after answer. After that,
        // isNormalRelease is cleared so the end shows no toast, and exitType stays 1 so finishCall
        // reopens the match screen.
        if (canHangUp) {
            isNormalRelease = false;
            hangUpCall();
            finishCall();
        } else {
            showToast("10秒后才能挂断，不要换那么快嘛");
        }
    }

    public void showExitDialog() {
        // Built once and reused; finishCall dismisses it and sets it to null, and the time-limit
        // tick replaces it with a message-only dialog.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity())
                    .withTitle("")
                    .withMessage("是否退出随机匹配通话")
                    .withButtons("", "")
                    .setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            Analytics.onEvent(getContext(), getString(R.string.V314_anonymousphone_phone_exit));
                            // exitType 2 stops finishCall from reopening the match screen, and
                            // endReason 0 with isNormalRelease false keeps the end silent.
                            exitType = 2;
                            endReason = 0;
                            isNormalRelease = false;
                            hangUpCall();
                            finishCall();
                        }
                    });
        }
        confirmDialog.show();
    }

    private void showCallControls() {
        reportBtn.setVisibility(View.VISIBLE);

        // The guide popup for the report button shows only on the first answered call; the flag is
        // then stored as false.
        if (PreferenceUtils.getBoolean(getContext(), "random_chat_first_join", true)) {
            if (reportGuideTip == null) {
                reportGuideTip = new ReportTipPopup(reportBtn);
                reportGuideTip.show();
            }
            PreferenceUtils.putBoolean(getContext(), "random_chat_first_join", false);
        }

        // Change and like become usable only once the call is answered, since this runs from
        // onCallAnswered.
        changeBtn.setEnabled(true);
        likeBtn.setEnabled(true);
        timeTv.setVisibility(View.VISIBLE);
        nameTv.setText("");
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            case 18:
                List<MessageSetItem> setlist = (List<MessageSetItem>) event.payload;
                for (MessageSetItem item : setlist) {
                    // Requiring toUser also guards the gift list, since giftMessages and
                    // giftAdapter are created only after the partner's details arrive; messages
                    // received before that are dropped.
                    if (item != null && toUser != null) {

                        boolean isZeroFromOthers = item.getAccount_id() == toUser.getAccount_id();
                        boolean isZeroFromMe = item.getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id();

                        LogUtils.log(" item.getAccount_id() :" + item.getAccount_id());
                        LogUtils.log(" SleepApplication.getAccount_id() :" + SleepApplication.getInstance().getCurrentUser().getAccount_id());
                        LogUtils.log(" toUser.getAccount_id() :" + toUser.getAccount_id());
                        LogUtils.log("RandomCallFragment", "isFromGift :" + isZeroFromOthers + "" + isZeroFromMe);
                        if (isZeroFromOthers || isZeroFromMe) {

                            for (MessageNetItem netItem : item.getMessage_list()) {
                                // Each item is converted on its own, so one bad message is logged
                                // and skipped without losing the rest of the set.
                                try {
                                    // 只显示礼物消息
                                    if (netItem.getType() == 6) {
                                        giftMessages.add(MessageConverter.netItemToDbItem(netItem));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            giftAdapter.notifyDataSetChanged();
                            // The scroll is delayed 200 ms so the list has laid out the new rows
                            // first.
                            mGiftListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mGiftListView.setSelection(mGiftListView.getBottom());
                                }
                            }, 200);
                        }
                    }
                }
                break;
            case 100:
                if (event.arg1 == 0) {
                    if (likeGuideTip == null) {
                        likeGuideTip = new LikeTipPopup(likeBtn);
                    }
                    VibratorUtil.vibrate(getActivity(), 1000);
                    likeGuideTip.show();
                } else {
                    showFriendState();
                }
                break;

            default:
                break;
        }
    }

    private void initGiftList() {
        // Creates a fresh list and adapter on each successful detail reply, so gifts shown earlier
        // are cleared when showFriendState fetches the partner again.
        if (toUser != null) {
            giftMessages = new ArrayList<>();
            giftAdapter = new GiftMessageAdapter(getContext(), giftMessages, R.layout.call_gift_view_item);
            mGiftListView.setAdapter(giftAdapter);

            giftAdapter.setUser(toUser);
        }
    }

    @Override
    public void onHttpFail(int err, String errString, RequestState requestState) {
        LogUtils.log("RandomCallFragment", "onHttpFail ... errorCode:" + err);
        LogUtils.log("RandomCallFragment", "onHttpFail ... errorResponse:" + errString);
        LogUtils.log("RandomCallFragment", "onHttpFail ... msg.what:" + requestState.requestCode);
        // Codes 1 and 2 have no break, so they log and then reach ErrorHandler together with code
        // 5. Code 3 only logs, and a keep-alive failure (4) releases the call through
        // handleNetError.
        switch (requestState.requestCode) {
            case 1:
                LogUtils.log("RandomCallFragment", "match like  fail ");
            case 2:
                LogUtils.log("RandomCallFragment", "creat record  fail ");
            case 5:
                ErrorHandler.handleError(err, errString);
                break;
            case 3:
                LogUtils.log("RandomCallFragment", "end call  fail ");
                break;
            case 4:
                handleNetError(err);
                break;
            default:
                break;
        }
    }

    public void handleHttpSuccess(String arg0, RequestState requestParam) {

        LogUtils.log("RandomCallFragment", "onHttpSuccess ... data:" + arg0);
        // Routes replies by the code given when each request was sent: 1 like, 2 create record, 3
        // end call, 4 keep-alive, 5 partner detail.
        switch (requestParam.requestCode) {
            case 1:
                handleLikeResponse(arg0);
                break;
            case 2:
                handleSessionResponse(arg0);
                break;
            case 3:
                LogUtils.log("RandomCallFragment", "end call  success");
                break;
            case 4:
                handleKeepAlive(arg0);
                break;
            case 5:
                handleUserInfo(arg0);
                break;
            default:
                break;
        }
    }

    /**
     * 处理结果返回
     *
     * @param arg0
     */
    private void handleKeepAlive(String arg0) {
        CallCommonModel common = JsonUtils.fromJson(arg0,
                CallCommonModel.class);
        // A zero code goes on to checkCallResult, which still fails when the data is missing; a
        // nonzero server code is passed straight to handleNetError.
        if (common.getCode() == 0) {
            checkCallResult(common);
        } else {
            handleNetError(common.getCode());
        }
    }

    private void handleSessionResponse(String arg0) {
        CallCommonModel model = JsonUtils.fromJson(arg0,
                CallCommonModel.class);
        // A failed createRecord leaves sessionId empty, so no keep-alive or end-call request is
        // sent for this call.
        if (model.getCode() == 0) {
            sessionId = model.getData().getSession_id();
            LogUtils.log("RandomCallFragment", "sessionId :" + sessionId);
        }
    }

    private void handleUserInfo(String arg0) {
        User.UserModel common = JsonUtils.fromJson(arg0, User.UserModel.class);
        if (common.code == 0) {
            toUser = common.data;
            // The placeholder avatar defaults to male and switches to female when the gender
            // string is not empty.
            int defaultResId = R.drawable.avatar_male_face;
            if (!"".equals(toUser.getGender())) {
                defaultResId = R.drawable.avatar_female_face;
            }
            if (toUser != null) {
                Glide.with(getActivity())
                        .load(toUser.getLogo_thumb_image_addr())
                        .placeholder(mActivity.getResources().getDrawable(defaultResId))
                        .into(headImg);
                nameTv.setText(toUser.getNickname());
            }
            // Runs only after toUser is set, which enables the gift list and the gift dialog.
            initGiftList();
        }
    }

    private void handleLikeResponse(String arg0) {
        RandomLikeResponse likeRes = JsonUtils.fromJson(arg0,
                RandomLikeResponse.class);
        if (likeRes.getCode() == 0) {

            // 0 means only this side likes the other; any other value is treated as mutual.
            if (likeRes.getData().getIs_two_side_love() == 0) {// 未双向喜欢
                showLikedState();
            } else {// 双向喜欢
                showFriendState();
            }

        }
    }

    //点头之交
    private void showLikedState() {
        // Disabling the button stops a second like request for the same match.
        likeBtn.setEnabled(false);
        likeBtn.setText("");
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.random_call_liked_btn);
        likeBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        showToast("对方也喜欢你可成为好友哦~");
    }

    //好朋友
    private void showFriendState() {
        likeBtn.setEnabled(false);
        likeBtn.setText("");
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.random_call_tolikes_btn);
        likeBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // Mutual like reveals the gift button and fetches the partner's details again (code 5),
        // which also resets the gift list.
        giftBtn.setVisibility(View.VISIBLE);
        showToast("你们已经是好友啦");
        callApi.getAccountDetail(userId, this, new RequestState(5));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on each resume and cleared in onDestroy, so call callbacks
        // reach only a live fragment.
        VoipCallHelper.setCallListener(this);
    }

    /**
     * Synchronized so that two calls cannot interleave the argument reads and the accept or dial
     * step.
     */
    private synchronized void applyArguments(Bundle bundle, Bundle savedInstanceState) {

        if (audioManager == null && getActivity() != null)
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // A bundle without the outgoing flag is treated as an incoming call.
        isIncoming = !bundle.getBoolean("com.kk.sleep.networkcall.ui.VoIP_OUTGOING_CALL", false);
        if (userId == 0) {
            userId = bundle.getInt("USERID", 0);
        }

        if (matchRecordId == 0) {
            matchRecordId = bundle.getInt("MATCH_RECORD_ID", 0);
        }
        if (maxRecordTime == 0) {
            maxRecordTime = bundle.getInt("MAX_RECORD_TIME", 0);
            overRecordText = bundle.getString("OVER_RECORD_TXT", "");
        }

        // The tick listener is attached only when a limit is set; the chronometer itself starts
        // only on answer.
        if (maxRecordTime > 0) {
            timeTv.setOnChronometerTickListener(timeTickListener);
        }


        // Tips load only once, and the bundle may lack them; showHints skips a null list.
        if (hintTips == null || hintTips.size() == 0)
            hintTips = bundle.getStringArrayList("HINT_TIPS");
        LogUtils.log("RandomCallFragment", "" + userId + "  match_record_id :" + matchRecordId);

        // Cancel before start restarts the full 30-second window if arguments are applied again.
        countDownTimer.cancel();
        countDownTimer.start();

        showHints();

        if (isIncoming) {
            LogUtils.log("RandomCallFragment", "/************************************接听电话 START**************************************/");
            callId = bundle.getString("com.ccp.phone.callId");
            callNumber = bundle.getString("com.ccp.phone.caller");

            // An incoming call without an id cannot be accepted, so the screen ends at once with
            // reason 2.
            if (TextUtils.isEmpty(callId)) {
                endReason = 2;
                LogUtils.log("RandomCallFragment", "mCallId is isEmpty, callId " + callId);
                finishCall();
            } else {
                LogUtils.log("RandomCallFragment", "" + callId);
                LogUtils.log("RandomCallFragment", "isBusy  = " + NetworkCallManager.getInstance().isKeepConnected());

                // If another call is already marked connected, the new one is rejected and the
                // screen closes. Otherwise the flag is claimed before accepting, and
                // onCallReleased and finishCall clear it.
                if (NetworkCallManager.getInstance().isKeepConnected()) {
                    VoipCallHelper.rejectCall(callId);
                    finishCall();
                } else {
                    NetworkCallManager.getInstance().setKeepConnected(true);
                    nameTv.setText("");
                    if (audioManager != null) {
                        // Ringtone mode with the speaker off routes the call audio to the earpiece
                        // before accepting.
                        audioManager.setMode(AudioManager.MODE_RINGTONE);
                        audioManager.setSpeakerphoneOn(false);
                    }
                    VoipCallHelper.acceptCall(callId);
                    LogUtils.log("RandomCallFragment", "acceptCall .... can to say");
                }
                LogUtils.log("RandomCallFragment", "");
            }
        } else {
            LogUtils.log("RandomCallFragment", "/************************************拨打电话 START**************************************/");
            // When neither incoming nor TO_CALL, nothing is dialed, but the countdown still runs:
            // isDialingOut is false and isAnswered stays false, so the screen aborts with reason 2
            // about 10 seconds in.
            isDialingOut = bundle.getBoolean("TO_CALL");
            LogUtils.log("RandomCallFragment", ""+isDialingOut);
            if (isDialingOut) {
                callNumber = bundle.getString("mCallNumber", "");
                LogUtils.log("RandomCallFragment", "" + isDialingOut + " mCallNumber... :" + callNumber);
                nameTv.setText("");
                try {
                    // 生产callId
                    callId = VoipCallHelper.makeCall(ECVoIPCallManager.CallType.VOICE, callNumber, 1);
                    // The ringback sound is prepared only after makeCall returns without an
                    // exception.
                    initSoundPool();
                } catch (Exception e) {
                    callId = null;
                    // 呼叫失败，释放资源
                    LogUtils.log("RandomCallFragment", "make call failed!!!");
                }
                LogUtils.log("RandomCallFragment", "Callid is null, callId " + callId);
                // An empty id, from an exception or from makeCall itself, ends the screen with
                // reason 2.
                if (TextUtils.isEmpty(callId)) {
                    endReason = 2;
                    finishCall();
                }
                LogUtils.log("RandomCallFragment", "");
            }
        }
    }

    /**
     * 呼叫过程
     *
     * @param callid
     */
    @Override
    public void onCallProceeding(String callid) {
        LogUtils.log("RandomCallFragment", "onCallProceeding....callId:" + callid);
    }

    @Override
    public void onCallFailed(ECError error, String callid, String from) {

    }

    /**
     * 呼叫回应
     */
    @Override
    public void onCallAlerting(String callid) {
        LogUtils.log("RandomCallFragment", "onCallAlerting....callId:" + callid);
        // Once ringing starts, the outgoing countdown no longer aborts at 10 seconds; it waits for
        // the 30-second check in onFinish.
        isRemoteRinging = true;
    }

    /**
     * 接通通话
     */
    @Override
    public void onCallAnswered(String callid) {
        LogUtils.log("RandomCallFragment", "onCallAnswered....callId:" + callid);
        // The order matters: the countdown is cancelled so no abort fires, and the chronometer
        // base is set to now so elapsed time and the record limit count from the answer.
        showCallControls();

        isAnswered = true; // 对方已接听
        countDownTimer.cancel();
        timeTv.setBase(SystemClock.elapsedRealtime());
        timeTv.start();
        // The hang-up lock and the first keep-alive are both timed from the answer; finishCall
        // removes both runnables.
        handler.postDelayed(enableHangUpRunnable, 10 * 1000); // 10秒之后才能挂断
        handler.postDelayed(keepAliveRunnable, 60 * 1000);

        // Only the dialing side creates the server record; its reply sets the sessionId needed for
        // keep-alive and endCall.
        if (isDialingOut) {
            callApi.createRecord(userId,
                    SleepApplication.getInstance()
                            .getCurrentUser()
                            .getAccount_id(),
                    1, matchRecordId, this, new RequestState(2));
        }

        // 停止播放铃声，释放
        try {
            // The ringback is released and set to null here, so later null checks in hangUpCall,
            // finishCall and onDestroy skip it.
            if (soundPool != null) {
                soundPool.stop(streamId);
                soundPool.release();
                soundPool = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onMakeCallFailed(String callid, int reason) {
        LogUtils.log("RandomCallFragment", "onMakeCallFailed....callId:" + callid + "  reason :" + reason);
        // Shows reason 5 unless the record-limit prompt has taken over, in which case the limit
        // dialog finishes the screen.
        endReason = 5;
        hangUpCall();
        if (canShowPrompt) {
            finishCall();
        }
    }

    /** 挂机 */
    @Override
    public void onCallReleased(String callid) {

        LogUtils.log("RandomCallFragment", "onCallReleased....callId:" + callid);
        // Maps the user-initiated flag to a silent end (0) or the normal-hangup reason (4), and
        // clears the connected flag so the next incoming call can be accepted.
        endReason = isNormalRelease ? 4 : 0; // 正常挂断
        NetworkCallManager.getInstance().setKeepConnected(false);
        if (canShowPrompt) {
            finishCall();
        }
        // The session is closed with request code 3 only for outgoing calls whose record was
        // created.
        if (isDialingOut && !TextUtils.isEmpty(sessionId)) {
            LogUtils.log("RandomCallFragment", "sessionId　:" + sessionId + "  end call...");
            callApi.endCall(sessionId, this, new RequestState(3));
        }
    }

    @Override
    public void onVideoRatioChanged(VideoRatio arg0) {

    }

    @Override
    public void onDestroy() {
        // Unregisters from the event bus and call callbacks, stops the countdown, cancels pending
        // requests, frees the sound pool and drops every posted runnable, so no callback touches
        // the fragment after it is destroyed.
        super.onDestroy();
        EventBusHelper.unregister(this);
        VoipCallHelper.setCallListener(null);
        countDownTimer.cancel();
        if (callApi != null)
            callApi.cancelAll();

        if (soundPool != null)
            soundPool.release();

        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void hangUpCall() {

        // Stops the ringback without releasing the pool; finishCall releases it afterwards.
        if (soundPool != null) {
            soundPool.stop(streamId);
        }
        if (!TextUtils.isEmpty(callId)) {
            try {
                // If the SDK throws while releasing, the activity is finished directly because no
                // release callback can be counted on.
                VoipCallHelper.releaseCall(callId);
            } catch (Exception e) {
                mActivity.finish();
            }
        }
    }

    private void finishCall() {
        // The end toast is shown first, while endReason still holds the value set by the caller.
        showEndReason();

        mHint.stopScroll();
        timeTv.stop();

        if (soundPool != null)
            soundPool.release();

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (reportGuideTip != null && reportGuideTip.isShowing()) {
            reportGuideTip.dismiss();
            reportGuideTip = null;
        }

        if (likeGuideTip != null && likeGuideTip.isShowing()) {
            likeGuideTip.dismiss();
            likeGuideTip = null;
        }


        if (isDialingOut && !TextUtils.isEmpty(sessionId)) {
            LogUtils.log("RandomCallFragment", "sessionId　:" + sessionId + "  end call...");
            callApi.endCall(sessionId, this, new RequestState(3));
        }
        NetworkCallManager.getInstance().setKeepConnected(false);
        handler.removeCallbacks(keepAliveRunnable);
        handler.removeCallbacks(enableHangUpRunnable);
        // Closes the activity a second later so the toast can be seen. The isFinishing check stops
        // a second finishCall run, such as abortCall followed by onCallReleased, from opening the
        // match screen twice.
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (exitType == 1) {
                        ActivityNavigator.openActivity(getActivity(), RandomCallMatchActivity.class, true);
                    }
                    getActivity().finish();
                }
            }
        }, 1000);
    }

    private void showHints() {
        // A null tip list leaves the scrolling hint idle.
        if (hintTips != null) {
            mHint.setTextList(hintTips);
            mHint.startScroll();
        }
    }

    private void abortCall() {
        // The timer is cancelled first so later ticks cannot call abortCall again while the call
        // is ending.
        countDownTimer.cancel();
        hangUpCall();
        finishCall();
    }

    private void showEndReason() {
        // Reasons 1 and 2 share one message, and 0 or any unknown value shows nothing.
        switch (endReason) {
            case 1: // 呼叫时MCU未反映时
                showToast("尚未连接上通话服务器，请稍后再试");
                break;
            case 2: // 未接听
                showToast("尚未连接上通话服务器，请稍后再试");
                break;
            case 3: // 对方未接听30秒后的远程挂断
                showToast("对方未接通你的来电");
                break;
            case 4: // 正常挂断
                showToast("");
                break;
            case 5: // 呼叫失败
                showToast("");
                break;
            default:
                break;
        }
    }

    public void checkCallResult(CallCommonModel common) {
        // 错误
        if (common == null || common.getCode() != 0 || common.getData() == null) {
            handleNetError(5);
        }
    }


    public void handleNetError(int code) {
        // Stops the keep-alive loop, reports the error through requestNetError and releases the
        // call; if the release throws, the activity is finished directly.
        LogUtils.log("RandomCallFragment", "keepAliveFail ,the network error!");
        handler.removeCallbacks(keepAliveRunnable);
        requestNetError(code);
        try {
            VoipCallHelper.releaseCall(callId);
        } catch (Exception e) {
            mActivity.finish();
        }
    }

    /**
     * Sends a keep-alive (code 4) and schedules itself every 60 seconds while a session exists. If
     * sessionId is still empty when it runs, the loop stops and is not restarted; finishCall,
     * handleNetError and the time limit also remove it.
     */
    private Runnable keepAliveRunnable = new Runnable() {
        public void run() {
            if (!TextUtils.isEmpty(sessionId)) {
                callApi.keepAliveCall(sessionId, RandomCallFragment.this, new RequestState(4));
                handler.postDelayed(keepAliveRunnable, 60 * 1000);
            }
        }
    };
    Chronometer.OnChronometerTickListener timeTickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            LogUtils.log("RandomCallFragment", "setOnChronometerTickListener  :"+chronometer.getText().toString());
            // Elapsed seconds since the answer. Example: with maxRecordTime 300, the tick at 297
            // clears canShowPrompt. At 300 or later the call is released, the keep-alive is
            // removed and a message-only dialog shows overRecordText; its onFinished callback runs
            // finishCall.
            Long baseTime = chronometer.getBase();
            Long nowTime = (SystemClock.elapsedRealtime() - baseTime) / 1000;
            LogUtils.log("RandomCallFragment", "baseTime :" + baseTime + "  nowTime :" + nowTime);
            if(nowTime+3==maxRecordTime){
                canShowPrompt=false;
            }
            if (nowTime >= maxRecordTime) {
                endReason = 0;
                handler.removeCallbacks(keepAliveRunnable);
                VoipCallHelper.releaseCall(callId);
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog(getActivity()).withTitle("")
                        .withMessage(overRecordText)
                        .withMessageOnly("")
                        .setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                            @Override
                            public void onFinished() {
                                finishCall();
                            }
                        });
                // Stopping the chronometer ends the ticks, so the limit dialog is built only once.
                timeTv.stop();
                confirmDialog.show();
            }
        }
    };

    private void initSoundPool() {
        if (soundPool == null) {
            // A one-stream pool on the ring stream; the ringback starts from the load-complete
            // listener, because play before loading finishes has nothing to play.
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            outgoingSoundId = soundPool.load(getContext(), R.raw.em_outgoing, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    streamId = playRingtone();
                }
            });
        }
    }

    protected int playRingtone() {
        int streamID = -1;
        try {
            // Volume is the ring stream's share of its maximum, for example 4 of 8 gives 0.5 per
            // channel, and 0.5 is used when there is no audio manager. Loop -1 repeats until the
            // stream is stopped, and -1 is returned if anything throws.
            float streamVolumeCurrent = 0.5f;
            if (audioManager != null) {
                float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_RING)
                        / streamVolumeMax;
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                audioManager.setSpeakerphoneOn(false);
            }
            streamID = soundPool.play(outgoingSoundId, streamVolumeCurrent, streamVolumeCurrent, 1,
                    -1, 1f);
        } catch (Exception e) {

        }
        return streamID;
    }
}
