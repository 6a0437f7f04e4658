/*
 * Runs the live voice-room screen: it joins a room, shows the anchor, the seats, the online users,
 * the chat list, danmaku, gift and flower effects, red envelopes and the race game panel, and
 * sends what the user does back to the server. Room events come in through the anonymous
 * ConnectionManager subclass, and game events come through the GameListener and RaceGameListener
 * methods; callbacks that change views mostly post their work to mUiHandler first. Network work
 * starts as a numbered message handled on the worker thread in handleBackgroundMessage, and each
 * result comes back to handleHttpResponse or onHttpFail under the same requestCode. The static
 * roomId, isAnchor and roomInfo are shared by every callback and are reset at the end of
 * onDestroy. onCreate must read the room id and role before initViews, bindListeners and joinRoom
 * run, and only then is the envelope list (119) requested.
 */
package com.kk.sleep.chatroom.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.ui.BaseWorkerFragmentActivity;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.chatroom.adapter.ChatAdapter;
import com.kk.sleep.chatroom.adapter.ChatRoomMessageAdapter;
import com.kk.sleep.chatroom.adapter.OnlineUserAdapter;
import com.kk.sleep.chatroom.adapter.SeatAdapter;
import com.kk.sleep.chatroom.danmaku.CenterImageSpan;
import com.kk.sleep.chatroom.danmaku.DanmakuManager;
import com.kk.sleep.chatroom.danmaku.GiftAnimQueue;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.chatroom.danmaku.VoipPackagePlayer;
import com.kk.sleep.chatroom.helper.PresentAnimFactory;
import com.kk.sleep.chatroom.present.PresentAnimInfoPool;
import com.kk.sleep.chatroom.present.PresentSurfaceView;
import com.kk.sleep.chatroom.view.AnchorCardDialog;
import com.kk.sleep.chatroom.view.BlurThread;
import com.kk.sleep.chatroom.view.ChatRoomSendMsgDialog;
import com.kk.sleep.chatroom.view.LiveEndDialog;
import com.kk.sleep.chatroom.view.ShareDialog;
import com.kk.sleep.chatroom.view.VipEnterAnimationLayout;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.AccompanimentRequests;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.framework.ToastThrottle;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.LiveRoomAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.liveplayer.ILivePlayerStateListener.LivePlayerStateListenerStub;
import com.kk.sleep.liveroom.GameListener;
import com.kk.sleep.liveroom.anim.AnimItem;
import com.kk.sleep.liveroom.anim.PathAnimController;
import com.kk.sleep.liveroom.anim.PathData;
import com.kk.sleep.liveroom.anim.PathImagView;
import com.kk.sleep.liveroom.hero.ChatItemFactory;
import com.kk.sleep.liveroom.connection.ConnectionManager;
import com.kk.sleep.liveroom.connection.RaceGameSocketManager;
import com.kk.sleep.liveroom.dialog.KickDialog;
import com.kk.sleep.liveroom.dialog.race.RaceStartDialog;
import com.kk.sleep.liveroom.model.CommonBean;
import com.kk.sleep.liveroom.model.RaceGrabHostInfo;
import com.kk.sleep.liveroom.model.RaceHostBetInfo;
import com.kk.sleep.liveroom.model.RacePlayerBetInfo;
import com.kk.sleep.liveroom.model.RaceResultInfo;
import com.kk.sleep.liveroom.model.RaceSocketRegisterInfo;
import com.kk.sleep.liveroom.model.UserSpeakingInfo;
import com.kk.sleep.liveroom.request.BaseRoomRequest;
import com.kk.sleep.liveroom.view.race.RaceBottomLayout;
import com.kk.sleep.mine.ticket.SleepTicketActivity;
import com.kk.sleep.model.AlbumList;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.CloudUriDataWithThumb;
import com.kk.sleep.model.GameTypeRequest;
import com.kk.sleep.model.SendLiveEnvelopeResponse;
import com.kk.sleep.model.SquareConfig;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.model.chatroom.LiveEnvelopeResponse;
import com.kk.sleep.model.chatroom.OnlineUserList;
import com.kk.sleep.model.chatroom.RaceGameTypeResponse;
import com.kk.sleep.model.chatroom.RoomInfo;
import com.kk.sleep.model.chatroom.Seat;
import com.kk.sleep.model.chatroom.SongOrder;
import com.kk.sleep.model.chatroom.VoipPackage;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.square.adapter.TopEnvelopAdapter;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.ButtonDialog;
import com.kk.sleep.view.ConfirmDialog;
import com.kk.sleep.view.EnterSpyMsgDialog;
import com.kk.sleep.view.LoadingDialog;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.flower.FlowerLayout;
import com.kk.sleep.view.flower.OnFlowerClickListener;
import com.kk.sleep.view.gift.SendGiftDialogFragment;
import com.kk.sleep.webview.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity implements all four callback interfaces, so the same object is handed to the HTTP
 * helpers, to liveRoomPresenter.setGameStateCallback and to the race socket manager. Every request
 * and every game event therefore lands in one of the methods below.
 */
public class LiveRoomActivity extends BaseWorkerFragmentActivity implements OnClickListener, HttpRequestHelper.ResultCallback, GameListener, RaceGameSocketManager.RaceGameListener {

	/**
	 * These three fields are static, so they are shared by every instance of this class and by the
	 * anonymous presenters. onDestroy resets them to false, 0 and null only after super.onDestroy
	 * has run.
	 */
	private static boolean isAnchor; // 当前用户是否是主播
	private static int roomId; // 房间id
	/**
	 * Assigned in onRoomInfo before applyRoomInfo is called, and possibly to null. Any click or
	 * callback that dereferences it must check for null first, as most of onClick does.
	 */
	private static RoomInfo roomInfo;
	/** 直播间界面是否存活 */
	public static boolean isActive = false;

	private GridView seatGridView;
	private RelativeLayout errorLayout;
	private Dialog loadingDialog;
	private SendGiftDialogFragment giftDialog;
	private ArrayList<ChatItem> chatItems;
	private ChatAdapter chatAdapter;
	private ListView chatListView;
	private SeatAdapter seatAdapter;
	private ImageView anchorHeadImage;
	private TextView anchorNameText;
	private TextView titleText;
	private TextView errorTipsText;
	private TextView newMsgText;
	private PresentSurfaceView presentSurface;
	private GridView onlineUserGrid;
	private OnlineUserAdapter onlineUserAdapter;
	private ArrayList<OnlineUserList> onlineUsers;
	private FlowerLayout flowerLayout;
	/**
	 * The number of quick-gift taps collected since the last request. fireWorkRunnable sends all
	 * of them in one request and then sets the count back to 0.
	 */
	private int fireWorkCount;
	private View sendEnvelopeView;
	private View sendMeteorView;
	private TopEnvelopAdapter envelopeAdapter;
	private GridView topEnvelopeGrid;
	private List<SquareConfig.EnvelopeListBean> envelopeList = new ArrayList<>();
	private List<SquareConfig.EnvelopeListBean> topEnvelopes;
	/**
	 * Set when this user taps a flower. The server echo of that same flower (gift id 1, same
	 * account) then consumes the flag in addChatItem instead of adding more flowers to
	 * flowerLayout.
	 */
	private boolean awaitingOwnFlower;
	/**
	 * Set on a quick-gift tap because playGiftAnimations has already played the effect locally.
	 * The next matching quick-gift chat item clears the flag and skips its animation, so one combo
	 * is not shown twice.
	 */
	private boolean comboPending;
	private ImageView bedImage;
	private BigHornView bigHornView;
	private Dialog progressDialog;
	private ImageView micImage;
	private AudioManager audioManager;
	private int maxVolume;
	private View pendingPanel;
	private boolean isGroupChatOn;
	private View volumePanel;
	private SeekBar volumeSeekBar;
	private MenuDialog moreDialog;
	private ImageView backgroundImage; // 模糊背景
	private Bitmap background;
	private TextView meteorCountText;
	private TextView bookAnchorText;
	private ImageView fireWorkImage;
	private SongOrderDialog songOrderDialog;
	private ImageView liveGameIcon;
	/**
	 * Counts chat items added since the user last looked at the bottom of the list. The scroll
	 * listener resets it to 0, and addChatItem caps the label text at "99+".
	 */
	private int newMsgCount;
	private boolean enterDialogShown;
	private boolean stopped;
	private DecimalFormat priceFormat; // 价格数字格式
	private View toBottomLayout;
	private ImageView backButton;
	private ImageView micButton;
	private ImageView micAnimImage;
	private TextView forecastTimeText;
	private ChatRoomSendMsgDialog sendMsgDialog;
	private TextView sleepStockText;
	private ImageView bedHeadImage;
	private TextView bedNameText;
	private TextView bedWordText;
	private AnimationSet fadeInSet;
	private AnimationSet fadeOutSet;
	/**
	 * The account id of the current throne (golden seat) holder, with 0 meaning nobody. Chat
	 * messages from this user appear in the bed speech bubble, and tapping bed_head opens this
	 * user's card.
	 */
	private int throneUserId;
	private TextView songCountText;
	private View micHintView;
	private ViewStub raceViewStub;
	private RaceBottomLayout raceBottomLayout;
	private ImageView raceIcon;
	private boolean micHintShown;
	/**
	 * rollDice compares the current time with this value. onHttpFail for request 127 moves it back
	 * by 11000 ms, so the next tap passes the 10-second check at once.
	 */
	private long lastDiceTime; // 上次骰子的时间，一次只能间隔10s
	private PathImagView pathImageView;
	private PathAnimController pathAnimator;
	private int screenWidth;
	private int screenHeight;
	private String inviteSource;
	private LiveRoomAPI liveRoomApi;
	private ConfirmDialog closeRaceDialog;
	private LoadingDialog raceLoadingDialog;
	private boolean kickedOut;
	private VipEnterAnimationLayout vipEnterLayout;
	private ImageView activityImage;
	private View chatRoomRootLayout;
	/**
	 * Holds the last game type passed to setRaceButtonState. A value of 0 makes the race icon open
	 * RaceStartDialog instead of showing the race panel.
	 */
	private int raceState;
	private int gameType;

	private final String pictureTempPath = StoragePaths.ROOT_DIR + "picture_temp_file";

	/**
	 * Toast[正常生命周期弹出]
	 */
	private final int MSG_TOAST = 0x2001;
	/**
	 * 网络超时检查
	 */
	private final int MSG_CHECK_NETWORK = 0x2006;
	/**
	 * 播放器已就绪
	 */
	private final int MSG_PLAYER_READY = 0x2007;
	/**
	 * 解除禁麦
	 */
	private final int MSG_UNMUTE = 0x2009;
	/**
	 * 禁麦
	 */
	private final int MSG_MUTE = 0x2010;
	/**
	 * 设置当前布局状态
	 */
	private final int MSG_SET_STATE = 0x2011;
	/**
	 * 设置当前布局状态
	 */
	private final int MSG_SET_STATE_ALT = 0x2012;
	/**
	 * 隐藏图标
	 */
	private final int MSG_HIDE_ICON = 0x2013;
	/**
	 * 显示图标
	 */
	private final int MSG_SHOW_ICON = 0x2014;
	/**
	 * 正在连接
	 */
	private final int STATE_CONNECTING = 0;
	/**
	 * 正常状态
	 */
	private final int STATE_ROOM_READY = 1;
	/**
	 * 网络错误
	 */
	private final int STATE_NETWORK_ERROR = 3;
	/**
	 * Status for a viewer who waits while the network is up. showStatusHint shows the
	 * network-error text instead whenever NetworkUtils reports type 0.
	 */
	private final int STATE_NETWORK_RETRY = 4;
	/**
	 * 直播关闭
	 */
	private final int STATE_CLOSED = 5;
	/**
	 * 主播归来
	 */
	private final int STATE_ANCHOR_BACK = 6;
	/**
	 * 连接超时
	 */
	private final int STATE_TIMEOUT = 7;
	/**
	 * 开麦
	 */
	private final int STATE_MIC_OPEN = 8;
	/**
	 * 禁麦
	 */
	private final int STATE_MUTED = 9;
	/**
	 * 主播重新开播
	 */
	private final int STATE_RESTART = 10;

	/**
	 * Receives the player-state callbacks. joinRoom registers it through setPlayerCallback.
	 */
	private PlayerListener playerListener = new PlayerListener();
	/**
	 * Becomes true once room info has arrived and false in onDestroy. isForeground returns it to
	 * the presenter.
	 */
	private boolean roomEntered = false;
	/**
	 * 是否已禁麦
	 */
	private boolean micForbidden = false;
	/**
	 * The danmaku price passed to ChatRoomSendMsgDialog. It keeps the default of 2 until
	 * applyRoomInfo copies roll_screen_price.
	 */
	private float rollScreenPrice = 2f;
	/**
	 * Makes sure request 112 (anchor info for the end dialog) is sent only once when room info
	 * reports status 0.
	 */
	private boolean needUserFetch = true;
	private boolean playerStarted = false;
	/**
	 * 1 means first entry into the current room, 0 means room info has been received. It is saved
	 * as "isFirst", set back to 1 when the room changes, and finish() only sends a leave request
	 * or shows the end dialog when it is 0.
	 */
	private int entryState = 1;
	/**
	 * Makes sure the race panel pops up automatically only on the first successful game-socket
	 * connection.
	 */
	private boolean showRaceOnce = true;
	private boolean liveEnded = false;
	/**
	 * The index of the seat this user occupies, with -1 meaning not seated. It gates the mic
	 * button and the dice game, and makes onDestroy send a mic-leave request.
	 */
	private int micSeatIndex = -1;
	private BalanceRequest balanceRequest = new BalanceRequest("chatroom");
	/**
	 * The URLs or local paths of image messages, in arrival order. The image viewer opens at the
	 * index of the tapped message in this list.
	 */
	private ArrayList<String> hintImageUrls = new ArrayList<>();

	/**
	 * The anonymous ConnectionManager subclass. Its overrides are the room-level callbacks: room
	 * info, seats, mic state, online users and game-type messages.
	 */
	private ConnectionManager liveRoomPresenter = new ConnectionManager(this, 0) {

		// Entering the room only shows the "server connection timed out, reconnecting" text
		// (STATE_TIMEOUT). The status panel is changed again by later callbacks.
		@Override
		public void onRoomEntered() {
			LiveRoomActivity.this.showStatusHint(STATE_TIMEOUT);
		}

		@Override
		public void onRoomInfo(RoomInfo room) {
			// The static field is assigned before the null check, so a null room clears it and
			// then finishes the activity.
			LiveRoomActivity.roomInfo = room;
			if (room == null) {
				LiveRoomActivity.this.finish();
			} else {
				LiveRoomActivity.this.applyRoomInfo(room);
				// Room data has arrived, so the pending network-timeout check is cancelled.
				LiveRoomActivity.this.mUiHandler.removeMessages(MSG_CHECK_NETWORK);
				// The official tip and the enter-room message are added only on first entry; a
				// recreated activity restores entryState from the saved bundle. Guests and anchors
				// do not get the enter-room message.
				if (LiveRoomActivity.this.entryState == 1) {
					LiveRoomActivity.this.addChatItem(ChatItemFactory.officialTip(room, LiveRoomActivity.isAnchor));
					if (!SleepApplication.getInstance().isGuest() && !LiveRoomActivity.isAnchor) {
						LiveRoomActivity.this.addChatItem(ChatItemFactory.enterRoomMessage(room));
					}
				}
				LiveRoomActivity.this.roomEntered = true;
				LiveRoomActivity.this.entryState = 0;
				// Status 0 is treated as a live that has ended. It marks liveEnded, which changes
				// how MSG_CHECK_NETWORK and onPaused behave, and once requests the anchor info
				// that showUserCard needs.
				if (room.status == 0) {
					LiveRoomActivity.this.liveEnded = true;
					if (LiveRoomActivity.this.needUserFetch) {
						LiveRoomActivity.this.sendEmptyBackgroundMessage(112);
						LiveRoomActivity.this.needUserFetch = false;
					}
				}
			}
		}

		// Called with the full seat list and this user's seat index. The index drives the game
		// icon, the one-time mic hint and the mic icon before the adapter is refreshed.
		@Override
		public void onSeatsUpdated(List<Seat> seats, RoomInfo room, int mySeatIndex) {
			LiveRoomActivity.this.micSeatIndex = mySeatIndex;
			if (!LiveRoomActivity.isAnchor) {
				if (LiveRoomActivity.this.micSeatIndex != -1) {
					LiveRoomActivity.this.liveGameIcon.setImageResource(R.drawable.live_room_game_icon);
				} else {
					LiveRoomActivity.this.liveGameIcon.setImageResource(R.drawable.live_room_game_ban_icon);
				}
			} else {
				LiveRoomActivity.this.liveGameIcon.setImageResource(R.drawable.live_room_game_icon);
			}
			if (!LiveRoomActivity.isAnchor) {
				// The mic hint fades in at most once per activity, and only for a seated viewer in
				// an is_agora_live room. micHintRunnable fades it out 2500 ms later; any earlier
				// pending fade is removed first.
				if (LiveRoomActivity.this.micSeatIndex != -1 && room.is_agora_live == 1) {
					if (!LiveRoomActivity.this.micHintShown) {
						LiveRoomActivity.this.micHintView.startAnimation(LiveRoomActivity.this.fadeInSet);
						LiveRoomActivity.this.mUiHandler.removeCallbacks(LiveRoomActivity.this.micHintRunnable);
						LiveRoomActivity.this.mUiHandler.postDelayed(LiveRoomActivity.this.micHintRunnable, 2500L);
						LiveRoomActivity.this.micHintShown = true;
					}
				} else {
					LiveRoomActivity.this.micImage.setImageResource(R.drawable.small_mic_up_icon);
				}
			}
			// The seat adapter gets room.price along with the seats. room must be non-null here,
			// since it is dereferenced.
			LiveRoomActivity.this.seatAdapter.updateSeats(seats, room.price);
		}

		@Override
		public void onLiveStarted() {
			LiveRoomActivity.this.showStatusHint(999);
		}

		@Override
		public void onMicStateChanged(int userId, int micStatus, int speakStatus) {
			// micStatus 1 means group chat is on. isGroupChatOn decides whether a tap on the mic
			// closes or opens it.
			LiveRoomActivity.this.isGroupChatOn = micStatus == 1;
			if (LiveRoomActivity.this.isGroupChatOn) {
				LiveRoomActivity.this.micImage.setImageResource(R.drawable.small_mic_down_icon);
			} else {
				LiveRoomActivity.this.micImage.setImageResource(R.drawable.small_mic_up_icon);
			}
			LiveRoomActivity.this.showSeatState(userId, micStatus, speakStatus);
		}

		@Override
		public void onRoomJoined(int price) {
			// Shows the running ticket count with the prefix "哄票：" ("tickets:").
			LiveRoomActivity.this.sleepStockText.setText("哄票：" + price);
		}

		@Override
		public void onOnlineUsers(List<OnlineUserList> users) {
			// The same list instance is cleared and refilled, then handed to the adapter again.
			LiveRoomActivity.this.onlineUsers.clear();
			LiveRoomActivity.this.onlineUsers.addAll(users);
			LiveRoomActivity.this.onlineUserAdapter.setData(LiveRoomActivity.this.onlineUsers);
		}

		@Override
		public void onLiveStopped() {
			LiveRoomActivity.this.updateMicIcon();
		}

		// Stores the game type and updates the race button and panel, but only when the race panel
		// is not showing a result. While a result is on screen the message is dropped, and event
		// 115 later applies the stored gameType.
		@Override
		public void onUserMessage(int what, String message) {
			super.onUserMessage(what, message);
			LiveRoomActivity.this.gameType = what;
			if (LiveRoomActivity.this.getRaceBottomLayout() != null && !LiveRoomActivity.this.getRaceBottomLayout().isRaceResultStep()) {
				// 设置赛三国按钮状态
				LiveRoomActivity.this.setRaceButtonState(LiveRoomActivity.this.gameType);
				// Game type 0 means no game. The panel is hidden and switched to its waiting view.
				if (LiveRoomActivity.this.gameType == 0) {
					LiveRoomActivity.this.getRaceBottomLayout().hideLayout();
					LiveRoomActivity.this.getRaceBottomLayout().showWaiting();
				}
				LiveRoomActivity.this.liveRoomPresenter.onGameSocketChange(LiveRoomActivity.this.gameType, message, null);
			}
		}
	};

	/**
	 * The BaseRoomRequest subclass used for gifts, chat messages and subscribe queries. Its
	 * overrides map each server answer onto the views.
	 */
	private BaseRoomRequest giftPresenter = new BaseRoomRequest(this) {

		@Override
		public void onGiftSent() {
			Analytics.trackEvent(LiveRoomActivity.this, "V240_liveroom_sendgiftsuccess");
		}

		@Override
		public void onRoomQueried(int is_subscribe) {
			// The value is mirrored into the static roomInfo, so the next book_anchor tap chooses
			// between subscribe and unsubscribe correctly.
			LiveRoomActivity.this.updateSubscribeButton(is_subscribe);
			if (LiveRoomActivity.roomInfo != null) {
				LiveRoomActivity.roomInfo.is_subscribe = is_subscribe;
			}
		}

		@Override
		public void onMessageSent(ChatItem item) {
			if (LiveRoomActivity.this.loadingDialog != null) {
				LiveRoomActivity.this.loadingDialog.dismiss();
			}
			if (LiveRoomActivity.this.progressDialog != null) {
				LiveRoomActivity.this.progressDialog.dismiss();
				LiveRoomActivity.this.progressDialog = null;
			}
			// Danmaku (type 1) items are not shown until the send succeeds; they are added here
			// with this user's avatar. Other items were added when sent and are now marked status
			// 1.
			if (item.type != 1) {
				item.status = 1;
				LiveRoomActivity.this.chatAdapter.notifyDataSetChanged();
			} else {
				item.userImg = SleepApplication.getInstance().getCurrentUser().getLogo_image_addr();
				LiveRoomActivity.this.addChatItem(item);
			}
		}

		// The failed flag is not read here. Both dialogs are closed and the adapter redraws
		// whatever status the item now holds.
		@Override
		public void onMessageStatusChanged(ChatItem item, boolean failed) {
			if (LiveRoomActivity.this.loadingDialog != null) {
				LiveRoomActivity.this.loadingDialog.dismiss();
			}
			if (LiveRoomActivity.this.progressDialog != null) {
				LiveRoomActivity.this.progressDialog.dismiss();
				LiveRoomActivity.this.progressDialog = null;
			}
			LiveRoomActivity.this.chatAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Screen positions of seat heads, keyed by seat index, plus the anchor head under key 100.
	 * Each entry is measured the first time it is needed and reused afterwards.
	 */
	private Map<Integer, int[]> seatPositionCache = new HashMap<Integer, int[]>();

	// 发弹幕
	private View.OnClickListener danmakuSendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Danmaku text must be non-empty after trimming and at most 15 characters. The loading
			// dialog stays up until onMessageSent or onMessageStatusChanged closes it.
			String text = sendMsgDialog.getInputText().trim();
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(LiveRoomActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
			} else if (text.length() > 15) {
				Toast.makeText(LiveRoomActivity.this, "弹幕内容不得超过15个字", Toast.LENGTH_SHORT).show();
			} else {
				loadingDialog = RoomEnterGuard.showLoading(LiveRoomActivity.this, "正在发送");
				loadingDialog.show();
				// The danmaku item is not added to the chat list here; onMessageSent adds it once
				// the server accepts it.
				ChatItem danmakuMessage = ChatItemFactory.selfChatMessage(text, micSeatIndex, throneUserId, isAnchor);
				giftPresenter.sendMessage(roomId, danmakuMessage);
				sendMsgDialog.dismissAllowingStateLoss();
			}
		}
	};

	// 发普通聊天消息
	private View.OnClickListener chatSendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String text = sendMsgDialog.getInputText().trim();
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(LiveRoomActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Plain chat is added and scrolled to at once, before the server replies. The
				// item's status is updated later through the presenter callbacks.
				ChatItem userChatMessage = ChatItemFactory.otherChatMessage(text, micSeatIndex, throneUserId, isAnchor);
				addChatItem(userChatMessage);
				chatListView.smoothScrollToPosition(chatAdapter.getCount() - 1);
				giftPresenter.sendMessage(roomId, userChatMessage);
				sendMsgDialog.dismissAllowingStateLoss();
				Analytics.trackEvent(LiveRoomActivity.this, "V240_liveroom_sendmessage");
			}
		}
	};

	/**
	 * Sends one request for the first quick gift with the accumulated tap count, then sets the
	 * count to 0. For example, three taps each under 1500 ms apart produce one request with count
	 * 3. roomInfo and its quick_gift list must be non-empty by then.
	 */
	Runnable fireWorkRunnable = new Runnable() {
		@Override
		public void run() {
			giftPresenter.sendGiftRequest(roomId, roomInfo.quick_gift.get(0).getId(), fireWorkCount);
			LiveRoomActivity.this.fireWorkCount = 0;
		}
	};

	/**
	 * Fades out the throne holder's speech bubble. addChatItem posts it 5000 ms after the bubble
	 * appears and removes any earlier one first.
	 */
	Runnable bedBubbleRunnable = new Runnable() {
		@Override
		public void run() {
			bedWordText.startAnimation(fadeOutSet);
		}
	};

	/**
	 * Fades out the mic hint; it is posted 2500 ms after the hint appears.
	 */
	Runnable micHintRunnable = new Runnable() {
		@Override
		public void run() {
			micHintView.startAnimation(fadeOutSet);
		}
	};

	Runnable pendingPanelHideRunnable = new Runnable() {
		@Override
		public void run() {
			pendingPanel.setVisibility(View.GONE);
		}
	};

	Runnable volumePanelHideRunnable = new Runnable() {
		@Override
		public void run() {
			volumePanel.setVisibility(View.GONE);
		}
	};

	/**
	 * Every successful HTTP result arrives as a String and is routed by requestCode in
	 * handleHttpResponse.
	 */
	@Override
	public void onHttpSuccess(Object object, RequestState state) {
		handleHttpResponse((String) object, state);
	}

	/**
	 * The room id and role come from the intent on a fresh start and from the saved bundle on
	 * recreation. Views must exist before bindListeners and joinRoom touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isActive becomes true here and false in onDestroy.
		isActive = true;
		EventBusHelper.register(this);
		// Keeps the screen on while the room is open.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_chat_room);

		audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
		// Reads the maximum volume of the voice-call stream into maxVolume.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

		liveRoomApi = RetrofitServiceProvider.getService(LiveRoomAPI.class);

		// A fresh start requires intent extras; getExtras() is dereferenced without a null check.
		// A recreated activity also restores micForbidden and entryState, so first-entry tips are
		// not posted again.
		if (savedInstanceState == null) {
			roomId = getIntent().getExtras().getInt("roomId");
			isAnchor = getIntent().getExtras().getBoolean("isAnchor");
		} else {
			roomId = savedInstanceState.getInt("roomId");
			isAnchor = savedInstanceState.getBoolean("isAnchor");
			micForbidden = savedInstanceState.getBoolean("IsMicForbid");
			entryState = savedInstanceState.getInt("isFirst");
		}

		// Order matters: initViews creates every view, bindListeners attaches listeners to them,
		// and joinRoom calls showStatusHint, which needs errorLayout.
		initViews();
		bindListeners();
		joinRoom();
		// Background message 119 requests the room's red-envelope list; the reply is handled under
		// case 119 of handleHttpResponse.
		sendEmptyBackgroundMessage(119);
		Analytics.trackEvent(this, R.string.V370_liveroom_initialization);
	}

	/**
	 * Inflates the race panel from its ViewStub the first time it is called; later calls return
	 * the same view. The activity reference is set again on every call. Even a status check, as in
	 * handleUiMessage case 18, inflates the panel.
	 */
	private RaceBottomLayout getRaceBottomLayout() {
		if (raceBottomLayout == null) {
			raceBottomLayout = (RaceBottomLayout) raceViewStub.inflate().findViewById(R.id.game_race_layout);
			raceBottomLayout.setConnectionErrorViewListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tap on the panel's connection-error view shows the connecting state and
					// asks the presenter to connect the game socket again.
					raceBottomLayout.showConnecting();
					liveRoomPresenter.ensureGameConnected();
				}
			});
			raceBottomLayout.setRoomId(roomId);
		}
		raceBottomLayout.setActivity(this);
		return raceBottomLayout;
	}

	/**
	 * Registers every callback and the room parameters before connectGameSocket, so the first
	 * events already reach this activity. onNewIntent calls it again when the room changes.
	 */
	private void joinRoom() {
		showStatusHint(STATE_CONNECTING);
		liveRoomPresenter.setGameStateCallback(this);
		liveRoomPresenter.setRoomParams(roomId, isAnchor, entryState);
		liveRoomPresenter.setPlayerCallback(playerListener);
		liveRoomPresenter.setConnectionListener(new RaceGameSocketManager.ConnectionListener() {
			@Override
			public void onConnected() {
				getRaceBottomLayout().hideConnectionError();
				// The panel is shown automatically only on the first successful connection. The
				// call is posted to the view so it runs after the current callback returns.
				if (showRaceOnce) {
					getRaceBottomLayout().post(new Runnable() {
						@Override
						public void run() {
							getRaceBottomLayout().showLayout();
						}
					});
					showRaceOnce = false;
				}
			}

			@Override
			public void onConnectFailed() {
				getRaceBottomLayout().showConnectionError();
			}
		});
		liveRoomPresenter.connectGameSocket();
	}

	/**
	 * These keys must match the ones onCreate reads.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("roomId", roomId);
		outState.putBoolean("isAnchor", isAnchor);
		outState.putBoolean("IsMicForbid", micForbidden);
		outState.putInt("isFirst", entryState);
	}

	/**
	 * A relaunch with the same room id does nothing. A new room id sets up a new entry and
	 * rejoins. A share intent opens the spy message dialog instead.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getExtras() != null && intent.getExtras().containsKey("roomId")) {
			int newRoomId = intent.getExtras().getInt("roomId");
			if (roomId != newRoomId) {
				roomId = newRoomId;
				// giftDialog was built for the previous anchor, so it is dropped and recreated on
				// the next gift tap. entryState goes back to 1 so the first-entry tips appear for
				// the new room.
				giftDialog = null;
				entryState = 1;
				isAnchor = intent.getExtras().getBoolean("isAnchor");
				// The "redirecting" progress dialog is closed by the next handleHttpResponse,
				// onHttpFail or onMessageSent, all of which close and clear progressDialog.
				progressDialog = RoomEnterGuard.createLoadingDialog(this, "正在为您跳转....", false);
				progressDialog.show();
				joinRoom();
			}
		} else if (intent.getExtras() != null && intent.getExtras().containsKey("share_page_type")) {
			// Submitting the spy message dialog finishes this room.
			EnterSpyMsgDialog.newInstance(intent.getExtras().getInt("share_room_id")).setSubmitCallback(new EnterSpyMsgDialog.SubmitCallback() {
				@Override
				public void onSubmit() {
					super.onSubmit();
					LiveRoomActivity.this.finish();
				}
			}).showAllowingStateLoss(getSupportFragmentManager());
		}
	}

	private void bindListeners() {
		micButton.setOnClickListener(this);

		// Whichever avatar is tapped, the full online-user list opens; the position is ignored.
		// Before room info arrives, only a loading toast is shown.
		onlineUserGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (roomInfo == null) {
					Toast.makeText(LiveRoomActivity.this, "正在加载房间信息", Toast.LENGTH_SHORT).show();
				} else {
					ActivityNavigator.openLiveOnlineUsers(LiveRoomActivity.this, roomInfo.title, roomId, 0, roomInfo.anchor.account_id, isAnchor, roomInfo.img_url, false);
				}
			}
		});

		chatListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Once one of the last two items is visible, the "new messages" bar is hidden and
				// the counter reset. For example, with 50 items, a last visible position of 48 or
				// 49 hides it. Otherwise the bar is shown only if messages arrived.
				int last = view.getLastVisiblePosition();
				if (last == chatItems.size() - 1 || last == chatItems.size() - 2) {
					toBottomLayout.setVisibility(View.GONE);
					newMsgCount = 0;
				} else if (newMsgCount != 0) {
					toBottomLayout.setVisibility(View.VISIBLE);
				}
			}

		});

		chatListView.setLongClickable(true);

		seatGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Guests are sent to the logout/login flow instead of grabbing seats.
				if (SleepApplication.getInstance().isGuest()) {
					ActivityNavigator.logout(LiveRoomActivity.this, false);
				} else {
					if (!isAnchor) {
						onSeatClicked(arg2);
					} else {
						// An anchor tapping an occupied seat fetches that user's card (message
						// 106, with the seat as payload). An empty seat gives the toast that a
						// live anchor cannot grab seats.
						Seat seat = (Seat) seatAdapter.getItem(arg2);
						if (seat != null && seat.status != 0) {
							// 获取座位上用户的信息
							Message m = workerHandler.obtainMessage(106);
							m.obj = seat;
							m.arg1 = seat.user_id;
							sendBackgroundMessage(m);
						} else {
							Toast.makeText(LiveRoomActivity.this, "正在直播的主播不能抢座哦", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	private void initViews() {
		vipEnterLayout = (VipEnterAnimationLayout) findViewById(R.id.vip_enter_animation_layout);
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		backgroundImage = (ImageView) findViewById(R.id.background);
		bookAnchorText = (TextView) findViewById(R.id.book_anchor);
		bookAnchorText.setOnClickListener(this);
		// Formats with at most one decimal place: 2.5 becomes "2.5" and 3.0 becomes "3".
		priceFormat = new DecimalFormat("#0.#");
		forecastTimeText = (TextView) findViewById(R.id.forecast_time);
		backButton = (ImageView) findViewById(R.id.chatroom_back);
		backButton.setOnClickListener(this);
		fireWorkImage = (ImageView) findViewById(R.id.fire_work);
		fireWorkImage.setOnClickListener(this);
		flowerLayout = (FlowerLayout) findViewById(R.id.flower_layout);
		flowerLayout.setFlowerNum(0);
		flowerLayout.setOnFlowerClickListener(new OnFlowerClickListener() {

			@Override
			public void onFlowerClick(int i) {
				if (SleepApplication.getInstance().isGuest()) {
					ActivityNavigator.logout(LiveRoomActivity.this, false);
				} else {
					giftPresenter.sendGift(roomId, i);
				}
				// Set after every flower tap, so the server echo of this user's flower is not
				// added to the flower animation a second time.
				awaitingOwnFlower = true;
			}

			@Override
			public void onFlowerCombo(int i) {}
		});
		ViewStub giftFrame = (ViewStub) findViewById(R.id.gift_viewstub);
		// GiftAnimQueue gets the stub and inflates its gift frame itself.
		GiftAnimQueue.getInstance().setStub(giftFrame);
		View giftButton = findViewById(R.id.gift);
		// Anchors get no gift button.
		if (isAnchor) {
			giftButton.setVisibility(View.GONE);
		} else {
			giftButton.setOnClickListener(this);
		}
		presentSurface = (PresentSurfaceView) findViewById(R.id.present_surface);
		presentSurface.start();
		bigHornView = (BigHornView) findViewById(R.id.common_horn_view);
		findViewById(R.id.chat_room_input_box).setOnClickListener(this);
		findViewById(R.id.choose_song).setOnClickListener(this);
		liveGameIcon = (ImageView) findViewById(R.id.live_game);
		liveGameIcon.setOnClickListener(this);
		songCountText = (TextView) findViewById(R.id.song_count);
		micImage = (ImageView) findViewById(R.id.mic);
		micImage.setOnClickListener(this);
		micHintView = findViewById(R.id.mic_hint);

		sendMeteorView = findViewById(R.id.send_meteor);
		meteorCountText = (TextView) findViewById(R.id.meteor_count);
		sendMeteorView.setOnClickListener(this);

		sendEnvelopeView = findViewById(R.id.send_envelope);
		sendEnvelopeView.setOnClickListener(this);
		topEnvelopeGrid = (GridView) findViewById(R.id.top_envelop);
		// topEnvelopes is the floating envelope strip. updateTopEnvelopes and addChatItem keep it
		// to one visible envelope and move the rest to envelopeList.
		topEnvelopes = new ArrayList<>();
		envelopeAdapter = new TopEnvelopAdapter(LiveRoomActivity.this, topEnvelopes);
		envelopeAdapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, Object item) {
				Analytics.trackEvent(LiveRoomActivity.this, "V250_liveroom_clickFloatrobredpacket");
				SquareConfig.EnvelopeListBean bean = (SquareConfig.EnvelopeListBean) item;
				ActivityNavigator.openEnvelopForRoom(LiveRoomActivity.this, roomId, bean.msg_id);
			}
		});
		topEnvelopeGrid.setAdapter(envelopeAdapter);

		chatListView = (ListView) findViewById(R.id.chat_list);
		chatItems = new ArrayList<>();
		chatAdapter = new ChatAdapter(this, chatItems);
		chatAdapter.setItemClickListener(new ChatRoomMessageAdapter.OnItemClickListener<Integer>() {
			@Override
			public void onItemClick(View view, Integer accountId) {
				// Only positive account ids open a user card.
				if (accountId.intValue() > 0) {
					Message m = workerHandler.obtainMessage(106);
					m.arg1 = accountId;
					sendBackgroundMessage(m);
				}
			}
		});
		chatListView.setAdapter(chatAdapter);
		chatListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ChatItem item = chatItems.get(arg2);
				// Status 2 marks a failed message. Tapping it resets the status to 0, moves the
				// item to the end of the list and sends it again.
				if (item.status == 2) {
					// 发送失败的消息点击重发
					item.status = 0;
					chatItems.add(chatItems.remove(arg2));
					chatAdapter.notifyDataSetChanged();
					chatListView.smoothScrollToPosition(chatAdapter.getCount() - 1);
					giftPresenter.sendMessage(roomId, item);
				} else if (item.type == 2) {
					// For an image message, the viewer opens at this item's position in
					// hintImageUrls. The lookup uses the local hintmsg when present, else msg, and
					// indexOf returns -1 if neither is found.
					int position;
					if (!TextUtils.isEmpty(item.hintmsg)) {
						position = hintImageUrls.indexOf(item.hintmsg);
					} else {
						position = hintImageUrls.indexOf(item.msg);
					}

					ActivityNavigator.openImageDetailWithOptions(LiveRoomActivity.this, hintImageUrls
							, position, "查看图片", false, true);
					Analytics.trackEvent(LiveRoomActivity.this, "V250_liveroom_clickElargepicture");
				}
			}

		});
		chatAdapter.setEnvelopeClickListener(new ChatRoomMessageAdapter.OnEnvelopeClickListener() {
			@Override
			public void onEnvelopeClick(String msgId) {
				Analytics.trackEvent(LiveRoomActivity.this, "V250_liveroom_clickChatrobredpacket");
				ActivityNavigator.openEnvelopForRoom(LiveRoomActivity.this, roomId, msgId);
			}
		});

		toBottomLayout = findViewById(R.id.to_bottom);
		findViewById(R.id.cancel_hint).setOnClickListener(this);
		newMsgText = (TextView) findViewById(R.id.to_bottom_tv);
		newMsgText.setOnClickListener(this);
		errorLayout = (RelativeLayout) findViewById(R.id.chatroom_err_rl);
		errorTipsText = (TextView) findViewById(R.id.chatroom_err_tips);
		master.flame.danmaku.a.f view = (master.flame.danmaku.a.f) findViewById(R.id.danmaku_view);
		DanmakuManager.getInstance().init(view, workerHandler);
		DanmakuManager.getInstance().start();
		DanmakuManager.getInstance().addDanmaku("", 200L, "", false, false, "");

		anchorHeadImage = (ImageView) findViewById(R.id.chatroom_head_portrait_image);
		anchorHeadImage.setContentDescription("主播头像");
		anchorHeadImage.setOnClickListener(this);
		anchorNameText = (TextView) findViewById(R.id.chatroom_djname);

		titleText = (TextView) findViewById(R.id.chatroom_title_txt);
		micButton = (ImageView) findViewById(R.id.chatroom_mic);

		micAnimImage = (ImageView) findViewById(R.id.mic_anim);
		// The anchor's speaking animation starts once and is then only shown or hidden by
		// MSG_SHOW_ICON and MSG_HIDE_ICON.
		AnimationDrawable dr = (AnimationDrawable) micAnimImage.getDrawable();
		dr.start();
		micAnimImage.setVisibility(View.INVISIBLE);

		bedHeadImage = (ImageView) findViewById(R.id.bed_head);
		bedHeadImage.setOnClickListener(this);
		bedNameText = (TextView) findViewById(R.id.bed_name);
		bedImage = (ImageView) findViewById(R.id.bed);
		bedWordText = (TextView) findViewById(R.id.bed_word);

		initAnimations();

		seatGridView = (GridView) findViewById(R.id.gv_chatroom_grabseat);
		// Four empty placeholder seats (user_id -1, status 0) fill the grid until onSeatsUpdated
		// supplies the real list.
		ArrayList<Seat> tempSeats = new ArrayList<Seat>();
		for (int i = 0; i < 4; i++) {
			Seat tempSeat = new Seat();
			tempSeat.status = 0;
			tempSeat.nick_name = "";
			tempSeat.seat_id = i;
			tempSeat.img_url = "";
			tempSeat.user_id = -1;
			tempSeat.is_anchor = 0;
			tempSeats.add(tempSeat);
		}
		seatAdapter = new SeatAdapter(LiveRoomActivity.this, tempSeats);
		seatGridView.setAdapter(seatAdapter);
		seatGridView.setContentDescription("点击抢座");

		onlineUserGrid = (GridView) findViewById(R.id.head_gridview);
		findViewById(R.id.to_online_list).setOnClickListener(this);
		sleepStockText = (TextView) findViewById(R.id.sleep_stock);
		sleepStockText.setOnClickListener(this);
		onlineUsers = new ArrayList<OnlineUserList>();
		onlineUserAdapter = new OnlineUserAdapter(LiveRoomActivity.this, onlineUsers);
		onlineUserGrid.setAdapter(onlineUserAdapter);
		View sendPicView = findViewById(R.id.send_pic);
		// Only anchors see and can use the send-picture button.
		if (isAnchor) {
			sendPicView.setVisibility(View.VISIBLE);
			sendPicView.setOnClickListener(this);
		} else {
			sendPicView.setVisibility(View.GONE);
			sendPicView.setOnClickListener(null);
		}
		findViewById(R.id.chatroom_more).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);

		pathImageView = (PathImagView) findViewById(R.id.pathImageView);
		pathAnimator = new PathAnimController(pathImageView);
		activityImage = (ImageView) findViewById(R.id.activity_iv);
		activityImage.setOnClickListener(this);

		/*
			比赛入口
		 */
		raceIcon = (ImageView) findViewById(R.id.game_race);
		raceIcon.setOnClickListener(this);
		raceViewStub = (ViewStub) findViewById(R.id.game_race_viewstub);
		chatRoomRootLayout = findViewById(R.id.activity_chat_room);
	}

	/**
	 * The fade-in scales from 0.6 to 1 and alpha from 0.5 to 1 over 300 ms, and fillAfter keeps
	 * the end state so the bubble stays visible. The fade-out runs the reverse over 300 ms.
	 */
	private void initAnimations() {
		fadeInSet = new AnimationSet(true);
		ScaleAnimation s = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation a = new AlphaAnimation(0.5f, 1f);
		fadeInSet.setDuration(300);
		fadeInSet.setDuration(300);
		fadeInSet.setFillAfter(true);
		fadeInSet.addAnimation(s);
		fadeInSet.addAnimation(a);
		fadeOutSet = new AnimationSet(true);
		ScaleAnimation s2 = new ScaleAnimation(1f, 0.6f, 1f, 0.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation a2 = new AlphaAnimation(1f, 0.5f);
		fadeOutSet.setDuration(300);
		fadeOutSet.addAnimation(s2);
		fadeOutSet.addAnimation(a2);
	}

	/**
	 * Used by viewers. An occupied seat opens that user's card. When the room status is 0 or 2, a
	 * toast says the live has not started. Otherwise the seat-grab dialog opens.
	 */
	private void onSeatClicked(int seatIndex) {
		Analytics.trackEvent(this, "V240_liveroom_userCard_grabseat_click");
		Seat seat = (Seat) seatAdapter.getItem(seatIndex);
		if (seat == null || roomInfo == null) {
			Toast.makeText(LiveRoomActivity.this, "正在加载房间信息", Toast.LENGTH_SHORT).show();
			return;
		}
		if (seat.status != 0) {
			Message m = workerHandler.obtainMessage(106);
			m.obj = seat;
			m.arg1 = seat.user_id;
			sendBackgroundMessage(m);
		} else if (roomInfo.status == 2 || roomInfo.status == 0) {
			Toast.makeText(LiveRoomActivity.this, "主播尚未开播，还不能抢座哦~", Toast.LENGTH_SHORT).show();
		} else {
			if (!isAnchor) {
				RoomEnterGuard.createSeatDialog(this, seat, roomId).show();
			}
		}
	}

	/**
	 * Runs on the UI thread for every message sent through mUiHandler. Worker threads and player
	 * callbacks reach the views this way.
	 */
	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		// Message 18 carries the blurred room image from BlurThread. It is kept in background so
		// onDestroy can recycle it, and it becomes the race panel's blur source.
		case 18: // 模糊背景图
			if (msg.obj != null && msg.obj instanceof Bitmap) {
				background = (Bitmap) msg.obj;
				backgroundImage.setImageBitmap(background);
				getRaceBottomLayout().setBlurSourceView(backgroundImage);
			}
			break;
		case MSG_TOAST:
			showToast((String) msg.obj);
			break;
		// When the network is up, the stream is restarted and the check stops. When it is down,
		// the check is posted again every 2000 ms until connectivity returns. A viewer in an ended
		// live gets the "live ended" text and no retry.
		case MSG_CHECK_NETWORK:
			if (isAnchor) {
				showStatusHint(STATE_NETWORK_ERROR);
			} else {
				if (liveEnded) {
					showStatusHint(STATE_CLOSED);
					break;
				}
				if (NetworkUtils.getNetworkType(this) != 0) {
					showStatusHint(STATE_NETWORK_RETRY);
				} else {
					showStatusHint(STATE_NETWORK_ERROR);
				}
			}
			if (NetworkUtils.getNetworkType(this) != 0) {
				retryConnect();
				break;
			}
			mUiHandler.removeMessages(MSG_CHECK_NETWORK);
			mUiHandler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 2000);
			break;
		// The player is ready, so the pending timeout check is cancelled and both mic indicators
		// are refreshed.
		case MSG_PLAYER_READY:
			mUiHandler.removeMessages(MSG_CHECK_NETWORK);
			updateMuteHint();
			updateMicIcon();
			break;
		// Posted by setLoading(true); setLoading(false) posts MSG_MUTE.
		case MSG_UNMUTE:
			micForbidden = false;
			refreshMicState();
			updateMuteHint();
			break;
		case MSG_MUTE:
			showStatusHint(STATE_MUTED);
			micForbidden = true;
			refreshMicState();
			Analytics.trackEvent(this, "V240_liveroom_quiet_click");
			break;
		case MSG_SET_STATE:
			showStatusHint(msg.arg1);
			break;
		case MSG_SET_STATE_ALT:
			showStatusHint(msg.arg1);
			break;
		case MSG_HIDE_ICON:
			ImageView hideIcon = (ImageView) msg.obj;
			hideIcon.setVisibility(View.INVISIBLE);
			break;
		// Restarts the speaking animation if it had stopped, shows the icon and schedules it to
		// hide 1000 ms later. Each new volume report above the threshold therefore extends how
		// long the icon stays visible.
		case MSG_SHOW_ICON:
			ImageView showIcon = (ImageView) msg.obj;
			AnimationDrawable aniDr = (AnimationDrawable) showIcon.getDrawable();
			if (!aniDr.isRunning()) {
				aniDr.start();
			}
			showIcon.setVisibility(View.VISIBLE);
			scheduleHideIcon(showIcon);
			break;
		default:
			break;
		}
	}

	/**
	 * All reconnect paths (network check, HTTP 128, event 7, the anchor-back and restart
	 * callbacks, anchor player progress) restart streaming through here.
	 */
	private void retryConnect() {
		liveRoomPresenter.restartStreaming();
	}

	/**
	 * 主界面业务数据请求
	 */
	public void handleHttpResponse(String json, RequestState state) {
		// Results that arrive while finishing are ignored. Otherwise both loading dialogs are
		// closed for every request code before the code-specific handling.
		if (!isFinishing()) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			switch (state.requestCode) {
			// Builds the user card. A user with no album gets a one-photo album made from the logo
			// thumbnail. The seat payload is attached only for viewers. roomInfo must be non-null
			// here, since its anchor and status are read.
			case 106: {// 个人信息
				User.UserModel userModel = JsonUtils.parseJson(json, User.UserModel.class);
				boolean isAdmin = userModel.data.is_manager == 1;
				AnchorCardDialog userDialog = RoomEnterGuard.createUserDialog(this, userModel.data, roomId, roomInfo.anchor.account_id, isAdmin, roomInfo.is_agora_live, 0);
				if (userModel.data.getAlbums() == null || userModel.data.getAlbums().size() == 0) {
					List<AlbumList.AlbumItem> list = new ArrayList<>();
					AlbumList.AlbumItem item = new AlbumList.AlbumItem();
					item.setImage_addr(userModel.data.getLogo_thumb_image_addr());
					list.add(item);
					userModel.data.setAlbums(list);
				}
				userDialog.setPhotos(userModel.data.getAlbums());
				if (state.payload != null && !isAnchor) {
					userDialog.setSeat((Seat) state.payload);
				} else {
					userDialog.setSeat((Seat) null);
				}
				if (!userDialog.isShowing() && !isFinishing()) {
					userDialog.showDialog(roomInfo.status);
					Analytics.trackEvent(this, "V240_liveroom_userCard_click");
				}
				break;
			}
			// Request 112 returns the anchor's user info, which showUserCard puts into the
			// live-end dialog.
			case 112:
				showUserCard(JsonUtils.parseJson(json, User.UserModel.class).data);
				break;
			// The upload returns a URL. It replaces the local path in the pending image item, and
			// then the item is sent as a chat message.
			case 118: {// 图片上传完成
				String url = JsonUtils.parseJson(json, CloudUriDataWithThumb.class).getData().getUrl();
				ChatItem item = (ChatItem) state.payload;
				item.msg = url;
				giftPresenter.sendMessage(roomId, item);
				break;
			}
			// A null list becomes an empty one. When there are envelopes, the strip is rebuilt
			// from scratch.
			case 119:
				envelopeList = JsonUtils.parseJson(json, LiveEnvelopeResponse.class).data;
				if (envelopeList == null) {
					envelopeList = new ArrayList<>();
				}
				if (envelopeList != null && envelopeList.size() > 0) {
					topEnvelopes.clear();
					updateTopEnvelopes();
				}
				break;
			case 127:
				Analytics.trackEvent(this, R.string.V300_live_Dice_successclick);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Moves the first envelope with status 1 from envelopeList into topEnvelopes and stops once
	 * topEnvelopes holds one entry. For example, with envelopeList [status 0, status 1 a, status 1
	 * b], topEnvelopes becomes [a] and envelopeList becomes [status 0, b].
	 */
	private void updateTopEnvelopes() {
		for (SquareConfig.EnvelopeListBean bean : envelopeList) {
			if (bean.envelope_status != 1) {
				continue;
			}
			topEnvelopes.add(bean);
			if (topEnvelopes.size() == 1) {
				break;
			}
		}

		// Removes whatever is now in the strip from envelopeList, so the same envelope is not
		// listed twice.
		for (SquareConfig.EnvelopeListBean bean : topEnvelopes) {
			envelopeList.remove(bean);
		}

		if (topEnvelopes.size() > 0) {
			topEnvelopeGrid.setVisibility(View.VISIBLE);
		} else {
			topEnvelopeGrid.setVisibility(View.GONE);
		}
		envelopeAdapter.setData(topEnvelopes);
		envelopeAdapter.notifyDataSetChanged();
	}

	/**
	 * Mirrors handleHttpResponse: failures while finishing are ignored, and both loading dialogs
	 * are closed before code-specific handling.
	 */
	@Override
	public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
		if (!isFinishing()) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			switch (state.requestCode) {
			// A failed mic-setting update (105) is retried after 5000 ms.
			case 105:
				sendEmptyBackgroundMessageDelayed(105, 5000L);
				break;
			case 106:
				ErrorHandler.showErrorToast(errorCode, errorMessage);
				break;
			case 112:
				showUserCard(null);
				break;
			// A failed image upload removes the placeholder item from the chat list.
			case 118: {
				ErrorHandler.handleError(errorCode, errorMessage);
				ChatItem item = (ChatItem) state.payload;
				chatItems.remove(item);
				chatAdapter.notifyDataSetChanged();
				break;
			}
			case 127:
				ErrorHandler.showErrorToast(errorCode, errorMessage);
				// Moving lastDiceTime back by 11000 ms lets the next tap through at once. For
				// example, if the last roll was at t, a tap at t + 1000 gives dur 12000, which is
				// over 10000.
				lastDiceTime -= 11000L;
				break;
			case 128:
				retryConnect();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 1 shows a gray "subscribed" button; any other value shows a blue "subscribe" button.
	 */
	public void updateSubscribeButton(int is_subscribe) {
		if (is_subscribe == 1) {
			bookAnchorText.setBackgroundResource(R.drawable.radius_gray_btn_bg);
			bookAnchorText.setText("已订阅");
		} else {
			bookAnchorText.setBackgroundResource(R.drawable.radius_blue_btn_bg);
			bookAnchorText.setText("订阅");
		}
		// The 3 dp padding is set after the background, because changing the background can
		// replace the view's padding with the drawable's.
		int padding = com.kk.sleep.base.multiimage.ui.ImageUtils.dpToPx(3.0F);
		bookAnchorText.setPadding(padding, padding, padding, padding);
		bookAnchorText.setVisibility(View.VISIBLE);
	}

	/**
	 * Callers must set the static roomInfo first: this method reads roll_screen_price,
	 * meteor_time, common and activity from roomInfo, not from info. onRoomInfo does so before
	 * calling it.
	 */
	private void applyRoomInfo(RoomInfo info) {
		if (info.common != null) {
			if (info.common.top != null) {
				RoomInfo.BedInfo top = info.common.top;
				// A throne holder already in the room is shown at once through showGiftEffect.
				showGiftEffect(top.img_url, top.nick_name, top.account_id, top.sum);
			}
			// The minimum song price is stored in a static SongOrder field.
			SongOrder.min_price = info.common.min_song_price;
			gameType = info.common.game_type;
			setRaceButtonState(gameType);
		}
		rollScreenPrice = roomInfo.roll_screen_price;
		// The small mic button appears only for viewers in an is_agora_live room, with the banned
		// icon when is_forbidden_mic is 1.
		if (info.is_agora_live == 1 && !isAnchor) {
			micImage.setVisibility(View.VISIBLE);
			if (info.is_forbidden_mic == 1) {
				micImage.setImageResource(R.drawable.small_mic_ban_icon);
			}
		} else {
			micImage.setVisibility(View.GONE);
		}
		// On first entry the mic counts as forbidden when mic_status is 0 or the room status is 2.
		if (entryState == 1) {
			micForbidden = info.mic_status == 0 || info.status == 2;
			updateMicIcon();
		}
		// The blurred background is built only once per activity. BlurThread sends the result back
		// to handleUiMessage as message 18.
		if (background == null) {
			ImageLoader.getInstance().loadImage(info.img_url, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					new BlurThread(LiveRoomActivity.this.mUiHandler, loadedImage).start();
				}

			});
		}
		// The quick-gift button is shown only to viewers, and only when the room has at least one
		// quick gift; its icon is the first entry's.
		if (info.quick_gift != null && info.quick_gift.size() > 0 && !isAnchor) {
			fireWorkImage.setVisibility(View.VISIBLE);
			findViewById(R.id.combo_icon).setVisibility(View.VISIBLE);
			ImageUtils.displayImage(info.quick_gift.get(0).getIcon_addr(), fireWorkImage,
					DisplayImageOptionsHolder.getGiftIconOptions());
		} else {
			fireWorkImage.setVisibility(View.GONE);
			findViewById(R.id.combo_icon).setVisibility(View.GONE);
		}
		// The anchor branch reads info.common without a null check. Anchors get the song count and
		// the meteor button, and cannot send flowers.
		if (isAnchor) {
			updateSongCount(info.common.waiting_song_cnt);
			flowerLayout.setEnableSendFlower(false);
			showViewerCount(roomInfo.meteor_time);
			sendMeteorView.setVisibility(View.VISIBLE);
			bookAnchorText.setVisibility(View.GONE);
		} else {
			flowerLayout.setEnableSendFlower(true);
			sendMeteorView.setVisibility(View.GONE);
			updateSubscribeButton(info.is_subscribe);
		}
		anchorNameText.setText(info.anchor.nickname);
		flowerLayout.setFlowerNum(info.flower_num);
		titleText.setText(info.title);
		ImageUtils.loadAvatar(anchorHeadImage, info.anchor.img_url, info.anchor.gender);

		roomInfo.price = info.price;
		roomInfo.img_url = info.img_url;
		roomInfo.title = info.title;
		roomInfo.tags = info.tags;
		roomInfo.topic = info.topic;
		roomInfo.tag = info.tag;
		roomInfo.ticket_price = info.ticket_price;
		// jump_type 0 hides the activity icon; any other value loads its icon. roomInfo.activity
		// must be non-null.
		if (roomInfo.activity.jump_type == 0) {
			activityImage.setVisibility(View.INVISIBLE);
		} else {
			activityImage.setVisibility(View.VISIBLE);
			Glide.with(this).load(roomInfo.activity.icon_url).dontAnimate().into(activityImage);
		}
	}

	/**
	 * Shows the meteor-shower count, capped for display: 99 shows "99" and 100 shows "99+". It
	 * also stores the count in roomInfo, if roomInfo is set. The work is posted because callers
	 * may be off the UI thread.
	 */
	@Override
	public void showViewerCount(final int meteor_time) {
		mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (meteor_time > 99) {
					meteorCountText.setText("99+");
				} else {
					meteorCountText.setText(String.valueOf(meteor_time));
				}
				if (roomInfo != null) {
					roomInfo.setMeteor_time(meteor_time);
				}
			}

		});
	}

	/**
	 * Runs on the worker thread. Each request gets a fresh RequestState whose requestCode routes
	 * the reply back to handleHttpResponse or onHttpFail.
	 */
	@Override
	protected void handleBackgroundMessage(Message msg) {
		AccompanimentRequests api = RoomEnterGuard.getInstance().roomDataApi;
		RequestState state = new RequestState();
		switch (msg.what) {
		// Sends the mic setting to the presenter; micForbidden must already hold the new value
		// when this message is sent.
		case 105:
			// 开麦闭麦
			liveRoomPresenter.updateMicSetting(!micForbidden);
			break;
		// arg1 is the user id and obj the optional seat. Both are copied into the state, and the
		// seat comes back as payload in the reply.
		case 106:// 用户信息
			state.requestCode = 106;
			state.payload = msg.obj;
			state.page = msg.arg1;
			state.type = msg.arg2;
			api.getLiveUserInfo(roomId, msg.arg1, this, state);
			break;
		// Without room info no request is made, and the end dialog is shown with no user on the UI
		// thread.
		case 112:
			state.requestCode = 112;
			if (roomInfo != null) {
				balanceRequest.getUserInfo(roomInfo.anchor.account_id, this, state);
				break;
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showUserCard(null);
				}

			});
			break;
		case 119:// 红包列表
			state.requestCode = 119;
			api.getRoomEnvelopeList(String.valueOf(roomId), this, state);
			break;
		// Resumes the stream. Sent by the echo-cancellation menu item.
		case 124:
			liveRoomPresenter.resumeStream();
			break;
		default:
			break;
		}
	}

	/**
	 * enterDialogShown makes this show the live-end dialog at most once. finish() checks the same
	 * flag for anchors.
	 */
	private void showUserCard(User user) {
		if (!enterDialogShown) {
			enterDialogShown = true;
			LiveEndDialog dialog = new LiveEndDialog(this);
			dialog.setUserInfo(user, isAnchor, roomId, inviteSource);
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	/**
	 * 显示主播关闭赛三国游戏的dialog，包括访问接口
	 */
	private void showCloseRaceDialog() {
		// The confirm dialog is created once and reused. Confirming sends game type 0 to close the
		// race game, showing a loading dialog that is closed on success and on error.
		if (closeRaceDialog == null) {
			closeRaceDialog = new ConfirmDialog(this);
			closeRaceDialog.withMessage("是否关闭赛三国游戏？").withButtons("取消", "确定").setCallback(new ConfirmDialog.ConfirmDialogCallback() {
				@Override
				public void onConfirm() {
					super.onConfirm();
					LiveRoomActivity.this.showRaceLoading();
					LiveRoomActivity.this.liveRoomApi.setGameType(new GameTypeRequest(0)).enqueue(new ResponseCallback<ObjectResult<RaceGameTypeResponse>>() {
						@Override
						protected void onSuccess(ObjectResult<RaceGameTypeResponse> data) {
							LiveRoomActivity.this.showToast(data.data.msg);
							LiveRoomActivity.this.dismissRaceLoading();
						}

						@Override
						protected boolean interceptError(BaseError error) {
							LiveRoomActivity.this.dismissRaceLoading();
							return false;
						}
					});
				}

			});
		}
		closeRaceDialog.show();
	}

	/**
	 * The loading dialog is created once with the text "processing" and reused.
	 */
	private void showRaceLoading() {
		if (raceLoadingDialog == null) {
			raceLoadingDialog = new LoadingDialog(this);
			raceLoadingDialog.setMessage("处理中...");
		}
		raceLoadingDialog.show();
	}

	private void dismissRaceLoading() {
		if (raceLoadingDialog != null) {
			raceLoadingDialog.dismiss();
		}
	}

	/**
	 * Limits dice rolls to one per 10 seconds. The toast gives the whole seconds left: for
	 * example, dur 3500 ms gives 10 - 3 = 7 seconds. A successful send is request 127.
	 */
	public void rollDice() {
		Analytics.trackEvent(this, R.string.V300_live_Diceclick);
		long dur = System.currentTimeMillis() - lastDiceTime;
		if (dur > 10000L) {
			lastDiceTime = System.currentTimeMillis();
			RoomEnterGuard.getInstance().roomDataApi.playLiveGame(1, roomId, this, new RequestState(127));
		} else {
			Toast.makeText(this, "操作太频繁啦，稍等" + (10L - dur / 1000L) + "秒后来试试吧～", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * One switch handles every view that registered this activity as its click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_meteor: // 流星雨
				// Only the account that owns the room can start the meteor shower.
				if (roomInfo != null && roomInfo.anchor.account_id == SleepApplication.getInstance().getAccountId()) {
					giftPresenter.startRainIfEligible(roomInfo.meteor_time);
					Analytics.trackEvent(this, "V260_liveroom_meteor_shower_click");
				}
				break;
			case R.id.to_bottom_tv:
				// Scrolls to the newest item; the scroll listener then hides the bar and resets
				// the counter.
				chatListView.smoothScrollToPosition(chatItems.size() - 1);
				break;
			case R.id.cancel_hint:
				toBottomLayout.setVisibility(View.GONE);
				break;
			case R.id.activity_iv:
				// jump_type 1 opens the activity page in a WebView. Any other value only shows the
				// update-info toast.
				if (roomInfo != null && roomInfo.activity.jump_type == 1) {
					LogUtils.logInfo("ChatRoomActivity", "url = " + roomInfo.activity.jump_url);
					WebViewActivity.start(this, roomInfo.activity.jump_url, null);
					Analytics.onEvent(this, getString(R.string.V362_liveroom_activity), roomInfo.activity.jump_url);
				} else {
					showToast(R.string.update_info);
				}
				break;
			// Each tap plays the effect locally at once and restarts a 1500 ms timer, so a burst
			// of taps becomes one request. comboPending stops the server echo from replaying the
			// effect.
			case R.id.fire_work:
				if (!SleepApplication.getInstance().isGuest()) {
					fireWorkCount++;
					playGiftAnimations(ChatItemFactory.quickGiftMessage(roomInfo, micSeatIndex));
					mUiHandler.removeCallbacks(fireWorkRunnable);
					mUiHandler.postDelayed(fireWorkRunnable, 1500);
					comboPending = true;
				} else {
					ActivityNavigator.logout(this, false);
				}
				break;
			case R.id.chat_room_input_box:
				if (roomInfo != null) {
					if (!SleepApplication.getInstance().isGuest()) {
						Analytics.trackEvent(this, "V240_liveroom_sendmessage_click");
						sendMsgDialog = ChatRoomSendMsgDialog.newInstance(rollScreenPrice);
						sendMsgDialog.setPlainSendListener(chatSendListener);
						sendMsgDialog.setSendListener(danmakuSendListener);
						sendMsgDialog.showDialog(getSupportFragmentManager(), "chatroom");
					} else {
						ActivityNavigator.logout(this, false);
					}
				}
				break;
			case R.id.mic:
				// Only seated users can use the mic. When the room is not is_agora_live the tap
				// always opens group chat; otherwise it toggles by isGroupChatOn.
				if (micSeatIndex == -1) {
					Toast.makeText(this, "上座用户才可与主播连麦互动哦~", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!liveRoomPresenter.isAgoraLive()) {
					openGroupChat();
					Analytics.trackEvent(this, "V280_liveroom_opengroupchat_click");
				} else if (isGroupChatOn) {
					closeGroupChat();
					Analytics.trackEvent(this, "V280_liveroom_closegroupchat_click");
				} else {
					openGroupChat();
					Analytics.trackEvent(this, "V280_liveroom_opengroupchat_click");
				}
				break;
			case R.id.choose_song:
				if (roomInfo != null) {
					Analytics.trackEvent(this, R.string.V300_live_choosesong);
					if (SleepApplication.getInstance().isGuest()) {
						ActivityNavigator.logout(this, false);
					} else {
						// A new song dialog is built for each tap, with the current waiting-song
						// count.
						songOrderDialog = SongOrderDialog.newInstance(roomId, roomInfo.common.waiting_song_cnt, isAnchor, roomInfo.anchor.account_id);
						if (!songOrderDialog.isAdded()) {
							songOrderDialog.showDialog(getSupportFragmentManager(), "chatroom");
						}
					}
				}
				break;
			case R.id.send_pic:
				// The picker's result returns with request code 117 to onActivityResult. The temp
				// path is made unique with the current time in milliseconds.
				ActivityNavigator.startPhotoSelect(LiveRoomActivity.this, true, true, false, 1, 0, pictureTempPath + System.currentTimeMillis() + ".jpg", null, "确定", 117);
				Analytics.trackEvent(this, "V250_liveroom_clickpictureicon");
				break;
			case R.id.live_game:
				// The dice game is open to the anchor and to seated users.
				if (isAnchor || micSeatIndex != -1) {
					rollDice();
				} else {
					Toast.makeText(this, "上座才能参与游戏哦", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.gift:
				if (roomInfo != null) {
					// The gift dialog is built once per room (onNewIntent clears it) for the
					// current anchor's account and room.
					if (giftDialog == null) {
						User anchor = new User();
						anchor.setAccount_id(roomInfo.anchor.account_id);
						anchor.setRoomId(roomId);
						giftDialog = SendGiftDialogFragment.newInstance(anchor, 5, -1);
					}
					if (!SleepApplication.getInstance().isGuest()) {
						if (!giftDialog.isAdded()) {
							giftDialog.showDialog(getSupportFragmentManager(), "chatroom");
							Analytics.trackEvent(this, "V240_liveroom_clicksendgift");
						}
					} else {
						ActivityNavigator.logout(this, false);
					}
				}
				break;
			case R.id.send_envelope:
				if (!SleepApplication.getInstance().isGuest()) {
					Analytics.trackEvent(this, "V250_liveroom_clicksendredpacket");
					ActivityNavigator.openEnvelopForRoomDefault(LiveRoomActivity.this, roomId);
				} else {
					ActivityNavigator.logout(this, false);
				}
				break;
			case R.id.game_race:
				// With no game running, the start dialog opens in anchor or viewer mode. Otherwise
				// the existing race panel is shown.
				if (raceState == 0) {
					if (isAnchor) {
						RaceStartDialog.newInstance(true).showAllowingStateLoss(getSupportFragmentManager());
					} else {
						RaceStartDialog.newInstance(false).showAllowingStateLoss(getSupportFragmentManager());
					}
				} else {
					getRaceBottomLayout().showLayout();
				}
				Analytics.trackEvent(this, R.string.V370_liveroom_race);
				break;
			case R.id.share_btn:
				if (roomInfo != null) {
					ShareDialog dialog = new ShareDialog(this);
					String title = getResources().getString(R.string.chatroom_share_title);
					String text = roomInfo.anchor.nickname + getResources().getString(R.string.chatroom_share_txt);
					String url = ApiUrls.getRoomActiveUrl(roomInfo);
					String imageUrl = roomInfo.anchor.img_url;
					dialog.setTitle(title);
					dialog.setText(text);
					dialog.setUrl(url);
					dialog.setImageUrl(imageUrl);
					dialog.show();
					Analytics.trackEvent(this, "V250_liveroom_shareinvite_click");
				}
				break;
			case R.id.sleep_stock:
				if (roomInfo != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("roomId", roomId);
					bundle.putInt("account_id", roomInfo.anchor.account_id);
					if (isAnchor) {
						bundle.putInt("isMine", 1);
					} else {
						bundle.putInt("isMine", 1);
					}
					ActivityNavigator.openActivityWithBundle(LiveRoomActivity.this, SleepTicketActivity.class, bundle, false);
					Analytics.trackEvent(this, "V240_liveroom_Contributionlist_click");
				}
				break;
			case R.id.chatroom_more:
				if (roomInfo == null) {
					Toast.makeText(LiveRoomActivity.this, "正在加载房间信息", Toast.LENGTH_SHORT).show();
					break;
				}
				// The menu items depend on whether the current account owns the room. The click
				// handler compares label text, so any label change must also change the matching
				// equals checks.
				moreDialog = DialogHelper.createListDialogWithCancel(this,
						SleepApplication.getInstance().getAccountId() != roomInfo.anchor.account_id ?
							new ArrayAdapter<String>(this, R.layout.item_list_textview,
								new String[] { "查看在线用户列表", "举报", "退出房间" }) :
							new ArrayAdapter<String>(this, R.layout.item_list_textview,
								new String[] { "查看在线用户列表", "关闭赛三国游戏", "退出房间" }),
						new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								String text = (String) parent.getAdapter().getItem(position);
								if ("举报".equals(text)) {
									if (NetworkUtils.getNetworkType(LiveRoomActivity.this) == 0) {
										Toast.makeText(LiveRoomActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
										return;
									}
									if (!SleepApplication.getInstance().isGuest()) {
										ActivityNavigator.openReportCommon(LiveRoomActivity.this, SleepApplication.getInstance().getAccountId(),
												3, String.valueOf(roomId), "直播间", false);
									} else {
										ActivityNavigator.logout(LiveRoomActivity.this, false);
									}
								} else if ("更换回音消除模式".equals(text)) {
									if (Build.VERSION.SDK_INT >= 16) {
										if (AcousticEchoCanceler.isAvailable()) {
											sendEmptyBackgroundMessage(124);
											Toast.makeText(LiveRoomActivity.this, "已更换，正在重启……", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(LiveRoomActivity.this, "暂无其他模式可用", Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(LiveRoomActivity.this, "暂无其他模式可用", Toast.LENGTH_SHORT).show();
									}
								} else if ("查看在线用户列表".equals(text)) {
									if (roomInfo != null) {
										ActivityNavigator.openLiveOnlineUsers(LiveRoomActivity.this, roomInfo.title, roomId, 0, roomInfo.anchor.account_id, isAnchor, roomInfo.img_url, false);
									}
								} else if ("退出房间".equals(text)) {
									Analytics.trackEvent(LiveRoomActivity.this, "V240_liveroom_more_exitroom_click");
									finish();
								} else if ("关闭赛三国游戏".equals(text)) {
									Analytics.trackEvent(LiveRoomActivity.this, R.string.V370_liveroom_race_end);
									showCloseRaceDialog();
								}
								// The menu is closed after every choice except a report attempt
								// without network, which returns early.
								moreDialog.dismiss();
							}

						}, new OnClickListener() {

							@Override
							public void onClick(View view) {
								moreDialog.dismiss();
							}
						});
				moreDialog.show();
				break;
			case R.id.chatroom_head_portrait_image:
				if (roomInfo != null) {
					Analytics.onEvent(this, R.string.V290_liveroom_anchorinformation_click);
					Message m = workerHandler.obtainMessage(106);
					m.arg1 = roomInfo.anchor.account_id;
					sendBackgroundMessage(m);
				}
				break;
			case R.id.book_anchor:
				if (roomInfo != null && roomInfo.is_subscribe == 0) {
					giftPresenter.queryRoomPage(roomInfo.anchor.account_id, roomId);
					Analytics.trackEvent(this, "V260_liveroom_subscriber_click");
				} else if (roomInfo != null) {
					giftPresenter.queryRoom(roomInfo.anchor.account_id);
					Analytics.trackEvent(this, "V260_liveroom_subscribercencel_click");
				}
				break;
			case R.id.chatroom_mic:
				// Only the anchor can toggle here. The flag flips first, and message 105 then
				// pushes the new value from the worker thread.
				if (isAnchor) {
					micForbidden = !micForbidden;
					sendEmptyBackgroundMessage(105);
				}
				break;
			case R.id.chatroom_back: {
				Analytics.trackEvent(this, "V240_liveroom_exitroom_click");
				// The confirmation text depends on the role: the anchor is warned that leaving
				// ends the live.
				ButtonDialog exitDialog = RoomEnterGuard.createRoomDialog(LiveRoomActivity.this, "退出房间则关闭直播", "退出", "取消", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}

				}, null);
				if (isAnchor) {
					exitDialog.setContentText("退出房间则关闭直播");
					exitDialog.show();
				} else {
					exitDialog.setContentText("您确认要退出房间？");
					exitDialog.show();
				}
				break;
			}
			case R.id.ll_chatroom_to_onlineusers:
			case R.id.to_online_list:
				if (roomInfo == null) {
					Toast.makeText(LiveRoomActivity.this, "正在加载房间信息", Toast.LENGTH_SHORT).show();
					break;
				}
				Analytics.trackEvent(this, "V240_liveroom_more_Viewaudiencelist_click");
				break;
			case R.id.bed_head:
				// With no throne holder, the toast explains the rule: the top contributor of the
				// session, with at least 500 tickets, takes the golden seat.
				if (throneUserId != 0) {
					Message m = workerHandler.obtainMessage(106);
					m.arg1 = throneUserId;
					sendBackgroundMessage(m);
				} else {
					Toast.makeText(LiveRoomActivity.this, "本场贡献榜第一可上座黄金席位（且贡献哄票数不得少于500）", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The back key is routed to the exit confirmation. super is not called, so the activity's
	 * default back handling does not run for this key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backButton.performClick();
		}
		return false;
	}

	/**
	 * 开启语音
	 */
	private void openGroupChat() {
		liveRoomPresenter.switchMicState(true);
	}

	/**
	 * 关闭语音
	 */
	private void closeGroupChat() {
		liveRoomPresenter.switchMicState(false);
	}

	/**
	 * For the anchor, forbidding the mic stops the stream and allowing it pauses the player.
	 * Viewers only get the icon update.
	 */
	private void refreshMicState() {
		if (isAnchor) { // 主播
			if (micForbidden) {
				liveRoomPresenter.stopStream();
			} else {
				liveRoomPresenter.pausePlayer();
			}
		}
		updateMicIcon();
	}

	/**
	 * Switches micButton between the disabled and enabled icons from micForbidden.
	 */
	private void updateMicIcon() {
		if (micForbidden) {
			micButton.setImageResource(R.drawable.disable_mic_icon);
		} else {
			micButton.setImageResource(R.drawable.enable_mic_icon);
		}
	}

	/**
	 * Tears the room down. A seated user sends mic operation 2 for this account, presenters and
	 * players are released, and all pending handler work is removed.
	 */
	@Override
	protected void onDestroy() {
		isActive = false;

		// Releases the gift surface's Surface directly.
		presentSurface.getHolder().getSurface().release();

		if (micSeatIndex != -1) {
			int accountId = SleepApplication.getInstance().getAccountId();
			RoomEnterGuard.getInstance().roomDataApi.requestMicUserOperate(roomId, accountId, 2, this, new RequestState());
		}
		roomEntered = false;
		liveRoomPresenter.release();
		// The blurred bitmap is owned by this activity, so it is recycled unless it already was.
		if (background != null && !background.isRecycled()) {
			background.recycle();
		}
		RetrofitServiceProvider.cancelRequests(liveRoomApi);
		EventBusHelper.unregister(this);
		DanmakuManager.getInstance().release();
		VoipPackagePlayer.getInstance().stop();
		GiftAnimQueue.getInstance().clear();
		bigHornView.release();
		// Removes every pending message and runnable on mUiHandler, including a pending
		// fireWorkRunnable, so none of them runs against destroyed views.
		mUiHandler.removeCallbacksAndMessages(null);
		if (sendMsgDialog != null) {
			sendMsgDialog.setPlainSendListener(chatSendListener);
			sendMsgDialog.setSendListener(danmakuSendListener);
			sendMsgDialog = null;
		}
		flowerLayout.release();
		super.onDestroy();
		// The static fields are reset only after super.onDestroy has returned.
		isAnchor = false;
		roomId = 0;
		roomInfo = null;
	}

	/**
	 * Receives app-wide EventBus events on the main thread. This activity is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	@Subscribe
	public void onEventMainThread(EventMessage eventMessage) {
		switch (eventMessage.type) {
		// Both session-loss events (another device logged in, or expired login) show a throttled
		// toast, clear the account's "have_bind" preference, log out and finish.
		case 3:
		case 4:
			if (!isFinishing()) {
				if (4 == eventMessage.type) {
					ToastThrottle.showToastOnce(eventMessage.arg1, "您的账号在其他设备登录了,如非你本人操作，请尽快修改密码");
				} else {
					ToastThrottle.showToastOnce(eventMessage.arg1, "登录信息过期，请重新登录");
				}
				PreferenceUtils.putBoolean(this, SleepApplication.getInstance().getAccountId() + "have_bind", false);
				ActivityNavigator.logout(this, false);
				finish();
			}
			break;
		case 7:
			retryConnect();
			break;
		case 35: {// 大喇叭
			LogUtils.logInfo("ChatRoomActivity", "big_laba");
			BigHorn horn = (BigHorn) eventMessage.payload;
			bigHornView.addHorn(horn);
			break;
		}
		case 41: {
			List horns = (List) eventMessage.payload;
			bigHornView.setHorns(horns);
			break;
		}
		// arg1 1 allows the mic and any other value forbids it. The anchor pushes the setting
		// (105) and pauses or stops the stream. A viewer's action depends on whether group chat is
		// on.
		case 55: // 麦状态变化
			if (eventMessage.arg1 == 1) {
				micForbidden = false;
				if (isAnchor) {
					sendEmptyBackgroundMessage(105);
					liveRoomPresenter.pausePlayer();
				} else {
					if (isGroupChatOn) {
						liveRoomPresenter.pausePlayer();
					} else {
						liveRoomPresenter.stopPlayer();
					}
				}
			} else {
				micForbidden = true;
				if (isAnchor) {
					sendEmptyBackgroundMessage(105);
					liveRoomPresenter.stopStream();
				} else { //听众
					if (isGroupChatOn) {
						liveRoomPresenter.stopStream();
					} else {
						liveRoomPresenter.resetPlayer();
					}
				}
			}
			break;
		case 69:
			addChatItem((ChatItem) eventMessage.payload);
			break;
		// An opened envelope is added to chat unless its status is 9, and it is removed from the
		// strip if shown there.
		case 70: {// 红包被打开
			ChatItem envelopeChatItem = (ChatItem) eventMessage.payload;
			if (envelopeChatItem.getEnvelope_info().getEnvelope_status() != 9) {
				addChatItem(envelopeChatItem);
			}
			for (SquareConfig.EnvelopeListBean bean : topEnvelopes) {
				if (bean.getMsg_id().equals(envelopeChatItem.getEnvelope_info().getMsg_id())) {
					topEnvelopes.remove(bean);
					updateTopEnvelopes();
					// The loop breaks right after removing an item from the list it iterates,
					// which avoids a ConcurrentModificationException. updateTopEnvelopes has then
					// already refilled the strip.
					break;
				}
			}
			break;
		}
		case 113:
			LogUtils.logInfo("ChatRoomActivity", "EVENT_SHARE_ENTER_SPY_DIALOG ,show the dialog");
			EnterSpyMsgDialog.newInstance((Integer) eventMessage.payload).showAllowingStateLoss(getSupportFragmentManager());
			break;
		// Event 115 ends the race result step. The stored gameType is then applied, which was
		// skipped while the result was on screen.
		case 115:
			getRaceBottomLayout().setRaceResultStep(false);
			getRaceBottomLayout().refreshDisplay();
			setRaceButtonState(gameType);
			if (gameType == 0) {
				getRaceBottomLayout().hideLayout();
				getRaceBottomLayout().showWaiting();
				liveRoomPresenter.onGameSocketChange(0, "", null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * stopped halts running playGiftAnimations loops. onResume clears it and resumes flowerLayout.
	 */
	@Override
	public void onStop() {
		stopped = true;
		flowerLayout.pause();
		super.onStop();
	}

	/**
	 * Updates the panel and announces the new lord in a danmaku line.
	 */
	@Override
	public void onGrabHost(RaceGrabHostInfo info) {
		getRaceBottomLayout().updateGrabHost(info);
		DanmakuManager.getInstance().addDanmaku(info.hostNickname + "成功抢做主公", 200L, info.hostAvatarUrl, true, false, "");
	}

	/**
	 * Tells the user the lord gave up the role and returns the panel to waiting.
	 */
	@Override
	public void onRaceReset() {
		showToast("主公已取消身份，开始新一轮抢主公吧~");
		getRaceBottomLayout().showWaiting();
	}

	@Override
	public void onHostBet(RaceHostBetInfo info) {
		getRaceBottomLayout().updateHostBet(info);
	}

	@Override
	public void onPlayerBet(RacePlayerBetInfo info) {
		getRaceBottomLayout().updateBetInfo(info);
	}

	/**
	 * The countdown value is passed to the panel's player-choice view.
	 */
	@Override
	public void onCountdown(int countdown) {
		getRaceBottomLayout().updatePlayerChoice(countdown);
	}

	/**
	 * Marks the result step before showing the result, so onUserMessage and onGameMessage leave
	 * the panel alone until event 115.
	 */
	@Override
	public void onResult(RaceResultInfo info) {
		getRaceBottomLayout().setRaceResultStep(true);
		getRaceBottomLayout().updateRaceResult(info);
	}

	/**
	 * On socket registration the panel is rebuilt from the server's room snapshot: lord info and
	 * minimum bet first, then the view matching the game status.
	 */
	@Override
	public void onRegister(RaceSocketRegisterInfo info) {
		RaceSocketRegisterInfo.RoomBean roomBean = info.data.room;
		if (roomBean != null) {
			getRaceBottomLayout().setRaceResultStep(false);
			RaceGrabHostInfo raceGrabHostInfo = new RaceGrabHostInfo();
			raceGrabHostInfo.hostAvatarUrl = roomBean.master_image;
			raceGrabHostInfo.hostNickname = roomBean.master_nickname;
			raceGrabHostInfo.hostAccountId = roomBean.master_id;
			raceGrabHostInfo.money = roomBean.master_money;
			raceGrabHostInfo.countdown = roomBean.countdown;
			getRaceBottomLayout().setGrabHostMinMoney(roomBean.master_bet);
			getRaceBottomLayout().setRaceHostChooseHeroInfo(raceGrabHostInfo);
			switch (roomBean.status) {
				case 0: // 未开始
					// Status 0 (not started) is handled exactly like a game-type-0 message.
					onGameMessage(0, "", null, null);
					break;
				case 1: // 等待期
					getRaceBottomLayout().showWaiting();
					break;
				case 2: // 抢做主公状态
					getRaceBottomLayout().updateGrabHost(raceGrabHostInfo);
					break;
				case 3: // 选英雄状态
					getRaceBottomLayout().updateSocketRegister(info);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Posted to the UI thread, because the race socket may call from another thread. It follows
	 * onUserMessage, and for a running game also shows the panel and any barrage danmaku.
	 */
	@Override
	public void onGameMessage(final int gameType, final String gameMessage, final CommonBean.GameSocketBean gameSocketData, final CommonBean.GameBarrageBean barrageBean) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				LiveRoomActivity.this.gameType = gameType;
				if (getRaceBottomLayout() != null && !getRaceBottomLayout().isRaceResultStep()) {
					setRaceButtonState(LiveRoomActivity.this.gameType);
					if (LiveRoomActivity.this.gameType == 0) {
						getRaceBottomLayout().hideLayout();
						getRaceBottomLayout().showWaiting();
					} else {
						getRaceBottomLayout().showLayout();
						if (barrageBean != null) {
							DanmakuManager.getInstance().addDanmaku(barrageBean.text, 200L, barrageBean.url, true, false, "");
						}
					}
					LiveRoomActivity.this.liveRoomPresenter.onGameSocketChange(LiveRoomActivity.this.gameType, gameMessage, gameSocketData);
				}
			}
		});
	}

	// 音量不低于80时显示说话动画，否则隐藏
	private void updateSpeakingIcon(ImageView icon, int volume) {
		// The icon is shown at volume 80 or more and hidden below 80.
		if (volume < 80) {
			hideIcon(icon);
		} else {
			showIcon(icon);
		}
	}

	/**
	 * Showing and hiding go through mUiHandler so that worker-thread callers such as
	 * onSpeakersUpdated never touch views directly.
	 */
	private void showIcon(ImageView icon) {
		Message m = mUiHandler.obtainMessage(MSG_SHOW_ICON);
		m.obj = icon;
		mUiHandler.sendMessage(m);
	}

	private void hideIcon(ImageView icon) {
		Message m = mUiHandler.obtainMessage(MSG_HIDE_ICON);
		m.obj = icon;
		mUiHandler.sendMessage(m);
	}

	/**
	 * Removes every pending hide, whichever icon it carries, before queueing a new hide for this
	 * icon 1000 ms later.
	 */
	private void scheduleHideIcon(ImageView icon) {
		mUiHandler.removeMessages(MSG_HIDE_ICON);
		Message m = mUiHandler.obtainMessage(MSG_HIDE_ICON);
		m.obj = icon;
		mUiHandler.sendMessageDelayed(m, 1000L);
	}

	/**
	 * Reports the player progress code with the anchor id and a timestamp. roomInfo must be
	 * non-null.
	 */
	private void reportStreamError(int code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("reason", "" + code);
		map.put("userId", "" + roomInfo.anchor.account_id);
		map.put("time", "" + System.currentTimeMillis());
		Analytics.onEventValue(this, "V280_live_stream_error", map, 0);
	}

	/**
	 * Viewers fetch the anchor's info (112), which showUserCard shows at most once.
	 */
	@Override
	public void onEnterRoom() {
		if (!isAnchor) {
			sendEmptyBackgroundMessage(112);
		}
	}

	/**
	 * Leaving the room shows the retry or network-error text through MSG_SET_STATE.
	 */
	@Override
	public void onExitRoom() {
		Message m = new Message();
		m.what = MSG_SET_STATE;
		m.arg1 = STATE_NETWORK_RETRY;
		mUiHandler.sendMessage(m);
	}

	/**
	 * true becomes MSG_UNMUTE and false becomes MSG_MUTE; both are handled on the UI thread.
	 */
	@Override
	public void setLoading(boolean loading) {
		if (loading) {
			mUiHandler.sendEmptyMessage(MSG_UNMUTE);
		} else {
			mUiHandler.sendEmptyMessage(MSG_MUTE);
		}
	}

	/**
	 * false means this user was banned from the mic: the icon changes, the stream stops and group
	 * chat is marked off. true only restores the icon.
	 */
	@Override
	public void setPlaying(final boolean enable) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				// 更新麦状态
				if (!enable) {
					micImage.setImageResource(R.drawable.small_mic_ban_icon);
					liveRoomPresenter.stopStream();
					isGroupChatOn = false;
					Toast.makeText(LiveRoomActivity.this, "您已经被禁麦", Toast.LENGTH_SHORT).show();
				} else {
					micImage.setImageResource(R.drawable.small_mic_up_icon);
					Toast.makeText(LiveRoomActivity.this, "已解除对您的禁麦", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void showUserMessage(int what, String msg) {

	}

	/**
	 * Updates mic and speaking status on every seat whose user_id matches, then redraws the grid.
	 */
	@Override
	public void showSeatState(final int userId, final int muteStatus, final int speakStatus) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				for (Seat seat : seatAdapter.getSeats()) {
					if (seat.user_id == userId) {
						seat.mic_status = muteStatus;
						seat.speak_status = speakStatus;
					}
				}
				seatAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Updates the throne view only for a non-zero account that differs from the current holder.
	 * The avatar, name and holder id change together on the UI thread.
	 */
	@Override
	public void showGiftEffect(final String icon, final String title, final int extra, int extra11) {
		if (extra != 0 && extra != throneUserId) {
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(icon, bedHeadImage, DisplayImageOptionsHolder.getAvatarByGender("m"));
					bedImage.setImageResource(R.drawable.live_throne_active);
					bedNameText.setText(title);
					throneUserId = extra;
				}
			});
		}
	}

	/**
	 * 更新等待播放歌曲数
	 * @param waiting_song_cnt
	 */
	private void updateSongCount(int waiting_song_cnt) {
		// Stores the count in roomInfo.common, which must be non-null, and then shows it to the
		// anchor only. 0 hides it, 1 to 98 show the number, and 99 or more shows "99+".
		roomInfo.common.waiting_song_cnt = waiting_song_cnt;
		if (isAnchor) {
			if (waiting_song_cnt == 0) {
				songCountText.setVisibility(View.GONE);
			} else if (waiting_song_cnt > 0 && waiting_song_cnt < 99) {
				songCountText.setVisibility(View.VISIBLE);
				songCountText.setText(waiting_song_cnt + "");
			} else {
				songCountText.setVisibility(View.VISIBLE);
				songCountText.setText(99 + "+");
			}
		}
	}

	/**
	 * Builds the gift path from a seat to the screen centre and then to the anchor's head. The
	 * anchor position is measured once and cached under key 100.
	 */
	public PathData getPathData(int[] seatPosition) {
		int[] anchorPosition = seatPositionCache.get(100);
		if (anchorPosition == null) {
			anchorPosition = new int[2];
			anchorHeadImage.getLocationOnScreen(anchorPosition);
			// Centres the path image on the head: for a head at x 100 and 80 px wide, with a 40 px
			// path image, x becomes 100 + 40 - 20 = 120.
			anchorPosition[0] += anchorHeadImage.getMeasuredWidth() / 2 - pathImageView.getMeasuredWidth() / 2;
			anchorPosition[1] += anchorHeadImage.getMeasuredHeight() / 2 - pathImageView.getMeasuredHeight() / 2;
			seatPositionCache.put(100, anchorPosition);
		}
		PathData pathData = new PathData();
		// The status bar height is subtracted from every on-screen y value, because
		// getLocationOnScreen includes it.
		pathData.moveTo(seatPosition[0], seatPosition[1] - ScreenUtils.getStatusBarHeight(this));
		pathData.lineTo(screenWidth / 2 - pathImageView.getMeasuredWidth() / 2, screenHeight / 2);
		pathData.lineTo(screenWidth / 2 - pathImageView.getMeasuredWidth() / 2, screenHeight / 2);
		pathData.lineTo(anchorPosition[0], anchorPosition[1] - ScreenUtils.getStatusBarHeight(this));
		return pathData;
	}

	/**
	 * Finds the seat holding userId and measures its head once, centred the same way as the
	 * anchor's. Any user not found gets the top centre of the screen, at status-bar height.
	 */
	private int[] findSeatPosition(int userId) {
		List<Seat> seats = seatAdapter.getSeats();
		int[] position;
		if (seats != null && !seats.isEmpty()) {
			for (int i = 0; i < seats.size(); i++) {
				if (seats.get(i).user_id == userId) {
					position = seatPositionCache.get(i);
					if (position == null) {
						// Assumes the grid already has a child view at this index; the cached
						// position is reused afterwards.
						ImageView headImage = (ImageView) seatGridView.getChildAt(i).findViewById(R.id.chatroom_seat);
						position = new int[2];
						headImage.getLocationOnScreen(position);
						position[0] += headImage.getMeasuredWidth() / 2 - pathImageView.getMeasuredWidth() / 2;
						position[1] += headImage.getMeasuredHeight() / 2 - pathImageView.getMeasuredHeight() / 2;
						seatPositionCache.put(i, position);
					}
					return position == null ? new int[]{ScreenUtils.getScreenWidth(this) / 2 - pathImageView.getMeasuredWidth() / 2, ScreenUtils.getStatusBarHeight(this)} : position;
				}
			}
		}
		position = null;
		return position == null ? new int[]{ScreenUtils.getScreenWidth(this) / 2 - pathImageView.getMeasuredWidth() / 2, ScreenUtils.getStatusBarHeight(this)} : position;
	}

	/**
	 * Runs the type-specific effects first, then appends the item, keeping at most 100 items. At
	 * 100 items the oldest is removed and recycled before the new one is added.
	 */
	public void addChatItem(ChatItem item) {
		LogUtils.logDebug("additem");
		switch (item.type) {
			case 0: // 普通消息
				// Plain chat from the throne holder also appears in the bed bubble for 5000 ms.
				if (item.userId == throneUserId && throneUserId != 0) {
					bedWordText.setText(item.msg);
					bedWordText.startAnimation(fadeInSet);
					mUiHandler.removeCallbacks(bedBubbleRunnable);
					mUiHandler.postDelayed(bedBubbleRunnable, 5000);
				}
				break;
			case 1: { // 弹幕
				// The sender's name is coloured with HTML. A userStatus other than 1 sets the
				// danmaku's fourth flag.
				String text = "<font color='#fff117'>" + item.userName + "</font> " + item.msg;
				boolean vipNickname = item.userStatus != 1;
				DanmakuManager.getInstance().addDanmaku(Html.fromHtml(text), 200L, item.userImg, vipNickname, false, item.gender);
				break;
			}
			case 2: { // 图片
				// An image message with no URL yet, a local pick, records its local hintmsg path
				// instead.
				if (item.msg == null) {
					hintImageUrls.add(item.hintmsg);
					break;
				}
				hintImageUrls.add(item.msg);
				break;
			}
			case 3: // 礼物
				// A gift plays its audio when it has a hash and raises the flower count only
				// upward. A gif gift is queued. A quick gift animates unless this user's own combo
				// already did. Other non-flower gifts fly from the sender's seat to the anchor.
				if (!TextUtils.isEmpty(item.gift.getAudio_hash())) {
					VoipPackage vp = new VoipPackage();
					vp.hash = item.gift.getAudio_hash();
					vp.url = item.gift.getAudio_url();
					VoipPackagePlayer.getInstance().play(vp);
				}
				if (item.flowerCount > flowerLayout.getFlowerNum()) {
					flowerLayout.setFlowerNum(item.flowerCount);
				}
				if (!TextUtils.isEmpty(item.gifUrl)) {
					GiftAnimQueue.getInstance().enqueue(item.gifUrl, item.gift.getTimes());
				} else if (roomInfo.quick_gift != null && roomInfo.quick_gift.size() > 0 && roomInfo.quick_gift.get(0).getId() == item.gift.getId()) {
					if (!comboPending) {
						playGiftAnimations(item);
					} else {
						comboPending = false;
					}
				} else if (item.gift.getId() != 1) {
					int[] position = findSeatPosition(item.userId);
					AnimItem animItem = new AnimItem();
					animItem.pathData = getPathData(position);
					animItem.jsonName = item.gift.getIcon_addr();
					pathAnimator.enqueue(animItem);
				} else {
					// Gift id 1 is the flower. This user's own echoed flower is skipped once, and
					// everyone else's is added to the flower layout.
					if (item.userId == SleepApplication.getInstance().getAccountId() && awaitingOwnFlower) {
						awaitingOwnFlower = false;
					} else {
						flowerLayout.addFlowers(item.count);
					}
				}
				break;
			case 5:
			case 16: { // 红包
				// A new envelope goes to the front of the strip, and the envelope shown before it
				// moves back to envelopeList, so one stays visible.
				SendLiveEnvelopeResponse.Data.EnvelopeInfo envelopeInfo = item.getEnvelope_info();
				SquareConfig.EnvelopeListBean bean = new SquareConfig.EnvelopeListBean(envelopeInfo.getImage_url(), envelopeInfo.getMsg_id(), String.valueOf(envelopeInfo.getAccount_type()),
						envelopeInfo.getGender(), envelopeInfo.getEnvelope_status(), envelopeInfo.getMoney_type());
				if (topEnvelopes.size() == 1) {
					envelopeList.add(topEnvelopes.remove(0));
				}
				topEnvelopes.add(0, bean);
				envelopeAdapter.setData(topEnvelopes);
				envelopeAdapter.notifyDataSetChanged();
				if (topEnvelopeGrid.getVisibility() == View.GONE) {
					topEnvelopeGrid.setVisibility(View.VISIBLE);
				}
				break;
			}
			case 7: // 流星雨
				// Meteor showers with a gif play it and update the displayed and stored meteor
				// count.
				if (!TextUtils.isEmpty(item.gifUrl)) {
					GiftAnimQueue.getInstance().enqueue(item.gifUrl, 3, true);
					Analytics.trackEvent(LiveRoomActivity.this, "V260_liveroom_meteor_showersuccess_click");
					showViewerCount(item.count);
					roomInfo.meteor_time = item.count;
				}
				break;
			case 9: { // 时间胶囊点歌，之后同样更新点歌数
				// A time-capsule song request shows a coloured danmaku and then continues into
				// case 10, which updates the waiting-song count.
				String nickName_html = "<font color='#ffea79'>" + item.userName + "</font>";
				String musicName_html = "<font color='#508DC4'>" + item.msg + "</font>";
				String timeText_html = "<font color='#508DC4'>" + NumberFormatter.trimZeros(String.valueOf(item.time_capsule)) + "</font>";
				String dm = nickName_html + "想听" + musicName_html + "怒砸" + timeText_html + "时间胶囊";
				DanmakuManager.getInstance().addDanmaku(Html.fromHtml(dm), 200L, item.userImg, true, false, item.gender);
			}
			case 10: // 点歌数
				updateSongCount(item.count);
				break;
			case 3000: { // 用户进房
				if (!TextUtils.isEmpty(item.gifUrl)) {
					GiftAnimQueue.getInstance().enqueue(item.gifUrl, 1);
				}
				// Users entering with wealth level 10 or more and user type 0 get the VIP entrance
				// animation.
				if (item.enterRoomWealthLevel >= 10 && item.enterRoomUserType == 0) {
					vipEnterLayout.addEnterInfo(item);
				}
				break;
			}
			case 4000: { // 带座位图标的提示消息
				// A 25 sp seat icon is attached to a one-character placeholder and appended to the
				// hint's HTML text.
				Drawable d = getResources().getDrawable(R.drawable.bob_seat_icon);
				d.setBounds(0, 0, com.kk.sleep.base.multiimage.ui.ImageUtils.spToPx(SleepApplication.getInstance(), 25.0F), com.kk.sleep.base.multiimage.ui.ImageUtils.spToPx(SleepApplication.getInstance(), 25.0F));
				CenterImageSpan span = new CenterImageSpan(d);
				Spanned disMsg = Html.fromHtml(item.hintmsg);
				SpannableStringBuilder spanReplace = new SpannableStringBuilder("b");
				int length = ("b").length();
				spanReplace.setSpan(span, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(disMsg);
				spannableStringBuilder.append(spanReplace);
				DanmakuManager.getInstance().addDanmaku(spannableStringBuilder, 200L, item.userImg
						, true, false, "");
				break;
			}
			default:
				break;
		}
		if (chatItems.size() >= 100) {
			ChatItem it = chatItems.remove(0);
			it.recycle();
		}
		chatItems.add(item);
		chatAdapter.notifyDataSetChanged();
		// Auto-scrolls only when the previous last item was the last visible row, so a user
		// reading older messages is not pulled down.
		if (chatListView.getLastVisiblePosition() == chatItems.size() - 2) {
			chatListView.smoothScrollToPosition(chatItems.size() - 1);
		}
		// newMsgCount counts every added item. At exactly 100 the label reads "99+", and above 100
		// the label is left as it is.
		newMsgCount++;
		if (newMsgCount == 100) {
			newMsgText.setText("有99+条新消息");
		} else if (newMsgCount <= 100) {
			newMsgText.setText("有" + newMsgCount + "条新消息");
		}
	}

	/**
	 * Plays the present animation item.count times through a runnable that re-posts itself. It
	 * waits 400 ms while the pool has a backlog and 200 ms between plays. With count 3 and no
	 * backlog, plays start at about 0, 200 and 400 ms.
	 */
	private void playGiftAnimations(final ChatItem item) {
		mUiHandler.post(new Runnable() {
			int j = 1;

			@Override
			public void run() {
				// j is kept in the runnable, so each re-post continues the same count. Once
				// stopped is true the loop ends and is not resumed.
				if (j <= item.count) {
					if (stopped) {
						mUiHandler.removeCallbacks(this);
					} else {
						if (PresentAnimInfoPool.getInstance().hasBacklog()) {
							mUiHandler.postDelayed(this, 400);
						} else {
							presentSurface.play(PresentAnimFactory.createPresentAnim(roomInfo, item));
							mUiHandler.postDelayed(this, 200);
							j++;
						}
					}
				}
			}
		});
	}

	/**
	 * Asks the presenter for a fresh seat list; onSeatsUpdated delivers it.
	 */
	@Override
	public void refreshSeats() {
		liveRoomPresenter.requestSeatList();
	}

	/**
	 * Shows "anchor is back", clears liveEnded so network checks resume, and reconnects the
	 * stream.
	 */
	@Override
	public void showGameLayer() {
		Message m = new Message();
		m.what = MSG_SET_STATE;
		m.arg1 = STATE_ANCHOR_BACK;
		mUiHandler.sendMessage(m);
		liveEnded = false;
		retryConnect();
	}

	/**
	 * Same as showGameLayer, but shows the "anchor restarted the live" text.
	 */
	@Override
	public void hideGameLayer() {
		Message m = new Message();
		m.what = MSG_SET_STATE_ALT;
		m.arg1 = STATE_RESTART;
		mUiHandler.sendMessage(m);
		liveEnded = false;
		retryConnect();
	}

	/**
	 * Always makes the status panel visible; only updateMuteHint hides it. Unknown states, such as
	 * the 999 from onLiveStarted, fall to the default "connecting" text.
	 */
	private void showStatusHint(int state) {
		errorLayout.setVisibility(View.VISIBLE);
		switch (state) {
			case STATE_CONNECTING:
				errorTipsText.setText("正在连接...");
				break;
			case STATE_ROOM_READY:
				// A viewer in an is_agora_live room gets a headphone tip as a toast, and the panel
				// keeps its previous text.
				if (liveRoomPresenter.isAgoraLive() && !isAnchor) {
					Toast.makeText(this, "上麦成功，戴上耳机获取更好的体验", Toast.LENGTH_SHORT).show();
					break;
				}
				errorTipsText.setText("房间创建成功");
				break;
			case STATE_NETWORK_ERROR:
				errorTipsText.setText("当前网络异常，快点检查网络设置啦");
				break;
			case STATE_NETWORK_RETRY:
				// With no network the retry state shows the network-error text instead of "anchor
				// busy".
				if (NetworkUtils.getNetworkType(this) == 0) {
					errorTipsText.setText("当前网络异常，快点检查网络设置啦");
					break;
				}
				errorTipsText.setText("主播繁忙中，正在赶来，小伙伴请稍等");
				break;
			case STATE_CLOSED:
				errorTipsText.setText("主播结束了本次直播");
				break;
			case STATE_ANCHOR_BACK:
				errorTipsText.setText("主播回来了！");
				break;
			case STATE_TIMEOUT:
				errorTipsText.setText("服务器连接超时，正在重新连接...");
				break;
			case STATE_MIC_OPEN:
				errorTipsText.setText("主播已开麦");
				break;
			case STATE_MUTED:
				errorTipsText.setText("主播已禁麦");
				break;
			case STATE_RESTART:
				errorTipsText.setText("主播重新开播了");
				break;
			default:
				errorTipsText.setText("正在连接...");
				break;
		}
	}

	/**
	 * Shows "anchor muted the mic" when micForbidden is set; otherwise hides the status panel.
	 */
	private void updateMuteHint() {
		if (micForbidden) {
			errorLayout.setVisibility(View.VISIBLE);
			errorTipsText.setText("主播已禁麦");
		} else {
			errorLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshChat() {

	}

	/**
	 * Stores a non-empty invite source for the end dialog. Viewers fetch the anchor info; the
	 * anchor starts the player and finishes on the UI thread.
	 */
	@Override
	public void showTitle(String name) {
		if (!StringUtils.isEmpty(name)) {
			inviteSource = name;
		}
		if (!isAnchor) {
			sendEmptyBackgroundMessage(112);
		} else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					liveRoomPresenter.startPlayer();
					finish();
				}
			});
		}
	}

	/**
	 * Only anchors see the prompt dialog.
	 */
	@Override
	public void showPrompt(final String message) {
		if (isAnchor) {
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					RoomEnterGuard.createCancelableDialog(LiveRoomActivity.this, message).show();
				}

			});
		}
	}

	/**
	 * Reports false once the activity is finishing.
	 */
	@Override
	public boolean isActive() {
		return !isFinishing();
	}

	@Override
	public void appendChatItem(final ChatItem item) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				addChatItem(item);
			}
		});
	}

	/**
	 * Only anchors get the kick dialog, and only for non-empty content.
	 */
	@Override
	public void showError(final String content) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(content) && isAnchor) {
					showKickDialog(content);
				}
			}
		});
	}

	@Override
	public void showNotice(final String message) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				addChatItem(ChatItemFactory.officialMessage(roomInfo, message));
			}
		});
	}

	/**
	 * Returns roomEntered, which is true once room info has arrived and false after onDestroy.
	 */
	@Override
	public boolean isForeground() {
		return roomEntered;
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Presenters and pending balance requests are released before deciding how to close. Guests,
	 * and rooms whose info never arrived (entryState 1), close at once.
	 */
	@Override
	public void finish() {
		liveRoomPresenter.release();
		giftPresenter.release();
		balanceRequest.cancelAll();
		if (!SleepApplication.getInstance().isGuest() && entryState == 0) {
			if (isAnchor) {
				// The anchor's first finish() shows the live-end dialog instead of closing. A
				// later call, after the dialog set enterDialogShown, posts event 65 and closes.
				if (!enterDialogShown) {
					LiveEndDialog dialog = new LiveEndDialog(this);
					dialog.setUserInfo(SleepApplication.getInstance().getCurrentUser(), isAnchor, roomId, inviteSource);
					dialog.setSleepTicketFlag(kickedOut);
					if (!isFinishing()) {
						dialog.show();
						enterDialogShown = true;
					}
				} else {
					EventBusHelper.postType(65);
					entryState = 1;
					super.finish();
				}
			} else {
				// A viewer who entered sends a leave request and posts event 65 before closing.
				// entryState returns to 1.
				RoomEnterGuard.getInstance().roomDataApi.requestLiveLeave(roomId, this, new RequestState());
				EventBusHelper.postType(65);
				entryState = 1;
				super.finish();
			}
		} else {
			super.finish();
		}
	}

	/**
	 * Request 117 returns picked photos. Each photo appears at once as a local hint message and is
	 * uploaded as request 118 with that item as payload, so the reply can send the item with the
	 * uploaded URL.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<String> files = null;
		switch (requestCode) {
			case 117: // 选择图片返回
				if (data != null) {
					files = data.getStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
				}
				if (files != null && files.size() != 0) {
					for (String imagePath : files) {
						ChatItem item = ChatItemFactory.selfHintMessage(imagePath);
						addChatItem(item);
						RequestState state = new RequestState(118);
						state.payload = item;
						RoomEnterGuard.getInstance().roomInfoApi.uploadThumbImage(imagePath, this, state, true, "yes");
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing stopped lets new gift animation loops run.
		stopped = false;
		flowerLayout.resume();
	}

	/**
	 * Accepting the kick marks kickedOut, which finish() passes to the live-end dialog as its
	 * ticket flag, and then closes.
	 */
	private void showKickDialog(String content) {
		KickDialog dialog = new KickDialog(this);
		dialog.setMessage(content);
		dialog.setKickListener(new KickDialog.KickListener() {
			@Override
			public void onKick() {
				kickedOut = true;
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Game type 1 shows the active race icon; any other value shows the disabled one. The value is
	 * also stored in raceState.
	 */
	private void setRaceButtonState(int gameType) {
		this.raceState = gameType;
		if (gameType == 1) {
			raceIcon.setImageResource(R.drawable.live_room_icon_kingdom);
		} else {
			raceIcon.setImageResource(R.drawable.live_room_icon_kingdom_unable);
		}
	}

	/**
	 * Turns the player's state callbacks into UI messages: ready and started clear the timeout,
	 * while pauses and progress codes schedule a network check.
	 */
	private class PlayerListener extends LivePlayerStateListenerStub {

		@Override
		public void onPrepared() throws RemoteException {
			mUiHandler.sendEmptyMessage(MSG_PLAYER_READY);
			forecastTimeText.setVisibility(View.GONE);
		}

		@Override
		public void onStarted() throws RemoteException {
			// 设置观众音量
			if (liveRoomPresenter.isAgoraLive() && volumeSeekBar != null) {
				// The seek bar progress is halved with integer division before it becomes a float:
				// progress 75 gives a volume of 37.0.
				float progress = volumeSeekBar.getProgress() / 2;
				liveRoomPresenter.setVolume(progress);
			}
			// 播放器加载成功
			if (!playerStarted) {
				// On the first start the "room ready" text shows, and MSG_PLAYER_READY follows
				// 2000 ms later, so the text stays up for two seconds before updateMuteHint may
				// hide it.
				playerStarted = true;
				Message m = new Message();
				m.what = MSG_SET_STATE;
				m.arg1 = STATE_ROOM_READY;
				mUiHandler.sendMessage(m);
				mUiHandler.sendEmptyMessageDelayed(MSG_PLAYER_READY, 2000);
			} else {
				mUiHandler.sendEmptyMessage(MSG_PLAYER_READY);
			}
		}

		@Override
		public void onPaused() throws RemoteException {
			// Unless the live ended, a pause schedules a network check in 1000 ms; a check already
			// pending is removed first.
			if (!liveEnded) {
				mUiHandler.removeMessages(MSG_CHECK_NETWORK);
				mUiHandler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 1000);
			}
		}

		@Override
		public void onProgressChanged(int what, int extra) throws RemoteException {
			reportStreamError(what);
			// For the anchor, code 6 reconnects at once. Every other case schedules a network
			// check in 5000 ms.
			if (isAnchor && what == 6) {
				retryConnect();
			} else {
				mUiHandler.removeMessages(MSG_CHECK_NETWORK);
				mUiHandler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 5000);
			}
		}

		@Override
		public void onError(int what, int extra) throws RemoteException {

		}

		/**
		 * Drives the speaking animations from volume reports. A speakerUserId of 0 is mapped to
		 * this user's own account id.
		 */
		@Override
		public void onSpeakersUpdated(List<UserSpeakingInfo> userSpeakingInfos) throws RemoteException {
			if (roomInfo != null) {
				for (UserSpeakingInfo info : userSpeakingInfos) {
					int speaker = info.speakerUserId == 0 ? SleepApplication.getInstance().getAccountId() : info.speakerUserId;
					if (speaker == roomInfo.anchor.account_id) {
						updateSpeakingIcon(micAnimImage, info.speakerVolume);
						break;
					}
				}
			}
			// Each seat icon is looked up by grid child index, so the grid must already have a
			// child for every seat in the adapter.
			List<Seat> seats = seatAdapter.getSeats();
			if (seats != null && !seats.isEmpty()) {
				for (int i = 0; i < seats.size(); i++) {
					ImageView icon = (ImageView) seatGridView.getChildAt(i).findViewById(R.id.mic_anim);
					Seat seat = seats.get(i);
					if (seat != null && seat.user_id > 0) {
						// Before the matching speaker is found, each earlier entry queues a hide.
						// The match then sets the final state, and with no match the icon stays
						// hidden.
						for (UserSpeakingInfo info : userSpeakingInfos) {
							int speaker = info.speakerUserId == 0 ? SleepApplication.getInstance().getAccountId() : info.speakerUserId;
							if (speaker == seat.user_id) {
								updateSpeakingIcon(icon, info.speakerVolume);
								break;
							}
							hideIcon(icon);
						}
					} else {
						// 无人在麦上
						hideIcon(icon);
					}
				}
			}
		}

		@Override
		public void onMuteChanged(int userId, boolean mute) throws RemoteException {

		}

		/**
		 * When playback completes the mic is switched off and the stream info is requested again.
		 */
		@Override
		public void onCompleted() throws RemoteException {
			liveRoomPresenter.switchMicState(false);
			liveRoomPresenter.requestStreamInfo();
		}
	}
}
