/*
 * Runs the app's main tabbed screen. onCreate reads the guest state from SleepApplication and
 * builds three request helpers, then inflates the layout and sets up location, tab views and
 * badges. It adds the sheep fragment as the visible tab and routes by the launching intent's
 * action. Checking a tab goes through onCheckedChanged to switchFragment, which hides every added
 * tab fragment in one transaction and shows or adds the target, keeping currentFragment paired
 * with MobclickAgent page start and end calls. HTTP results come back through onHttpSuccess to
 * handleResponse, keyed by RequestState codes. Bus events in onEventMainThread drive logout, guest
 * and member switches, badges, avatar refresh and invite dialogs.
 */
package com.kk.sleep.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.kk.component.audiorecord.DynamicAudioPlayer;
import com.kk.component.audiorecord.RewardAudioPlayer;
import com.kk.component.audiorecord.UserAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.base.PrefKeys;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseFragment;
import com.kk.sleep.base.ui.BaseFragmentActivity;
import com.kk.sleep.base.ui.BaseWorkerFragmentActivity;
import com.kk.sleep.chatroom.activity.LiveRoomFragment;
import com.kk.sleep.location.LocationHelper;
import com.kk.sleep.location.LocationInfo;
import com.kk.sleep.location.LocationListener;
import com.kk.sleep.discovery.DiscoveryFragment;
import com.kk.sleep.game.spy.SpyMatchActivity;
import com.kk.sleep.game.spy.dialog.SpyInviteMsgDialog;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.LiveGiftRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.api.SleepApiClient;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.framework.ToastThrottle;
import com.kk.sleep.message.MessageNotifier;
import com.kk.sleep.message.ui.MsgFragment;
import com.kk.sleep.mine.ui.MineActivity;
import com.kk.sleep.model.AppConfigBean;
import com.kk.sleep.model.GroupConfig;
import com.kk.sleep.model.InvitePushMessage;
import com.kk.sleep.model.RewardConfig;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.poll.PollingServiceStarter;
import com.kk.sleep.reward.square.RewardSquareFragment;
import com.kk.sleep.sheepring.ui.SheepFirstFragment;
import com.kk.sleep.sheepring.ui.SheepRingFragment;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.task.RegBagDialog;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.AppUtil;
import com.kk.sleep.utils.CheckConfig;
import com.kk.sleep.utils.DoubleClickHelper;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TurnActivity;
import com.kk.sleep.view.BadgeView;
import com.kk.sleep.view.UpdateDialog;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.studio.autoupdate.UpdateCallback;
import com.studio.autoupdate.UpdateInfo;
import com.studio.autoupdate.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;

import org.json.JSONObject;

public class MainActivity extends BaseWorkerFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BaseFragmentActivity.BackPressListener,
											HttpRequestHelper.ResultCallback, SheepRingFragment.LiveRoomListener, UpdateCallback {
	/**
	 * Stores the last non-empty city in preferences and, for non-guests, uploads the full location
	 * through rewardApi.
	 */
	private LocationListener locationListener;
	private LocationHelper locationHelper;
	private SpyInviteMsgDialog inviteDialog;

	/**
	 * Cached copy of SleepApplication.isGuest(). initGuestState, refreshAvatar and event 7 refresh
	 * it. It gates push binding, locating, the message tab switch, chat opening and the unread
	 * badge.
	 */
	private boolean isGuest = true;
	/**
	 * While true, checking the sheep tab leaves the visible fragment unchanged.
	 */
	private boolean skipSheepSwitch = false;
	
	private RadioGroup tabGroup;
	private RadioButton sheepTab;
	private RadioButton messageTab;
	private RadioButton liveTab;
	private RadioButton rewardTab;

	/**
	 * Anchor view that messageBadge attaches to through setTargetView.
	 */
	private View messagePointView;
	private View rewardPointView;
	private BadgeView messageBadge;
	private BadgeView rewardBadge;

	/**
	 * Tab fragments are created lazily and looked up by tag: "sheep", "message", "reward" and
	 * "find" here, and "live" for liveRoomFragment. Lookup by tag lets instances restored by the
	 * FragmentManager be reused instead of duplicated.
	 */
	private SheepFirstFragment sheepFragment;
	private MsgFragment messageFragment;
	private RewardSquareFragment rewardFragment;
	private DiscoveryFragment discoveryFragment;
	private RequestFactory apiManager;
	
	/**
	 * Each helper comes from apiManager.create with a fixed code, and the cast must match the type
	 * the factory returns for that code.
	 */
	private BalanceRequest userApi;
	private RoomRequests configApi;
	private LiveGiftRequests rewardApi;
	/**
	 * While true, login-expired and other-device events (types 3 and 4) are dropped. It is set for
	 * 500 ms after creation and for 2 s after one such event is handled, so a burst of them
	 * triggers a single logout.
	 */
	private boolean ignoreEvents;
	/**
	 * Fragment last shown. hideFragments ends its analytics page, and onResume, onPause and
	 * onCheckedChanged start or end it.
	 */
	private BaseFragment currentFragment;
	private LiveRoomFragment liveRoomFragment;
	/**
	 * Last checked tab id. The delayed hide in initFragments reads it so the message fragment
	 * stays visible if its tab was selected within those 100 ms.
	 */
	private int checkedTabId;
	private FrameLayout tabContainer;
	/**
	 * Assigned only when startUpdateCheck runs. onDestroy detaches the callback and releases it.
	 */
	private UpdateManager updater;

	private RoundedImageView avatarView;
	
	@Override
	public void onHttpSuccess(Object result, RequestState state) {
		// Every request made here expects a String body. handleResponse picks the branch from
		// requestState.requestCode.
		handleResponse((String) result, state);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d("MainActivity", "onCreate");
		initGuestState();

		// Ignore session-expiry events for the first 500 ms so a stale event arriving during
		// startup does not log the user out.
		ignoreEvents = true;
		mUiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ignoreEvents = false;
			}
		}, 500);
		EventBusHelper.register(this);
		SleepApiClient.refreshHeaders();

		// Helpers are created before initViews because initViews fires config and user-info
		// requests through them. onDestroy cancels everything through apiManager.cancelAll().
		apiManager = new RequestFactory(this);
		userApi = (BalanceRequest) apiManager.create(1);
		configApi = (RoomRequests) apiManager.create(19);
		rewardApi = (LiveGiftRequests) apiManager.create(6);
		
		setContentView(R.layout.activity_main);
		// initLocation must precede initViews, which calls startLocating for members and needs
		// locationHelper.
		initLocation();
		initViews();
		// Needs avatarView, which initViews looks up.
		refreshAvatar();
		// Makes the sheep fragment current and sets checkedTabId to the sheep tab before any
		// intent routing below clicks another tab.
		initFragments();

		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if ("from_message_notify".equals(action)) {//点击消息进入
				// Posting defers the click until the view is attached and onCreate has finished,
				// so the tab switch runs after initFragments has committed its transactions.
				messageTab.post(new Runnable() {
					
					@Override
					public void run() {
						if (!messageTab.isChecked() && !isGuest) {
							messageTab.performClick();
						}
					}
				});
				
			} else if ("go_to_square_fragment".equals(action)) {//进入直播页
				// Two nested posts push the live-tab click two message-queue rounds past onCreate.
				messageTab.post(new Runnable() {
					@Override
					public void run() {
						liveTab.post(new Runnable() {
							@Override
							public void run() {
								if (!liveTab.isChecked()) {
									liveTab.performClick();
								}
							}
						});
					}
				});
			} else if ("go_to_talk_fragment".equals(action)) {//进入消息页并打开聊天
				// Without a "data" User extra nothing happens. Guests get neither the tab switch
				// nor the chat.
				if (intent.getSerializableExtra("data") != null) {
					final User user = (User) intent.getSerializableExtra("data");
					messageTab.post(new Runnable() {

						@Override
						public void run() {
							if (!messageTab.isChecked() && !isGuest) {
								messageTab.performClick();
							}
							if (!isGuest) {
								ActivityNavigator.openUserChat(MainActivity.this, user);
							}
						}
					});
				}
				
			}  
		}
		// On a launch flagged isSendRegBag the registration bag dialog is shown and the update
		// check is skipped for this start.
		if (getIntent().getBooleanExtra("isSendRegBag", false)) {
			showRegBagDialog();
		} else {
			startUpdateCheck();//检测是否有更新
		}

		// A non-null bundle means the activity was recreated from saved state, which is reported
		// as an analytics event.
		if (savedInstanceState != null) {
			Analytics.onEvent(this, "V170_GCtime");
		}
		if (SleepApplication.getInstance().getMode().equals("mode_sleep")) {
			Analytics.onEvent(this, "V170_sleepstartup");
		}
		// Polling starts 30 s after creation on a main-thread Handler. onDestroy stops it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				PollingServiceStarter.start(SleepApplication.getInstance());
			}
		}, 30000);
		// Consumes any pending share request stored in preferences.
		handleShareData();
	}

	private void initGuestState() {
		isGuest = SleepApplication.getInstance().isGuest();
	}
	
	/**
	 * Builds the check URL as getCheckUrl() + getCheckType() + "/" + version name, then registers
	 * this activity for onUpdateStatus. Any exception ends the check quietly.
	 */
	private void startUpdateCheck() {
		try {
			updater = UpdateManager.getInstance(getBaseContext());
			updater.init(CheckConfig.getCheckType(), CheckConfig.getCheckParam(), CheckConfig.getCheckUrl() + CheckConfig.getCheckType() + "/" + AppUtil.getVersionName(this));
			updater.setCallback(this);
			updater.setDebug(LogUtils.isDebug());
			updater.checkUpdate();
		} catch (Exception e) {
			
		}
	}

	/**
	 * True only between onResume and onPause. Spy game invites are shown only while it is true.
	 */
	private boolean isResumed = false;
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		if (!isGuest) {
			// Red-point info (request 774) is fetched on every resume for members.
			userApi.getPointInfo(this, new RequestState(774));//获取用户红点
		}
		MessageNotifier.cancelNotifications(SleepApplication.getInstance().getApplicationContext());//回到前台，取消通知栏消息
		// Pairs with onPageEnd in onPause so analytics measure visible time of the current tab.
		if (currentFragment != null) {
			MobclickAgent.onPageStart(currentFragment.getUmengPageName());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (currentFragment != null) {
			MobclickAgent.onPageEnd(currentFragment.getUmengPageName());
		}
		isResumed = false;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Handles actions delivered while the activity already exists. Views are already laid out
		// here, so most tab clicks run directly instead of being posted.
		super.onNewIntent(intent);
		LogUtils.d("MainActivity", "on newIntent");
		handleShareData();
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			if (action.equals("turn_main_and_to_login")) {//退出到登录
				LogUtils.d("MainActivity", "退出---start");
				if (!isGuest) {
					// Clearing the per-account key accountId + "have_bind" lets bindPush register
					// again after the next login.
					PreferenceUtils.putBoolean(this, SleepApplication.getInstance().getAccountId() + "have_bind", false);
					unbindPush();
				}
				ActivityNavigator.logout(this, true);
			} else if (action.equals("turn_main_and_become_sleep_ui")) {//审核通过，刷新UI
				if (SleepApplication.getInstance().getCurrentUser() != null) {
					// Mutates the cached user before recreating so the rebuilt screen reads the
					// new type and audit status.
					SleepApplication.getInstance().getCurrentUser().setType(1);
					SleepApplication.getInstance().getCurrentUser().setAudit_status(1);
				}
				restartActivity();
			} else if (action.equals("turn_main_and_become_sleep_fail_ui")) {//审核失败，刷新UI
				if (SleepApplication.getInstance().getCurrentUser() != null) {
					// Same as the passed branch but with type 0 and audit status -1.
					SleepApplication.getInstance().getCurrentUser().setType(0);
					SleepApplication.getInstance().getCurrentUser().setAudit_status(-1);
				}
				restartActivity();
			} else if (action.equals("from_message_notify")) {//点击消息进入
				if (!messageTab.isChecked() && !isGuest) {
					messageTab.performClick();
				}
			} else if (action.equals("turn_main_and_to_sleep_ui")) {
				if (!sheepTab.isChecked()) {
					sheepTab.performClick();
				}
			} else if (action.equals("go_to_square_fragment")) {//进入直播页
				if (!liveTab.isChecked()) {
					liveTab.performClick();
				}
			} else if ("go_to_talk_fragment".equals(action)) {//进入消息页并打开聊天
				if (intent.getSerializableExtra("data") != null) {
					// Same handling as in onCreate. Guests are neither switched to the message tab
					// nor sent to the chat.
					final User user = (User) intent.getSerializableExtra("data");
					messageTab.post(new Runnable() {

						@Override
						public void run() {
							if (!messageTab.isChecked() && !isGuest) {
								messageTab.performClick();
							}
							if (!isGuest) {
								ActivityNavigator.openUserChat(MainActivity.this, user);
							}
						}
					});
				}
			}
		}
	}
	/**
	 * Only creates and wires the helper. Locating starts in startLocating.
	 */
	private void initLocation() {
		locationListener = new LocationListener() {

			@Override
			public void onReceiveLocation(LocationInfo info) {
				LogUtils.d("MainActivity", info.toString());
				String cityInfo = info.getCity();
				// An empty city skips both the preference write and the upload.
				if (!TextUtils.isEmpty(cityInfo)) {
					PreferenceUtils.putString(getApplicationContext(), "last_location_city_info", cityInfo);
					if (!isGuest) {//非游客上传地理位置
						rewardApi.uploadLocation(SleepApplication.getInstance().getAccountId(), info.getLongitude(),
								info.getLatitude(), cityInfo, info.getAddress(), info.getProvince(), info.getStreet(), null, null, new RequestState());
					}
				}
				
			}
		};
		locationHelper = new LocationHelper(this);
		locationHelper.setListener(locationListener);
	}
	
	private void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.main_tab_rg);
		sheepTab = (RadioButton) findViewById(R.id.main_tab_sheep_rb);
		rewardTab = (RadioButton) findViewById(R.id.main_tab_reward_rb);
		liveTab = (RadioButton) findViewById(R.id.main_tab_live_rb);
		messageTab = (RadioButton) findViewById(R.id.main_tab_message_rb);
		tabContainer = (FrameLayout) findViewById(R.id.main_tab_fl);
		avatarView = (RoundedImageView) findViewById(R.id.common_left_iv);
		avatarView.setOnClickListener(this);
		
		messagePointView = findViewById(R.id.main_message_point);
		messageBadge = new BadgeView(this);
		messageBadge.setTargetView(messagePointView);
		// Badge geometry needs measured views, so it is set on the first global layout and the
		// listener removes itself so it runs once. getCompoundDrawables returns left, top, right
		// and bottom, so d[1] is the top icon. The right margin is screen width / 10 minus icon
		// width: a 1080 px screen with a 60 px icon gives 108 - 60 = 48 px, converted to dip.
		messageTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				messageTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Drawable[] d = messageTab.getCompoundDrawables();
				int leftMargin = 0;
				if (d.length > 1) {
					Drawable drawable = d[1];
					int width = drawable.getIntrinsicWidth();
					leftMargin = ScreenUtils.getScreenWidth((Context) MainActivity.this)/10 - width;
				}
				messageBadge.setBadgeMargin(0, 0, ScreenUtils.px2dip(MainActivity.this, leftMargin), 0);
				messageBadge.setBadgeGravity(Gravity.RIGHT);
				messageBadge.setTextSize(11);
				messageBadge.setTextColor(ImageUtils.getColor(R.color.com_night_white_one));
				messageBadge.setBackgroundResource(R.drawable.msg_list_mark_bg);
				// The badge starts hidden and is shown by unread-count event 16.
				messageBadge.hide();
			}
		});
		
		// The reward dot is built only while PrefKeys.newReward is true (default true).
		// onCheckedChanged clears the flag on the first visit to the reward tab.
		boolean newReward = PreferenceUtils.getBoolean(this, PrefKeys.newReward, true);
		if (newReward)
			rewardTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					
					rewardTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					rewardPointView = findViewById(R.id.main_reward_point);
					rewardBadge = new BadgeView(MainActivity.this);
					rewardBadge.setTargetView(rewardPointView);
					Drawable[] d = rewardTab.getCompoundDrawables();
					int leftMargin = 0;
					if (d.length > 1) {
						Drawable drawable = d[1];
						int width = drawable.getIntrinsicWidth();
						leftMargin = ScreenUtils.getScreenWidth((Context) MainActivity.this)/10 - width;
						
					}
					rewardBadge.setBadgeMargin(0, 5, ScreenUtils.px2dip(MainActivity.this, leftMargin), 0);
					rewardBadge.setBadgeGravity(Gravity.RIGHT);
					rewardBadge.setText("");
					rewardBadge.setTextSize(10);
					rewardBadge.setTextColor(ImageUtils.getColor(R.color.com_night_white_one));
					// Resized to a fixed 8 dp square with empty text, so it appears as a dot
					// rather than a count.
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rewardBadge.getLayoutParams();
					
					lp.width = ScreenUtils.dip2px(MainActivity.this, 8);
					lp.height = ScreenUtils.dip2px(MainActivity.this, 8);
					rewardBadge.setLayoutParams(lp);
					rewardBadge.show();
				}
			});
		
		tabGroup.setOnCheckedChangeListener(this);

		// Config requests (775, 776, 777) go out for every user. User info (773) is requested only
		// for members, using the stored "acount_id".
		userApi.getAppConfig(MainActivity.this, new RequestState(775));//获取常量配置
		userApi.getRewardConfig(MainActivity.this, new RequestState(776));//获取打赏配置
		configApi.getAudioRoomList(MainActivity.this, new RequestState(777));//获取群组配置
		if (!isGuest) {
			userApi.getUserInfo(PreferenceUtils.getInt(this, "acount_id"), MainActivity.this, new RequestState(773));
		}
		 
		// A double tap on the sheep tab refreshes the ring. A single tap is only logged.
		DoubleClickHelper.setOnSingleOrDoubleClick(sheepTab, new DoubleClickHelper.ClickListener() {
			@Override
			public void OnSingleClick(View v) {
				LogUtils.d("MainActivity", "onSingleClick");
			}
	
			@Override
			public void OnDoubleClick(View v) {
				LogUtils.d("MainActivity", "onDoubleClick");
				if (sheepFragment != null) sheepFragment.refreshRing();
			}
		});
		
		if (!isGuest) {
			bindPush();
			startLocating();
		}
	}
	private void refreshAvatar() {
		// Re-reads guest state as well. A member with a loaded user gets their avatar, while
		// guests, or members whose user is null, get the default selector.
		isGuest = SleepApplication.getInstance().isGuest();
		LogUtils.d("MainActivity", "isuser------------------------------ isguest = " + isGuest);
		if (!isGuest) {//非游客
			User user = SleepApplication.getInstance().getCurrentUser();
			if (user != null) {
				ImageUtils.loadAvatar(avatarView, user.getLogo_thumb_image_addr(), user.getGender());//画出头像
				return;
			}
		}
		avatarView.setImageResource(R.drawable.tab_mine_drawable_selector);
	}
	
	private void startLocating() {
		locationHelper.start();
	}
	
	/**
	 * Reuses fragments the FragmentManager restored by tag before creating new ones. The message
	 * fragment is added first so it exists early, then hidden 100 ms later unless its tab was
	 * selected meanwhile. The sheep fragment is added last and becomes current.
	 */
	private void initFragments() {
		messageFragment = (MsgFragment) getSupportFragmentManager().findFragmentByTag("message");
		if (messageFragment == null) {
			messageFragment = new MsgFragment();
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.main_content, messageFragment, "message");
			// commitAllowingStateLoss lets the transaction commit even if state has already been
			// saved, at the cost of possibly losing it on restore.
			transaction.commitAllowingStateLoss();
			messageTab.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (checkedTabId != R.id.main_tab_message_rb) // a message notification may have opened it meanwhile
						getSupportFragmentManager().beginTransaction().hide(messageFragment).commitAllowingStateLoss();
				}
			}, 100);
			
		}

		sheepFragment = (SheepFirstFragment) getSupportFragmentManager().findFragmentByTag("sheep");
		if (sheepFragment == null) {
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			sheepFragment = new SheepFirstFragment();
			transaction.add(R.id.main_content, sheepFragment, "sheep");
			transaction.commitAllowingStateLoss();
		}

		checkedTabId = R.id.main_tab_sheep_rb;
		currentFragment = sheepFragment;
	}

	/**
	 * In one transaction it hides every added fragment, then adds the target if new or shows it if
	 * already added. currentFragment is reassigned only after hideFragments has ended analytics
	 * for the outgoing page.
	 */
	private void switchFragment(BaseFragment toFragment, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		if (!toFragment.isAdded()) {
			LogUtils.d("MainActivity", "the fragment is not add");
			transaction.add(R.id.main_content, toFragment, tag);
			transaction.commitAllowingStateLoss();
		} else {
			LogUtils.d("MainActivity", "the fragment is added");
			transaction.show(toFragment);
			transaction.commitAllowingStateLoss();
		}

		currentFragment = toFragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stops all three audio players so playback never continues under another tab.
		DynamicAudioPlayer.getInstance(getApplicationContext()).stop();//停止语音
		RewardAudioPlayer.getInstance(getApplicationContext()).stop();
		UserAudioPlayer.getInstance(getApplicationContext()).stop();

		// Recorded before switching so the delayed message-fragment hide in initFragments sees the
		// new selection.
		checkedTabId = checkedId;
		switch (checkedId) {
		case R.id.main_tab_sheep_rb:
			if (!skipSheepSwitch) {
				// Field first, then a lookup by tag, then a new instance. The same fallback chain
				// is used for every tab.
				if (sheepFragment == null) {
					LogUtils.d("MainActivity", "SheepRingFragment is null");
					sheepFragment = (SheepFirstFragment) getSupportFragmentManager().findFragmentByTag("sheep");

					if (sheepFragment == null) {
						LogUtils.d("MainActivity", "SheepRingFragment is null null");
						sheepFragment = new SheepFirstFragment();
					}
				}
				switchFragment(sheepFragment, "sheep");
			}
			break;
		case R.id.main_tab_live_rb:
			LogUtils.d("MainActivity", "live tab checked");
			if (liveRoomFragment == null) {
				liveRoomFragment = (LiveRoomFragment) getSupportFragmentManager().findFragmentByTag("live");
				if (liveRoomFragment == null) {
					liveRoomFragment = LiveRoomFragment.newInstance();
				}
			}
			switchFragment(liveRoomFragment, "live");
			Analytics.onEvent(this, R.string.V310_home_liveTab);
			break;
		case R.id.main_tab_message_rb:
			if (messageFragment == null) {
				messageFragment = (MsgFragment) getSupportFragmentManager().findFragmentByTag("message");
				if (messageFragment == null) {
					messageFragment = new MsgFragment();
				}
			}
			switchFragment(messageFragment, "message");
			Analytics.onEvent(this, R.string.V362_home_message);
			break;
		case R.id.main_tab_reward_rb:
			if (rewardFragment == null) {
				rewardFragment = (RewardSquareFragment) getSupportFragmentManager().findFragmentByTag("reward");
				if (rewardFragment == null)
					rewardFragment = new RewardSquareFragment();
			}
			// The first visit to the reward tab hides the dot and persists newReward=false, so the
			// dot never returns.
			if (rewardBadge != null && rewardBadge.isShown()) {
				rewardBadge.hide();
				PreferenceUtils.putBoolean(this, PrefKeys.newReward, false);
			}
			switchFragment(rewardFragment, "reward");
			Analytics.onEvent(this, "V180_BarEnterOfferarewardground_click");
			break;
		case R.id.main_tab_find_rb:
			if (discoveryFragment == null) {
				discoveryFragment = (DiscoveryFragment) getSupportFragmentManager().findFragmentByTag("find");
				if (discoveryFragment == null) {
					discoveryFragment = new DiscoveryFragment();
				}
			}
			switchFragment(discoveryFragment, "find");
			Analytics.onEvent(this, R.string.V362_home_find);
			break;
		}

		// Ensures the tab container is visible after any switch.
		if (!tabContainer.isShown()) tabContainer.setVisibility(View.VISIBLE);
		if (currentFragment != null) {
			// Pairs with the onPageEnd issued in hideFragments for the previous fragment.
			MobclickAgent.onPageStart(currentFragment.getUmengPageName());
		}
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		if (sheepFragment != null) {
			if (sheepFragment.isAdded()) {
				transaction.hide(sheepFragment);
			}
		}
		if (messageFragment != null) {
			if (messageFragment.isAdded()) {
				transaction.hide(messageFragment);
			}
		}
		if (liveRoomFragment != null) {
			if (liveRoomFragment.isAdded()) {
				transaction.hide(liveRoomFragment);
			}
		} 
		if (rewardFragment != null) {
			if (rewardFragment.isAdded()) {
				transaction.hide(rewardFragment);
			}
		}
		if (discoveryFragment != null) {
			if (discoveryFragment.isAdded()) {
				transaction.hide(discoveryFragment);
			}
		}
		// Must run while currentFragment still points at the outgoing fragment, before
		// switchFragment reassigns it.
		if (currentFragment != null) {
			MobclickAgent.onPageEnd(currentFragment.getUmengPageName());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the bus, cancels pending requests, stops polling and location, and detaches
		// the updater so no callback reaches a destroyed activity.
		EventBusHelper.unregister(this);
		apiManager.cancelAll();
		PollingServiceStarter.stop(this);
		locationHelper.destroy();
		if (updater != null) {
			updater.setCallback(null);
			updater.release();
		}
	}
	
	public void updateUser(User u) {//后台保存用户数据，用户类型变为1时重启界面
		// Hands the user to workerHandler for a background save and also saves it immediately.
		// Restarts only when the type changes to 1: old type 0 and new 1 gives save then restart,
		// while old 1 and new 1 only saves.
		Message msg = obtainBgMessage();
		msg.obj = u;
		msg.what = UPDATA_USER;
		workerHandler.sendMessage(msg);
		User oldUser = SleepApplication.getInstance().getCurrentUser();
		if (oldUser.getType() != u.getType() && u.getType() == 1) {
			SleepApplication.getInstance().saveUser(u);
			restartActivity();
		} else {
			SleepApplication.getInstance().saveUser(u);
		}
	}
	@SuppressLint("NewApi")
	private void restartActivity() {
		try {//重新启动mainactivity
			// recreate() rebuilds the activity in place. If it throws, TurnActivity is opened with
			// action "turn_main_and_refluse" instead.
			recreate();
		} catch (Exception e) {
			ActivityNavigator.openActivityWithAction(this, TurnActivity.class,	"turn_main_and_refluse", true);
		}
	}


	/**
	 * what code for background user saves queued by updateUser.
	 */
	private static final int UPDATA_USER = 0X101;

	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case UPDATA_USER:
			LogUtils.d("MainActivity", "BG_UPDATA_USER");
			User user = (User) msg.obj;
			SleepApplication.getInstance().saveUser(user);
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back moves the whole task to the background instead of finishing, and returns true to
		// consume the key. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			moveTaskToBack(true);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * id push  绑定此设备并接收该设备的自定义消息
	 */
	private void bindPush() {
		// Skips binding when this account's bind flag is already set. An empty registration id
		// sends nothing. The flag is set only when request 771 succeeds.
		if (PreferenceUtils.getBoolean(this, SleepApplication.getInstance().getAccountId() + "have_bind")) return;
			final String registrationId = JPushInterface.getRegistrationID(this);
			LogUtils.d("MainActivity", "bindJPush  registrationId :" + registrationId);
			if (!StringUtils.isEmpty(registrationId)) {
				userApi.bindJPush(registrationId, this, new RequestState(771));
			}
			
	}
	
	/**
	 * id push  解除与该设备的消息绑定
	 */
	private void unbindPush(){
		LogUtils.d("MainActivity", "unbindJPush");
		// Sends nothing when the push registration id is empty. A failure is only logged in
		// onHttpFail.
		final String registrationId = JPushInterface.getRegistrationID(this);
		if (!StringUtils.isEmpty(registrationId)) {
			userApi.unbindJPush(registrationId, this, new RequestState(772));
		}
	}
	
	public void handleResponse(String result, RequestState requestState) {
		// Each branch parses its own response shape. Parse errors are caught and logged or
		// reported, so a bad body never leaves the switch.
		switch (requestState.requestCode) {
		case 771://绑定推送成功
			
			PreferenceUtils.putBoolean(this, SleepApplication.getInstance().getAccountId() + "have_bind", true);
			break;
			
		case 773://用户信息
			try {
				// Parses the body into User.UserModel and passes its data to updateUser. Failures
				// are reported with the raw body to MobclickAgent.
				User.UserModel response = JsonUtils.fromJson(result, User.UserModel.class);
				User user = response.data;
				updateUser(user);
			} catch (Exception e) {
				MobclickAgent.reportError(this, "the mainActivity  get the account Info: \n " + result + "\n" + e.getMessage());
			}

			break;
		case 774://用户红点
			try {
				// Reads data.result. Only "success" copies data.settings.help_center.updated_at
				// into activityCount and posts EventMessage(25). A missing object ends up in the
				// catch.
				final JSONObject jsResultResponse = new JSONObject(result);
				final JSONObject jsData = jsResultResponse.optJSONObject("data");
				String result2 = jsData.optString("result");//成功时保存帮助中心更新时间并post一个全局通知
				if ("success".equals(result2)) {
					final JSONObject jsettings = jsData.optJSONObject("settings");
					final JSONObject jhelp_center = jsettings.optJSONObject("help_center");
					int updated_at = jhelp_center.optInt("updated_at");
					SleepApplication.getInstance().activityCount = updated_at;
					EventBusHelper.post(new EventMessage(25));
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e("error", "红点解析出错");
			}
			break;
			case 775://常量配置
				try {
					// getJSONObject throws when "data" is absent, which the catch handles. Both
					// the parsed bean and the raw data JSON are saved.
					JSONObject jsResultResponse = new JSONObject(result);
					JSONObject jsData = jsResultResponse.getJSONObject("data");
					AppConfigBean appConfigBean = HttpRequestHelper.parseJson(jsData.toString(), AppConfigBean.class);
					SleepApplication.getInstance().saveAppConfig(appConfigBean, jsData.toString());
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("error", "配置文件解析出错");
				}
				break;
			case 776://打赏配置
				try {
					JSONObject jsResultResponse = new JSONObject(result);
					JSONObject jsData = jsResultResponse.getJSONObject("data");
					RewardConfig rewardConfigBean = HttpRequestHelper.parseJson(jsData.toString(), RewardConfig.class);
					SleepApplication.getInstance().saveRewardConfig(rewardConfigBean, jsData.toString());
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("error", "配置reward文件解析出错");
				}
				break;
			case 777://群组配置
				LogUtils.d("dev", "group config" + result);
				try {
					JSONObject jsResultResponse = new JSONObject(result);
					JSONObject jsData = jsResultResponse.getJSONObject("data");
					GroupConfig groupConfig = HttpRequestHelper.parseJson(jsData.toString(), GroupConfig.class);
					SleepApplication.getInstance().saveGroupConfig(groupConfig, jsData.toString());
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("error", "配置reward文件解析出错");
				}
				break;
		}
	}
	@Override
	public void onHttpFail(int errorCode, String message, RequestState requestState) {
		switch (requestState.requestCode) {
		case 771:
			LogUtils.e("MainActivity","bind jpush fail");
			break;
		case 772:
			LogUtils.e("MainActivity", "unbind jpush fail");
			break;
		case 773:
			LogUtils.e("MainActivity", "update user data  fail");
			break;
		}
	}

	@Subscribe
	public void onEventMainThread(EventMessage msg) {
		LogUtils.d("MainActivity", "onEventMainThread:" + msg.type);
		switch (msg.type) {
		case 3://登录过期
		case 4://账号在其他设备登录
			// Dropped during the ignore window and for guests. Otherwise a 2 s window is opened
			// before logging out.
			if (ignoreEvents)return;
			if (isGuest)return;
			ignoreEvents = true;
			mUiHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ignoreEvents = false;
				}
			}, 2 * 1000);
			if (4 == msg.type) {
				ToastThrottle.showToastOnce(msg.arg1, "您的账号在其他设备登录了,如非你本人操作，请尽快修改密码");
			} else {
				ToastThrottle.showToastOnce(msg.arg1, "登录信息过期，请重新登录");
			}
			// Clears the bind flag before logout so the next login binds push again.
			PreferenceUtils.putBoolean(this, SleepApplication.getInstance().getAccountId() + "have_bind", false);
			ActivityNavigator.logout(this, true);
			break;
		case 6:
			// Marks the current user's audit status as 0 and saves it through updateUser.
			SleepApplication.getInstance().getCurrentUser().setAudit_status(0);
			updateUser(SleepApplication.getInstance().getCurrentUser());
			break;
		case 7:
			// Re-evaluates guest state after a login change. Members bind push when a session id
			// exists, fetch red points and start locating. Guests cancel tagged requests, log out
			// of network calls and hide the unread badge.
			isGuest = SleepApplication.getInstance().isGuest();
			if (!isGuest) {
				if (!TextUtils.isEmpty(PreferenceUtils.getString(this, "session_id"))) {
					bindPush();
				}
				userApi.getPointInfo(MainActivity.this, new RequestState(774));
				startLocating();
			} else {//游客模式：取消推送相关请求，退出通话并隐藏消息数
				SleepApiClient.getInstance().cancelByTag("JpushCustomMessageUtil");
				SleepApiClient.getInstance().cancelByTag("MessageManager");
				NetworkCallManager.logout();
				messageBadge.hide();
			}
			refreshAvatar();
			break;
		case 8:
			// Checks the app's current guest state, not the cached flag. When a session id is
			// stored, it clears the bind flag and unbinds push.
			if (SleepApplication.getInstance().isGuest()) {
				String session = PreferenceUtils.getString(this, "session_id");
				if (!TextUtils.isEmpty(session)) {//清除绑定标记并解绑推送
					PreferenceUtils.putBoolean(this, SleepApplication.getInstance().getAccountId() + "have_bind", false);
					unbindPush();
				}
			}
			break;
		case 16://未读消息数
			if (isGuest) return;
			if (messageBadge == null)return;
			// Counts above 99 show "99+": 5 shows "5", 150 shows "99+", and 0 or less hides the
			// badge.
			int num = msg.arg1;
			if (num > 0) {
				String newNum = "";
				if (num > 99) {
					newNum = "99+";
				}else{
					newNum = String.valueOf(num);
				}
				messageBadge.setText(newNum);
				messageBadge.show();
			} else {
				messageBadge.hide();
			}
			break;
		case 66://头像更新
			// The payload is the new avatar URL. Guests get the default selector instead.
			String url = (String) msg.payload;
			if (!SleepApplication.getInstance().isGuest()) {
				ImageUtils.loadAvatar(avatarView, url, SleepApplication.getInstance().getCurrentUser().getGender());
			} else {
				avatarView.setImageResource(R.drawable.tab_mine_drawable_selector);
			}
			break;
		case 103://检测更新
			startUpdateCheck();
			break;
		case 112://间谍游戏邀请
			// Invites are shown only while resumed. Any earlier invite dialog is dismissed first
			// so at most one is open.
			if (isResumed) {
				if (inviteDialog != null) {
					inviteDialog.dismiss();
				}
				inviteDialog = SpyInviteMsgDialog.newInstance((InvitePushMessage) msg.payload);
				inviteDialog.showAllowingStateLoss(getSupportFragmentManager());
			}
			break;
		}
	}

	@Override
	public boolean handleBackPress() {
		// Always reports the back press as handled.
		return true;
	}

	@Override
	public void onUpdateStatus(final int status, final UpdateInfo info) {
		switch (status) {
		case 3:
		case 7:
			if (info != null) {
				final UpdateDialog dialog = UpdateDialog.create(this, status, info.desc);
				dialog.setListener(new UpdateDialog.OnUpdateDialogClickListener() {

					@Override
					public void onConfirm() {
						if (status != 3) {
							dialog.dismiss();
						}
						updater.startDownload(info);
					}

					@Override
					public void onCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request codes 1–3 are dropped here. All others go to the superclass.
		switch (requestCode) {
		case 1:
		case 2:
		case 3:
			break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	@Override
	public void onClick(View v) {
		// The avatar view opens MineActivity and logs a click event.
		switch (v.getId()) {
		case R.id.common_left_iv://mine
			ActivityNavigator.openActivity(this, MineActivity.class, false);
			Analytics.onEvent(this, "V240_home_cilckmypage");
			break;
		}
	}

	@Override
	public void onMoreLiveRoom() {
		// performClick checks the live tab, so the switch runs through onCheckedChanged.
		liveTab.performClick();
	}

	private void showRegBagDialog() {
		RegBagDialog rbd = new RegBagDialog(this);
		rbd.show();
	}
	
	private void handleShareData() {
		LogUtils.d("MainActivity", "initShareData");
		try {
			// Acts only on share page type 1. For room type 1 it opens the spy match room after 1
			// s. The three share keys are removed afterwards, so one share is handled once, while
			// other page types leave the keys in place.
			int pageType = PreferenceUtils.getInt(this, "share_page_type");
			LogUtils.d("MainActivity", "initShareData, pageType = " + pageType);
			if (pageType == 1) { //访问房间
				final int roomType = PreferenceUtils.getInt(this, "share_room_type");
				final int roomId = PreferenceUtils.getInt(this, "share_room_id");
				LogUtils.d("MainActivity", "initShareData, roomId = " + roomId + " , roomType = " + roomType);
				if (roomType == 1) { //是間谍房的話
					mUiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							SpyMatchActivity.startWithRoom(MainActivity.this, roomId);
						}
					}, 1000);
				}

				PreferenceUtils.remove(this, "share_page_type");
				PreferenceUtils.remove(this, "share_room_type");
				PreferenceUtils.remove(this, "share_room_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("MainActivity", "initShareData error : " + e.getMessage());
		}
	}
}
