/*
 * Runs the voice-call screen for an outgoing call dialled from this device and for an incoming
 * call delivered by intent. VoipCallHelper signals the call, and VoiceCallBiz makes the server
 * requests. Call callbacks (alerting, answered, make-call failure, released) update the shared
 * flags connected and answered, and switch among the dialing, incoming and connected layouts. A
 * 60-second CountDownTimer hangs up calls that stall during setup. When an outgoing call is
 * answered, a server record returns a session id; that id drives a 60-second keep-alive loop that
 * checks the balance. Release then ends the session and shows a comment, no-balance or cost
 * dialog.
 */
package com.kk.sleep.networkcall.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.c_2;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.home.HomeWatcher;
import com.kk.sleep.base.ui.BaseWorkerActivity;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.db.dao.UserRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.CallBalanceModel;
import com.kk.sleep.model.CallBalanceResult;
import com.kk.sleep.model.CallCommonModel;
import com.kk.sleep.model.CallCommonResult;
import com.kk.sleep.model.ChatMsg;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageModel;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.Tag;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.CallErrorMessages;
import com.kk.sleep.networkcall.CallNotificationHelper;
import com.kk.sleep.networkcall.ChatMessageHelper;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.networkcall.VoipCallHelper;
import com.kk.sleep.networkcall.biz.VoiceCallBiz;
import com.kk.sleep.networkcall.adapter.GiftMessageAdapter;
import com.kk.sleep.mine.callsetting.ui.CallSettingActivity;
import com.kk.sleep.networkcall.receiver.PhoneReceiver;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.MessageUtils;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.Stopwatch;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TagUtils;
import com.kk.sleep.view.EnterSpyMsgDialog;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.TagGroup;
import com.kk.sleep.view.gift.SendGiftDialogFragment;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on every button, including both buttons of the no-balance dialog, and
 * receives VoIP call callbacks. onResume registers this instance as the VoipCallHelper listener on
 * every resume, and onDestroy clears it.
 */
public class VoiceCallActivity extends BaseWorkerActivity implements View.OnClickListener, VoipCallHelper.VoipCallListener {
    /**
     * The what codes for messages sent to workerHandler and handled in handleBackgroundMessage.
     */
    private static final int MSG_MISS_CALL = 101;
    private static final int MSG_CANCEL_CALL = 102;
    private static final int MSG_CAPSULE_BALANCE = 103;
    private static final int MSG_CALL_MESSAGE = 104;
    /**
     * Length of ringTimer in milliseconds. The timer ticks every 1000 ms, and its tick thresholds
     * are counted back from this value: TIME_TO_TALK - 35000 leaves 25000 ms remaining, which is
     * reached 35 s after start.
     */
    private static final int TIME_TO_TALK = 60000;
    /**
     * Delay between keep-alive requests. keepAliveRunnable reposts itself with this delay after
     * each request.
     */
    private static final int TIME_KEEP_ALIVE = 60000;

    /**
     * Identifies the current VoIP call. For incoming calls it comes from the intent; for outgoing
     * calls it is what makeCall returns. An empty value makes handleIntent finish and makes
     * initTopic skip its user lookups.
     */
    protected String mCallId;
    protected SoundPool soundPool;
    protected AudioManager audioManager;

    private MenuDialog commentDialog;
    private MenuDialog costDialog;
    private MenuDialog noBalanceDialog;

    /**
     * Sample id of the loaded outgoing tone. streamId, below, is the looping stream that
     * playDialingTone started; hangUp, onCallAnswered and onCallReleased stop that stream.
     */
    protected int soundId;
    private int streamId;
    private boolean muted;
    private boolean speakerOn;
    protected boolean incomingCall;
    protected Ringtone ringtone;
    /**
     * Non-null only on incoming paths. handleIntent creates it holding just the caller's SIP name,
     * setUser later replaces it with the full user, and callingLayoutReset clears it.
     */
    private User callerUser;//user who are calling
    /**
     * Read from the intent's user extra on every handleIntent. For an outgoing call this is the
     * callee, and setUser may replace it with a fetched copy.
     */
    private User targetUser;//user is called
    protected String callerSip;
    protected String myNickname;

    /**
     * Topic chosen for an outgoing call. initTopic shows it, and onCallAlerting sends it to the
     * callee as a text message.
     */
    private String topic;
    /**
     * Server session of an answered outgoing call. onCreateRecordResult sets it, and it is saved
     * across recreation. onCallReleased ends the session and shows the end dialogs only when it is
     * non-empty; otherwise the activity just finishes.
     */
    private String sessionId;
    /**
     * NOTE:callRecordSent make sure not send message repeatedly
     */
    private boolean callRecordSent = false;
    private Handler handler = new Handler();
    /**
     * UI 相关视图
     */
    private LinearLayout comingCallLayout;
    private LinearLayout callingLayout;
    private LinearLayout dialingLayout;
    private LinearLayout headerLayout;

    private Chronometer mChronometer;//通过计时事件
    private TextView answerTextView;//如果是来电话、则是接听电话
    private TextView cutComingTextView;// 如果是来电话，则是挂断电话
    private TextView handsFreeTextView;//免提
    private TextView cutCallingTextView;//接通以后，挂断电话
    private TextView noSoundTextView;//静音
    private TextView cutCallTextView;//呼叫中，取消通话
    private TextView nickTextView;//昵称
    private TextView topicTextView;//选话题
    private TextView sendGiftTextView;//送礼物
    private TextView callingTipTextView;// 显示来电或者拨号中提示

    /**
     * 接通电话显示视图
     */
    private LinearLayout functionLayout;
    private RoundedImageView mHeaderImage;
    private LinearLayout blacklistLayout;
    private ListView giftListView;
    private List<MessageDBItem> giftMessages;
    private GiftMessageAdapter giftAdapter;

    private boolean answered = false;//用户接听
    /**
     * Set true by onCallAlerting. It tells ringTimer, cancelCallRecord and the cancel analytics
     * whether the peer's side started ringing.
     */
    private boolean connected = false;
    private boolean timedOut = false;
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    private KeyguardManager keyguardManager = null;

    private boolean retried = false;// judge if or not retried
    private boolean answerClicked = false;//判断监听者是否点击接听按钮
    /**
     * Like answerClicked, these flags keep each button's analytics event to a single firing. The
     * button's actual action still runs on every click.
     */
    private boolean rejectClicked = false;
    private boolean hangUpClicked = false;
    private boolean cancelClicked = false;
    /**
     * Set by requestNetError on code 10013. When set, both buttons of the no-balance dialog finish
     * the activity, and onCallReleased shows the no-balance dialog instead of the comment dialog.
     */
    private boolean noBalance = false;
    private PhoneReceiver phoneReceiver;
    /**
     * A separate AudioManager reference used only for requesting and abandoning audio focus.
     */
    private AudioManager focusManager;
    private Vibrator vibrator;
    private Stopwatch stopwatch;
    private HomeWatcher homeWatcher;
    private TextView costTextView;
    private TextView noBalanceTextView;
    private VoiceCallBiz voiceCallBiz;

    /**
     * Setup watchdog. Outgoing calls start it in handleIntent; incoming calls start it only when
     * Answer is tapped. onCallAnswered cancels it, and onCallReleased cancels it for outgoing
     * calls. Each branch also cancels it itself before hanging up, so its hang-up runs at most
     * once per start.
     */
    private CountDownTimer ringTimer = new CountDownTimer(TIME_TO_TALK, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Incoming: the timer was started by the Answer click. If onCallAnswered has not set
            // answered once 25000 ms remain (35 s after the tap), the call is hung up.
            if (incomingCall) {
                if (millisUntilFinished <= TIME_TO_TALK - 35000 && !answered) {
                    timedOut = true;
                    showToast("网络不稳定，已取消通话");
                    Analytics.onEvent(VoiceCallActivity.this, "V104_phoneCall_sleepring_answer_success_sleepclickanswerbutton_networkerror");
                    ringTimer.cancel();
                    hangUp();
                }
            } else {
                // Outgoing: if onCallAlerting has not set connected once 20000 ms remain (40 s
                // after dialing began), the call is hung up.
                if (millisUntilFinished <= TIME_TO_TALK - 40000 && !connected) {
                    timedOut = true;
                    showToast("糟糕！通话建立失败，再试试吧~");
                    Analytics.onEvent(VoiceCallActivity.this, "V104_phoneCall_sleepnotring_networkerror");
                    Analytics.onEvent(VoiceCallActivity.this, "V104_phoneCall_sleepnotring");
                    ringTimer.cancel();
                    hangUp();
                }
            }
        }

        @Override
        public void onFinish() {
            // Reached only when the timer ran the full 60 s without being cancelled. If the
            // callee's side rang but nobody answered, the call is hung up and a missed-call record
            // is requested for outgoing calls.
            if (connected) {
                timedOut = true;
                showToast("对方可能手机不在身边，没看到你的来电哦~");
                Analytics.onEvent(VoiceCallActivity.this, "V104_phoneCall_sleepring_30snotanswer");
                hangUp();
                missCallRecord();
            }
        }
    };

    /**
     * When the receiver reports the off-hook state, the current VoIP call is released. Ringing and
     * idle states are ignored.
     */
    private PhoneReceiver.OnPhoneStateListener phoneStateListener = new PhoneReceiver.OnPhoneStateListener() {

        @Override
        public void onOffHook() {
            tryReleaseCall();
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onRinging() {
        }
    };

    /**
     * Releases the call and swallows any exception, so a phone-state change can never throw from
     * the receiver.
     */
    private void tryReleaseCall ()
    {
        try {
            VoipCallHelper.releaseCall(mCallId);
        } catch (Exception e) {
        }
    }
    private Handler keepAliveHandler = new Handler();
    /**
     * Scheduled by onCreateRecordResult 60 s after the session is created. Each run sends keepLive
     * for sessionId and reschedules itself, so requests go out at 60, 120, 180 s and so on.
     * onKeepAliveError, onCallReleased and onDestroy remove it.
     */
    private Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            voiceCallBiz.keepLive(sessionId);
            keepAliveHandler.postDelayed(this, TIME_KEEP_ALIVE);
        }
    };

    /**
     * Only creates the wake lock and looks up the keyguard service. acquireWakeLock takes them in
     * onResume, and releaseWakeLock drops them in onPause.
     */
    protected void initWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, so a ringing call
        // lights the display. SCREEN_DIM keeps it on at low brightness.
        wakeLock = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.SCREEN_DIM_WAKE_LOCK,
                "CALL_ACTIVITY#" + super.getClass().getName());
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Registers for ACTION_PHONE_STATE_CHANGED with phoneStateListener attached. onDestroy
     * unregisters the same receiver instance.
     */
    private void registerPhoneReceiver() {
        phoneReceiver = new PhoneReceiver();
        IntentFilter phoneFilter = new IntentFilter();
        phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneReceiver.setOnPhoneStateListener(phoneStateListener);
        registerReceiver(phoneReceiver, phoneFilter);
        c_2.a(phoneReceiver);

    }
    /**
     * Binds the gift list to giftMessages, which onEventMainThread fills. The send-gift button is
     * shown when the app config is open. Otherwise it is shown only in mode_user: for example,
     * config closed and mode mode_user shows it, while config closed and any other mode hides it.
     */
    private void initGiftList() {

        giftMessages = new ArrayList<>();
        giftAdapter = new GiftMessageAdapter(this, giftMessages, R.layout.call_gift_view_item);
        giftListView.setAdapter(giftAdapter);
        refreshGiftAdapter();
        String mode = SleepApplication.getInstance().getMode();
        if (SleepApplication.getInstance().getAppConfig().isOpen()) {
            sendGiftTextView.setVisibility(View.VISIBLE);
        }
        else {
            if ("mode_user".equals(mode)) {
                sendGiftTextView.setVisibility(View.VISIBLE);
            } else {
                sendGiftTextView.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Points the gift adapter at the peer: the caller for incoming calls, the callee for outgoing
     * ones. setUser calls it again once the full user arrives.
     */
    private void refreshGiftAdapter(){
        if (incomingCall) {
            giftAdapter.setUser(callerUser);
        } else {
            giftAdapter.setUser(targetUser);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.debug("VoiceCallActivity", "onTrimMemory");
    }

    /**
     * The order matters. findView must precede handleIntent, which touches the layouts and the
     * chronometer. handleIntent must precede showWifiWarning, initTopic and initGiftList, because
     * they read incomingCall, mCallId and the user fields it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        stopwatch = new Stopwatch();
        // Event type 55 is posted with arg1 0 here and with arg1 1 in onDestroy, bracketing the
        // activity's lifetime for subscribers.
        EventMessage eventMessage = new EventMessage(55);
        eventMessage.arg1 = 0;
        EventBusHelper.post(eventMessage);
        LogUtils.debug("VoiceCallActivity", "onCreate");
        // On API 19 and up, makes the status and navigation bars translucent so the call layout
        // draws behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.voice_call_activity);
        EventBusHelper.register(this);
        requestAudioFocus();
        voiceCallBiz = new VoiceCallBiz(this);
        findView();
        setListener();
        initWakeLock();

        handleIntent(getIntent(), savedInstanceState);  //处理引入
        showWifiWarning();
        initTopic();
        registerPhoneReceiver();//注册电话监听器
        initGiftList();

        // Paired with stopwatch.stop() in onDestroy.
        stopwatch.start();

    }

    /**
     * Shown only for incoming calls when NetworkUtils.isCallInWifiEnabled returns true. Confirming
     * turns that check off for later calls; cancelling rejects the ringing call.
     */
    private void showWifiWarning() {
        if (incomingCall && NetworkUtils.isCallInWifiEnabled(this)) {
            final MenuDialog dialog = DialogHelper.createResourceAlert(this, R.string.base_alert_title, R.string.wifi_alert_content, null, null);
            DialogHelper.setButtonTexts(dialog, "继续", "取消");
            DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                    // Disables the check, so later incoming calls skip this dialog.
                    NetworkUtils.setWifiCheckDisabled(true);
                    Analytics.onEvent(VoiceCallActivity.this, "V104_phoneCall_sleepring_sleepwarmingnetwork_allow");
                }

                @Override
                public void onCancelClick(View view) {
                    // Rejects only while the dialog is still showing, so a cancel event on an
                    // already dismissed dialog does not reject the call again.
                    if (dialog != null && dialog.isShowing()) {
                        VoipCallHelper.rejectCall(mCallId);
                        dialog.cancel();
                        Analytics.onEvent(VoiceCallActivity.this, "V104_phoneCall_sleepring_sleepwarmingnetwork_notallow");
                    }
                }
            });

            dialog.show();
            Analytics.onEvent(this, "V104_phoneCall_sleepring_sleepwarmingnetwork");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("VoiceCallActivity", "onNewIntent");
        // Opens the spy-message dialog for the given room; submitting it hangs up and finishes
        // this screen.
        if (intent.getExtras() != null && intent.getExtras().containsKey("share_page_type")) {
            EnterSpyMsgDialog.newInstance(intent.getExtras().getInt("share_room_id")).setSubmitCallback(new EnterSpyMsgDialog.SubmitCallback() {
                @Override
                public void onSubmit() {
                    super.onSubmit();
                    VoiceCallActivity.this.hangUp();
                    VoiceCallActivity.this.finish();
                }
            }).showAllowingStateLoss(getSupportFragmentManager());
            return;
        } else if (intent.getBooleanExtra("fromHome", false)) {
            return;
        } else if (intent.getBooleanExtra("fromStayNotify", false)) {

            showStayDialog();

            return;
        }

        // Clears the shared keep-connected flag before handleIntent, so handleIntent's incoming
        // branch does not reject the new call. It sets the flag again itself for incoming calls.
        NetworkCallManager.getInstance().setKeepConnected(false);
        answerClicked = false;
        noBalance = false;
        rejectClicked = false;
        hangUpClicked = false;
        cancelClicked = false;
        // Hides the chronometer and shows the tip text, as they are before any call connects.
        mChronometer.setVisibility(View.GONE);
        callingTipTextView.setVisibility(View.VISIBLE);
        resetCallState();
        dismissDialogs();
        handleIntent(intent, null);
        initTopic();

    }

    /**
     * Informational dialog whose text depends on the call direction. Both buttons just close it.
     */
    private void showStayDialog() {
        final MenuDialog dialog = DialogHelper.createSimpleAlert(this, "温馨提醒",
                incomingCall?this.getString(R.string.str_receiver_pls_stay):this.getString(R.string.str_caller_pls_stay), null, null);
        DialogHelper.hideCancelButton(dialog);
        DialogHelper.setButtonTexts(dialog, "知道了", null);
        DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View v) {
                dialog.cancel();
            }

            @Override
            public void onCancelClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void resetCallState() {
        callingLayoutReset();
    }

    /**
     * Clears the per-call state that handleIntent sets. targetUser and topic are not cleared,
     * because handleIntent reads them from the new intent anyway.
     */
    private void callingLayoutReset() {
        muted = false;
        speakerOn = false;
        timedOut = false;
        connected = false;
        answered = false;
        sessionId = null;
        callerUser = null;
        incomingCall = false;
        mCallId = null;
        callerSip = null;
        myNickname = null;
    }

    /**
     * Dismisses the comment and cost dialogs if either is showing.
     */
    private void dismissDialogs() {
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        if (costDialog != null && costDialog.isShowing()) {
            costDialog.dismiss();
        }
    }

    @Override
    protected void findView() {
        comingCallLayout = (LinearLayout) findViewById(R.id.coming_call_ll);
        callingLayout = (LinearLayout) findViewById(R.id.calling_ll);
        dialingLayout = (LinearLayout) findViewById(R.id.call_ll);
        headerLayout = (LinearLayout) findViewById(R.id.call_header_root_ll);
        answerTextView = (TextView) findViewById(R.id.answer_call_tv);
        cutComingTextView = (TextView) findViewById(R.id.cut_coming_call_tv);
        handsFreeTextView = (TextView) findViewById(R.id.hands_free_tv);
        cutCallingTextView = (TextView) findViewById(R.id.cut_calling_tv);
        noSoundTextView = (TextView) findViewById(R.id.no_sound_tv);
        cutCallTextView = (TextView) findViewById(R.id.cut_call_tv);
        nickTextView = (TextView) findViewById(R.id.call_nick_tv);
        callingTipTextView = (TextView) findViewById(R.id.calling_coming_tv);
        mHeaderImage = (RoundedImageView) findViewById(R.id.sheep_call_hearder_iv);
        blacklistLayout = (LinearLayout) findViewById(R.id.call_add_black_ll);
        mChronometer = (Chronometer) findViewById(R.id.call_time_cm);
        // With format "%s" the chronometer shows only the elapsed time, for example "05:32".
        mChronometer.setFormat("%s");
        topicTextView = (TextView) findViewById(R.id.call_topic_tv);
        sendGiftTextView = (TextView) findViewById(R.id.call_send_gift_tv);
        giftListView = (ListView) findViewById(R.id.call_gift_listview);
        functionLayout = (LinearLayout) findViewById(R.id.call_function_ll);
    }

    @Override
    protected void setListener() {
        answerTextView.setOnClickListener(this);
        cutComingTextView.setOnClickListener(this);
        handsFreeTextView.setOnClickListener(this);
        cutCallingTextView.setOnClickListener(this);
        noSoundTextView.setOnClickListener(this);
        cutCallTextView.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        sendGiftTextView.setOnClickListener(this);
    }



    /**
     * Decides the call direction from the intent. It then either validates an incoming call and
     * starts the ringtone, or places an outgoing call with a dialing tone. A non-null
     * savedInstanceState restores an already answered call instead of starting a new one.
     */
    private void handleIntent (Intent intent, Bundle savedInstanceState)
    {
        targetUser = (User) intent.getSerializableExtra("user");
        topic = intent.getStringExtra("topic");
        // A missing outgoing flag means incoming, so an intent without that extra is treated as an
        // incoming call.
        incomingCall = !intent.getBooleanExtra("com.kk.sleep.networkcall.ui.VoIP_OUTGOING_CALL", false);
        LogUtils.debug("VoiceCallActivity", "isInComingCall =" + incomingCall);
        if (incomingCall) {
            mCallId = intent.getStringExtra("com.ccp.phone.callId");
            callerSip = intent.getStringExtra("com.ccp.phone.caller");
            // A placeholder caller that holds only the SIP name. initTopic uses that name to fetch
            // the full user, which setUser then installs.
            callerUser = new User();
            callerUser.setSip_username(callerSip);
            // Without a call id there is nothing to answer or reject, so the screen finishes.
            // finish() is delayed, so onCreate still runs its remaining steps; initTopic skips its
            // lookups because mCallId is empty.
            if (TextUtils.isEmpty(mCallId)) {
                showToast("网络不稳定，请稍后再拨");
                LogUtils.debug("VoiceCallActivity", "Callid is null, callId " + mCallId);
                finish();
                return;
            } else {
                LogUtils.debug("VoiceCallActivity", "mCallId  = " + mCallId);
            }
        } else {
            // The callee is already known from the intent, so it is shown at once. Incoming calls
            // wait for setUser.
            showUserInfo(targetUser);
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (!incomingCall) {
            myNickname = SleepApplication.getInstance().getCurrentUser().getNickname();
            callerSip = SleepApplication.getInstance().getCurrentUser().getSip_username();
            // Recreation after the call was answered. If the SDK still holds the call, the
            // connected layout is shown; otherwise the activity finishes. Either way it returns
            // before dialing, so no second call is placed.
            if (savedInstanceState != null) {
                answered = savedInstanceState.getBoolean("isAnswered");
                sessionId = savedInstanceState.getString("sessionId");
                if (answered) {
                    if (VoipCallHelper.isHoldingCall()) {
                        mChronometer.setVisibility(View.VISIBLE);
                        callingTipTextView.setVisibility(View.GONE);
                        // The base is reset to now, so after recreation the timer restarts at
                        // 00:00 rather than continuing the earlier duration.
                        mChronometer.setBase(SystemClock.elapsedRealtime());
                        mChronometer.start();
                        showConnectedLayout();
                    } else {
                        finish();
                    }
                    return;
                }
            }
            showDialingLayout();
            ringTimer.start();
            // One stream on STREAM_RING. load() is asynchronous, so the looping tone starts from
            // the load-complete listener rather than right here.
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            soundId = soundPool.load(this, R.raw.em_outgoing, 1);
            callingTipTextView.setText("拨号中...");
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    streamId = playDialingTone();
                }
            });
            try {
                // makeCall returns the new call id. A thrown exception is turned into a null id,
                // so both kinds of failure lead to the same toast and finish below.
                mCallId = VoipCallHelper.makeCall(ECVoIPCallManager.CallType.VOICE, targetUser.getSip_username(), 0);
                LogUtils.debug("VoiceCallActivity", "mCallId  = " + mCallId);
            } catch (Exception e) {
                mCallId = null;
                LogUtils.debug("VoiceCallActivity", "make call failed!!!");
            }
            if (TextUtils.isEmpty(mCallId)) {
                showToast("网络不稳定，请稍后再拨");
                LogUtils.debug("VoiceCallActivity", "Callid is null, callId " + mCallId);
                finish();
            }

        } else {
            // A set flag here makes the new incoming call be rejected immediately. This activity
            // sets the flag while an incoming call is active and clears it on release, on destroy
            // and on a new-call intent.
            if(NetworkCallManager.getInstance().isKeepConnected())
            {
                VoipCallHelper.rejectCall(mCallId);
                finish();
                return;
            }
            if (savedInstanceState != null) {
                answered = savedInstanceState.getBoolean("isAnswered");
                if (answered) {
                    if (VoipCallHelper.isHoldingCall()) {
                        mChronometer.setVisibility(View.VISIBLE);
                        callingTipTextView.setVisibility(View.GONE);
                        mChronometer.setBase(SystemClock.elapsedRealtime());
                        mChronometer.start();
                        showConnectedLayout();
                    } else {
                        finish();
                    }
                    return;
                }
            }
            // Marks an incoming call as active. While the flag stays set, any further incoming
            // intent handled here is rejected.
            NetworkCallManager.getInstance().setKeepConnected(true);
            callingTipTextView.setText("来电中...");

            showComingCallLayout();
            // Plays the device's default ringtone in ringtone mode with the speakerphone off.
            // onClick, onCallReleased and onDestroy stop it.
            Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(false);
            LogUtils.debug("VoiceCallActivity", ringtoneUri.toString());
            ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
            if (ringtone != null) {
                ringtone.play();
            } else {
                LogUtils.error("VoiceCallActivity", "the ringtone is null ");
            }
        }
    }

    /**
     * Starts a lookup of the full peer user, by SIP name for incoming calls and by account id for
     * outgoing ones, and sets the topic line. Nothing happens when there is no call id.
     */
    private void initTopic() {
        if (!StringUtils.isEmpty(mCallId)) {
            if (incomingCall) {
                String voipName = callerUser.getSip_username();
                if (!StringUtils.isEmpty(voipName)) {
                    voiceCallBiz.getUserByVoip(voipName);
                }
            } else {
                int user_id = targetUser.getAccount_id();
                voiceCallBiz.getUserByAccountId(user_id);
            }
            if (incomingCall) {
                topicTextView.setText("对方正在选话题...");
            } else {
                if (!StringUtils.isEmpty(topic)) {
                    topicTextView.setText("你选择的选话题:" + topic);
                }
            }
        }
    }

    /**
     * Recreated on every onStart and stopped in onStop. Pressing or long-pressing Home during a
     * held call shows the stay notification for the current direction.
     */
    private void initHomeWatcher() {
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.info("VoiceCallActivity", "into onHomePressed");
                if(VoipCallHelper.isHoldingCall()){
                    CallNotificationHelper.getInstance(getApplicationContext()).showStayNotification(incomingCall);
                }
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.info("VoiceCallActivity", "into onHomeLongPressed");
                if(VoipCallHelper.isHoldingCall()){
                    CallNotificationHelper.getInstance(getApplicationContext()).showStayNotification(incomingCall);
                }
            }
        });
        homeWatcher.startWatch();
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        User user = null;
        String content = "";
        MessageSetItem item = null;
        switch (msg.what) {
            case MSG_MISS_CALL:
                content = getResources().getString(R.string.message_misscall);
                MessageUtils.sendMessage(content, getResources().getString(R.string.message_misscall_my), targetUser, 3, 2);
                break;
            case MSG_CANCEL_CALL:
                user = (User) msg.obj;
                int callType = msg.arg1;
                content = "通话时长" + mChronometer.getText().toString();
                ChatMsg callMessage = new ChatMsg();
                callMessage.setCreated_at(System.currentTimeMillis() / 1000);
                callMessage.setMy_id(SleepApplication.getInstance().getAccountId());
                callMessage.setYour_id(user.getAccount_id());
                callMessage.setMessage(content);
                callMessage.setType(4);
                callMessage.setCall_type(callType);
                callMessage.setNeedPoint(false);
                break;
            // Writes the balance both to the user repository and to the application object, as a
            // string for the latter.
            case MSG_CAPSULE_BALANCE: {
                float balance = (Float) msg.obj;
                UserRepository.getInstance().updateTimeCapsuleBalance(balance);
                SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(balance));
            }
            break;
            // obj is either a raw string from onCallRecordCreated or a MessageModel from
            // onPayResult, and each is converted to a network item. The item is wrapped in a set
            // for the current peer, saved, then announced as event 18. onEventMainThread also
            // receives that event and adds the item to the gift list if it is a gift.
            case MSG_CALL_MESSAGE:
                MessageNetItem netItem = null;
                try {
                    if (msg.obj instanceof String) {
                        netItem = MessageConverter.parseNetItemFromData((String) msg.obj);
                    }
                    if (msg.obj instanceof MessageModel) {
                        netItem = MessageConverter.modelToNetItem((MessageModel) msg.obj);
                    }
                    item = buildCallMessageSetItem();
                    item.addMessage(netItem);
                    MessageRepository.getInstance().saveMessageSet(item);
                    EventMessage message = new EventMessage(18);
                    List<MessageSetItem> items = new ArrayList<>();
                    items.add(item);
                    message.payload = items;
                    EventBusHelper.post(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
        VoipCallHelper.setCallListener(this);
        CallNotificationHelper.getInstance(getApplicationContext()).cancelNotification(1);
        CallNotificationHelper.getInstance(getApplicationContext()).cancelNotification(2);

    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
        LogUtils.debug("VoiceCallActivity", "onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHomeWatcher();


    }

    @Override
    protected void onStop() {
        super.onStop();

        LogUtils.debug("VoiceCallActivity", "onstop");
        if (VoipCallHelper.isHoldingCall())
        {
            CallNotificationHelper.getInstance(getApplicationContext()).showTalkingNotification();
            Analytics.onEvent(this, "V100_phoneCall_DidEnterBackgroud_click");
        }
        homeWatcher.stopWatch();

    }

    /**
     * Builds the conversation set for the callee with zero counts. Peer fields are filled only
     * when targetUser is known, so an incoming call yields a set carrying only my_id.
     */
    private MessageSetItem buildCallMessageSetItem() {
        MessageSetItem item = new MessageSetItem();
        item.setMy_id(SleepApplication.getInstance().getAccountId());
        item.setMarkCount(0);
        item.setCount(0);
        if (targetUser != null) {
            item.setAccount_id(targetUser.getAccount_id());
            item.setLogo_thumb_image_addr(targetUser.getLogo_thumb_image_addr());
            item.setNickname(targetUser.getNickname());
            item.setGender(targetUser.getGender());
        }
        return item;
    }

    /**
     * The lock is non-reference-counted, so one release frees it no matter how many resumes
     * acquired it. A fresh keyguard lock disables the keyguard on every resume.
     */
    protected void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
        if (keyguardManager != null) {
            keyguardLock = keyguardManager.newKeyguardLock("");
            keyguardLock.disableKeyguard();
        }
    }

    /**
     * Re-enables the keyguard and releases the lock only while the lock is held. Exceptions are
     * logged instead of thrown, because this runs from onPause.
     */
    protected void releaseWakeLock() {
        try {
            if (wakeLock.isHeld()) {
                if (keyguardLock != null) {
                    keyguardLock.reenableKeyguard();
                    keyguardLock = null;
                }
                wakeLock.release();
            }
        } catch (Exception e) {
            LogUtils.error("VoiceCallActivity", e.toString());
        }
    }


    /**
     * The three show methods each make exactly one of the incoming, connected and dialing panels
     * visible, with the header and topic always shown. The call-function row appears only in the
     * connected layout.
     */
    private void showComingCallLayout(){
        comingCallLayout.setVisibility(View.VISIBLE);
        callingLayout.setVisibility(View.GONE);
        dialingLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.VISIBLE);
        topicTextView.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.GONE);
    }

    private void showConnectedLayout(){
        comingCallLayout.setVisibility(View.GONE);
        callingLayout.setVisibility(View.VISIBLE);
        dialingLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.VISIBLE);
        topicTextView.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
    }
    private void showDialingLayout(){
        comingCallLayout.setVisibility(View.GONE);
        callingLayout.setVisibility(View.GONE);
        dialingLayout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        topicTextView.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.GONE);
    }
    
    /**
     * Clears the call screen before the end-of-call dialogs. It also hides the gift list and the
     * gift button and makes the blacklist entry invisible.
     */
    private void hideAllLayouts(){
        comingCallLayout.setVisibility(View.GONE);
        callingLayout.setVisibility(View.GONE);
        dialingLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        topicTextView.setVisibility(View.GONE);
        blacklistLayout.setVisibility(View.INVISIBLE);
        giftListView.setVisibility(View.GONE);
        sendGiftTextView.setVisibility(View.GONE);
        functionLayout.setVisibility(View.GONE);

        LogUtils.debug("VoiceCallActivity", "mSendGiftTv set lisetner ");
    }

    /**
     * Post-call rating dialog for outgoing calls, reached from onCallReleased when a session
     * exists. Both buttons dismiss it and finish the activity.
     */
    private void showCommentDialog() {
        hideAllLayouts();
        View dialogView = getLayoutInflater().inflate(R.layout.comment_voice_dialog, null);
        commentDialog = MenuDialog.makeNewDialog(this, dialogView, null, R.style.dailogstyle);
        // Consumes Back events with repeat count zero, which covers the down and up of a normal
        // press, so Back cannot close the dialog.
        commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//过滤返回键
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        commentDialog.setCanceledOnTouchOutside(false);
        RoundedImageView commentHeaderImage = (RoundedImageView) dialogView.findViewById(R.id.comment_hearder_iv);

        TagGroup mTagGroup = (TagGroup) dialogView.findViewById(R.id.comment_label_tg);

        LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.comment_ll);

        TextView callTimeTextView = (TextView) dialogView.findViewById(R.id.comment_call_time_tv);
        TextView nickTextView = (TextView) dialogView.findViewById(R.id.comment_nick_tv);
        nickTextView.setText(targetUser.getNickname());
        costTextView = (TextView) dialogView.findViewById(R.id.comment_cost_tv);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.comment_ratingbar);
        final EditText commentEdit = (EditText) dialogView.findViewById(R.id.comment_et);//评论

        Button okBtn = (Button) dialogView.findViewById(R.id.comment_now_btn);
        Button toBeBtn = (Button) dialogView.findViewById(R.id.comment_next_btn);//以后再评论
        if (targetUser != null) {
            if (targetUser.getGender().equals("m")) {
                ImageLoader.getInstance().displayImage(targetUser.getLogo_thumb_image_addr(), commentHeaderImage, DisplayImageOptionsHolder.getPicturesNoDiskOptions());
            } else {
                ImageLoader.getInstance().displayImage(targetUser.getLogo_thumb_image_addr(), commentHeaderImage, DisplayImageOptionsHolder.getFemaleAvatarOptions());
            }
        }
        // Shows the callee's tag names only when the list is non-empty; an empty or null list
        // leaves the group blank.
        List<Tag> tags = targetUser.getTag();
        if (tags != null && tags.size() > 0) {
            mTagGroup.setTags(TagUtils.getTagNames(tags));
        }
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VoiceCallActivity.this.hideSoftInput(VoiceCallActivity.this);
            }
        });
        // The cost line starts as a settling message; onPayResult or onPayFailed later overwrites
        // it through costTextView.
        setCostText(callTimeTextView, costTextView);
        okBtn.setOnClickListener(new View.OnClickListener() {//马上评论

            @Override
            public void onClick(View arg0) {
                Analytics.onEvent(VoiceCallActivity.this, "V100_phoneCall_endcall_Evaluated_click");
                // The rating is truncated to an int, so 3.5 stars is sent as 3. The result arrives
                // separately in onCommentResult or onCommentFail.
                voiceCallBiz.estimateCall(
                        targetUser.getAccount_id(),
                        SleepApplication.getInstance().getAccountId(),
                        (int) ratingBar.getRating(),
                        commentEdit.getText().toString().trim(),
                        sessionId);
                if (commentDialog != null && commentDialog.isShowing()) {
                    commentDialog.dismiss();
                    finish();
                }
            }
        });

        toBeBtn.setOnClickListener(new View.OnClickListener() {//以后再说

            @Override
            public void onClick(View v) {
                Analytics.onEvent(VoiceCallActivity.this, "V100_phoneCall_endcall_nextEvaluate_click");
                if (commentDialog != null && commentDialog.isShowing()) {
                    commentDialog.dismiss();
                    finish();
                }
            }
        });
        if (commentDialog != null && !commentDialog.isShowing()) {
            commentDialog.show();
        }


    }

    /**
     * Built once and reused: the view, listeners and back-key filter are set up only on the first
     * call. The text is refreshed each time. Its two buttons route to onClick.
     */
    private void showNoBalanceDialog(int magnification) {
        if (noBalanceDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_no_balance_from_gallery, null);
            TextView cancelTextView = (TextView) dialogView.findViewById(R.id.no_balanche_cancel_tv);
            TextView okTextView = (TextView) dialogView.findViewById(R.id.no_balanche_ok_tv);
            noBalanceTextView = (TextView) dialogView.findViewById(R.id.no_balance_tv);
            noBalanceDialog = MenuDialog.makeNewDialog(this, dialogView, new int[] {Gravity.CENTER}, null);
            noBalanceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//过滤返回键
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            noBalanceDialog.setCanceledOnTouchOutside(false);
            cancelTextView.setOnClickListener(this);
            okTextView.setOnClickListener(this);
        }
        // The message depends on magnification, which checkBalance passes as 1 or 2 and
        // onCallReleased passes as 0.
        if (noBalanceTextView != null) {
            noBalanceTextView.setText(
                    getNoBalanceStringRes(magnification)
            );
        }
        if (!noBalanceDialog.isShowing()) {
            noBalanceDialog.show();
        }
    }

    /**
     * Maps 1 and 2 to their specific strings; any other value, including 0, uses the generic
     * no-balance string.
     */
    private int getNoBalanceStringRes(int magnification) {
        int resId = R.string.no_balance;
        switch (magnification) {
            case 1:
                resId = R.string.no_balance_one;
                break;
            case 2:
                resId = R.string.no_balance_two;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Colours everything after the four-character prefix red. For example, with the chronometer at
     * "05:32" the string is 4 + 5 = 9 characters and the span covers indexes 4 to 9, which is just
     * the time.
     */
    private void setCostText(TextView callTimeTextView, TextView costTextView) {
        String str = "通话时长" + mChronometer.getText().toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ssb.setSpan(new ForegroundColorSpan(0xffff0000),
                4, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        callTimeTextView.setText(ssb);
        costTextView.setText("正在结算中...");
    }

    /**
     * End-of-call dialog for an answered incoming call. It shows the duration and finishes the
     * activity when OK is tapped.
     */
    private void showCostDialog() {
        hideAllLayouts();
        View dialogView = getLayoutInflater().inflate(R.layout.voice_cost_dialog, null);
        costDialog = MenuDialog.makeNewDialog(this, dialogView, null, R.style.dailogstyle);
        costDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//过滤返回键
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        costDialog.setCanceledOnTouchOutside(false);

        TextView timeTextView = (TextView) dialogView.findViewById(R.id.cost_time_tx);
        TextView costTipTextView = (TextView) dialogView.findViewById(R.id.cost_tip_tv);


        // Colours characters 4 to 8 of the fixed tip, four characters in its middle, with a blue
        // tint.
        SpannableStringBuilder tipSsb = new SpannableStringBuilder("请稍后到我的财富页查看");
        tipSsb.setSpan(new ForegroundColorSpan(Color.parseColor("#508DC7")), 4, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        costTipTextView.setText(tipSsb);
        timeTextView.setText("通话时长"
                + mChronometer.getText().toString());
        Button okButton = (Button) dialogView.findViewById(R.id.cost_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (costDialog != null && costDialog.isShowing()) {
                    costDialog.dismiss();
                    finish();
                }
            }
        });
        if (costDialog != null && !costDialog.isShowing()) {
            costDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("VoiceCallActivity", "onDestroy");

        if (stopwatch != null)
            stopwatch.stop();

        EventMessage eventMessage = new EventMessage(55);
        eventMessage.arg1 = 1;
        EventBusHelper.post(eventMessage);

        super.onDestroy();
        EventBusHelper.unregister(this);
        abandonAudioFocus();
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ringTimer != null) {
            ringTimer.cancel();
        }
        keepAliveHandler.removeCallbacks(keepAliveRunnable);
        if (soundPool != null) {
            soundPool.setOnLoadCompleteListener(null);
            soundPool.release();
        }
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        // Returns the audio mode to normal and unmutes the microphone, undoing the ringtone mode
        // and any mute left on.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMicrophoneMute(false);
        }
        unregisterReceiver(phoneReceiver);
        c_2.b(phoneReceiver);

        answerClicked = false;
        rejectClicked = false;
        hangUpClicked = false;
        cancelClicked = false;
        noBalance = false;
        NetworkCallManager.getInstance().setKeepConnected(false);
        // The listener is cleared before the final hangUp, and hangUp still releases mCallId if a
        // call remains.
        VoipCallHelper.setCallListener((VoipCallHelper.VoipCallListener) null);
        hangUp();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Closes the dialog. The activity finishes only when noBalance was set by code 10013,
            // so a dialog opened by checkBalance mid-call leaves the call running.
            case R.id.no_balanche_cancel_tv://没钱 取消充值
                Analytics.onEvent(this, "V130_callmoneynotenoughclickrechargecancel");
                if (noBalanceDialog != null && noBalanceDialog.isShowing()) {
                    noBalanceDialog.cancel();
                }
                if (noBalance) {
                    finish();
                }
                break;
            case R.id.no_balanche_ok_tv://没钱点 确定
                Analytics.onEvent(this, "V130_callmoneynotenoughclickrecharge");
                ActivityNavigator.openMyPurse(this, false);
                if (noBalanceDialog != null && noBalanceDialog.isShowing()) {
                    noBalanceDialog.cancel();
                }
                if (noBalance) {
                    finish();
                }
                break;
            case R.id.cut_coming_call_tv:
                if (!rejectClicked) {
                    rejectClicked = true;
                    Analytics.onEvent(this, "V104_phoneCall_sleepring_sleeprefuseanswer");
                }

                if (ringtone != null) {
                    ringtone.stop();
                }
                try {
                    LogUtils.debug("VoiceCallActivity", "reject call  id = " + mCallId);
                    VoipCallHelper.rejectCall(mCallId);
                } catch (Exception e) {

                }
                // In mode_user, the first three rejections each open the call settings screen. The
                // stored count goes 0→1, 1→2, 2→3, and from the fourth rejection on nothing opens.
                int rejectNum = PreferenceUtils.getInt(this, "user_reject_call_number", 0);
                if (rejectNum < 3 && SleepApplication.getInstance().getMode().equals("mode_user")) {
                    rejectNum++;
                    PreferenceUtils.putInt(this, "user_reject_call_number", rejectNum);
                    CallSettingActivity.launch(this);
                }
                finish();
                break;
            case R.id.answer_call_tv:
                if (!answerClicked) {
                    answerClicked = true;
                    Analytics.onEvent(this, "V104_phoneCall_sleepring_answer");
                }
                if (ringtone != null) {
                    ringtone.stop();
                }
                // Starts the 35-second answer watchdog. If onCallAnswered does not arrive in time,
                // ringTimer hangs up.
                ringTimer.start();
                try {
                    VoipCallHelper.acceptCall(mCallId);

                } catch (Exception e) {
                    finish();
                }
                break;
            case R.id.cut_calling_tv:
                if (!hangUpClicked) {
                    hangUpClicked = true;
                    Analytics.onEvent(this, "V104_phoneCall_sleepring_answer_success_sleepanswersuccess_normalhangup");

                }
                hangUp();
                break;
            case R.id.cut_call_tv:
                // Cancelling an outgoing call while it dials. The toast, analytics and cancel
                // record happen once; the hang-up repeats on each tap.
                if (!cancelClicked) {
                    cancelClicked = true;
                    showToast("已取消");
                    if (connected) {
                        Analytics.onEvent(this,"V104_phoneCall_sleepring_Ahangup");
                    } else {
                        Analytics.onEvent(this, "V104_phoneCall_sleepnotring_Ahangup");
                        Analytics.onEvent(this, "V104_phoneCall_sleepnotring");
                    }
                    cancelCallRecord();
                }
                hangUp();
                break;
            case R.id.hands_free_tv:
                // Toggles the speakerphone and swaps the button icon to match. speakerOn records
                // the current choice.
                if (speakerOn) {
                    handsFreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.connect_btn_loud, 0, 0);
                    disableSpeaker();
                    speakerOn = false;
                } else {
                    Analytics.onEvent(this, "V100_phoneCall_loudspeak_click");
                    handsFreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.connect_btn_loud_pre, 0, 0);
                    enableSpeaker();
                    speakerOn = true;
                }
                break;
            case R.id.no_sound_tv:
                // Mutes or unmutes the microphone through AudioManager; onDestroy always unmutes.
                if (muted) {
                    noSoundTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.connect_btn_mute, 0, 0);
                    audioManager.setMicrophoneMute(false);
                    muted = false;
                } else {
                    noSoundTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.connect_btn_mute_pre, 0, 0);
                    audioManager.setMicrophoneMute(true);
                    muted = true;
                    Analytics.onEvent(this, "V100_phoneCall_quiet_click");
                }
                break;
            case R.id.call_send_gift_tv:
                // Removes any existing send-gift fragment before showing a new one, so only one is
                // shown. The gift goes to the peer for the current direction.
                FragmentManager fm = getSupportFragmentManager();
                SendGiftDialogFragment f = (SendGiftDialogFragment) fm.findFragmentByTag("sendGift");
                FragmentTransaction ft = fm.beginTransaction();
                if (f != null) {
                    ft.remove(f);
                }
                ft.addToBackStack(null);
                if (incomingCall) {
                    SendGiftDialogFragment.newInstance(callerUser, 6, -1).show(ft, "sendGift");
                } else {
                    SendGiftDialogFragment.newInstance(targetUser, 6, -1).show(ft, "sendGift");
                }
                Analytics.onEventByRes(this, R.string.V300_phone_giftclick);
                break;
            case R.id.call_add_black_ll:
                showBlacklistDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the dialing tone and releases the call. The activity finishes only if releasing
     * throws; the end-of-call screens come from onCallReleased.
     */
    private void hangUp() {
        if (soundPool != null) {
            soundPool.stop(streamId);
        }
        try {
            VoipCallHelper.releaseCall(mCallId);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Releases a call the SDK is holding, and rejects one that is not yet held, such as a
     * still-ringing incoming call.
     */
    private void endCallForce() {
        LogUtils.debug("VoiceCallActivity", "endCallForce");
        if (VoipCallHelper.isHoldingCall()) {
            LogUtils.debug("VoiceCallActivity", "isholdingcall true");
            VoipCallHelper.releaseCall(mCallId);
        } else {
            LogUtils.debug("VoiceCallActivity", "isholdingcall false");
            VoipCallHelper.rejectCall(mCallId);
        }
    }

    /**
     * Asks for confirmation. On confirm it blacklists the caller, ends the call and logs whether
     * the call had been answered.
     */
    private void showBlacklistDialog() {

        final MenuDialog dialog = DialogHelper.createAlertDialog(VoiceCallActivity.this, "提示", "是否确定将Ta拉黑", null, null, null);
        DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View v) {
                dialog.dismiss();
                // callerUser is non-null only for incoming calls, so the blacklist request is sent
                // only then; the call is ended in both cases.
                if(callerUser != null)
                voiceCallBiz.requestCall(callerUser.getAccount_id());
                endCallForce();
                if (answered) {
                    Analytics.onEvent(VoiceCallActivity.this, "V104_phoneCall_sleepring_answer_success_sleepanswersuccess_sleepdefreindB");
                } else {
                    Analytics.onEvent(VoiceCallActivity.this, "V104_phoneCall_sleepring_sleepdefriendA");
                }
            }

            @Override
            public void onCancelClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        DialogHelper.setButtonTexts(dialog, "确定~", "取消");
        dialog.show();

    }

    /**
     * Plays the loaded outgoing tone at 0.3 volume in ringtone mode. It returns the stream id, or
     * -1 if anything throws.
     */
    protected int playDialingTone() {
        int stream = -1;
        try {
            float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            float current = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(false);
            // A loop value of -1 repeats the tone until stopped by streamId.
            stream = soundPool.play(
                    soundId, 0.3f, 0.3f, 1, -1, 1f);
        } catch (Exception e) {
        }
        return stream;

    }

    /**
     * Plays the no-balance sound once, creating the sound pool if the call never had one. Setting
     * a new load listener replaces the dialing-tone listener, so this load does not restart the
     * dialing tone.
     */
    protected void playNoMoneySound() {
        try {
            float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            float volume = audioManager.getStreamVolume(AudioManager.STREAM_RING) / max;
            if (soundPool == null) {
                soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            }
            final int soundId = soundPool.load(this, R.raw.nomoney, 1);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(false);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(
                            soundId, 0.3f, 0.3f, 1, 0, 1f);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("VoiceCallActivity", "播放余额不足异常");
        }
    }

    /**
     * Both speaker methods end in MODE_IN_COMMUNICATION, so toggling keeps the call's audio
     * routing mode and changes only the speakerphone.
     */
    protected void enableSpeaker() {
        try {

            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void disableSpeaker() {
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs a fetched user as the peer for the current direction and refreshes the gift adapter
     * and header. For incoming calls it also shows the blacklist entry, since blacklisting targets
     * callerUser.
     */
    public void setUser(User user) {
        if (incomingCall) {
            callerUser = user;
            blacklistLayout.setVisibility(View.VISIBLE);
        }
        else{
            targetUser = user;
        }
        refreshGiftAdapter();
        showUserInfo(user);
    }


    public void onBlacklistAdded() {
        showToast("加入黑名单成功");
    }

    /**
     * Shows nickname, gender icon and avatar; a null user leaves the header unchanged. The gender
     * icon is set only for a non-empty gender, with "m" giving the male icon and any other value
     * the female one.
     */
    private void showUserInfo(User user) {
        if (user != null) {
            nickTextView.setText(user.getNickname());
            if(!StringUtils.isEmpty(user.getGender())) {
                if (user.getGender().equals("m")) {
                    nickTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.male), null);
                } else {
                    nickTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.female), null);
                }
            }
            ImageUtils.loadAvatar(mHeaderImage, user.getLogo_thumb_image_addr(), user.getGender());
        }
    }

    /**
     * Hands a non-empty record message to the worker thread as MSG_CALL_MESSAGE for saving and
     * broadcasting; an empty one is dropped.
     */
    public void onCallRecordCreated(String message) {
        LogUtils.debug("VoiceCallActivity", "取消通话 或者 未接来电消息产生成功   ：" + message);
        if (!StringUtils.isEmpty(message)) {
            Message msg = new Message();
            msg.what = MSG_CALL_MESSAGE;
            msg.obj = message;
            workerHandler.sendMessage(msg);
        }
    }


    /**
     * Success needs code 0 and non-null data; anything else, including a null result, takes the
     * failure toast path.
     */
    public void onCommentResult(CallCommonModel result) {
        LogUtils.debug("VoiceCallActivity", "评论成功");
        if (result != null) {
            int code = result.getCode();
            CallCommonResult data = result.getData();
            if (code == 0 && data != null) {
                showToast(R.string.comment_success);
                return;
            }

        }
        onCommentFail();
    }

    public void onCommentFail() {
        LogUtils.debug("VoiceCallActivity", "评论失败");
        showToast(R.string.comment_fail);
    }

    /**
     * Accepts only code 0 with data whose result is "success". It keeps the session id, checks the
     * balance right away, persists it and starts the keep-alive loop. Anything else is treated as
     * error code 5.
     */
    public void onCreateRecordResult(CallCommonModel success) {
        if (success != null) {
            if (success.getCode() == 0) {
                CallCommonResult data = success.getData();
                if (data != null) {
                    if (data.getResult().equals("success")) {
                        sessionId = data.getSession_id();
                        Message msg = new Message();

                        float balance = success.getData().getTime_capsule_balance();
                        checkBalance(balance);
                        msg.obj = balance;
                        msg.what = MSG_CAPSULE_BALANCE;
                        workerHandler.sendMessage(msg);
                        keepAliveHandler.postDelayed(keepAliveRunnable, TIME_KEEP_ALIVE);
                        return;
                    }
                }
            }
        }
        onCreateRecordError(5);
    }

    /**
     * Shows the error, marks noBalance for 10013 and releases the call. onCallReleased then
     * decides the end screen.
     */
    public void onCreateRecordError(int code) {
        LogUtils.debug("VoiceCallActivity", "the network error ,create record fail!!");
        requestNetError(code);
        if (code == 10013) {
            Analytics.onEvent(this, "V104_phoneCall_sleepring_answer_success_sleepclickanswerbutton_Amoneynotenough");
        }
        Analytics.onEvent(this, "V104_phoneCall_sleepring_answer_success_sleepclickanswerbutton_servererror");
        VoipCallHelper.releaseCall(mCallId);
    }

    /**
     * Warns only the caller on an outgoing call, when the balance is under twice the callee's
     * cost. With cost 10, a balance of 25 shows nothing, 15 gives magnification 2 and 5 gives
     * magnification 1; the dialog is paired with the no-balance sound.
     */
    private void checkBalance(float balance) {
        if (!incomingCall) {
            if (null != targetUser) {
                if (balance < targetUser.getCost() * 2) {
                    int magnification;
                    if (balance >= targetUser.getCost()) {
                        magnification = 2;
                    } else {
                        magnification = 1;
                    }
                    showNoBalanceDialog(magnification);
                    playNoMoneySound();
                }
            }
        }
    }

    /**
     * Each successful keep-alive rechecks and persists the balance. A null result, a non-zero code
     * or missing data counts as error 5.
     */
    public void onKeepAliveResult(CallCommonModel success) {
        if (success != null) {
            if (success.getCode() == 0) {
                CallCommonResult data = success.getData();
                if (data != null) {
                    float balance = data.getTime_capsule_balance();
                    LogUtils.debug("VoiceCallActivity", "您当前的余额为:" + balance);
                    checkBalance(balance);
                    Message msg = new Message();
                    msg.obj = balance;
                    msg.what = MSG_CAPSULE_BALANCE;
                    workerHandler.sendMessage(msg);
                    return;
                }
            }
        }
        onKeepAliveError(5);
    }

    /**
     * Stops further keep-alives before releasing the call, so no request follows the failure.
     */
    public void onKeepAliveError(int code) {
        LogUtils.debug("VoiceCallActivity", "keepAliveFail ,the network error!");
        keepAliveHandler.removeCallbacks(keepAliveRunnable);
        requestNetError(code);
        if (code == 10013) {
            Analytics.onEvent(this, "V104_phoneCall_sleepring_answer_success_sleepanswersuccess_Amoneynotenough");
        }
        VoipCallHelper.releaseCall(mCallId);
    }

    @Override
    public void requestNetError(int code) {
        switch (code) {
            case 10013:
                showToast("很抱歉，您的时间胶囊不足以支付本次通话");
                noBalance = true;
                break;
            default:
                super.requestNetError(code);
                break;
        }
    }

    /**
     * Shows the amount paid and hands the returned message info to the worker as MSG_CALL_MESSAGE.
     * The cost line is updated only if the comment dialog created costTextView.
     */
    public void onPayResult(CallBalanceResult result) {
        if (result != null) {
            CallBalanceModel data = result.getData();
            if (data != null) {
                String costStr = "成功支付" + NumberFormatter.formatFloat(data.getPay_time_capsule()) + "个时间胶囊";
                SpannableStringBuilder costSsb = new SpannableStringBuilder(costStr);
                // The span skips the four-character prefix and the five-character suffix,
                // colouring only the amount. With "12.5" the string has 4 + 4 + 5 = 13 characters
                // and the span covers indexes 4 to 8.
                costSsb.setSpan(new ForegroundColorSpan(Color.RED), 4, costStr.length() - 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (costTextView != null) {
                    costTextView.setText(costSsb);
                }
                Message msg = new Message();
                msg.what = MSG_CALL_MESSAGE;
                msg.obj = data.getMessage_info();
                workerHandler.sendMessage(msg);
                return;
            }
        }
        onPayFailed();
    }

    /**
     * Replaces the settling text with a notice that the bill is still being produced, if the
     * comment dialog exists.
     */
    public void onPayFailed() {
        if (costTextView != null) {
            costTextView.setText(
                    "网络不给力，账单正在生成中...\n请稍后到通话记录或者账单列表中查看吧"
            );
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCallProceeding(String arg0) {
        LogUtils.debug("VoiceCallActivity", "CONNECTING------");
    }

    @Override
    public void onCallFailed(ECError arg0, String arg1, String arg2) {
    }

    @Override
    public void onCallAlerting(String arg0) {
        LogUtils.debug("VoiceCallActivity", "Connected------");
        connected = true;
        if (!incomingCall && !StringUtils.isEmpty(topic)) {
            JSONObject topicMessage = new JSONObject();
            JSONObject body = new JSONObject();
            try {
                topicMessage.put("type", 1);
                topicMessage.put("from_account_id", SleepApplication.getInstance().getAccountId());
                body.put("topic", topic);
                topicMessage.put("body", body);
                ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
                message.setTo(targetUser.getSip_username());
                ECTextMessageBody textbody = new ECTextMessageBody(topicMessage.toString());
                message.setBody(textbody);
                ChatMessageHelper.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Analytics.onEvent(this, "V104_phoneCall_sleepring");
    }

    @Override
    public void onCallAnswered(String arg0) {
        LogUtils.debug("VoiceCallActivity", "ACCEPTED------callId" + arg0);
        answered = true;
        Analytics.onEvent(this, "V104_phoneCall_sleepring_answer_success");
        ringTimer.cancel();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mChronometer.setVisibility(View.VISIBLE);
                callingTipTextView.setVisibility(View.GONE);
                try {
                    if (soundPool != null) {
                        soundPool.stop(streamId);
                    }
                } catch (Exception ignored) {
                }
                if (incomingCall) {
                    Analytics.onEvent(VoiceCallActivity.this, "V104_phoneCall_sleepring_answer_success_sleepanswersuccess");
                } else {
                    Analytics.onEvent(VoiceCallActivity.this, "V104_phoneCall_sleepring_answer_success_Adialsuccess");
                    // Only the caller creates the server record. Its result, through
                    // onCreateRecordResult, supplies the session id and starts billing
                    // keep-alives.
                    voiceCallBiz.createCall(targetUser.getAccount_id(), SleepApplication.getInstance().getCurrentUser().getAccount_id());
                }
                mChronometer.setBase(SystemClock.elapsedRealtime());
                mChronometer.start();
                showConnectedLayout();
            }
        });

    }

    @Override
    public void onMakeCallFailed(String callId, final int reason) {
        LogUtils.debug("VoiceCallActivity", "onMakeCallfailed");
        Analytics.onEvent(this, "V100_phoneCall_callFail_click");
        if (CallErrorMessages.isUnknownCode(reason) && !retried) {
            LogUtils.debug("VoiceCallActivity", "the unkown error retry call");
            retried = true;
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCallId = VoipCallHelper.makeCall(ECVoIPCallManager.CallType.VOICE, targetUser.getSip_username(), 0);
                        LogUtils.debug("VoiceCallActivity", "mCallId  = " + mCallId);
                    } catch (Exception e) {
                        mCallId = null;
                        LogUtils.debug("VoiceCallActivity", "make call failed!!!");
                    }
                    if (TextUtils.isEmpty(mCallId)) {
                        showToast("网络不稳定，请稍后再拨");
                        LogUtils.debug("VoiceCallActivity", "Callid is null, callId " + mCallId);
                        finish();
                    }
                }
            }, 2000);
        } else {
            LogUtils.debug("VoiceCallActivity", "reason = " + reason);
            showToast(CallErrorMessages.getErrorMessage(reason));
            // Reason 175603 also requests a missed-call record for the callee; both it and 175404
            // log their own analytics event.
            if (reason == 175603) {
                missCallRecord();
                Analytics.onEvent(this, "V104_phoneCall_sleepnotring_sleeplinebusy");
            }
            if (reason == 175404) {
                Analytics.onEvent(this, "V104_phoneCall_sleepnotring_sleepnotonline");
            }
            Analytics.onEvent(this, "V104_phoneCall_sleepnotring");
            VoipCallHelper.releaseCall(mCallId);
            finish();
        }
    }

    @Override
    public void onCallReleased(String arg0) {
        NetworkCallManager.getInstance().setKeepConnected(false);
        LogUtils.debug("VoiceCallActivity", "DISCONNNECTED------");
        if (!incomingCall) {
            ringTimer.cancel();
        }
        keepAliveHandler.removeCallbacks(keepAliveRunnable);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChronometer.stop();
                try {
                    if (soundPool != null) {
                        soundPool.stop(streamId);
                    }
                } catch (Exception ignored) {
                }
                if (ringtone != null) {
                    ringtone.stop();
                }

                if (!incomingCall && connected && !answered) {

                }
                // Unanswered calls just finish. Answered incoming calls show the cost dialog.
                // Answered outgoing calls with a session end it and show either the no-balance or
                // the comment dialog; without a session they finish.
                if (!answered){
                    finish();
                } else {
                    if(incomingCall)
                    {
                        if (answered) {
                            if (!isFinishing())
                                showCostDialog();
                        } else {
                            finish();
                        }
                    }
                    else if (answered) {
                        LogUtils.debug("VoiceCallActivity", "sessionId = " + sessionId);
                        if (!StringUtils.isEmpty(sessionId)) {
                            voiceCallBiz.endCall(sessionId);

                            if (!isFinishing()) {
                                if (noBalance) {
                                    hideAllLayouts();
                                    showNoBalanceDialog(0);
                                } else {
                                    showCommentDialog();
                                }
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }

                }
            }
        });
    }

    @Override
    public void onVideoRatioChanged(final VideoRatio arg0) {
    }

    // the real finish is delayed by one second
    @Override
    public void finish() {
        LogUtils.debug("VoiceCallActivity", "finish");
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                VoiceCallActivity.super.finish();
            }
        }, 1000);
    }

    /**
     * Records that a focus request was made, so abandonAudioFocus gives focus back once and only
     * after a request.
     */
    private boolean audioFocusHeld = false;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    /**
     * Requests transient audio focus on the music stream at creation. onDestroy abandons it
     * through the same listener.
     */
    private void requestAudioFocus()
    {
        if(focusManager == null)
        {
            focusManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if(focusManager != null)
        {
            LogUtils.debug("VoiceCallActivity", "requestAudioFocus");
            int audioFocus = focusManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            audioFocusHeld = true;
            LogUtils.debug("VoiceCallActivity", "audioFocus :" + audioFocus);
        }
    }
    private void abandonAudioFocus()
    {
        if(focusManager != null && audioFocusHeld)
        {
            focusManager.abandonAudioFocus(audioFocusListener);
            audioFocusHeld = false;
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.debug("VoiceCallActivity", "onSaveIntanceState");
        outState.putBoolean("isInComingCall", incomingCall);
        outState.putBoolean("isAnswered", answered);
        outState.putString("sessionId", sessionId);
    }



    @Subscribe
    public void onEventMainThread(EventMessage message)
    {
        switch (message.type) {
            case 3:
            case 4:
            {
                LogUtils.debug("VoiceCallActivity", "kick off-----------------------mCallid =-" + mCallId);
                // Hangs up only when a call id exists, so these events do nothing before a call is
                // placed or received.
                if(!StringUtils.isEmpty(mCallId))
                {
                    hangUp();
                }
            }
            break;
            case 18:
            {
                // The payload is a list of message sets, as posted by handleBackgroundMessage;
                // only the set for the current peer is used.
                List<MessageSetItem> sets =  (List<MessageSetItem>) message.payload;
                for (MessageSetItem set : sets) {
                    if (set != null) {
                        boolean isInCallingMessages = false;
                        // The peer is callerUser for incoming calls and targetUser for outgoing
                        // ones. Both are dereferenced here, so each must be set for its direction.
                        if (incomingCall && set.getAccount_id() == callerUser.getAccount_id()) {
                            isInCallingMessages = true;
                        } else if (!incomingCall && set.getAccount_id() == targetUser.getAccount_id()) {
                            isInCallingMessages = true;
                        }
                        if (isInCallingMessages) {

                            for (MessageNetItem item : set.getMessage_list()) {
                                try {
                                    // Items of type 6 are converted and appended to the gift list.
                                    if (item.getType() == 6) {

                                        MessageDBItem messageDBItem =MessageConverter.netItemToDbItem(item);
                                        giftMessages.add(messageDBItem);
                                    }
                                    // Any item not sent by this account vibrates for one second,
                                    // whether or not it is a gift.
                                    if (item.getFrom_account_id() != SleepApplication.getInstance().getAccountId()) {
                                        vibrate();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            giftAdapter.notifyDataSetChanged();
                            // Waits 200 ms after the adapter update before moving the selection
                            // toward the end, so the newest gift is in view.
                            giftListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    giftListView.setSelection(giftListView.getBottom());
                                }
                            }, 200);
                        }
                    }
                }
            }
                break;
            case 32:
            {
                // The peer's chosen topic is shown only to the callee; the caller already sees its
                // own topic from initTopic.
                final String peerTopic = (String) message.payload;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (incomingCall) {
                            topicTextView.setText("Ta选择的话题:" + peerTopic);
                        }
                    }
                });
            }
            break;
            default:
                break;
        }
    }



    /**
     * Creates the vibrator service on first use and vibrates for 1000 ms; onDestroy cancels any
     * vibration still running.
     */
    private void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) this
                    .getSystemService(VIBRATOR_SERVICE);
        }
        vibrator.vibrate(1000);
    }

    /**
     * Sends a cancel record only for an outgoing call that reached the ringing stage and has not
     * sent a record yet. The peer must have a positive account id.
     */
    private void cancelCallRecord() {
        if (!incomingCall && !callRecordSent && connected) {
            callRecordSent = true;
            if (targetUser != null && targetUser.getAccount_id() > 0) {
                voiceCallBiz.cancelCall(SleepApplication.getInstance().getAccountId(), targetUser.getAccount_id());
            }
        }
    }

    /**
     * Requests a missed-call record for an outgoing call, whether or not it rang. It shares
     * callRecordSent with cancelCallRecord, so the first of the two to run sets the flag and later
     * calls of either send nothing.
     */
    private void missCallRecord() {

        if (!incomingCall && !callRecordSent) {
            callRecordSent = true;
            if (targetUser != null && targetUser.getAccount_id() > 0)
                voiceCallBiz.missCall(SleepApplication.getInstance().getAccountId(), targetUser.getAccount_id());
        }
    }
}
