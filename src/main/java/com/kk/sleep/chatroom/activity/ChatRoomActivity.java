/*
 * Runs a live voice chat room screen for either the room's anchor or a viewer. Start-up waits on
 * the worker thread until the playback service binds, then enters the room over HTTP. On success
 * it binds the room data, starts playback, recording or a conference session, connects the chat
 * socket and starts a heartbeat. Network calls go out as numbered worker messages in
 * handleBackgroundMessage, and their replies come back to onHttpSuccess or onHttpFail keyed by the
 * same request codes. View changes go through mUiHandler so socket and player callbacks can call
 * in from other threads. Shared fields hold chat items, seats, envelopes, gift queues and throne
 * state, and finish plus onDestroy undo the session.
 */
package com.kk.sleep.chatroom.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.ScreenConfig;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.BaseWorkerFragmentActivity;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.chatroom.adapter.ChatItemAdapter;
import com.kk.sleep.chatroom.adapter.OnlineUserAdapter;
import com.kk.sleep.chatroom.adapter.SeatAdapter;
import com.kk.sleep.chatroom.helper.ChatRoomManager;
import com.kk.sleep.chatroom.helper.ChatSocketManager;
import com.kk.sleep.chatroom.danmaku.DanmakuManager;
import com.kk.sleep.chatroom.danmaku.CenterImageSpan;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.chatroom.present.PresentSurfaceView;
import com.kk.sleep.chatroom.view.AnchorCardDialog;
import com.kk.sleep.chatroom.view.LiveEndDialog;
import com.kk.sleep.chatroom.view.ChatRoomSendMsgDialog;
import com.kk.sleep.chatroom.view.ShareDialog;
import com.kk.sleep.pay.Base64Util;
import com.kk.sleep.chatroom.adapter.ChatRoomMessageAdapter;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.ChatRoomHttpApi;
import com.kk.sleep.http.framework.ToastThrottle;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveplayer.InternalPlaybackManager;
import com.kk.sleep.liveplayer.ILivePlayerStateListener;
import com.kk.sleep.mine.ticket.SleepTicketActivity;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.CloudUriDataWithThumb;
import com.kk.sleep.model.Grade;
import com.kk.sleep.model.SendLiveEnvelopeResponse;
import com.kk.sleep.model.SquareConfig;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.model.chatroom.GifAnimInfo;
import com.kk.sleep.model.chatroom.OnLineUsersInfo;
import com.kk.sleep.model.chatroom.OnlineUserList;
import com.kk.sleep.model.chatroom.PresentAnimInfo;
import com.kk.sleep.model.chatroom.RoomInfo;
import com.kk.sleep.model.chatroom.Seat;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.square.adapter.TopEnvelopAdapter;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.check.ui.CheckActivity;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.view.ButtonDialog;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.flower.FlowerLayout;
import com.kk.sleep.view.flower.OnFlowerClickListener;
import com.kk.sleep.view.gif.AnimationListener;
import com.kk.sleep.view.gif.GifImageView;
import com.kk.sleep.view.gift.SendGiftDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.a.f;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomActivity extends BaseWorkerFragmentActivity
        implements View.OnClickListener, HttpRequestHelper.ResultCallback<String> {

    /**
     * Set true in onCreate and false in onDestroy; being static, its value is shared by every
     * instance of this activity.
     */
    public static boolean isActive = false;
    /**
     * True only between a successful enter-room reply (request 102) and either a failed enter
     * attempt or onDestroy.
     */
    public static boolean isRoomLoaded = false;

    /**
     * Created once by startLivePlayer and registered under the "ChatRoomActivity" key; finish and
     * onDestroy remove it by that same key.
     */
    private LivePlayerListener livePlayerListener;
    private GridView seatGrid;
    private View moreButton;
    private RelativeLayout errorLayout;
    /**
     * Shown only while a danmaku is being sent, but both onHttpSuccess and onHttpFail dismiss it
     * first for every request code, so any reply closes it.
     */
    private Dialog loadingDialog;
    /**
     * Cleared by onNewIntent when the room changes, so the next gift click builds a dialog bound
     * to the new room's anchor.
     */
    private SendGiftDialogFragment giftDialog;
    // 聊天item的列表
    private ArrayList<ChatItem> chatItems;
    // 聊天item的适配器
    private ChatItemAdapter chatAdapter;
    // 房间信息
    private RoomInfo roomInfo;
    private ListView chatList;
    /**
     * Created on the first successful enter and restarted with the current room id on each later
     * one; it is stopped on a failed enter, in finish and in onDestroy.
     */
    private ChatHeartBeat roomHeartbeat;
    private SeatAdapter seatAdapter;
    // 主播头像
    private ImageView headHeadImage;
    /**
     * Replaced by a new card on every user-card reply (request 106); earlier instances are not
     * reused.
     */
    private AnchorCardDialog userCardDialog;
    private TextView djNameText;
    private TextView labelText;
    private TextView titleText;
    private TextView errorTipsText;
    private View summaryView;
    private TextView toBottomText;
    /**
     * Started once in initViews; gifts whose id is not 1 are animated on it using its own point
     * list.
     */
    private PresentSurfaceView presentView;
    private ImageView micIcon;
    private ImageView micAnimIcon;
    private TextView forecastTimeText;
    private ChatRoomSendMsgDialog sendMsgDialog;
    private View onlineListButton;
    private TextView sleepStockText;
    private ViewStub giftViewStub;
    /**
     * Inflated from giftViewStub on the first queueGift call; View.GONE marks it idle, which is
     * the condition for starting the head of giftQueue.
     */
    private GifImageView giftImage;
    private AnimationListener giftListener;
    private ImageView throneHead;
    private TextView throneNameText;
    private TextView throneWordText;
    /**
     * Scale and fade sets used for the throne holder's speech bubble; both are built once in
     * initThroneViews.
     */
    private AnimationSet throneShowAnim;
    private AnimationSet throneHideAnim;
    /**
     * Account id of the current throne holder, with 0 meaning nobody. showThrone writes it on the
     * UI thread, and chat sends and appendChatItem compare user ids against it.
     */
    private int throneUserId;
    private View sendEnvelopeView;
    private TextView meteorText;
    private TopEnvelopAdapter envelopeAdapter;
    private GridView topEnvelopeGrid;
    /**
     * Envelopes not currently shown in the top grid. refreshTopEnvelopes moves status-1 entries
     * from here into topEnvelopes and removes them from this list, so each envelope sits in one
     * list.
     */
    private List<SquareConfig.EnvelopeListBean> envelopeList = new ArrayList<>();
    /**
     * Backs envelopeAdapter and is created in initViews; refreshTopEnvelopes and the type-5 chat
     * path keep it at two entries in the flows shown.
     */
    private List<SquareConfig.EnvelopeListBean> topEnvelopes;
    private GridView headGridView;
    private OnlineUserAdapter onlineAdapter;
    /**
     * Avatars shown in the header strip after filtering and trimming to the available columns in
     * the online-users reply.
     */
    private ArrayList<OnlineUserList> onlineUsers;
    private FlowerLayout flowerLayout;
    /**
     * Flower animations still waiting to run through giftTicker; appendChatItem caps it at 500 and
     * onPause-driven ticks reset it to 0.
     */
    private int pendingGiftCount;
    // 现在的房间id
    private int roomId;
    // 是不是主播
    private boolean isAnchor;
    /**
     * Count of items appended since the list was last scrolled near its end; the scroll listener
     * resets it and it drives the jump-to-bottom label.
     */
    private int unreadCount;
    /**
     * Lets the anchor's first finish call show the end-of-live dialog and keep the screen, while
     * the next call really closes it.
     */
    private boolean summaryShown;
    /**
     * Toggled by onPause and onResume; giftTicker reads it to drop queued flower animations while
     * the screen is not in front.
     */
    private boolean isPaused;
    /**
     * Pattern "#0.#" keeps at most one decimal and drops a trailing zero, so a price of 3.0 prints
     * as "3" and 2.5 as "2.5".
     */
    private DecimalFormat priceFormat;
    private View toBottomView;
    private TextView sendPicText;
    private View inputBox;
    private ImageView backButton;
    private RelativeLayout djRow;
    /**
     * Set when this user taps the flower button; the next type-3 flower item from this same
     * account clears it and is not animated a second time.
     */
    private boolean flowerSent;
    private ImageView bedImage;
    private BigHornView hornView;
    /**
     * Loading dialog shown while onNewIntent switches rooms; the next successful enter reply
     * dismisses it and sets it back to null.
     */
    private Dialog reenterDialog;
    private ImageView micButton;
    /**
     * True while the two-way voice session (startLive through message 121) is used instead of
     * one-way playback or recording; startLivePlayer, onDestroy and the volume keys branch on it.
     */
    private boolean inConference;
    private AudioManager audioManager;
    /**
     * Top of the voice-call stream range; the volume keys clamp to it and the volume bar uses it
     * as its maximum.
     */
    private int maxVolume;
    private SeekBar volumeSeekBar;
    private View volumeView;
    /**
     * This user's own seat mic state as last confirmed by a mic-change reply (request 122) or by
     * onMicPermissionChanged.
     */
    private boolean micOn;
    private View micGainView;
    private SeekBar micGainSeekBar;
    private MenuDialog moreMenuDialog;
    /**
     * Set by onNeedTicket and cleared when the payment prompt re-enters the room; while true,
     * onAnchorBack does not re-enter. It is saved across recreation.
     */
    private boolean needBuyTicket;
    // 主播不在的时候需要显示的头像
    protected Bitmap headBitmap;
    /**
     * Full-colour anchor avatar from the first image load, restored once the player is ready;
     * headBitmap holds its grayscale copy for busy and ended states. Both are recycled in
     * onDestroy.
     */
    protected Bitmap headBitmapOriginal;

    private final String logTag = "ChatRoomActivity";
    /**
     * Prefix for the picker's output file; the send-picture click appends the current time in
     * milliseconds and ".jpg" so each pick gets its own file.
     */
    private final String picturePath = StoragePaths.CACHE_DIR + "picture_temp_file";
    private final int requestPickPicture = 123;

    /**
     * What-codes for mUiHandler, all handled in handleUiMessage; MSG_SHOW_STATE and
     * MSG_SHOW_STATE_ARG both just call showState with arg1.
     */
    private final int MSG_TOAST = 8193;
    private final int MSG_CHECK_NETWORK = 8198;
    private final int MSG_PLAYER_READY = 8199;
    private final int MSG_MIC_ON = 8201;
    private final int MSG_MIC_FORBID = 8208;
    private final int MSG_SHOW_STATE = 8209;
    private final int MSG_SHOW_STATE_ARG = 8210;

    /**
     * State codes for showState. Any value without a case here, such as the 999 used when the mic
     * first opens, falls to the default connecting text.
     */
    private final int STATE_CONNECTING = 0;
    private final int STATE_CREATED = 1;
    private final int STATE_NETWORK_ERROR = 3;
    private final int STATE_BUSY = 4;
    private final int STATE_ENDED = 5;
    private final int STATE_BACK = 6;
    private final int STATE_TIMEOUT = 7;
    private final int STATE_MIC_OPENED = 8;
    private final int STATE_MIC_BANNED = 9;
    private final int STATE_RESTARTED = 10;

    // 是否主播禁麦
    private boolean micForbidden = false;
    /**
     * Price handed to the send-message dialog; bindRoomInfo overwrites it from the room info on
     * every bind.
     */
    private float rollScreenPrice = 2.0F;
    /**
     * Ensures the anchor-info dialog (request 112) is fetched only on the first enter that finds
     * the room not started.
     */
    private boolean firstSummary = true;
    /**
     * Lets only the first player start show the created state with a delayed ready message; later
     * starts send the ready message at once.
     */
    private boolean firstPlaybackDone = false;
    // 1 表示首次进入该房间
    private int enterMode = 1;
    // 房间尚未开播
    private boolean roomNotStarted = false;
    // 进入房间请求连续失败的次数
    private int retryCount = 0;
    private PathMeasure pathMeasure = new PathMeasure();
    private int avatarSize = ImageUtils.dpToPx(46.0F);
    private int grabbedSeat = -1;
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private BalanceRequest chatRoomApi = new BalanceRequest("chatroom");
    private ArrayList<GifAnimInfo> giftQueue = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();

    // 发送弹幕
    private View.OnClickListener sendDanmakuListener = new View.OnClickListener() {
        // Sends a danmaku after trimming and checking 1 to 15 characters; for example "  hi  "
        // becomes "hi". Unlike plain chat, the item is not appended here: onHttpSuccess appends it
        // once the server accepts it (request 103, type 1), and the loading dialog is dismissed by
        // whichever HTTP callback arrives.
        @Override
        public void onClick(View view) {
            String content = sendMsgDialog.getInputText().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(ChatRoomActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
            } else if (content.length() > 15) {
                Toast.makeText(ChatRoomActivity.this, "弹幕内容不得超过15个字", Toast.LENGTH_SHORT).show();
            } else {
                loadingDialog = RoomEnterGuard.showLoading(ChatRoomActivity.this, "正在发送");
                loadingDialog.show();
                ChatItem chatItem = ChatItem.getVoidChatItem();
                User user = SleepApplication.getInstance().getCurrentUser();
                int accountId = user.getAccountId();
                String nickname = user.getNickname();
                String logoImageAddr = user.getLogo_image_addr();
                // Users of type 1 show their glamour grade; every other type shows the wealth
                // grade.
                Grade level = user.getType() == 1 ? user.getGlamour_grade_info().curr_glamour_grade
                        : user.getWealth_grade_info().curr_wealth_grade;
                String gender = user.getGender();
                chatItem.userId = accountId;
                chatItem.userName = nickname;
                chatItem.userImg = logoImageAddr;
                if (isAnchor) {
                    chatItem.userStatus = 1;
                }
                // Marks the item as coming from a seat holder whenever a seat id was found for
                // this account in the last seats reply.
                chatItem.isGrab = grabbedSeat != -1 ? 1 : 0;
                // Checking for 0 first means a user with no throne holder never matches, even when
                // the account id compares equal.
                chatItem.isInBed = throneUserId != 0 && throneUserId == accountId ? 1 : 0;
                chatItem.msg = content;
                chatItem.type = 1;
                chatItem.isSelf = true;
                chatItem.level = level;
                chatItem.gender = gender;
                chatItem.status = 1;
                // What-code 103 carries the item to handleBackgroundMessage, which attaches it as
                // the request payload so the reply handlers can find it again.
                Message message = workerHandler.obtainMessage(103, chatItem);
                sendBackgroundMessage(message);
                sendMsgDialog.dismissAllowingStateLoss();
            }
        }
    };

    // 发送聊天消息
    private View.OnClickListener sendChatListener = new View.OnClickListener() {
        // Plain chat is shown at once with its default status and then sent; on success
        // onHttpSuccess sets status 1, and on failure onHttpFail either removes it or marks it
        // status 2 for a tap-to-resend. No length limit applies here, only a non-empty trimmed
        // text.
        @Override
        public void onClick(View view) {
            String content = sendMsgDialog.getInputText().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(ChatRoomActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                ChatItem chatItem = ChatItem.getVoidChatItem();
                User user = SleepApplication.getInstance().getCurrentUser();
                int accountId = user.getAccountId();
                String nickname = user.getNickname();
                String logoImageAddr = user.getLogo_image_addr();
                Grade level = user.getType() == 1 ? user.getGlamour_grade_info().curr_glamour_grade
                        : user.getWealth_grade_info().curr_wealth_grade;
                String gender = user.getGender();
                chatItem.userId = accountId;
                chatItem.userName = nickname;
                if (isAnchor) {
                    chatItem.userStatus = 1;
                }
                chatItem.isGrab = grabbedSeat != -1 ? 1 : 0;
                chatItem.isInBed = throneUserId != 0 && throneUserId == accountId ? 1 : 0;
                chatItem.msg = content;
                chatItem.type = 0;
                chatItem.isSelf = true;
                chatItem.userImg = logoImageAddr;
                chatItem.level = level;
                chatItem.gender = gender;
                // appendChatItem only posts to mUiHandler, so the item enters chatItems after this
                // click handler returns.
                appendChatItem(chatItem);
                chatList.smoothScrollToPosition(chatAdapter.getCount() - 1);
                Message message = workerHandler.obtainMessage(103, chatItem);
                sendBackgroundMessage(message);
                sendMsgDialog.dismissAllowingStateLoss();
                Analytics.onEvent(ChatRoomActivity.this, "V240_liveroom_sendmessage");
            }
        }
    };

    /**
     * Adds one flower animation every 100 ms until pendingGiftCount runs out; for example a count
     * of 3 gives three runs and then stops. While paused it discards the backlog instead of
     * running it later.
     */
    Runnable giftTicker = new Runnable() {
        @Override
        public void run() {
            if (!isPaused) {
                flowerLayout.addFlowerAnimation();
                pendingGiftCount--;
                if (pendingGiftCount > 0 && !isFinishing()) {
                    mUiHandler.postDelayed(this, 100L);
                }
            } else {
                pendingGiftCount = 0;
            }
        }
    };

    /**
     * Posted 5 s after the throne holder's latest chat line; appendChatItem removes and reposts it
     * so each new line restarts the timer.
     */
    Runnable throneFadeRunnable = new Runnable() {
        @Override
        public void run() {
            throneWordText.startAnimation(throneHideAnim);
        }
    };

    /**
     * Both hide runnables are posted with a 5 s delay; callers remove any pending copy first so
     * repeated presses keep the bar visible.
     */
    Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            volumeView.setVisibility(View.GONE);
        }
    };

    Runnable hideMicGainRunnable = new Runnable() {
        @Override
        public void run() {
            micGainView.setVisibility(View.GONE);
        }
    };

    /**
     * Refreshes the seats through request 104 and confirms the grab; conference rooms get a
     * message that also mentions the mic.
     */
    View.OnClickListener seatGrabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            refreshSeats();
            if (roomInfo.is_conference == 1) {
                showToast("抢座成功,您可以上麦和主播沟通喽！");
            } else {
                showToast("抢座成功");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flags, event-bus registration and the keep-screen-on window flag are set before the
        // layout is inflated and the views are looked up.
        super.onCreate(savedInstanceState);
        isActive = true;
        EventBusHelper.register(this);

        // 设置为长亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_chat_room);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume keys and the volume bar work on the voice-call stream, so its maximum is read
        // once here.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

        // A fresh start requires the launching intent to carry extras with the room id and the
        // anchor flag; a recreated instance restores these plus its mic, ticket and entry-mode
        // state.
        if (savedInstanceState == null) {
            roomId = getIntent().getExtras().getInt("roomId");
            isAnchor = getIntent().getExtras().getBoolean("isAnchor");
        } else {
            roomId = savedInstanceState.getInt("roomId");
            isAnchor = savedInstanceState.getBoolean("isAnchor");
            micForbidden = savedInstanceState.getBoolean("IsMicForbid");
            needBuyTicket = savedInstanceState.getBoolean("needBuyTicket", needBuyTicket);
            // The "isFirst" key stores enterMode, so a recreated screen re-enters with the mode it
            // had saved.
            enterMode = savedInstanceState.getInt("isFirst");
        }
        // roomId and isAnchor must be known before initViews, which hides or wires buttons by
        // role. Next comes message 111, which blocks the worker until the player binds and then
        // sends the enter request; message 119 fetches the top envelopes.
        initViews();
        showState(STATE_CONNECTING);

        // 获取房间信息
        sendEmptyBackgroundMessage(111);

        // 获取置顶红包
        sendEmptyBackgroundMessage(119);

        // 设置监听
        setListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("roomId", roomId);
        outState.putBoolean("isAnchor", isAnchor);
        outState.putBoolean("IsMicForbid", micForbidden);
        outState.putBoolean("needBuyTicket", needBuyTicket);
        outState.putInt("isFirst", enterMode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Switching to a different room reuses this instance: the old room is left on the server
        // if it was entered, per-room state is reset, and the 119 and 111 start-up flow runs
        // again. The same room id is ignored.
        super.onNewIntent(intent);
        if (intent.getExtras() != null && intent.getExtras().containsKey("roomId")) {
            // get returns the boxed value, so the room id extra must have been stored as an int
            // for this cast.
            final int tempRoomId = (Integer) intent.getExtras().get("roomId");
            if (roomId != tempRoomId) {
                // enterMode 0 means an enter request succeeded earlier, so only then is there a
                // server-side session to leave.
                if (!SleepApplication.getInstance().isGuest() && enterMode == 0) {
                    ChatRoomManager.getInstance().httpApi.leaveRoom(roomId, this, new RequestState());
                }
                roomId = tempRoomId;
                enterMode = 1;
                isAnchor = intent.getExtras().getBoolean("isAnchor");
                giftDialog = null;
                chatItems.clear();
                imageUrls.clear();
                chatAdapter.notifyDataSetChanged();
                unreadCount = 0;
                toBottomView.setVisibility(View.GONE);
                topEnvelopes.clear();
                if (envelopeList != null) {
                    envelopeList.clear();
                }
                envelopeAdapter.notifyDataSetChanged();
                topEnvelopeGrid.setVisibility(View.GONE);
                // Clearing the holder id lets showThrone accept the new room's holder even if it
                // is the same account as before.
                throneUserId = 0;
                throneNameText.setText("");
                throneWordText.setText("");
                throneHead.setImageDrawable(null);
                sendEmptyBackgroundMessage(119);
                reenterDialog = RoomEnterGuard.createLoadingDialog(this, "正在为您跳转....", false);
                reenterDialog.show();

                showState(STATE_CONNECTING);
                sendEmptyBackgroundMessage(111);
                if (!SleepApplication.getInstance().isGuest()) {
                    // Only logged-in users have a balance to refresh, through request 109.
                    sendEmptyBackgroundMessage(109);
                }
            }
        }
    }

    private void setListeners() {
        // Tapping any header avatar opens the full online-user list, but only after room info has
        // loaded.
        headGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (roomInfo == null) {
                    Toast.makeText(ChatRoomActivity.this, "正在加载房间信息", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ChatRoomActivity.this, OnlineUsersActivity.class);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("title", titleText.getText().toString());
                    intent.putExtra("isAnchor", isAnchor);
                    startActivity(intent);
                }
            }
        });
        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Near the bottom means the last or second-last item is visible; for example with
                // 50 items a last visible index of 48 or 49 hides the jump bar and zeroes the
                // unread count.
                int lastPosition = view.getLastVisiblePosition();

                if (lastPosition == chatItems.size() - 1 || lastPosition == chatItems.size() - 2) {
                    toBottomView.setVisibility(View.GONE);
                    unreadCount = 0;
                } else {
                    // The jump bar appears only when there are unread items and the user has
                    // scrolled up.
                    if (unreadCount != 0)
                        toBottomView.setVisibility(View.VISIBLE);
                }
            }
        });
        chatList.setLongClickable(true);
        seatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guests are sent to the login check first. Viewers go through grabSeat, while
                // anchors can only open the card of an occupied seat.
                if (SleepApplication.getInstance().isGuest()) {
                    CheckActivity.start(ChatRoomActivity.this);
                    return;
                }

                if (!isAnchor)
                    grabSeat(position);
                else {
                    Seat seat = (Seat) seatAdapter.getItem(position);

                    if (seat != null && seat.status != 0) {
                        // Occupied seat: the card request carries the seat as its payload and the
                        // seated account id in arg1.
                        Message
                                msg0 = workerHandler.obtainMessage(106);
                        msg0.obj = seat;
                        msg0.arg1 = seat.user_id;
                        sendBackgroundMessage(msg0);
                    } else {
                        Toast.makeText(ChatRoomActivity.this, "正在直播的主播不能抢座哦", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }

    private void grabSeat(int position) {
        // An occupied seat opens its holder's card; an empty one offers the grab dialog only when
        // the room status is neither 0 nor 2; otherwise the user is told the live has not started.
        Analytics.onEvent(this, "V240_liveroom_userCard_grabseat_click");
        Seat seat = (Seat) seatAdapter.getItem(position);
        if (seat != null && roomInfo != null) {
            if (seat.status != 0) {
                Message message = workerHandler.obtainMessage(106);
                message.obj = seat;
                message.arg1 = seat.user_id;
                sendBackgroundMessage(message);
            } else if (roomInfo.status != 2 && roomInfo.status != 0) {
                if (!isAnchor) {
                    RoomEnterGuard.createSeatDialog(this, seat, roomId).show();
                }
            } else {
                Toast.makeText(this, "主播尚未开播，还不能抢座哦~", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "正在加载房间信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {

        // All buttons that register this listener are handled here by view id.
        switch (view.getId()) {
            case R.id.send_meteor:
                // 如果不是主播，不能点击
                if (roomInfo == null || roomInfo.anchor.user_id != SleepApplication.getInstance().getAccountId())
                    return;
                // Only the anchor account of this room passes the check above. A positive
                // meteor_time starts a shower with request code 123, which onHttpSuccess has no
                // case for; the displayed count changes through type 7 and 8 chat items.
                if (roomInfo.meteor_time > 0) {
                    // 请求流星雨接口
                    final RequestState requestParams = new RequestState();
                    requestParams.requestCode = 123;
                    ChatRoomManager.getInstance().httpApi.startMeteorShower(this, requestParams);
                } else {
                    ImageUtils.showToast(this, "每满2000哄票可积累1场流星雨哦~");
                }
                Analytics.onEvent(this, "V260_liveroom_meteor_shower_click");
                break;
            case R.id.chatroom_back:
                Analytics.onEvent(this, "V240_liveroom_exitroom_click");
                // The dialog closes the screen only from its confirm button; its body text is then
                // replaced according to the user's role.
                ButtonDialog ensureExitDialog = RoomEnterGuard.createRoomDialog(this,
                        "退出房间则关闭直播", "退出", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, null);

                if (isAnchor) {
                    ensureExitDialog.setContentText("退出房间则关闭直播");
                    ensureExitDialog.show();
                } else {
                    ensureExitDialog.setContentText("您确认要退出房间？");
                    ensureExitDialog.show();
                }
                break;
            case R.id.share_btn:
                // Sharing needs loaded room info for the anchor name, image and room link.
                if (roomInfo != null) {
                    final ShareDialog inviteDialog = new ShareDialog(this);
                    inviteDialog.setTitle(getResources().getString(R.string.chatroom_share_title));
                    inviteDialog.setText(roomInfo.anchor.nickname + getResources().getString(R.string.chatroom_share_txt));
                    inviteDialog.setUrl(ApiUrls.getRoomActiveUrl(roomInfo));
                    inviteDialog.setImageUrl(roomInfo.anchor.img_url);
                    inviteDialog.show();
                    Analytics.onEvent(this, "V250_liveroom_shareinvite_click");
                }
                break;
            case R.id.chatroom_more:
                // Menu items depend on two things: whether this account is the room's anchor (no
                // report entry) and whether a conference is active (adds mic volume and echo-mode
                // entries).
                if (roomInfo == null) {
                    Toast.makeText(this, "正在加载房间信息", Toast.LENGTH_SHORT).show();
                    break;
                }

                ArrayAdapter<String> adapter;
                // 如果不是主播 使用下面的菜单
                if (SleepApplication.getInstance().getAccountId() != roomInfo.anchor.user_id) {
                    if (!inConference) {
                        adapter = new ArrayAdapter<String>(ChatRoomActivity.this, R.layout.item_list_textview,
                                new String[]{"查看在线用户列表", "举报",
                                        "退出房间"});
                    } else {
                        adapter = new ArrayAdapter<String>(ChatRoomActivity.this, R.layout.item_list_textview,
                                new String[]{"查看在线用户列表", "调整麦克风音量", "更换回音消除模式"
                                        , "举报", "退出房间"});
                    }
                } else {
                    if (!inConference) {
                        adapter = new ArrayAdapter<String>(ChatRoomActivity.this, R.layout.item_list_textview,
                                new String[]{"查看在线用户列表",
                                        "退出房间"});
                    } else {
                        adapter = new ArrayAdapter<String>(ChatRoomActivity.this, R.layout.item_list_textview,
                                new String[]{"查看在线用户列表", "调整麦克风音量", "更换回音消除模式"
                                        , "退出房间"});
                    }

                }

                moreMenuDialog = DialogHelper.createListDialogWithCancel(
                        ChatRoomActivity.this,
                        adapter,
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Items are dispatched by their label text, so the strings
                                // compared below must match the adapter arrays exactly.
                                String action = (String) parent.getAdapter().getItem(
                                        position);
                                if ("举报".equals(action)) {
                                    // A report needs a network connection (type 0 is treated as
                                    // none) and a logged-in user; guests are sent to the login
                                    // check.
                                    if (NetworkUtils.getNetworkType(ChatRoomActivity.this) == 0) {
                                        Toast.makeText(ChatRoomActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (!SleepApplication.getInstance().isGuest()) {
                                        ActivityNavigator.openReportCommon(
                                                ChatRoomActivity.this,
                                                SleepApplication.getInstance().getAccountId(),
                                                3,
                                                String.valueOf(roomInfo.room_id),
                                                "直播间",
                                                false
                                        );

                                    } else {
                                        CheckActivity.start(ChatRoomActivity.this);
                                    }
                                } else if ("更换回音消除模式".equals(action)) {
                                    // AcousticEchoCanceler exists from API 16; when available,
                                    // message 124 resets the playback manager on the worker
                                    // thread.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        if (AcousticEchoCanceler.isAvailable()) {
                                            sendEmptyBackgroundMessage(124);
                                            Toast.makeText(ChatRoomActivity.this, "已更换，正在重启……", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ChatRoomActivity.this, "暂无其他模式可用", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(ChatRoomActivity.this, "暂无其他模式可用", Toast.LENGTH_SHORT).show();
                                    }

                                } else if ("查看在线用户列表".equals(action)) {
                                    Intent intent = new Intent(ChatRoomActivity.this, OnlineUsersActivity.class);
                                    intent.putExtra("roomId", roomId);
                                    intent.putExtra("title", titleText.getText().toString());
                                    intent.putExtra("img_url", roomInfo.img_url);
                                    startActivity(intent);
                                } else if ("调整麦克风音量".equals(action)) {
                                    // The gain bar is inflated on first use, shown, and hidden
                                    // again 5 s later unless the user starts dragging it.
                                    if (micGainSeekBar == null) {
                                        initMicGainBar();
                                    }
                                    micGainView.setVisibility(View.VISIBLE);
                                    mUiHandler.removeCallbacks(hideMicGainRunnable);
                                    mUiHandler.postDelayed(
                                            hideMicGainRunnable,
                                            5 * 1000
                                    );
                                } else if ("退出房间".equals(action)) {
                                    Analytics.onEvent(ChatRoomActivity.this, "V240_liveroom_more_exitroom_click");
                                    finish();
                                }
                                moreMenuDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moreMenuDialog.dismiss();
                            }
                        });
                moreMenuDialog.show();
                break;
            case R.id.ll_chatroom_to_onlineusers:
            case R.id.to_online_list:
                // Both the list button and the other online-list view open the full list, but only
                // after room info has loaded.
                if (roomInfo == null) {
                    Toast.makeText(this, "正在加载房间信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent onlineUsersIntent = new Intent(ChatRoomActivity.this,
                        OnlineUsersActivity.class);
                onlineUsersIntent.putExtra("roomId", roomId);
                onlineUsersIntent.putExtra("img_url", roomInfo.img_url);
                onlineUsersIntent.putExtra("title", titleText.getText().toString());
                startActivity(onlineUsersIntent);
                Analytics.onEvent(this, "V240_liveroom_more_Viewaudiencelist_click");
                break;
            case R.id.sleep_stock:
                if (roomInfo != null) {
                    // 跳到贡献榜
                    Bundle bundle = new Bundle();
                    bundle.putInt("roomId", roomId);
                    bundle.putInt("account_id",
                            roomInfo.anchor.user_id);
                    if (isAnchor) {
                        bundle.putInt("isMine", 1);
                    } else {
                        bundle.putInt("isMine", 1);
                    }
                    ActivityNavigator.openActivityWithBundle(ChatRoomActivity.this,
                            SleepTicketActivity.class, bundle, false);
                    Analytics.onEvent(this, "V240_liveroom_Contributionlist_click");
                }
                break;
            case R.id.dj_rl:
                // The anchor row only gets this listener for viewers (see initViews); it opens the
                // anchor's card with no seat payload.
                if (roomInfo != null) {
                    Message
                            msg0 = workerHandler.obtainMessage(106);
                    msg0.arg1 = roomInfo.anchor.user_id;
                    sendBackgroundMessage(msg0);
                }
                break;

            case R.id.chatroom_mic:
                // The anchor toggles the local flag first; message 105 then reports 1 for allowed
                // or 0 for forbidden, and a failed report is retried after 5 s by onHttpFail.
                if (isAnchor) {
                    micForbidden = !micForbidden;
                    sendEmptyBackgroundMessage(105);
                }
                break;
            case R.id.bed_head:
                // A holder id of 0 means the throne is empty, so a hint is shown instead of a
                // card.
                if (throneUserId != 0) {
                    Message msg = workerHandler.obtainMessage(106);
                    msg.arg1 = throneUserId;
                    sendBackgroundMessage(msg);
                } else {
                    Toast.makeText(this, "本场贡献榜第一可上座黄金席位（且贡献哄票数不得少于500）", Toast.LENGTH_SHORT).show();
                }
                break;
            // smoothScrollToPosition with the last index scrolls the list to its bottom.
            case R.id.to_bottom_tv:
                chatList.smoothScrollToPosition(chatItems.size() - 1);
                break;
            case R.id.cancel_hint:
                toBottomView.setVisibility(View.GONE);
                break;
            // Outside a conference the button asks for the seat mic with type 1; its success in
            // onHttpSuccess switches into a conference. Inside a conference it toggles between
            // opening and closing.
            case R.id.mic: {
                int accountId = SleepApplication.getInstance().getAccountId();

                if (!inConference) {
                    RequestState params = new RequestState();
                    params.requestCode = 122;
                    params.type = 1;
                    ChatRoomManager.getInstance().httpApi.changeSeatMic(roomId, accountId, 1, this, params);
                    Analytics.onEvent(this, "V280_liveroom_opengroupchat_click");
                } else {
                    if (micOn) {
                        closeMic();
                        Analytics.onEvent(this, "V280_liveroom_closegroupchat_click");
                    } else {
                        openMic();
                        Analytics.onEvent(this, "V280_liveroom_opengroupchat_click");
                    }
                }
                break;
            }

            case R.id.send_envelope:
                // Guests cannot send red envelopes and are sent to the login check instead.
                if (SleepApplication.getInstance().isGuest()) {
                    CheckActivity.start(this);
                    return;
                }
                Analytics.onEvent(this, "V250_liveroom_clicksendredpacket");
                ActivityNavigator.openEnvelopForRoomDefault(this, roomId);
                break;

            case R.id.send_pic:
                // Request code 117 routes the picked photo to onActivityResult; the file name gets
                // the current time so successive picks do not overwrite each other.
                ActivityNavigator.startPhotoSelect(this, true, true, false, 1, 0, picturePath + System.currentTimeMillis() + ".jpg",
                        null, "确定",
                        117);
                Analytics.onEvent(this, "V250_liveroom_clickpictureicon");
                break;

            case R.id.gift:
                if (roomInfo != null) {
                    // The gift dialog is built once per room for its anchor and reused
                    // after that.
                    if (giftDialog == null) {
                        User anchor = new User();
                        anchor.setAccount_id(roomInfo.anchor.user_id);
                        anchor.setRoomId(roomId);
                        giftDialog = SendGiftDialogFragment.newInstance(anchor, 5, -1);
                    }

                    // The dialog is built before the guest check, so a guest's tap still creates
                    // it but never shows it.
                    if (SleepApplication.getInstance().isGuest()) {
                        CheckActivity.start(this);
                        return;
                    }
                    // isAdded prevents showing the same fragment twice while it is already
                    // attached.
                    if (!giftDialog.isAdded()) {
                        giftDialog.showDialog(getSupportFragmentManager(), "chatroom");
                        Analytics.onEvent(this, "V240_liveroom_clicksendgift");
                    }
                }

                break;
            case R.id.chat_room_input_box:
                // Guests cannot chat. A new input dialog is built for each tap with the current
                // price, and its two send buttons map to plain chat and danmaku.
                if (SleepApplication.getInstance().isGuest()) {
                    CheckActivity.start(this);
                    return;
                }
                Analytics.onEvent(this, "V240_liveroom_sendmessage_click");
                sendMsgDialog = ChatRoomSendMsgDialog.newInstance(rollScreenPrice);
                sendMsgDialog.setPlainSendListener(sendChatListener);
                sendMsgDialog.setSendListener(sendDanmakuListener);
                sendMsgDialog.showDialog(getSupportFragmentManager(),
                        "chatroom");
                break;
            default:
                break;
        }

    }

    private void refreshMicIcon() {
        // The animated mic indicator is shown only when the mic is allowed.
        if (micForbidden) {
            micIcon.setImageResource(R.drawable.disable_mic_icon);
            micAnimIcon.setVisibility(View.INVISIBLE);
        } else {
            micIcon.setImageResource(R.drawable.enable_mic_icon);
            micAnimIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the back button so the exit confirmation appears; volume keys are
        // taken over only during a conference and then report the key as consumed.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && inConference) {
            if (volumeSeekBar == null) {
                initVolumeBar();
            }
            // The voice-call volume moves one step and is clamped to maxVolume; for example at 5
            // of 5 it stays at 5. The bar is shown for 5 s.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            volume += 1;
            if (volume > maxVolume) {
                volume = maxVolume;
            }
            volumeSeekBar.setProgress(volume);
            mUiHandler.removeCallbacks(hideVolumeRunnable);
            volumeView.setVisibility(View.VISIBLE);
            mUiHandler.postDelayed(hideVolumeRunnable, 5 * 1000);

            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, AudioManager.FLAG_PLAY_SOUND);
            consumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && inConference) {
            if (volumeSeekBar == null) {
                initVolumeBar();
            }
            // Stepping down clamps at 0, so a volume already at 0 stays at 0.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            volume -= 1;
            if (volume <= 0) {
                volume = 0;
            }
            volumeSeekBar.setProgress(volume);
            mUiHandler.removeCallbacks(hideVolumeRunnable);
            volumeView.setVisibility(View.VISIBLE);
            mUiHandler.postDelayed(hideVolumeRunnable, 5 * 1000);

            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, AudioManager.FLAG_PLAY_SOUND);
            consumed = true;
        }
        return consumed;
    }

    private void initVolumeBar() {
        // The bar comes from a ViewStub, so it can be inflated only once; callers check
        // volumeSeekBar for null first.
        ViewStub volumeStub = (ViewStub) findViewById(R.id.volume_stub);
        View v1 = volumeStub.inflate();
        volumeView = v1.findViewById(R.id.volume_ll);
        volumeSeekBar = (SeekBar) volumeView.findViewById(R.id.volume_bar);

        ImageView icon = (ImageView) volumeView.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.volume_icon);

        // The touch listener consumes every touch, so the bar only displays the level and cannot
        // be dragged.
        volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        volumeSeekBar.setMax(maxVolume);
    }

    private void initMicGainBar() {
        // Builds the mic gain bar from its own ViewStub once; later calls are skipped by the null
        // check on micGainSeekBar.
        ViewStub volumeStub = (ViewStub) findViewById(R.id.mic_gain_stub);
        View v1 = volumeStub.inflate();
        micGainView = v1.findViewById(R.id.volume_ll);
        micGainSeekBar = (SeekBar) micGainView.findViewById(R.id.volume_bar);

        micGainSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Gain equals progress divided by 2, so the 0 to 14 range maps to 0.0 to
                        // 7.0 and the starting progress of 1 gives 0.5.
                        InternalPlaybackManager.setVolume(progress / 2.0f);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // While the user drags, the pending auto-hide is removed so the bar stays
                        // visible.
                        mUiHandler.removeCallbacks(hideMicGainRunnable);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        mUiHandler.postDelayed(hideMicGainRunnable, 5 * 1000);
                        int progress = seekBar.getProgress();
                        // On release, a viewer's progress of 0 closes an open mic and any other
                        // value opens a closed one. For the anchor, 0 forbids the mic unless it
                        // already is, and every other release sends the mic-on message.
                        if (!isAnchor) {
                            if (progress == 0 && micOn) {
                                closeMic();
                            } else if (!micOn && progress != 0) {
                                openMic();
                            }
                        } else {
                            if (progress == 0 && !micForbidden) {
                                setMicForbidden();
                            } else {
                                setMicOn();
                            }
                        }
                    }
                }
        );
        // setProgress with a listener already attached fires onProgressChanged, so the initial
        // gain of 0.5 is applied at once.
        micGainSeekBar.setMax(14);
        micGainSeekBar.setProgress(1);
    }

    private void openMic() {
        // Type 1 in the request state tells the 122 reply handler to apply an opened mic; the
        // server call itself is passed 1 as well.
        int accountId = SleepApplication.getInstance().getAccountId();

        RequestState params = new RequestState();
        params.requestCode = 122;
        params.type = 1;
        ChatRoomManager.getInstance().httpApi.changeSeatMic(roomId, accountId, 1, this, params);
    }

    private void closeMic() {

        // Type 2 makes the 122 reply handler mark the mic closed and pause recording.
        int accountId = SleepApplication.getInstance().getAccountId();

        RequestState params = new RequestState();
        params.requestCode = 122;
        params.type = 2;
        ChatRoomManager.getInstance().httpApi.changeSeatMic(roomId, accountId, 2, this, params);
    }

    private void startLivePlayer() {
        // The listener is registered only once, however many times this runs after enter, stream
        // and mic replies.
        if (livePlayerListener == null) {
            livePlayerListener = new LivePlayerListener();
            InternalPlaybackManager.addListener("ChatRoomActivity", livePlayerListener);
        }

        // The manager receives the room, including the SIP and STUN fields decoded by
        // parseConferenceParam, before any mode is started.
        InternalPlaybackManager.setRoomInfo(roomInfo, isAnchor);
        micIcon.setVisibility(View.VISIBLE);
        // Anchors of conference rooms start the two-way session through message 121, and other
        // anchors record. Viewers join the session only when an opened mic has already set
        // inConference; otherwise they just play the stream.
        if (isAnchor) {
            micIcon.setOnClickListener(this);
            if (roomInfo.is_conference == 1) {
                sendEmptyBackgroundMessage(121);
                inConference = true;
            } else {
                InternalPlaybackManager.startRecording();
                inConference = false;
            }
        } else {
            micIcon.setOnClickListener(null);
            if (inConference) {
                sendEmptyBackgroundMessage(121);
            } else {
                InternalPlaybackManager.startPlayback();
            }
        }
    }

    private void refreshMicState() {

        // Only the anchor's recording follows micForbidden; viewers just get the icon refreshed.
        if (isAnchor) {
            if (micForbidden) {
                InternalPlaybackManager.pauseRecord();
            } else {
                InternalPlaybackManager.resumeRecord();
            }
        }

        refreshMicIcon();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: release a held seat's mic, stop the heartbeat, detach and disconnect the
        // socket, then stop the player by mode before recycling bitmaps and unregistering.
        isActive = false;

        // A held seat is released by asking the server to set this user's mic to 2, the same value
        // closeMic uses.
        if (grabbedSeat != -1) {
            int accountId = SleepApplication.getInstance().getAccountId();
            ChatRoomManager.getInstance().httpApi.changeSeatMic(roomId, accountId, 2, this, new RequestState());
        }

        isRoomLoaded = false;

        // 停止房间轮训
        if (roomHeartbeat != null) {
            roomHeartbeat.stop();
        }

        ChatSocketManager.getInstance().setActivity((ChatRoomActivity) null);
        ChatSocketManager.getInstance().disconnect();

        InternalPlaybackManager.resumeRecord();
        InternalPlaybackManager.removeListener("ChatRoomActivity");
        // A conference session is released as a whole; otherwise viewers stop playback and anchors
        // stop recording.
        if (inConference) {
            InternalPlaybackManager.releaseLive();
        } else {
            if (!isAnchor) {
                InternalPlaybackManager.stopPlayback();
            } else {
                InternalPlaybackManager.stopRecording();
            }
        }

        // Each bitmap is recycled only if it exists and has not been recycled already.
        if (headBitmapOriginal != null && !headBitmapOriginal.isRecycled()) {
            headBitmapOriginal.recycle();
        }

        if (headBitmap != null && !headBitmap.isRecycled()) {
            headBitmap.recycle();
        }

        InternalPlaybackManager.unbind(this);

        // 注销事件监听
        EventBusHelper.unregister(this);
        ChatSocketManager.getInstance().setActivity((ChatRoomActivity) null);
        DanmakuManager.getInstance().release();
        hornView.release();
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        // Events arrive on the main thread through the event bus subscription, so views can be
        // touched directly here.
        switch (msg.type) {
            case 3:
            case 4:
                // Types 3 and 4 both end the session: a one-time toast keyed by arg1, the
                // per-account bind flag set to false, and the login check opened.
                if (!isFinishing()) {
                    if (4 == msg.type) {
                        ToastThrottle
                                .showToastOnce(msg.arg1, "您的账号在其他设备登录了,如非你本人操作，请尽快修改密码");
                    } else {
                        ToastThrottle
                                .showToastOnce(msg.arg1, "登录信息过期，请重新登录");
                    }
                    PreferenceUtils.putBoolean(this,
                            SleepApplication.getInstance().getAccountId() + "have_bind", false);
                    CheckActivity.start(this);
                }
                break;
            case 7:
                // Type 7 re-sends the enter request through the worker.
                sendEmptyBackgroundMessage(102);
                break;
            case 35: {
                LogUtils.debug("ChatRoomActivity", "big_laba");
                BigHorn bigHorn = (BigHorn) msg.payload;
                hornView.addHorn(bigHorn);
                break;
            }
            case 41: {
                List hornList = (List) msg.payload;
                hornView.setHorns(hornList);
                break;
            }
            case 55:
                // arg1 of 1 turns the anchor's mic on, anything else turns it off. The anchor also
                // reports the new flag and resumes or pauses recording, while viewers start or
                // stop playback.
                if (msg.arg1 == 1) {
                    micForbidden = false;
                    if (isAnchor) {
                        sendEmptyBackgroundMessage(105);
                        InternalPlaybackManager.resumeRecord();
                    } else {
                        InternalPlaybackManager.startPlayback();
                    }
                } else {
                    micForbidden = true;
                    if (isAnchor) {
                        sendEmptyBackgroundMessage(105);
                        InternalPlaybackManager.pauseRecord();
                    } else {
                        InternalPlaybackManager.stopPlayback();
                    }
                }
                break;
            case 69: {
                ChatItem meteorItem = (ChatItem) msg.payload;
                appendChatItem(meteorItem);
            }
            break;
            case 70: {
                ChatItem item = (ChatItem) msg.payload;
                // Envelope status 9 updates the top grid only, with no chat line.
                if (item.getEnvelope_info().getEnvelope_status() != 9)
                    appendChatItem(item);
                // The loop stops right after remove, so the list is never iterated again after
                // being changed; refreshTopEnvelopes then fills the freed place from envelopeList.
                for (SquareConfig.EnvelopeListBean envelope : topEnvelopes) {
                    if (envelope.getMsg_id().equals(item.getEnvelope_info().getMsg_id())) {
                        topEnvelopes.remove(envelope);
                        refreshTopEnvelopes();
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST:
                String s = (String) msg.obj;
                showToast(s);
                break;
            case MSG_CHECK_NETWORK: {
                // Anchors see the network-error state. Viewers see ended when the room is not
                // started, busy when a network exists, and network error otherwise.
                if (isAnchor) {
                    showState(STATE_NETWORK_ERROR);
                } else {
                    if (roomNotStarted) {
                        showState(STATE_ENDED);
                        break;
                    }
                    if (NetworkUtils.getNetworkType(this) != 0) {
                        showState(STATE_BUSY);
                    } else {
                        showState(STATE_NETWORK_ERROR);
                    }
                }
                // With a network the enter request is retried at once; without one the check
                // repeats every 2 s, and removing pending copies first keeps a single check
                // queued.
                if (NetworkUtils.getNetworkType(this) != 0) {
                    sendEmptyBackgroundMessage(102);
                } else {
                    mUiHandler.removeMessages(MSG_CHECK_NETWORK);
                    mUiHandler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 2000);
                }
            }
            break;
            case MSG_PLAYER_READY:
                // Player ready: the colour avatar comes back if it has loaded, and the banner
                // hides unless the mic is forbidden.
                if (headBitmapOriginal != null) {
                    headHeadImage.setImageBitmap(headBitmapOriginal);
                }
                updateErrorBanner();
                refreshMicIcon();
                break;
            case MSG_MIC_ON:
                // Both mic messages update the flag before refreshMicState, which reads it to
                // pause or resume the anchor's recording.
                micForbidden = false;
                refreshMicState();
                updateErrorBanner();
                break;
            case MSG_MIC_FORBID:
                showState(STATE_MIC_BANNED);
                micForbidden = true;
                refreshMicState();
                Analytics.onEvent(this, "V240_liveroom_quiet_click");
                break;
            case MSG_SHOW_STATE:
                showState(msg.arg1);
                break;
            case MSG_SHOW_STATE_ARG:
                showState(msg.arg1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(String response, RequestState params) {
        // Every reply is an envelope with a status and a data field. Any non-zero status goes to
        // onHttpFail with the same params, and msg holds the data text; if the envelope cannot be
        // parsed, msg stays null and the request switch still runs.
        JSONArray array = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        String msg = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            int status = jsonObj.optInt("status");
            if (status != 0) {
                onHttpFail(status, jsonObj.optString("msg"), params);
                return;
            } else {
                msg = jsonObj.optString("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (params.requestCode) {
            // 进入房间
            case 102: {
                // Successful enter. roomInfo is assigned before bindRoomInfo because that method
                // copies into this.roomInfo, and the conference parameters are decoded before
                // startLivePlayer hands the room to the player.
                retryCount = 0;
                roomInfo = JsonUtils.parseJson(msg, RoomInfo.class);
                parseConferenceParam(roomInfo);
                bindRoomInfo(roomInfo);

                // The throne holder comes from common.top; showThrone ignores an id of 0 or an
                // unchanged holder.
                RoomInfo.BedInfo bedInfo = roomInfo.common.top;
                showThrone(bedInfo.img_url, bedInfo.nick_name, bedInfo.account_id, bedInfo.sum);
                // Welcome items are added only on first entry. The official notice goes straight
                // into chatItems, bypassing appendChatItem, so it adds no unread count and no
                // effect.
                if (enterMode == 1) {
                    ChatItem officialItem = ChatItem.getVoidChatItem();
                    officialItem.userName = "哄你小助手";
                    officialItem.userImg = roomInfo.offical_logo;
                    officialItem.type = 0;
                    if (!isAnchor) {
                        officialItem.msg = "亲爱的用户，哄你官方倡导绿色聊天，对直播消息进行24小时在线巡查，任何传播违法、低俗、暴力等不良信息，将封号处理";
                    } else {
                        officialItem.msg = "亲爱的主播，你已开启语音小房间，务必保证房间的文明秩序，如果房间内有违规行为，一经举报被核实，小房间将会被关闭甚至被封号。";
                    }

                    officialItem.level = new Grade();
                    officialItem.level.setName(roomInfo.offical_grade);
                    officialItem.status = 1;
                    chatItems.add(officialItem);
                    if (!SleepApplication.getInstance().isGuest()) {
                        if (!isAnchor) {
                            ChatItem enterMsg = ChatItem.getVoidChatItem();
                            // When the entry effect has a GIF, the html-escaped nickname wrapped
                            // in a colour tag replaces the "<nickname>" placeholder in the effect
                            // text, and type 3000 plays the GIF in appendChatItem.
                            if (roomInfo.enter_msg != null && !TextUtils.isEmpty(roomInfo.enter_msg.prop_url)) {
                                RoomInfo.EnterInfo enterInfo = roomInfo.enter_msg;
                                String nickName = SleepApplication.getInstance().getCurrentUser().getNickname();
                                String nickHtml = "<font color='#6fdefe'>" + htmlEncode(nickName) + "</font>";
                                enterMsg.hintmsg = enterInfo.prop_txt.replace("<nickname>", nickHtml);
                                enterMsg.userImg = enterInfo.prop_logo;
                                enterMsg.gifUrl = enterInfo.prop_url;
                                enterMsg.userName = "";
                                enterMsg.type = 3000;
                            } else {
                                enterMsg.userName = SleepApplication.getInstance().getCurrentUser().getNickname();
                                enterMsg.type = 3000;
                                enterMsg.hintmsg = "被吸引进了房间";
                            }
                            appendChatItem(enterMsg);
                        } else {
                            // The anchor is told the remaining daily room count as limit_cnt minus
                            // 1; for example a limit_cnt of 3 shows 2.
                            Toast.makeText(this,
                                    "创建成功，你今日剩余创建直播间次数为" + (roomInfo.limit_cnt - 1),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // The socket server and the activity must be set before initChatSocket connects;
                // message 104 loads the seats.
                ChatSocketManager.getInstance().setServerUrl(roomInfo.msgsvr_url);
                ChatSocketManager.getInstance().setActivity(this);
                sendEmptyBackgroundMessage(104);

                // A successful enter cancels any pending network check before the player starts.
                mUiHandler.removeMessages(MSG_CHECK_NETWORK);
                startLivePlayer();
                refreshMicState();
                // 开启聊天的socket
                initChatSocket();
                isRoomLoaded = true;
                // After this, every re-enter (retry, anchor back, payment) passes mode 0, and
                // finish will leave the room on the server.
                enterMode = 0;
                // Status 0 marks the room as not started; the anchor-info dialog is requested only
                // the first time.
                if (roomInfo.status == 0) {
                    roomNotStarted = true;
                    if (firstSummary) {
                        sendEmptyBackgroundMessage(112);
                        firstSummary = false;
                    }
                }

                // The heartbeat is built once and restarted for the current room on each enter.
                if (roomHeartbeat == null)
                    roomHeartbeat = new ChatHeartBeat(0, ChatSocketManager.getInstance(), this);
                roomHeartbeat.setRoomAndStart(roomId);

                if (reenterDialog != null) {
                    reenterDialog.dismiss();
                    reenterDialog = null;
                }
                break;
            }

            // 发送聊天消息
            case 103: {
                // A returned time_capsule value updates the stored balance.
                try {
                    JSONObject jb = new JSONObject(msg);
                    if (!jb.isNull("time_capsule")) {
                        String time_capsule = jb.getString("time_capsule");
                        SleepApplication.getInstance().updateTimeCapsuleBalance(time_capsule);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                ChatItem chatItem = (ChatItem) params.payload;
                // Plain chat was already shown, so it is only marked sent; a danmaku gets the
                // current avatar and is appended now, which is what puts it on screen.
                if (chatItem.type != 1) {
                    chatItem.status = 1;
                    chatAdapter.notifyDataSetChanged();
                } else {
                    chatItem.userImg = SleepApplication.getInstance().getCurrentUser().getLogo_image_addr();
                    appendChatItem(chatItem);

                }
                break;
            }

            // 房间内坐席
            case 104: {
                // Seats are parsed from data.seat_list as a Gson list type.
                Type listType = new TypeToken<List<Seat>>() {
                }.getType();
                try {
                    array = new JSONObject(msg).getJSONArray("seat_list");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                List<Seat> seats = (List<Seat>) JsonUtils.parseJson(array.toString(), listType);
                // The list is padded to four seats with blank ones; for example a reply with 2
                // seats gets seat ids 2 and 3 added.
                for (int i = seats.size(); i < 4; i++) {
                    Seat seat = new Seat();
                    seat.nick_name = "";
                    seat.seat_id = i;
                    seat.img_url = "";
                    seats.add(i, seat);
                }
                // grabbedSeat ends as the seat id of this account's seat, or -1 when the account
                // holds none or is a guest.
                int userId = SleepApplication.getInstance().getAccountId();
                if (!SleepApplication.getInstance().isGuest() && seats != null) {
                    for (int i = 0; i < seats.size(); i++) {
                        Seat seat = seats.get(i);
                        if (userId != 0 && userId == seat.user_id) {
                            grabbedSeat = seat.seat_id;
                            break;
                        } else {
                            grabbedSeat = -1;
                        }
                    }
                } else {
                    grabbedSeat = -1;
                }

                // Viewers see the mic button only while holding a seat in a conference room.
                // Otherwise, if a conference was active, it is released and message 120 fetches
                // the stream so plain playback resumes.
                if (!isAnchor) {
                    if (grabbedSeat != -1 && roomInfo.is_conference == 1) {
                        micButton.setVisibility(View.VISIBLE);
                        micButton.setOnClickListener(this);
                    } else {
                        micButton.setVisibility(View.GONE);
                        micButton.setBackgroundResource(R.drawable.small_mic_up_icon);
                        if (inConference && !isAnchor) {
                            inConference = false;
                            InternalPlaybackManager.releaseLive();
                            sendEmptyBackgroundMessage(120);
                        }
                    }
                }
                // Every seat refresh also asks for the online users (114), so the header avatars
                // follow seat changes.
                seatAdapter.updateSeats(seats, roomInfo.price);
                sendEmptyBackgroundMessage(114);
                break;
            }

            // 用户信息卡片
            case 106: {
                // The card model is parsed from the whole response, not just the data field.
                User.UserModel userModel = JsonUtils.parseJson(response, User.UserModel.class);

                userCardDialog = RoomEnterGuard.createUserDialog(this, userModel.data, roomId,
                        roomInfo.anchor.user_id, true, 0, 0);

                // The seat is attached only for viewers who opened the card from a seat; anchors
                // and other entry points get none.
                if (params.payload != null && !isAnchor) {
                    userCardDialog.setSeat((Seat) params.payload);
                } else {
                    userCardDialog.setSeat((Seat) null);
                }
                // The card is shown only if it is not already showing and the screen is not
                // finishing.
                if (!userCardDialog.isShowing() && !isFinishing()) {
                    userCardDialog.showDialog(roomInfo.status);
                    Analytics.onEvent(this, "V240_liveroom_userCard_click");
                }
                break;
            }

            // 房间信息更新
            case 108:
                // A refresh builds a fresh RoomInfo, and bindRoomInfo copies only selected fields
                // into the current one.
                bindRoomInfo(JsonUtils.parseJson(msg, RoomInfo.class));
                break;

            // 余额
            case 109: {
                // Balances read data.time_capsule_balance and data.gold_coin_balance; if either
                // read fails, the "0" defaults remain and are stored.
                String kouhong = "0";
                String gold = "0";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    kouhong = jsonObject.getJSONObject("data")
                            .getString("time_capsule_balance");
                    gold = jsonObject.getJSONObject("data")
                            .getString("gold_coin_balance");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                SleepApplication.getInstance().updateTimeCapsuleBalance(kouhong);
                SleepApplication.getInstance().updateGoldCoinBalance(gold);
                break;
            }

            // 主播信息弹窗
            case 112: {
                // The anchor's profile is shown in the end-of-live dialog, for a room that is not
                // started or a ticket prompt.
                LiveEndDialog dialog = new LiveEndDialog(this);
                dialog.setUserInfo(JsonUtils.parseJson(response, User.UserModel.class).data, isAnchor, roomId, "");
                if (!isFinishing()) {
                    dialog.show();
                }
                break;
            }

            // 送花
            case 113:
                // A flower send can also return an updated time_capsule balance.
                try {
                    JSONObject jb = new JSONObject(msg);
                    if (!jb.isNull("time_capsule")) {
                        String time_capsule = jb.getString("time_capsule");
                        SleepApplication.getInstance().updateTimeCapsuleBalance(time_capsule);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics.onEvent(this, "V240_liveroom_sendgiftsuccess");
                break;

            // 在线用户
            case 114: {
                // The reply is ignored unless it lists more users than the strip currently holds.
                // Group owners and seat holders are then filtered out before layout.
                OnLineUsersInfo onLineUserInfo = JsonUtils.parseJson(msg,
                        OnLineUsersInfo.class);
                if (onLineUserInfo == null) {
                    break;
                }
                List<OnlineUserList> user_list = onLineUserInfo.user_list;
                if (user_list.size() <= onlineUsers.size()) {
                    break;
                }
                if (onlineUsers == null) {
                    onlineUsers = new ArrayList<OnlineUserList>();
                }
                onlineUsers.clear();
                for (int i = 0; i < user_list.size(); i++) {
                    if (user_list.get(i).is_group_owner == 0 && user_list.get(i).is_grabbed == 0) {
                        onlineUsers.add(user_list.get(i));
                    }
                }

                // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural width.
                // Avatars take 23 dp each. For example, on a 1080 px wide screen at 3x density,
                // two buttons of 200 and 150 px and a 30 dp margin of 90 px leave 640 px, which
                // fits 640 / 69 = 9 columns.
                int maxWidth = ScreenConfig.screenWidth;
                onlineListButton.measure(0, 0);
                sleepStockText.measure(0, 0);
                maxWidth = maxWidth - onlineListButton.getMeasuredWidth() - sleepStockText.getMeasuredWidth() - ImageUtils.dpToPx(30.0F);

                int itemWidth = ImageUtils.dpToPx(23.0F);

                ViewGroup.LayoutParams layoutParams = headGridView.getLayoutParams();
                layoutParams.height = itemWidth;

                int columns = maxWidth / itemWidth;

                // Fewer users than columns gives a narrow grid; five users give 5 × 69 + 4 × 12 =
                // 393 px at 3x density. Otherwise extra users are removed from the end so exactly
                // one row fits.
                if (onlineUsers.size() < columns) {
                    headGridView.setNumColumns(onlineUsers.size());
                    layoutParams.width = onlineUsers.size() * itemWidth + (onlineUsers.size() - 1) * ImageUtils.dpToPx(4.0F);
                } else {
                    headGridView.setNumColumns(columns);
                    layoutParams.width = maxWidth;
                    int removeCount = onlineUsers.size() - columns;
                    for (int i = 0; i < removeCount; i++) {
                        onlineUsers.remove(onlineUsers.size() - 1);
                    }
                }

                // The strip becomes INVISIBLE rather than GONE when empty, so it keeps its space
                // in the layout.
                if (onlineUsers.size() > 0) {
                    headGridView.setVisibility(View.VISIBLE);
                    if (onlineAdapter == null) {
                        onlineAdapter = new OnlineUserAdapter(this, onlineUsers);
                        headGridView.setAdapter(onlineAdapter);
                    }
                    onlineAdapter.setData(onlineUsers);
                } else {
                    headGridView.setVisibility(View.INVISIBLE);
                }

                headGridView.setLayoutParams(layoutParams);
                break;
            }

            // 抢座成功
            case 116:
                // Seats are reloaded so the grab appears in the grid.
                refreshSeats();
                Analytics.onEvent(this, "V240_liveroom_userCard_success_click");
                showToast("抢座成功");
                break;

            // 图片上传完成
            case 118: {
                // The uploaded URL replaces the item's msg, and the same item object is then sent
                // as a chat message (103), whose success marks it sent.
                String imgUrl
                        = JsonUtils.parseJson(response, CloudUriDataWithThumb.class).getData().getUrl();
                ChatItem chatItem1 = (ChatItem) params.payload;
                chatItem1.msg = imgUrl;

                Message msg1 = workerHandler.obtainMessage(103, chatItem1);
                sendBackgroundMessage(msg1);
                break;
            }

            // 置顶红包
            case 119:
                // A null parse becomes an empty list. When envelopes exist, the top grid is
                // cleared and refilled with up to two active ones.
                envelopeList = (List<SquareConfig.EnvelopeListBean>) JsonUtils.parseJson(msg,
                        new TypeToken<ArrayList<SquareConfig.EnvelopeListBean>>() {
                        }.getType());
                if (envelopeList == null) {
                    envelopeList = new ArrayList<>();
                }
                if (envelopeList != null && envelopeList.size() > 0) {
                    topEnvelopes.clear();
                    refreshTopEnvelopes();
                }
                break;

            case 120: {
                // Only the stream URL is taken from the reply before the player restarts, which
                // puts a viewer leaving a conference back on playback.
                RoomInfo info = JsonUtils.parseJson(msg, RoomInfo.class);
                roomInfo.rtmp_url = info.rtmp_url;
                startLivePlayer();
                break;
            }

            // 上麦 / 下麦
            case 122:
                // Opening the mic for the first time switches a viewer from playback into a
                // conference. inConference is set before startLivePlayer so it starts the two-way
                // session; later openings just resume recording.
                switch (params.type) {
                    case 1:
                        micOn = true;
                        if (!inConference) {
                            showState(999);
                            inConference = true;
                            InternalPlaybackManager.stopPlayback();
                            startLivePlayer();
                        } else {
                            InternalPlaybackManager.resumeRecord();
                        }
                        // Own seat flags are updated locally (mic and speak both 1 on, both 0 off)
                        // without waiting for a seats reload.
                        updateSeatMic(SleepApplication.getInstance().getAccountId(), 1, 1);
                        break;
                    case 2:
                        micOn = false;
                        InternalPlaybackManager.pauseRecord();
                        updateSeatMic(SleepApplication.getInstance().getAccountId(), 0, 0);
                        break;
                    default:
                        break;
                }

                // The button icon follows micOn after either branch.
                if (micOn) {
                    micButton.setBackgroundResource(R.drawable.small_mic_down_icon);
                } else {
                    micButton.setBackgroundResource(R.drawable.small_mic_up_icon);
                }
                break;
            default:
                break;
        }
    }

    private void parseConferenceParam(RoomInfo info) {
        try {
            // conference_param is Base64 of a JSON object. Missing keys become empty strings
            // through optString, and a JSON error leaves the four fields as they were.
            JSONObject jsonObject = new JSONObject(new String(Base64Util.decode(info.conference_param)));
            info.sip_domain = jsonObject.optString("sip_domain");
            info.sip_port = jsonObject.optString("sip_port");
            info.stun_port = jsonObject.optString("stun_port");
            info.stun_domain = jsonObject.optString("stun_server");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshTopEnvelopes() {

        // Moves active envelopes (status 1) until topEnvelopes holds two, then removes the moved
        // ones from envelopeList. For example, statuses [1, 3, 1, 1] with an empty top list move
        // the first and third and leave two behind.
        for (SquareConfig.EnvelopeListBean envelopeListBean : envelopeList) {
            if (envelopeListBean.envelope_status != 1) {
                continue;
            }
            topEnvelopes.add(envelopeListBean);
            if (topEnvelopes.size() == 2) {
                break;
            }
        }

        for (SquareConfig.EnvelopeListBean envelopeListBean : topEnvelopes) {
            envelopeList.remove(envelopeListBean);
        }
        // The grid is shown only when at least one envelope is on top.
        if (topEnvelopes.size() > 0) {
            topEnvelopeGrid.setVisibility(View.VISIBLE);
        } else {
            topEnvelopeGrid.setVisibility(View.GONE);
        }
        envelopeAdapter.setData(topEnvelopes);
        envelopeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpFail(int errorCode, String msg, RequestState params) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Codes 415, 15004 and 17005 are handled the same way for every request; all other codes
        // are handled by the request code.
        switch (errorCode) {
            case 415: {
                MenuDialog dialog = RoomEnterGuard.createCancelableDialog(this, msg);
                dialog.setCancelable(false);
                dialog.show();
                break;
            }
            case 15004:
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                break;
            case 17005:
                RoomEnterGuard.createCancelableDialog(this, msg).show();
                break;
            default:
                switch (params.requestCode) {
                    case 102:
                        // Enter failures retry every 10 s; the timeout state appears from the
                        // third consecutive failure, and the heartbeat stops until a later enter
                        // succeeds.
                        ++retryCount;
                        if (retryCount > 2) {
                            showState(STATE_TIMEOUT);
                        }
                        workerHandler.sendEmptyMessageDelayed(102, 10 * 1000);
                        if (roomHeartbeat != null)
                            roomHeartbeat.stop();

                        isRoomLoaded = false;
                        break;
                    case 103:
                        // Sensitive words (412) and a chat ban (15003) remove the message. Any
                        // other error keeps it with status 2, which the list's click handler
                        // resends.
                        ChatItem item = (ChatItem) params.payload;
                        if (errorCode == 412) {
                            Toast.makeText(this, "你输入的消息存在敏感词，请重新输入", Toast.LENGTH_SHORT).show();
                            chatItems.remove(item);
                            chatAdapter.notifyDataSetChanged();
                        } else if (errorCode == 15003) {
                            showToast("你已被主播禁言");
                            chatItems.remove(item);
                            chatAdapter.notifyDataSetChanged();
                        } else {
                            // 标记发送失败
                            item.status = 2;
                            chatAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 105:
                        // A failed mic status report is sent again after 5 s with the current
                        // flag.
                        workerHandler.sendEmptyMessageDelayed(105, 5 * 1000);
                        break;
                    default:
                        ErrorHandler.handle(errorCode);
                }
                break;
        }
    }

    private void bindRoomInfo(final RoomInfo roomInfo) {
        flowerLayout.setFlowerNum(roomInfo.flower_num);
        // The price is read from this.roomInfo, not from the argument, so the current room info
        // must already be set.
        rollScreenPrice = this.roomInfo.roll_screen_price;
        summaryView.setVisibility(View.VISIBLE);

        titleText.setText(roomInfo.title);
        labelText.setText(roomInfo.tag_name);
        labelText.setVisibility(View.VISIBLE);

        // The mic flag comes from the room only on first entry; for example mic_status 0 or status
        // 2 means forbidden. Later refreshes keep the live flag.
        if (enterMode == 1) {
            micForbidden = (roomInfo.mic_status == 0) || (roomInfo.status == 2);
            refreshMicIcon();
        }

        djNameText.setText(roomInfo.anchor.nickname);

        // When no image loads, the gender's default face is used. Colour and grayscale copies are
        // kept only from the first load, so later refreshes do not replace them.
        ImageLoader.getInstance().displayImage(roomInfo.anchor.img_url, headHeadImage,
                DisplayImageOptionsHolder.getAvatarByGender(roomInfo.anchor.gender), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap maleBitmap = loadedImage;
                        if (loadedImage == null) {
                            if ("m".equals(roomInfo.anchor.gender)) {
                                maleBitmap = BitmapFactory.decodeResource(
                                        SleepApplication.getInstance().getResources(),
                                        R.drawable.avatar_male_face);
                            } else {
                                maleBitmap = BitmapFactory.decodeResource(
                                        SleepApplication.getInstance().getResources(),
                                        R.drawable.avatar_female_face);
                            }

                        }
                        if (headBitmapOriginal == null) {
                            headBitmapOriginal = maleBitmap;
                        }
                        if (headBitmap == null) {
                            headBitmap = toGrayscale(maleBitmap);
                        }
                    }
                });

        // Only these fields are copied into the current room info; everything else keeps the
        // values from the enter reply.
        this.roomInfo.price = roomInfo.price;
        this.roomInfo.img_url = roomInfo.img_url;
        this.roomInfo.title = roomInfo.title;
        this.roomInfo.tags = roomInfo.tags;
        this.roomInfo.topic = roomInfo.topic;
        this.roomInfo.tag = roomInfo.tag;
        this.roomInfo.ticket_price = roomInfo.ticket_price;

        // begin_time is parsed with the full pattern and shown as month, day and time; a parse
        // failure leaves only the label with an empty time.
        if (!ImageUtils.isEmptyString(this.roomInfo.begin_time)) {
            String roomTime = "";
            try {
                Date dt = fullDateFormat.parse(this.roomInfo.begin_time);
                roomTime = shortDateFormat.format(dt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            forecastTimeText.setText("预计开播时间：" + roomTime);
        } else {
            forecastTimeText.setText("");
        }

        // Status 2 shows the forecast time for 3 s and hides the error banner.
        if (this.roomInfo.status == 2) {
            forecastTimeText.setVisibility(View.VISIBLE);
            forecastTimeText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    forecastTimeText.setVisibility(View.GONE);
                }
            }, 3000);
            errorLayout.setVisibility(View.GONE);
        } else {
            forecastTimeText.setVisibility(View.GONE);
        }

        // Anchors cannot send flowers to their own room.
        if (isAnchor) {
            flowerLayout.setEnableSendFlower(false);
        } else {
            flowerLayout.setEnableSendFlower(true);
        }

        // Only the room's own anchor account sees the meteor count.
        if (this.roomInfo.anchor.user_id == SleepApplication.getInstance().getAccountId()) {
            meteorText.setText("×" + this.roomInfo.meteor_time);
            meteorText.setVisibility(View.VISIBLE);
        } else {
            meteorText.setVisibility(View.GONE);
        }
    }

    // 执行一部分耗时的操作
    @Override
    protected void handleBackgroundMessage(Message _msg) {
        // Runs on the worker thread. Each case stamps a request code so the HTTP callbacks can
        // route the reply back to the matching branch.
        ChatRoomHttpApi chatRoomHttpApi = ChatRoomManager.getInstance().httpApi;
        RequestState params = new RequestState();
        switch (_msg.what) {
            case 102:
                // 进入房间
                params.requestCode = 102;
                // The role is sent as 1 for anchor and 0 for viewer, together with the current
                // enterMode.
                int temp = isAnchor ? 1 : 0;
                chatRoomHttpApi.enterRoom(roomId, temp, enterMode, this, params);
                break;
            case 103: {
                params.requestCode = 103;
                ChatItem _chatItem = (ChatItem) _msg.obj;
                // The chat item rides along as payload so the reply handlers can update or remove
                // it.
                params.payload = _chatItem;
                chatRoomHttpApi.sendChatMessage(roomId, _chatItem, this, params);
                break;
            }
            case 104:
                // 获取房间内坐席
                params.requestCode = 104;
                chatRoomHttpApi.getSeats(roomId, this, params);
                break;
            case 105:
                params.requestCode = 105;
                // The server receives 1 when the mic is allowed and 0 when forbidden.
                chatRoomHttpApi.setMicStatus(roomId, (!micForbidden ? 1 : 0), this, params);
                break;
            case 106:
                // 获取用户信息
                params.requestCode = 106;
                // arg1 is the user whose card is wanted; obj carries a seat when the card came
                // from the seat grid.
                params.payload = _msg.obj;
                params.page = _msg.arg2;
                ChatRoomManager.getInstance().httpApi.getUserCard(roomId, _msg.arg1, this, params);
                break;
            case 107: {
                // Views cannot be changed from this thread, so the count in arg1 is posted to the
                // UI thread.
                final int volume = _msg.arg1;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sleepStockText.setText("哄票：" + volume);
                    }
                });
                break;
            }
            case 108:
                params.requestCode = 108;
                chatRoomHttpApi.getRoomInfo(roomId, this, params);
                break;
            case 109:
                params.requestCode = 109;
                chatRoomApi.queryBalance(SleepApplication.getInstance().getAccountId(), this, params);
                break;
            // Retries the bind every second until it succeeds and only then sends the enter
            // request; any other worker message waits behind this loop.
            case 111:
                // 等待播放器准备好后再进入房间
                while (!InternalPlaybackManager.bind(this)) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                sendEmptyBackgroundMessage(102);
                break;
            case 112:
                params.requestCode = 112;
                // Needs roomInfo to be loaded, since it reads the anchor's account id.
                chatRoomApi.getUserInfo(roomInfo.anchor.user_id, this, params);
                break;
            case 114:
                params.requestCode = 114;
                chatRoomHttpApi.getOnlineUsers(roomId, 0, 15, 0, this, params);
                break;
            case 119:
                params.requestCode = 119;
                ChatRoomManager.getInstance().httpApi.getTopEnvelopes(String.valueOf(roomId), this, params);
                break;
            case 120:
                params.requestCode = 120;
                ChatRoomManager.getInstance().httpApi.getRoomStream(roomId, this, params);
                break;
            case 121:
                // The two-way session is started here, on the worker thread, with this user's
                // account id.
                InternalPlaybackManager.logMessage(String.valueOf(SleepApplication.getInstance().getAccountId()));
                InternalPlaybackManager.startLive(String.valueOf(roomId), isAnchor,
                        SleepApplication.getInstance().getAccountId());
                break;
            case 124:
                InternalPlaybackManager.reset();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        micButton = (ImageView) findViewById(R.id.mic);
        // Views are looked up and wired once per instance; several listeners are attached only for
        // the matching role.
        priceFormat = new DecimalFormat("#0.#");

        // 预计开播时间
        forecastTimeText = (TextView) findViewById(R.id.forecast_time);

        backButton = (ImageView) findViewById(R.id.chatroom_back);
        backButton.setOnClickListener(this);

        flowerLayout = (FlowerLayout) findViewById(R.id.flower_layout);
        flowerLayout.setFlowerNum(0);
        flowerLayout.setOnFlowerClickListener(new OnFlowerClickListener() {

            @Override
            public void onFlowerClick(int flowerCount) {
                // Guests go to the login check; others send the tapped flower count to the anchor
                // with request 113.
                if (SleepApplication.getInstance().isGuest()) {
                    CheckActivity.start(ChatRoomActivity.this);
                } else {
                    ChatRoomManager.getInstance().httpApi.
                            sendFlower(roomId, 1, flowerCount, roomInfo.anchor.user_id, ChatRoomActivity.this,
                                    new RequestState(113));
                }
                flowerSent = true;
            }

            @Override
            public void onFlowerCombo(int flowerCount) {
            }
        });

        giftViewStub = (ViewStub) findViewById(R.id.gift_viewstub);
        View giftView = findViewById(R.id.gift);
        // Anchors get no gift button; only viewers can open the gift dialog.
        if (isAnchor)
            giftView.setVisibility(View.GONE);
        else
            giftView.setOnClickListener(this);

        presentView = (PresentSurfaceView) findViewById(R.id.present_surface);
        presentView.start();
        hornView = (BigHornView) findViewById(R.id.common_horn_view);

        /**
         * 找到红包布局，初始化红包GridView
         */
        sendEnvelopeView = findViewById(R.id.send_envelope);
        // The meteor text view also handles clicks; onClick lets only the anchor start a shower.
        meteorText = (TextView) findViewById(R.id.send_meteor);
        sendEnvelopeView.setOnClickListener(this);
        meteorText.setOnClickListener(this);

        topEnvelopeGrid = (GridView) findViewById(R.id.top_envelop);
        topEnvelopes = new ArrayList<>();
        envelopeAdapter = new TopEnvelopAdapter(this, topEnvelopes);
        // Tapping a top envelope opens that envelope by its message id.
        envelopeAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                Analytics.onEvent(ChatRoomActivity.this, "V250_liveroom_clickFloatrobredpacket");
                SquareConfig.EnvelopeListBean squareConfig = (SquareConfig.EnvelopeListBean) object;
                ActivityNavigator.openEnvelopForRoom(ChatRoomActivity.this, roomId, squareConfig.msg_id);
            }
        });
        topEnvelopeGrid.setAdapter(envelopeAdapter);

        chatList = (ListView) findViewById(R.id.chat_list);

        chatItems = new ArrayList<ChatItem>();
        chatAdapter = new ChatItemAdapter(this, chatItems);
        chatList.setAdapter(chatAdapter);
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A failed item (status 2) is moved to the end with status 0 and sent again. An
                // image item opens the viewer at its own index, using hintmsg when set, the same
                // key appendChatItem stored. Chat and danmaku items from a known user open that
                // user's card.
                ChatItem msg = chatItems.get(position);
                if (msg.status == 2) {
                    // 重发失败的消息
                    msg.status = 0;
                    // remove returns the item, so it is taken out and appended in one step.
                    chatItems.add(chatItems.remove(position));
                    chatAdapter.notifyDataSetChanged();
                    chatList.smoothScrollToPosition(chatAdapter.getCount() - 1);

                    Message message
                            = workerHandler.obtainMessage(103, msg);
                    sendBackgroundMessage(message);
                } else if (msg.type == 2) {
                    // For a picked photo, hintmsg holds the local path that appendChatItem stored
                    // while msg was still null, so the lookup finds it.
                    int temp = !TextUtils.isEmpty(msg.hintmsg) ? imageUrls.indexOf(msg.hintmsg)
                            : imageUrls.indexOf(msg.msg);
                    ActivityNavigator.openImageDetailWithOptions(ChatRoomActivity.this, imageUrls, temp, "查看图片", false, true);
                    Analytics.onEvent(ChatRoomActivity.this, "V250_liveroom_clickElargepicture");
                } else {
                    if (msg.type == 0 || msg.type == 1) {
                        if (msg.userId != 0) {
                            Message
                                    message = workerHandler.obtainMessage(106);
                            message.arg1 = msg.userId;
                            sendBackgroundMessage(message);
                        }
                    }
                }

            }
        });

        chatAdapter.setEnvelopeClickListener(new ChatRoomMessageAdapter.OnEnvelopeClickListener() {
            @Override
            public void onEnvelopeClick(String envelopeId) {
                Analytics.onEvent(ChatRoomActivity.this, "V250_liveroom_clickChatrobredpacket");
                ActivityNavigator.openEnvelopForRoom(ChatRoomActivity.this, roomId, envelopeId);
            }
        });
        // Avatar taps inside chat rows request the card for the user id the adapter supplies.
        chatAdapter.setItemClickListener(new ChatRoomMessageAdapter.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(View view, Integer id) {
                Message message = workerHandler.obtainMessage(106);
                message.arg1 = id;
                sendBackgroundMessage(message);
            }
        });

        toBottomView = findViewById(R.id.to_bottom);
        findViewById(R.id.cancel_hint).setOnClickListener(this);
        toBottomText = (TextView) findViewById(R.id.to_bottom_tv);
        toBottomText.setOnClickListener(this);

        errorLayout = (RelativeLayout) findViewById(R.id.chatroom_err_rl);
        errorTipsText = (TextView) findViewById(R.id.chatroom_err_tips);

        inputBox = findViewById(R.id.chat_room_input_box);
        inputBox.setOnClickListener(this); // 点击输入

        f danmakuView = (f) findViewById(R.id.danmaku_view);
        // The danmaku manager is given the worker handler and started before any item arrives.
        DanmakuManager.getInstance().init(danmakuView, workerHandler);
        DanmakuManager.getInstance().start();
        DanmakuManager.getInstance().addDanmaku(
                Html.fromHtml(""), 0L, "", false, false, "");

        summaryView = findViewById(R.id.ll_chatroom_summary);
        headHeadImage = (ImageView) findViewById(R.id.chatroom_head_portrait_image);
        djRow = (RelativeLayout) findViewById(R.id.dj_rl);
        headHeadImage.setContentDescription("主播头像");
        djNameText = (TextView) findViewById(R.id.chatroom_djname);
        titleText = (TextView) findViewById(R.id.chatroom_title_txt);
        micIcon = (ImageView) findViewById(R.id.chatroom_mic);
        labelText = (TextView) findViewById(R.id.tv_chatroom_lable);
        micAnimIcon = (ImageView) findViewById(R.id.mic_anim);
        // The mic animation runs for the whole screen's life; only its visibility changes later.
        AnimationDrawable micDraw = (AnimationDrawable) micAnimIcon.getDrawable();
        micDraw.start();

        // Anchors cannot tap their own row to open their card.
        if (!isAnchor)
            djRow.setOnClickListener(this);

        throneHead = (ImageView) findViewById(R.id.bed_head);
        throneHead.setOnClickListener(this);
        throneNameText = (TextView) findViewById(R.id.bed_name);
        bedImage = (ImageView) findViewById(R.id.bed);
        throneWordText = (TextView) findViewById(R.id.bed_word);
        initThroneViews();

        seatGrid = (GridView) findViewById(R.id.gv_chatroom_grabseat);
        // Four blank seats fill the grid until the first seats reply; user_id -1 keeps any account
        // from matching them.
        ArrayList<Seat> seats = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Seat seat = new Seat();
            seat.status = 0;
            seat.nick_name = "";
            seat.seat_id = i;
            seat.img_url = "";
            seat.user_id = -1;
            seat.is_anchor = 0;
            seats.add(seat);
        }

        seatAdapter = new SeatAdapter(this, seats);
        seatGrid.setAdapter(seatAdapter);
        seatGrid.setContentDescription("点击抢座");

        headGridView = (GridView) findViewById(R.id.head_gridview);

        onlineListButton = findViewById(R.id.to_online_list);
        onlineListButton.setOnClickListener(this);
        sleepStockText = (TextView) findViewById(R.id.sleep_stock);
        sleepStockText.setOnClickListener(this);
        // The online list is created only if it does not exist yet and then backs the header
        // adapter.
        if (onlineUsers == null)
            onlineUsers = new ArrayList<OnlineUserList>();
        onlineAdapter = new OnlineUserAdapter(this, onlineUsers);
        headGridView.setAdapter(onlineAdapter);

        sendPicText = (TextView) findViewById(R.id.send_pic);
        // Only anchors get the send-picture button.
        if (isAnchor) {
            sendPicText.setVisibility(View.VISIBLE);
            sendPicText.setOnClickListener(this);
        } else {
            sendPicText.setVisibility(View.GONE);
            sendPicText.setOnClickListener(null);
        }

        moreButton = findViewById(R.id.chatroom_more);
        moreButton.setOnClickListener(this);

        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    private void initThroneViews() {
        // The show set grows from 0.6 to full size around the view's centre (mode 1 is
        // RELATIVE_TO_SELF at 0.5) while fading from 0.5 to 1 over 300 ms, and fillAfter keeps its
        // end state.
        throneShowAnim = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.6f, 1, 0.6f, 1, 1, 0.5f, 1, 0.5f
        );
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
        throneShowAnim.setDuration(300);
        throneShowAnim.setFillAfter(true);
        throneShowAnim.addAnimation(scaleAnimation);
        throneShowAnim.addAnimation(alphaAnimation);

        // The hide set runs the reverse scale and fade over 300 ms without fillAfter.
        throneHideAnim = new AnimationSet(true);
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(
                1, 0.6f, 1, 0.6f, 1, 0.5f, 1, 0.5f
        );
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0.5f);
        throneHideAnim.setDuration(300);
        throneHideAnim.addAnimation(scaleAnimation1);
        throneHideAnim.addAnimation(alphaAnimation1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void reportStreamError(int errorCode) {
        // Needs loaded room info for the anchor id; the code, anchor id and current time in
        // milliseconds are sent as one analytics event.
        HashMap<String, String> map = new HashMap<>();
        map.put("reason", "" + errorCode);
        map.put("userId", "" + roomInfo.anchor.user_id);
        map.put("time", "" + System.currentTimeMillis());
        Analytics.onEventValue(this, "V280_live_stream_error", map, 0);
    }

    public void onNeedTicket() {
        // Only viewers are shown the anchor-info dialog; the flag also holds off onAnchorBack
        // until payment.
        needBuyTicket = true;
        if (!isAnchor) {
            sendEmptyBackgroundMessage(112);
        }
    }

    /**
     * Callable from any thread; the state change runs through mUiHandler.
     */
    public void showBusyState() {
        // The busy state goes to the UI handler as a show-state message with STATE_BUSY in arg1.
        Message msg = new Message();
        msg.what = MSG_SHOW_STATE;
        msg.arg1 = STATE_BUSY;
        mUiHandler.sendMessage(msg);
    }

    public void setMicOn() {
        // Both mic setters only post what-codes, so callers on other threads never touch views
        // directly.
        mUiHandler.sendEmptyMessage(MSG_MIC_ON);
    }

    public void setMicForbidden() {
        mUiHandler.sendEmptyMessage(MSG_MIC_FORBID);
    }

    public void onMicPermissionChanged(final boolean allow) {
        // A ban shows the banned icon, detaches the button, pauses recording and marks the mic
        // closed. Lifting the ban restores the button but does not reopen the mic.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!allow) {
                    micButton.setBackgroundResource(R.drawable.small_mic_ban_icon);
                    micButton.setOnClickListener(null);
                    InternalPlaybackManager.pauseRecord();
                    micOn = false;
                    Toast.makeText(ChatRoomActivity.this, "您已经被主播禁麦", Toast.LENGTH_SHORT).show();
                } else {
                    micButton.setBackgroundResource(R.drawable.small_mic_up_icon);
                    micButton.setOnClickListener(ChatRoomActivity.this);
                    Toast.makeText(ChatRoomActivity.this, "主播已解除对您的禁麦", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void updateSeatMic(final int userId, final int micStatus, final int speakStatus) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every seat held by the given user gets the new mic and speak flags, then the
                // grid is redrawn on the UI thread.
                for (Seat seat : seatAdapter.getSeats()) {
                    if (seat.user_id == userId) {
                        seat.mic_status = micStatus;
                        seat.speak_status = speakStatus;
                    }
                }
                seatAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initChatSocket() {
        // The connect runs on the worker thread after the room id is set; any exception is printed
        // and the screen carries on.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatSocketManager.getInstance().setRoomId(ChatRoomActivity.this.roomId);
                    ChatSocketManager.getInstance().connect();
                    Log.e("z", "initsocket");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void showThrone(final String imageUrl, final String name, final int userId, int sum) {
        // A holder id of 0 or an unchanged holder returns early, so repeated reports do not reload
        // the image. The id is stored inside the posted runnable.
        if (userId == 0 || userId == throneUserId) {
            return;
        }

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(imageUrl,
                        throneHead, DisplayImageOptionsHolder.getAvatarByGender("m"));
                bedImage.setImageResource(R.drawable.live_throne_active);
                throneNameText.setText(name);
                throneUserId = userId;

            }
        });
    }

    public void appendChatItem(final ChatItem item) {

        // show in UI thread
        mUiHandler.post(new Runnable() {

            // Runs on the UI thread. It first applies the type-specific effect, then stores the
            // item, auto-scrolls and updates the unread label.
            @Override
            public void run() {
                StringBuilder content;
                switch (item.type) {
                    case 0:
                        // Chat from the throne holder also appears as a bubble that fades 5 s
                        // after the latest line.
                        if (item.userId == throneUserId && throneUserId != 0) {
                            throneWordText.setText(item.msg);
                            throneWordText.startAnimation(throneShowAnim);
                            mUiHandler.removeCallbacks(throneFadeRunnable);
                            mUiHandler.postDelayed(throneFadeRunnable, 5000);
                        }

                        break;
                    case 1:
                        // Name and text are html-escaped before being wrapped in colour markup, so
                        // user text cannot add tags. Danmaku from the anchor (userStatus 1) does
                        // not open a user card.
                        content = new StringBuilder();
                        content.append("<font color='#fff117'>");
                        content.append(htmlEncode(item.userName));
                        content.append("</font> ");
                        content.append(htmlEncode(item.msg));

                        boolean needUserCard = true;
                        if (item.userStatus == 1) {
                            needUserCard = false;
                        }

                        DanmakuManager.getInstance().addDanmaku(
                                Html.fromHtml(content.toString()), 0L, item.userImg, needUserCard, false, item.gender);
                        break;
                    case 2:
                        if (item.msg == null) {
                            imageUrls.add(item.hintmsg);
                        } else {
                            imageUrls.add(item.msg);
                        }
                        break;
                    case 3:
                        // The flower total only ever grows from gift items; a lower count is
                        // ignored.
                        if (item.flowerCount > flowerLayout.getFlowerNum()) {
                            flowerLayout.setFlowerNum(item.flowerCount);
                        }
                        // A gift with a GIF is queued without duplicates and skips the other
                        // effects.
                        if (!TextUtils.isEmpty(item.gifUrl)) {
                            playGift(item.gifUrl, -1);
                            break;
                        } else {
                            // Gifts other than id 1 animate on the present surface with their
                            // icon, id and count.
                            if (item.gift.getId() != 1) {
                                // 礼物效果
                                PresentAnimInfo pai = PresentAnimInfo.getVoidObject();
                                pai.imgUrl = item.gift.getIcon_addr();
                                pai.key = item.gift.getId();
                                pai.count = item.count;
                                pai.points.addAll(presentView.getPoints());
                                presentView.play(pai);
                            } else {
                                // The user's own flower echo is skipped once. Other flowers add to
                                // the backlog, and the ticker starts 300 ms later only if it was
                                // idle; for example a backlog of 0 plus 10 flowers posts the
                                // ticker and leaves 10.
                                if (item.userId == SleepApplication.getInstance().getAccountId() && flowerSent) {
                                    flowerSent = false;
                                } else {
                                    if (pendingGiftCount <= 0) {
                                        mUiHandler.postDelayed(giftTicker, 300);
                                    }
                                    pendingGiftCount += item.count;
                                    if (pendingGiftCount > 500) {
                                        pendingGiftCount = 500;
                                    }
                                }
                            }
                            break;
                        }
                    case 5: {
                        // The new envelope goes to the front. With two already shown, the front
                        // one returns to envelopeList first; for example [A, B] plus C becomes [C,
                        // B], with A returned.
                        SendLiveEnvelopeResponse.Data.EnvelopeInfo info = item.getEnvelope_info();
                        SquareConfig.EnvelopeListBean envelope = new SquareConfig.EnvelopeListBean(
                                info.getImage_url(), info.getMsg_id(),
                                String.valueOf(info.getAccount_type()), info.getGender(),
                                info.getEnvelope_status(), info.getMoney_type()
                        );
                        if (topEnvelopes.size() == 2) {
                            envelopeList.add(topEnvelopes.remove(0));
                        }
                        topEnvelopes.add(0, envelope);
                        envelopeAdapter.setData(topEnvelopes);
                        envelopeAdapter.notifyDataSetChanged();
                        if (topEnvelopeGrid.getVisibility() == View.GONE)
                            topEnvelopeGrid.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 7:
                        // Meteor showers are queued with force, so repeated showers all play, and
                        // the new count is shown and stored.
                        if (!TextUtils.isEmpty(item.gifUrl)) {
                            queueGift(item.gifUrl, -1, true);
                            Analytics.onEvent(ChatRoomActivity.this, "V260_liveroom_meteor_showersuccess_click");
                            meteorText.setText("×" + item.count);
                            roomInfo.meteor_time = item.count;
                        }
                        break;
                    case 8:
                        // Only the count changes here; roomInfo may still be null at this point.
                        meteorText.setText("×" + item.count);
                        if (roomInfo != null) {
                            roomInfo.setMeteor_time(item.count);
                        }
                        break;
                    case 3000: {
                        // Entry effects play once and are not queued again while the same GIF is
                        // already waiting.
                        if (!TextUtils.isEmpty(item.gifUrl)) {
                            playGift(item.gifUrl, 1);
                        }
                    }
                    break;
                    case 4000: {
                        // Hint text plus a 25 dp seat icon. The icon replaces a one-character
                        // placeholder through an image span appended after the text.
                        Drawable drawable = getResources().getDrawable(R.drawable.bob_seat_icon);
                        drawable.setBounds(0, 0, ImageUtils.dpToPx(SleepApplication.getInstance(), 25.0F),
                                ImageUtils.dpToPx(SleepApplication.getInstance(), 25.0F));
                        CenterImageSpan drawableSpan = new CenterImageSpan(drawable);
                        Spanned msg_spanned = Html.fromHtml(item.hintmsg);

                        SpannableStringBuilder builder = new SpannableStringBuilder("b");
                        builder.setSpan(drawableSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        SpannableStringBuilder toUpdateStr = new SpannableStringBuilder(msg_spanned).append(builder);

                        DanmakuManager.getInstance().addDanmaku(
                                toUpdateStr, 0L, item.userImg, true, false, "");
                        break;
                    }

                    default:
                        break;
                }

                // The list keeps at most 100 items; the oldest is removed and recycled before a
                // new one is added.
                if (chatItems.size() < 100) {
                    chatItems.add(item);
                } else {
                    chatItems.remove(0).recycle();
                    chatItems.add(item);
                }
                chatAdapter.notifyDataSetChanged();
                // Auto-scroll happens only when the previous last item was visible, since after
                // adding, the old last index equals size minus 2.
                if (chatList.getLastVisiblePosition() == chatItems.size() - 2) {
                    chatList.smoothScrollToPosition(chatItems.size() - 1);
                }
                // At exactly 100 the label shows "99+". Above 100 the text is left as it was, and
                // below that it shows the count.
                unreadCount++;
                if (unreadCount == 100) {
                    toBottomText.setText("有99+条新消息");
                } else if (unreadCount <= 100) {
                    toBottomText.setText("有" + unreadCount + "条新消息");
                }
            }
        });
    }

    private static String htmlEncode(String text) {
        // Null passes through unchanged; otherwise TextUtils escapes HTML special characters.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public void showPaymentPrompt(final double price) {
        // A positive price asks the user to pay before re-entering; otherwise the room is
        // re-entered at once. Both paths show the restarted state and clear the not-started and
        // ticket flags before sending 102.
        if (price > 0) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // For example a price of 3.0 is formatted as "3" in the prompt.
                    String promptMessage = "支付" + priceFormat.format(price) + "时间胶囊进入房间";
                    ButtonDialog tempDialog = RoomEnterGuard.createRoomDialog(ChatRoomActivity.this, promptMessage, "支付", "退出房间", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = new Message();
                            msg.what = MSG_SHOW_STATE_ARG;
                            msg.arg1 = STATE_RESTARTED;
                            mUiHandler.sendMessage(msg);
                            roomNotStarted = false;
                            sendEmptyBackgroundMessage(102);
                            needBuyTicket = false;
                        }
                    }, null);

                    tempDialog.show();
                }
            });
        } else {
            Message msg = new Message();
            msg.what = MSG_SHOW_STATE_ARG;
            msg.arg1 = STATE_RESTARTED;
            mUiHandler.sendMessage(msg);
            roomNotStarted = false;
            sendEmptyBackgroundMessage(102);
            needBuyTicket = false;
        }
    }

    public void onAnchorBack() {

        // While a ticket is still needed, the anchor's return is ignored so re-entry waits for the
        // payment prompt.
        if (!needBuyTicket) {
            Message msg = new Message();
            msg.what = MSG_SHOW_STATE;
            msg.arg1 = STATE_BACK;
            mUiHandler.sendMessage(msg);
            roomNotStarted = false;
            sendEmptyBackgroundMessage(102);
        }
    }

    public void refreshSeats() {
        // Seat reloads go through the worker as request 104.
        sendEmptyBackgroundMessage(104);
    }

    private void showState(int state) {
        // The banner is made visible for every state, including those that only show a toast.
        errorLayout.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_CONNECTING:
                errorTipsText.setText("正在连接...");
                break;
            case STATE_CREATED:
                // A viewer in a conference gets a toast for the created state, and the banner text
                // is left unchanged.
                if (inConference && !isAnchor) {
                    Toast.makeText(ChatRoomActivity.this, "上麦成功，戴上耳机获取更好的体验\n右上角可调节麦克风音量", Toast.LENGTH_SHORT).show();
                } else {
                    errorTipsText.setText("房间创建成功");
                }
                break;
            case STATE_NETWORK_ERROR:
                errorTipsText.setText("当前网络异常，快点检查网络设置啦");
                break;
            case STATE_BUSY:
                // Busy re-checks the network. With no network it shows the network error text;
                // otherwise it shows the grayscale avatar, and setImageBitmap with a still-null
                // bitmap clears the image.
                if (NetworkUtils.getNetworkType(this) == 0) {
                    errorTipsText.setText("当前网络异常，快点检查网络设置啦");
                } else {
                    headHeadImage.setImageBitmap(headBitmap);
                    errorTipsText.setText("主播繁忙中，正在赶来，小伙伴请稍等");
                }
                break;
            case STATE_ENDED:
                headHeadImage.setImageBitmap(headBitmap);
                errorTipsText.setText("主播结束了本次直播");
                break;
            case STATE_BACK:
                errorTipsText.setText("主播回来了！");
                break;
            case STATE_TIMEOUT:
                errorTipsText.setText("服务器连接超时，正在重新连接...");
                break;
            case STATE_MIC_OPENED:
                errorTipsText.setText("主播已开麦");
                break;
            case STATE_MIC_BANNED:
                errorTipsText.setText("主播已禁麦");
                break;
            case STATE_RESTARTED:
                errorTipsText.setText("主播重新开播了");
                break;
            default:
                errorTipsText.setText("正在连接...");
                break;

        }
    }

    private void updateErrorBanner() {
        // The banner hides unless the mic is forbidden, in which case it shows the forbidden text.
        if (micForbidden) {
            errorLayout.setVisibility(View.VISIBLE);
            errorTipsText.setText("主播已禁麦");
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }

    // 重新获取房间信息
    public void reloadRoomInfo() {
        // The reply comes back as request 108 and is bound through bindRoomInfo.
        sendEmptyBackgroundMessage(108);
    }

    public void showWarning(final String message) {
        // Only anchors see the warning. The dialog cannot be dismissed, both buttons close the
        // screen, and recording stops before it is shown.
        if (isAnchor) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    final MenuDialog dialog = DialogHelper.createAlertDialog(
                            ChatRoomActivity.this, "警告", message, null, null, null);
                    DialogHelper.hideCancelButton(dialog);
                    DialogHelper.setButtonTexts(dialog, "知道了", null);
                    DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {
                                @Override
                                public void onComfirmClick(View view) {
                                    dialog.cancel();
                                    finish();
                                }

                                @Override
                                public void onCancelClick(View view) {
                                    dialog.cancel();
                                    finish();
                                }
                            }
                    );
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    InternalPlaybackManager.stopRecording();
                    dialog.show();
                }
            });
        }
    }


    public void showDialogMessage(final String message) {
        // Only anchors get this cancelable message dialog, posted to the UI thread.
        if (isAnchor) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    MenuDialog dialog
                            = RoomEnterGuard.createCancelableDialog(ChatRoomActivity.this, message);
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void finish() {
        // Stops the heartbeat, player listener, socket and player first. A logged-in user who
        // entered then leaves the room: viewers leave on the server and close, while the anchor's
        // first call shows the end dialog and keeps the screen.
        Log.e("z", "chatfinish");

        // 停止房间轮训
        if (roomHeartbeat != null) {
            // onDestroy repeats these stops, so running both is expected.
            roomHeartbeat.stop();
        }
        InternalPlaybackManager.removeListener("ChatRoomActivity");

        ChatSocketManager.getInstance().setActivity((ChatRoomActivity) null);
        ChatSocketManager.getInstance().disconnect();

        if (isAnchor) {
            InternalPlaybackManager.stopRecording();
        } else {
            InternalPlaybackManager.stopPlayback();
        }

        if (!SleepApplication.getInstance().isGuest() && enterMode == 0) {
            if (isAnchor) {
                if (!summaryShown) {
                    LiveEndDialog dialog = new LiveEndDialog(this);
                    dialog.setUserInfo(SleepApplication.getInstance().getCurrentUser(), isAnchor, roomId, "");
                    dialog.show();
                    summaryShown = true;
                } else {
                    // Event type 65 is posted when an entered, logged-in user actually leaves;
                    // enterMode returns to 1 before the screen closes.
                    EventBusHelper.postType(65);
                    enterMode = 1;
                    super.finish();
                }
            } else {
                ChatRoomManager.getInstance().httpApi.leaveRoom(roomId, this, new RequestState());
                EventBusHelper.postType(65);
                enterMode = 1;
                super.finish();
            }
        } else {
            super.finish();
        }

    }

    // 把头像图片转为灰色
    private Bitmap toGrayscale(Bitmap bmpOriginal) {
        // Draws the source into a new ARGB_8888 bitmap through a zero-saturation colour matrix;
        // the source bitmap is not changed.
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(filter);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }


    private void queueGift(String gifUrl, int repeat, boolean force) {
        // A forced item is always appended. Otherwise it is added only if the queue does not
        // already contain an equal item, which depends on GifAnimInfo's equals.
        GifAnimInfo item = new GifAnimInfo();
        item.url = gifUrl;
        item.times = repeat;
        if (force) {
            giftQueue.add(item);
        } else if (!giftQueue.contains(item)) {
            giftQueue.add(item);
        }

        // The view and its listener are built once. When a GIF ends, the listener drops the head
        // and plays the next with its repeat count, or hides the view when the queue is empty.
        if (giftImage == null) {
            giftImage = (GifImageView) giftViewStub.inflate().findViewById(R.id.gift_iv);
            giftListener = new AnimationListener() {

                @Override
                public void onGifAnimationStart() {
                }

                @Override
                public void onGifAnimationEnd() {
                    if (giftQueue.size() > 0) {
                        giftQueue.remove(0);
                    }
                    if (giftQueue.size() > 0) {
                        GifAnimInfo info = giftQueue.get(0);
                        if (info.times > 0) {
                            com.kk.sleep.utils.ImageUtils.loadGif(info.url, giftImage, giftListener, info.times);
                        } else {
                            com.kk.sleep.utils.ImageUtils.loadGif(info.url, giftImage, giftListener);
                        }
                    } else {
                        giftImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onGifAnimationRepert(int count) {
                }

                @Override
                public void onGifAnimationLoadFailed() {
                }
            };
        }
        // Playback starts only when the view is GONE, meaning idle; the overload used is chosen
        // from the repeat argument of this call.
        if (giftQueue.size() > 0 && giftImage.getVisibility() == View.GONE) {
            GifAnimInfo info = giftQueue.get(0);
            if (repeat > 0) {
                com.kk.sleep.utils.ImageUtils.loadGif(info.url, giftImage, giftListener, info.times);
            } else {
                com.kk.sleep.utils.ImageUtils.loadGif(info.url, giftImage, giftListener);
            }
        }
    }

    private void playGift(String gifUrl, int repeat) {
        // Deduplicated queueing, as used for gift and entry effects.
        queueGift(gifUrl, repeat, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> photos = null;
        switch (requestCode) {
            case 117:
                // Each picked photo is shown at once as an image item (type 2, status 0) holding
                // the local path in hintmsg. It is then uploaded with request 118, whose payload
                // links the uploaded URL back to the same item.
                if (data != null)
                    photos = data.getStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                if (photos == null || photos.size() == 0)
                    return;
                for (String photo : photos) {
                    RequestState params = new RequestState(118);
                    ChatItem chatItem = ChatItem.getVoidChatItem();
                    User self = SleepApplication.getInstance().getCurrentUser();
                    Grade level = self.getType() == 1 ?
                            self.getGlamour_grade_info().curr_glamour_grade :
                            self.getWealth_grade_info().curr_wealth_grade;
                    String gender = self.getGender();
                    chatItem.userId = self.getAccountId();
                    chatItem.userName = self.getNickname();
                    chatItem.userImg = self.getLogo_image_addr();
                    chatItem.userStatus = 1;
                    chatItem.level = level;
                    chatItem.gender = gender;
                    chatItem.type = 2;
                    chatItem.userName = SleepApplication.getInstance().getCurrentUser().getNickname();
                    chatItem.hintmsg = photo;
                    chatItem.status = 0;
                    appendChatItem(chatItem);
                    params.payload = chatItem;
                    RoomEnterGuard.getInstance().roomInfoApi.uploadThumbImage(photo, this, params, true,
                            "yes");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, giftTicker discards the flower backlog instead of animating it.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    /**
     * Player callbacks route view changes through mUiHandler and re-enter or check the network
     * through the handlers' delayed messages.
     */
    private class LivePlayerListener extends ILivePlayerStateListener.LivePlayerStateListenerStub {

        @Override
        public void onPrepared() {
            // The ready message restores the avatar and banner, and the mic animation shows only
            // if the mic is allowed.
            mUiHandler.sendEmptyMessage(MSG_PLAYER_READY);
            forecastTimeText.setVisibility(View.GONE);

            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!micForbidden) {
                        micAnimIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onStarted() {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    micAnimIcon.setVisibility(View.VISIBLE);
                }
            });
            // The first start shows the created state and sends the ready message 2 s later, so
            // the message stays readable; later starts send it at once.
            if (!firstPlaybackDone) {
                firstPlaybackDone = true;
                Message m = new Message();
                m.what = MSG_SHOW_STATE;
                m.arg1 = STATE_CREATED;
                mUiHandler.sendMessage(m);
                mUiHandler.sendEmptyMessageDelayed(MSG_PLAYER_READY, 2000);
            } else {
                mUiHandler.sendEmptyMessage(MSG_PLAYER_READY);
            }
        }

        @Override
        public void onPaused() {
            // A pause schedules a network check 1 s later unless the room has not started;
            // removing first keeps only one check pending.
            if (!roomNotStarted) {
                mUiHandler.removeMessages(MSG_CHECK_NETWORK);
                mUiHandler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 1000);
            }

            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    micAnimIcon.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        public void onProgressChanged(int errorno, int info_type) {
            // Every reported code is logged to analytics. For the anchor, code 6 stops recording
            // and re-enters 5 s later, replacing any pending enter. Other codes schedule a network
            // check in 5 s.
            reportStreamError(errorno);

            if (isAnchor && errorno == 6) {
                InternalPlaybackManager.stopRecording();
                // 重新进入房间
                workerHandler.removeMessages(102);
                workerHandler.sendEmptyMessageDelayed(102, 5 * 1000);
            } else {
                mUiHandler.removeMessages(MSG_CHECK_NETWORK);
                mUiHandler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 5 * 1000);

                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        micAnimIcon.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

        @Override
        public void onError(int errorno, int info_type) {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onSpeakersUpdated(java.util.List<com.kk.sleep.liveroom.model.UserSpeakingInfo> speakers) {
        }

        @Override
        public void onMuteChanged(int userId, boolean mute) {
        }

    }

}
