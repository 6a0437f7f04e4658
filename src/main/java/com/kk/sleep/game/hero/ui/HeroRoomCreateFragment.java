/*
 * Runs the screen for one two-seat card battle room, with the owner's card on the left and the
 * joiner's card on the right. It reads the launch extras, then creates, joins or fetches the room
 * over HTTP. Every successful reply goes through handleHttpResponse into roomInfo and then into
 * updateRoomView, together with the request code that produced it, so the same room state can be
 * drawn differently per call. Clicks, dialog confirmations and HeroCountdown callbacks all lead
 * back to the same four request codes. The masterCardLoaded and partnerCardLoaded flags keep each
 * card's reveal from running twice, and the fragment stays on the event bus from onCreate to
 * onDetach.
 */
package com.kk.sleep.game.hero.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.hero.back.HeroContract;
import com.kk.sleep.game.hero.bean.HeroRoomInfo;
import com.kk.sleep.game.hero.timer.HeroCountdown;
import com.kk.sleep.game.hero.timer.HeroSpanText;
import com.kk.sleep.game.hero.view.HeroCardView;
import com.kk.sleep.game.hero.view.HeroDialogHelper;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.StudyRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.SwipeRefreshLayout.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three callbacks come together here. Network replies arrive through ResultCallback, timer ticks
 * through CountdownListener, and pull-to-refresh through OnRefreshListener. All of them read and
 * replace the same roomInfo field, so the order of replies decides what ends up on screen.
 */
public class HeroRoomCreateFragment extends ShowLoadingTitleBarFragment
		implements HeroCountdown.CountdownListener, HttpRequestHelper.ResultCallback,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Set once in onCreate. onCreate throws before this assignment if the host does not implement
	 * HeroContract, so the field is never null after onCreate returns.
	 */
	protected HeroContract backHandler;
	private SwipeRefreshLayout refreshLayout;
	private View onlineTipLayout;
	private View contentLayout;
	private View loadingLayout;

	private ImageView timerBgView;
	private TextView timerNumText;
	private RelativeLayout masterHeroLayout;
	private RelativeLayout partnerHeroLayout;

	private TextView tipsText;
	private TextView titleTimeText;
	private TextView enterSquareView;
	private TextView winRateText;
	private TextView playAgainButton;

	private HeroCardView masterHeroView;
	private HeroCardView partnerHeroView;

	/**
	 * Created with the fragment, but its listener is only attached in initData. Any countdown
	 * started before initData would tick without calling onTick or onFinish.
	 */
	private HeroCountdown heroTimer = new HeroCountdown();

	private RequestFactory httpServiceFactory;
	private StudyRequests heroHttpService;
	/**
	 * Holds the latest parsed room from the server and is replaced by every successful reply. It
	 * stays null on the create path until a card is drawn. Delayed runnables and showWinResult
	 * read it at run time, so they always see the newest reply, not the one that scheduled them.
	 */
	private HeroRoomInfo roomInfo;
	/**
	 * Launch mode taken from the "room_status" extra, defaulting to 0. 0 starts the
	 * create-and-draw path, and 1 fetches an existing room by its game key. updateRoomView and the
	 * dialogs branch on it together with the server's info.status.
	 */
	private int roomStatus;

	/**
	 * Each flag turns true either when an animated card load finishes or just before an unanimated
	 * showUserCard. Nothing here resets them. A refresh therefore never flips an already revealed
	 * card again.
	 */
	private boolean masterCardLoaded;
	private boolean partnerCardLoaded;

	/**
	 * Makes handleBackPressed post its bus events only once. The first call returns true and every
	 * later call returns false.
	 */
	private boolean backHandled = false;

	// 当前用户
	private User currentUser;

	private MenuDialog confirmDialog;
	/**
	 * Mirrors the seconds left on heroTimer for getCountDownSeconds. startCountDown and onTick
	 * write it, and resetCountDown sets it back to 0.
	 */
	private int countDownSeconds;
	private MenuDialog beanSelectDialog;
	/**
	 * The bean amount that fillHeroGame sends. The bean spinner sets it. In the joiner's status-2
	 * view it is overwritten with the owner's filling_val, so the joiner's follow sends exactly
	 * the owner's amount. It starts at 0.
	 */
	private int selectedRedBeans;
	private MenuDialog drawCardDialog;
	/**
	 * Keeps the creation toast in updateRoomView to one showing per fragment, even when several
	 * fill replies arrive.
	 */
	private boolean createToastShown;
	/**
	 * Built on first use and then reused. Its confirm handler keeps the requestCode it captured at
	 * the first showNoBeanDialog call.
	 */
	private MenuDialog noBeanDialog;

	/**
	 * Takes no arguments. All input comes from the hosting activity's intent extras, which
	 * initData reads.
	 */
	public static HeroRoomCreateFragment newInstance() {
		return new HeroRoomCreateFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fails fast with a ClassCastException when the host does not implement HeroContract. The
		// cast below therefore cannot fail.
		if (!(getActivity() instanceof HeroContract)) {
			throw new ClassCastException(
					"Hosting Activity must implement BackHandledInterface");
		} else {
			backHandler = (HeroContract) getActivity();
		}
		// Registers for bus events here; onDetach unregisters. A type-7 event can reach
		// onEventMainThread at any point between the two.
		EventBusHelper.register(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Inflates with a null parent, so the root's XML layout params are not resolved against
		// the container.
		return inflater.inflate(R.layout.activity_create_hero_game_room, null);
	}

	@Override
	public void onHttpSuccess(Object result, RequestState state) {
		// Casts every success payload to String before parsing. Each request this fragment sends
		// is expected to deliver a JSON text body.
		handleHttpResponse((String) result, state);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Hands itself to HeroRoomCreateActivity on every start, so that host can reach this
		// fragment. Any other host is not told about it.
		if(getActivity() instanceof HeroRoomCreateActivity){
			((HeroRoomCreateActivity) getActivity()).setFragment(this);
		}
	}

	private void setEnterButtonEnabled(boolean enabled) {
		enterSquareView.setEnabled(enabled);
	}

	/**
	 * Needs findView to have run first, because it writes to titleTimeText, winRateText and both
	 * card views. roomInfo is normally still null here, so the title block usually does nothing
	 * and the title comes later from updateRoomView. getExtras() must not be null.
	 */
	@Override
	protected void initData() {
		super.initData();
		if (roomInfo != null) {
			setTitleContent("英雄传第" + roomInfo.game_key + "局");
			titleTimeText.setText("英雄传第" + roomInfo.game_key + "局 ("
					+ TimeUtils.formatMonthDayTime(roomInfo.created_at)
					+ " )");
		}
		// The extras are read again below for the room and the win rate. A launch without the
		// "room_info" extra leaves tmpInfo null.
		roomStatus = mActivity.getIntent().getExtras().getInt("room_status", 0);
		HeroRoomInfo tmpInfo = (HeroRoomInfo) mActivity.getIntent().getExtras()
				.getSerializable("room_info");

		// 拿到进入的时候的用户信息
		currentUser = SleepApplication.getInstance().getCurrentUser();

		// Defaults to -2 when the extra is missing. -2 and -1 keep the text hidden. Any value of 0
		// or more is shown: 57 becomes "我的胜率: 57% ". Any other negative value, such as -5, leaves
		// the view untouched.
		int winRate = mActivity.getIntent().getExtras()
				.getInt("victory_percent", -2);
		if (winRate == -2 || winRate == -1) {
			winRateText.setText("我的胜率: 0% ");
			winRateText.setVisibility(View.GONE);
		} else if (winRate >= 0) {
			winRateText.setText("我的胜率: " + winRate + "% ");
			winRateText.setVisibility(View.VISIBLE);
		}

		httpServiceFactory = new RequestFactory(this);
		// Asks the factory for service 15 and casts it to StudyRequests. Every request made
		// through it reports back to this fragment as the ResultCallback.
		heroHttpService = (StudyRequests) httpServiceFactory.create(15);

		// The listener must be attached before the first startCountDown, which only happens after
		// a server reply.
		heroTimer.setListener(this);
		
		switch (roomStatus) {
		// Create mode. The user's own profile goes on the owner card, and the partner slot is
		// greyed out with the placeholder name. Pull refresh stays off until the 65538 reply
		// enables it, and the enter button stays disabled until a status-0 room is drawn.
		case 0:
			setTitleContent(R.string.game_hero_create);
			bindCurrentUserCard();
			partnerHeroView.getHeroIconBack().setImageResource(
					R.drawable.card_back_gray);
			masterHeroView.showGetCardIcon();
			masterHeroView.showExtractCard();
			partnerHeroView.hideBattleLayouts();
			masterHeroView.setHeroIconClickable(false);
			partnerHeroView.setHeroIconClickable(false);
			partnerHeroView.getUserName().setText("虚位以待");
			timerBgView.setImageResource(R.drawable.vs_icon);
			timerNumText.setVisibility(View.GONE);
			refreshLayout.setPullRefreshEnable(false);
			showTipsCenter();
			showContentLayout();
			setEnterButtonEnabled(false);
			break;
		// Existing-room mode. The loading layout stays up until the 65537 reply calls
		// showContentLayout. The partner back image depends on whether the passed-in room already
		// had a joiner. tmpInfo.game_key is read without a check, so this mode needs the
		// "room_info" extra.
		case 1:
			showLoadingLayout();
			masterHeroView.getHeroIconBack().setImageResource(
					R.drawable.card_back);
			setEnterButtonEnabled(true);
			refreshLayout.setPullRefreshEnable(true);
			if (tmpInfo != null && tmpInfo.parter_info == null) {
				partnerHeroView.getHeroIconBack().setImageResource(
						R.drawable.get_card_icon);
			} else {
				partnerHeroView.getHeroIconBack().setImageResource(
						R.drawable.card_back);
			}
			heroHttpService.getHeroGameInfo(tmpInfo.game_key,
					HeroRoomCreateFragment.this,
					new RequestState(65537));

			break;
		default:
			break;
		}
	}

	/**
	 * Fills the owner card only for a logged-in, non-guest user whose User object is known.
	 * onEventMainThread calls it again after a type-7 event.
	 */
	private void bindCurrentUserCard() {
		if (!SleepApplication.getInstance().isGuest() && currentUser != null) {
			// 有用户登录，绑定用户信息
			masterHeroView.showUserInfo(currentUser.getLogo_image_addr(),
					currentUser.getNickname(), currentUser.getType(),
					currentUser.getGender());
		}
	}

	@Override
	protected void findView(final View container) {
		super.findView(container);
		timerBgView = (ImageView) container.findViewById(R.id.timer_bg);
		timerNumText = (TextView) container.findViewById(R.id.timer_num);
		masterHeroLayout = (RelativeLayout) container
				.findViewById(R.id.first_hero);
		partnerHeroLayout = (RelativeLayout) container
				.findViewById(R.id.second_hero);

		// Splits the screen width minus a 70 dp margin evenly between the two cards. For example,
		// a 1080 px screen with a 210 px margin leaves 870 px, so each card is 435 px wide.
		// Integer division drops an odd leftover pixel.
		int fullWidth = ImageUtils.getScreenWidth(mActivity)
				- ImageUtils.dpToPx(mActivity, 70.0F);
		int itemWidth = fullWidth / 2;
		LinearLayout.LayoutParams masterLayoutParams = new LinearLayout.LayoutParams(
				itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams partnerLayoutParams = new LinearLayout.LayoutParams(
				itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		masterHeroLayout.setLayoutParams(masterLayoutParams);
		partnerHeroLayout.setLayoutParams(partnerLayoutParams);
		// Each HeroCardView wraps one card layout. They are built after the width is set, and
		// initData and updateRoomView reach the card's children through them.
		masterHeroView = new HeroCardView(masterHeroLayout);
		partnerHeroView = new HeroCardView(partnerHeroLayout);
		refreshLayout = (SwipeRefreshLayout) container
				.findViewById(R.id.hero_create_room_refresh_layout);
		enterSquareView = (TextView) container.findViewById(R.id.enter_squar);
		tipsText = (TextView) container.findViewById(R.id.tips_for_create_room);
		titleTimeText = (TextView) container.findViewById(R.id.tips_create_room);
		winRateText = (TextView) container.findViewById(R.id.my_win_rate);

		loadingLayout = container.findViewById(R.id.loading_layout);
		onlineTipLayout = container.findViewById(R.id.online_tip_layout);
		contentLayout = container.findViewById(R.id.content_layout);

		playAgainButton = (TextView) container.findViewById(R.id.btn_play_again);
	}

	private void showLoadingLayout() {
		loadingLayout.setVisibility(View.VISIBLE);
		onlineTipLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
	}
	
	private void showOnlineTipLayout() {
		loadingLayout.setVisibility(View.GONE);
		onlineTipLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}
	
	private void showContentLayout() {
		loadingLayout.setVisibility(View.GONE);
		onlineTipLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * One listener serves the owner card and also the enter, retry and play-again views. Their ids
	 * must therefore all be handled in masterClickListener. The joiner card has its own listener,
	 * so the same id, such as cancel, means a different side in each.
	 */
	@Override
	protected void setListener() {
		super.setListener();
		masterHeroView.setClickListener(masterClickListener);
		partnerHeroView.setClickListener(partnerClickListener);
		refreshLayout.setOnRefreshListener(this);
		enterSquareView.setOnClickListener(masterClickListener);
		onlineTipLayout.setOnClickListener(masterClickListener);
		playAgainButton.setOnClickListener(masterClickListener);
	}
	
	// 对方的牌翻完后，再延时翻开房主的牌
	private void scheduleMasterCardLoad(){
		// Runs only after the joiner's card finishes flipping. It then waits 1000 ms on a
		// main-thread Handler and loads the owner's card only if roomInfo still has status 3 and
		// that card is not yet shown. A failed image load still makes the card clickable, so it
		// can be flipped by hand.
		partnerHeroView.setFlipListener(new HeroCardView.FlipListener() {
			
			@Override
			public void onFlipped() {

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (roomInfo != null && roomInfo.status == 3
								&& !masterCardLoaded) {
							masterHeroView.showCardBack();
							ImageLoader.getInstance().displayImage(
									roomInfo.master_info.logo_addr,
									masterHeroView.getUserHead(),
									DisplayImageOptionsHolder
											.getAvatarByGender(roomInfo.master_info.gender));
							ImageLoader.getInstance().displayImage(
									roomInfo.master_info.card_url,
									masterHeroView.getHeroIconFront(),
									DisplayImageOptionsHolder.getMaleAvatarOptions(), new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String s, View view) {

										}

										@Override
										public void onLoadingFailed(String s, View view, FailReason failReason) {
											masterHeroView.setHeroIconClickable(true);
										}

										@Override
										public void onLoadingComplete(String s, View view, Bitmap bitmap) {
											masterCardLoaded = true;
											masterHeroView.flipCard();
											masterHeroView.setHeroIconClickable(true);
											masterHeroView.getUserHead().setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingCancelled(String s, View view) {

										}
									});
						}
					}
				}, 1000);

			}
		});
	}

	/**
	 * A switch on the clicked view id. User and card ids come from the owner card's children,
	 * while enter_squar, online_tip_layout and btn_play_again are the standalone views wired in
	 * setListener.
	 */
	View.OnClickListener masterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.enter_squar:
				// Opens MainActivity with the "go_to_square_fragment" option, leaving this room.
				ActivityNavigator.startActivityWithOptions(mActivity, MainActivity.class, null,
						"go_to_square_fragment", -1, true);
				break;
			// Falls back to the current user's own gallery when roomInfo has no owner yet, which
			// is the create path before a card is drawn.
			case R.id.user_icon:// 跳个人主页
				if (roomInfo != null && roomInfo.master_info != null) {
					ActivityNavigator.openGalleryByAccountAndType(mActivity,
							roomInfo.master_info.account_id,
							roomInfo.master_info.type, false);
				} else if (currentUser != null){
					ActivityNavigator.openGalleryByAccountAndType(mActivity,
							currentUser.getAccountId(),
							currentUser.getType(), false);
				}
				break;
			// Relaunches this screen in create mode (room_status 0) and finishes the current one.
			// The new instance starts with fresh card flags and no room.
			case R.id.btn_play_again:
				Intent intent = new Intent(mActivity, HeroRoomCreateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("room_status", 0);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
				mActivity.finish();
				break;
			// Retry overlay shown by handleHttpError. It only refetches when a room was loaded
			// before, because it needs the game key.
			case R.id.online_tip_layout:
				if (roomInfo != null) {
					showLoadingLayout();
					heroHttpService.getHeroGameInfo(roomInfo.game_key, HeroRoomCreateFragment.this,
						new RequestState(65537));
				}
				break;
			// The owner declines to add beans by filling 0. page 1 tags the request as the
			// owner's, and the countdown stops right away without waiting for the reply. roomInfo
			// must already be set.
			case R.id.cancel:
				showLoading("加载中...", false);
				Analytics.onEvent(mActivity, "V280_herobuildroom_clickdrawacard_clickcancel");
				RequestState requestState = new RequestState(65539);
				requestState.page = 1;
				heroHttpService.fillHeroGame(roomInfo.game_key, 0,
						HeroRoomCreateFragment.this, requestState);
				resetCountDown();
				break;
			// Any of these card parts flips the owner card by hand, for example after a failed
			// image load has made it clickable.
			case R.id.layout_card:
			case R.id.hero_icon_layout:
			case R.id.hero_icon_back:
				if(masterHeroView != null){
					masterHeroView.flipCard();
				}
				break;
			// Guests are logged out instead of drawing. The price comes from a string resource
			// parsed as an int, so a non-numeric resource would throw here.
			case R.id.extract_hero_card:
				if (SleepApplication.getInstance().isGuest()) {
					ActivityNavigator.logout(mActivity, false);
					break;
				}
				Analytics.onEvent(mActivity, "V280_herobuildroom_clickdrawacard");
				showDrawCardDialog(Integer.valueOf(getString(
						R.string.extract_card_bean_price).trim()));
				break;
			// The bean dialog only opens when a room with an owner exists. The analytics event
			// fires either way.
			case R.id.add_battle_value:
				if (SleepApplication.getInstance().isGuest()) {
					ActivityNavigator.logout(mActivity, false);
					break;
				}
				if(roomInfo != null && roomInfo.master_info != null){
						showBeanSelectDialog(1);
				}
				Analytics.onEvent(mActivity, "V280_herobuildroom_ownerclickdaddbeans");
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Joiner-side counterpart of masterClickListener. Bean requests from here carry page 2 so the
	 * reply is handled as the joiner's.
	 */
	View.OnClickListener partnerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.user_icon:
				if(roomInfo != null && roomInfo.parter_info != null){
					ActivityNavigator.openGalleryByAccountAndType(mActivity,
							roomInfo.parter_info.account_id,
							roomInfo.parter_info.type, false);
				}
				break;
			// The joiner declines to follow by filling 0 beans on the joiner side. The countdown
			// stops immediately.
			case R.id.cancel:
				Analytics.onEvent(mActivity, "V280_herodetailroom_clickdrawacard_clickcancel");
				RequestState requestState = new RequestState(65539);
				requestState.page = 2;
				heroHttpService.fillHeroGame(roomInfo.game_key, 0,
						HeroRoomCreateFragment.this, requestState);
				resetCountDown();
				break;
			case R.id.hero_icon_layout:
			case R.id.hero_icon_front:
			case R.id.hero_icon_back:
				if(partnerHeroView != null){
					partnerHeroView.flipCard();					
				}
				break;
			case R.id.extract_hero_card:
				if (SleepApplication.getInstance().isGuest()) {
					ActivityNavigator.logout(mActivity, false);
					break;
				}
				Analytics
						.onEvent(mActivity, "V280_herodetailroom_clickdrawacard");
				showDrawCardDialog(Integer.valueOf(getString(
						R.string.extract_card_bean_price).trim()));
				break;
			// Follows without opening a dialog. It sends selectedRedBeans, which updateRoomView
			// copied from the owner's filling_val in the joiner's status-2 view.
			case R.id.add_battle_value:
				if (SleepApplication.getInstance().isGuest()) {
					ActivityNavigator.logout(mActivity, false);
					break;
				}
				if(roomInfo != null && roomInfo.parter_info != null){
					showLoading("加注中...", false);
					RequestState requestState1 = new RequestState(65539);
					requestState1.page = 2;
					heroHttpService.fillHeroGame(roomInfo.game_key, selectedRedBeans,
							HeroRoomCreateFragment.this, requestState1);
				}
				Analytics.onEvent(mActivity,
						"V280_herodetailroom_clickundefinedaddbeans");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Built only on the first call. The confirm handler keeps the clickType from that call.
	 * Confirm finishes the activity only for clickType 1, when the user owns the room and the
	 * screen is in create mode.
	 */
	public void showBeanConfirmDialog(final int clickType) {
		if (confirmDialog == null) {
			confirmDialog = DialogHelper.createAlertDialog(mActivity, "提示",
					"你需在120s内确定是否加哄豆, 120s到默认不知哦~", null, null, null);
			DialogHelper.bindButtonClicks(confirmDialog,
					new DialogHelper.OnDialogClickListener() {
						@Override
						public void onComfirmClick(final View v) {
							confirmDialog.cancel();
							if (clickType == 1 && roomInfo != null
									&& roomInfo.master_info != null
									&& roomInfo.master_info.account_id == SleepApplication
											.getInstance().getAccountId() && roomStatus == 0) {
								resetCountDown();
								countDownSeconds = 0;
								mActivity.finish();
							}
						}

						@Override
						public void onCancelClick(final View v) {
							confirmDialog.cancel();
						}
					});
			confirmDialog.setCancelable(true);
			confirmDialog.setCanceledOnTouchOutside(true);
			DialogHelper.setButtonTexts(confirmDialog, "确定~", "取消");
		}
		confirmDialog.show();
	}

	/**
	 * 选择哄豆的数量的对话框
	 */
	public void showBeanSelectDialog(final int clickType) {
		// Returns early while the activity is finishing, so no dialog is attached to a window that
		// is going away.
		if (mActivity.isFinishing()) {
			return;
		}

		HeroDialogHelper.ButtonCallback onButtonClickListener = new HeroDialogHelper.ButtonCallback() {

			// On submit, the dialog closes first and guests are logged out. Otherwise the fill is
			// sent with page set to clickType, so the reply is handled as the owner's (1) or the
			// joiner's (2).
			@Override
			public void onSubmit(final View v) {
				if (beanSelectDialog != null) {
					beanSelectDialog.cancel();
				}

				if (SleepApplication.getInstance().isGuest()) {
					ActivityNavigator.logout(mActivity, false);
					return;
				}

				if (clickType == 1) {// 创建者
					Analytics.onEvent(mActivity,
							"V280_herobuildroom_ownerclickdaddbeans_clickconfirm");
				} else if (clickType == 2) {
					Analytics.onEvent(mActivity,
							"V280_herodetailroom_clickundefinedaddbeans_clickconfirm");
				}
				showLoading("操作中...", false);
				RequestState requestState = new RequestState(65539);
				requestState.page = clickType;
				heroHttpService.fillHeroGame(roomInfo.game_key, selectedRedBeans,
						HeroRoomCreateFragment.this, requestState);
			}

			@Override
			public void onCancel(final View v) {
				if (beanSelectDialog != null) {
					beanSelectDialog.cancel();
				}
				if (clickType == 1) {// 创建者
					Analytics.onEvent(mActivity,
							"V280_herobuildroom_ownerclickdaddbeans_clickcancel");
				} else if (clickType == 2) {
					Analytics.onEvent(mActivity,
							"V280_herodetailroom_clickundefinedaddbeans_clickcancel");
				}
			}
		};

		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.input_red_bean_dialog_view, null);

		Spinner spinner = (Spinner) contentView
				.findViewById(R.id.spinner_input_red_bean_num);
		String[] outerRedBeanList = mActivity.getResources().getStringArray(
				R.array.hero_add_battle_value_red_bean_array);
		String[] redBeanList = outerRedBeanList;
		// Limits the choices for a joiner who is not the owner. The inner OR is true for the owner
		// or when there is no joiner, and the negation then skips the limit, so parter_info is
		// only read once it is known to be non-null. For example, if the owner staked 20 and
		// selectedRedBeans holds 20, the list becomes just "20".
		switch (roomStatus) {
		case 0:
		case 1:
		case 2:
			// 加入者只能跟房主的哄豆数
			if (!((roomInfo.master_info != null && roomInfo.master_info.account_id == SleepApplication
					.getInstance().getAccountId()) || roomInfo.parter_info == null)
					&& roomInfo.parter_info.account_id == SleepApplication.getInstance()
							.getAccountId()) {
				redBeanList = new String[] { String.valueOf(selectedRedBeans) };
			}
			break;
		default:
			break;
		}
		ArrayList<String> redBeanSpinnerList = new ArrayList<String>();
		int selectedPosition = 0;
		// Preselects the entry matching selectedRedBeans. Each entry's text before the first "哄豆"
		// is trimmed and parsed, so a non-numeric prefix throws. With no match, position 0 stays
		// selected.
		for (int i = 0; i < redBeanList.length; i++) {
			redBeanSpinnerList.add(redBeanList[i]);
			if (selectedRedBeans == Integer.valueOf(redBeanList[i].split("哄豆")[0]
					.trim())) {
				selectedPosition = i;
			}
		}
		final ArrayList<String> list = redBeanSpinnerList;

		ArrayAdapter<String> aa = new ArrayAdapter<String>(mActivity,
				R.layout.item_list_spiner_red_bean,
				R.id.text1, redBeanSpinnerList);
		aa.setDropDownViewResource(R.layout.item_list_spiner_red_bean_check);
		spinner.setAdapter(aa);
		spinner.setSelection(selectedPosition, true);

		// Syncs selectedRedBeans with the preselected entry, so submitting without touching the
		// spinner sends a listed amount.
		String redBeanListText = redBeanSpinnerList.get(selectedPosition);
		this.selectedRedBeans = Integer.valueOf(redBeanListText.split("哄豆")[0]);

		TextView redBeanCountTextView = (TextView) contentView
				.findViewById(R.id.red_bean_count);

		// 显示哄豆的用户余额
		redBeanCountTextView.setText("哄豆余额:"
				+ SleepApplication.getInstance().getCurrentUser().getRed_bean_balance());

		// Each spinner change overwrites the shared selectedRedBeans. The owner's countdown end in
		// onFinish also submits that value.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				HeroRoomCreateFragment.this.selectedRedBeans = Integer.valueOf(list
						.get(position).split("哄豆")[0]);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}
		});
		beanSelectDialog = HeroDialogHelper.createSimpleDialog(mActivity,
				contentView, "加哄豆", null, null, onButtonClickListener);

		DialogHelper.setButtonTexts(beanSelectDialog, "确定", "取消");
		beanSelectDialog.show();
	}

	/**
	 * Confirming draws a new card in create mode (createHeroCard, request 65538). In every other
	 * mode it joins the room (joinHeroGame, 65540). Both replies end in updateRoomView.
	 */
	private void showDrawCardDialog(int requireRedBean) {
		if (mActivity.isFinishing()) {
			return;
		}

		HeroDialogHelper.ButtonCallback onButtonClickListener = new HeroDialogHelper.ButtonCallback() {

			@Override
			public void onSubmit(final View v) {
				if (drawCardDialog != null) {
					drawCardDialog.cancel();
				}
				if (roomStatus == 0) {
					showLoading("抽卡中...", false);
					heroHttpService.createHeroCard(1,
							HeroRoomCreateFragment.this,
							new RequestState(65538));
					Analytics.onEvent(mActivity,
							"V280_herobuildroom_clickdrawacard_clickconfirm");
				} else {
					showLoading("抽卡中...", false);
					heroHttpService.joinHeroGame(roomInfo.game_key,
							HeroRoomCreateFragment.this,
							new RequestState(65540));
					Analytics
							.onEvent(mActivity,
									"V280_herodetailroom_clickdrawacard_clickconfirm");
				}
			}

			@Override
			public void onCancel(final View v) {
				if (drawCardDialog != null) {
					drawCardDialog.cancel();
				}
			}
		};

		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_choose_hero, null);

		// Refreshes currentUser before reading the balance. The balance string is parsed as a
		// double and truncated, so "12.7" shows 12. A null or empty balance shows 0, and an
		// unparsable one falls back to "0" in the catch.
		currentUser = SleepApplication.getInstance().getCurrentUser();
		String myCountry = null;
		try {
			int tempCoutry = 0;
			if (currentUser.getRed_bean_balance() != null
					&& !currentUser.getRed_bean_balance().equals("")) {
				tempCoutry = (int) Double.valueOf(
						currentUser.getRed_bean_balance()).doubleValue();
			}
			myCountry = String.valueOf(tempCoutry);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			myCountry = "0";
		}
		
		drawCardDialog = HeroDialogHelper
				.createTextDialog(mActivity, contentView, "抽英雄卡", "抽卡需"
						+ requireRedBean + "哄豆", "哄豆余额:" + myCountry, null, null,
						onButtonClickListener);
		DialogHelper.setButtonTexts(drawCardDialog, "确定", "取消");
		drawCardDialog.show();
	}

	/**
	 * Central renderer. It first chooses on the server's info.status, then on roomStatus and
	 * requestCode, and then on whether the account is the owner, the joiner or neither. A shared
	 * tail binds profiles, the title and the win rate. It does nothing while the activity is
	 * finishing, but it shows the content layout even for a null room.
	 */
	private void updateRoomView(HeroRoomInfo info, int requestCode) {
		if (mActivity.isFinishing()) {
			return;
		}
		showContentLayout();
		if (info == null) {
			return;
		}
		// Status 0 with an owner. A positive filling_val only shows that amount and skips the
		// countdown. Otherwise the add-beans controls appear, the owner's card is revealed once,
		// and the owner's count_down starts.
		switch (info.status) {
		case 0:
			// Returning here also skips the shared profile and title tail at the end.
			if (info.master_info == null) {
				return;
			}
			
			setEnterButtonEnabled(true);
			if (info.master_info.filling_val > 0) {
				masterHeroView.showAddedBeans(info.master_info.filling_val);
				break;
			}
			masterHeroView.showAddBattleValue();

			if (!masterCardLoaded) {
				masterHeroView.showCardBack();
			}
			partnerHeroView.showGrayCardBack();
			partnerHeroView.hideBattleLayouts();

			// The draw-result texts and the image load happen only once, because masterCardLoaded
			// turns true in onLoadingComplete. Until then, refreshes keep showing the card back.
			if (!masterCardLoaded) {
				masterHeroView.tipsExtractCard
						.setText(HeroSpanText
								.buildDrawResult(
										info.master_info.card_color_value,
										info.master_info.card_name));
				masterHeroView.getTipsExtractCardValue().setText(
						HeroSpanText
								.buildPowerText(
										info.master_info.card_color_value,
										info.master_info.card_value));
				masterHeroView.showUserCard(info.master_info.logo_addr,
						info.master_info.card_url,
						info.master_info.gender, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								masterCardLoaded = true;
								masterHeroView.setHeroIconClickable(true);
								partnerHeroView.setHeroIconClickable(false);
								masterHeroView.flipCard();
								masterHeroView.getUserHead()
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}

			startCountDown(info.master_info.count_down, 1);
			break;
		case 1:
			// Status 1 draws only when there is no joiner yet. With a joiner, just the shared tail
			// runs.
			if (info != null && info.parter_info == null) {
				setEnterButtonEnabled(true);

				switch (roomStatus) {
				// This device created the room. A refresh (65537) shows the owner card without
				// animation. A fill reply (65539) shows the creation toast once and offers
				// play-again to the owner.
				case 0:
					switch (requestCode) {
					case 65537:
						if (info.master_info != null && !masterCardLoaded) {
							masterCardLoaded = true;
							masterHeroView.showUserCard(info.master_info.logo_addr,
									info.master_info.card_url,
									info.master_info.gender, null);
						}
						break;
					case 65539:
						if (!createToastShown) {
							createToastShown = true;
							ImageUtils.showToast(mActivity, "创建成功，等待其他玩家加入~");
						}
						if (info != null
								&& info.master_info != null
								&& info.master_info.account_id == SleepApplication
										.getInstance().getAccountId()) {
							playAgainButton.setVisibility(View.VISIBLE);
						}
						break;
					default:
						break;
					}

					masterHeroView.setHeroIconClickable(true);
					partnerHeroView.setHeroIconClickable(false);

					if (!partnerCardLoaded) {
						partnerHeroView.showGrayCardBack();
					}

					// 房主哄豆
					masterHeroView.showAddedBeans(info.master_info.filling_val);

					partnerHeroView.hideBattleLayouts();

					showTipsCenter();
					break;
				case 1:
					// Someone other than the owner opened a room still waiting for a joiner. The
					// owner's card stays face down and the partner slot offers the draw.
					if (info.master_info == null || (info.master_info.account_id != SleepApplication
							.getInstance().getAccountId())) {
						masterHeroView.showCardBack();
						masterHeroView.getHeroIconBack().setImageResource(
								R.drawable.card_back);
						if (!masterCardLoaded) {
							masterHeroView.getHeroIconFrontLayout()
									.setVisibility(View.GONE);
						}
						partnerHeroView.getUserIcon().setImageResource(
								R.drawable.wait_avatar_icon);
						partnerHeroView.getHssTag().setVisibility(View.GONE);
						partnerHeroView.getUserName().setText("虚位以待");
						masterHeroView.setHeroIconClickable(false);
						partnerHeroView.setHeroIconClickable(false);
						if (!partnerCardLoaded) {
							partnerHeroView.showGetCardIcon();
						}

						masterHeroView.showAddedBeans(info.master_info.filling_val);

						partnerHeroView.showExtractCard();
					} else {
						// The owner reopened their waiting room. A refresh shows the card
						// directly, while a fill or join reply reveals it with a flip. The cards
						// are then locked and the partner slot stays grey.
						switch (requestCode) {
						case 65537:
							if (info.master_info != null && !masterCardLoaded) {
								masterCardLoaded = true;
								masterHeroView.showUserCard(
										info.master_info.logo_addr,
										info.master_info.card_url,
										info.master_info.gender, null);
							}
							break;
						case 65539:
						case 65540:
							masterHeroView.getHeroIconBack().setImageResource(
									R.drawable.card_back);
							if (!masterCardLoaded) {
								masterHeroView.tipsExtractCard.setText(HeroSpanText
										.buildDrawResult(
												info.master_info.card_color_value,
												info.master_info.card_name));
								masterHeroView.getTipsExtractCardValue().setText(
										HeroSpanText
												.buildPowerText(
														info.master_info.card_color_value,
														info.master_info.card_value));
								ImageLoader.getInstance().displayImage(
										info.master_info.logo_addr,
										masterHeroView.getUserHead(),
										DisplayImageOptionsHolder
												.getAvatarByGender(info.master_info.gender));
								ImageLoader.getInstance().displayImage(
										info.master_info.card_url,
										masterHeroView.getHeroIconFront(),
										DisplayImageOptionsHolder
												.getMaleAvatarOptions(),
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												masterHeroView
														.setHeroIconClickable(true);
												partnerHeroView
														.setHeroIconClickable(false);
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												masterCardLoaded = true;
												masterHeroView.flipCard();
												masterHeroView
														.setHeroIconClickable(true);
												partnerHeroView
														.setHeroIconClickable(false);

												masterHeroView.getUserHead()
														.setVisibility(
																View.VISIBLE);
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
							}
							break;
						default:
							break;
						}
						masterHeroView.setHeroIconClickable(false);
						partnerHeroView.setHeroIconClickable(false);

						masterHeroView.showAddedBeans(info.master_info.filling_val);
						partnerHeroView.showGrayCardBack();
						partnerHeroView.hideBattleLayouts();

					}
					showTipsLeft();
					break;
				default:
					break;
				}
			}
			break;
		case 2:
			// Status 2 has three views. The owner watches the joiner's countdown. The joiner is
			// asked to follow the owner's amount. Any other viewer only sees card backs, the
			// amounts and the joiner's countdown.
			setEnterButtonEnabled(true);
			if (info.master_info != null
					&& info.master_info.account_id == SleepApplication.getInstance()
							.getAccountId()) {
				masterHeroView.setHeroIconClickable(true);
				partnerHeroView.setHeroIconClickable(false);

				masterHeroView.showAddedBeans(info.master_info.filling_val);

				partnerHeroView.hideBattleLayouts();

				if (!masterCardLoaded) {
					if (info.master_info != null) {
						masterHeroView.getHeroIconFront().setImageResource(
								R.drawable.card_back);
					}
					masterHeroView.getHeroIconFrontLayout().setVisibility(
							View.GONE);
				}
				if (info.parter_info != null) {
					partnerHeroView.showCardBack();
				}
				masterHeroView.getHeroIconBack().setImageResource(
						R.drawable.card_back);
				masterHeroView.setHeroIconClickable(true);
				partnerHeroView.setHeroIconClickable(false);
				showTipsCenter();
				// The owner's timer uses the joiner's count_down, and only when seconds are left.
				if (info.parter_info != null && info.parter_info.count_down > 0) {
					startCountDown(info.parter_info.count_down, 1);
				}
			} else if (info.parter_info != null
					&& info.parter_info.account_id == SleepApplication.getInstance()
							.getAccountId()) {

				// 选择加入房间流程
				switch (requestCode) {
				// The joiner reopened the room, so their own card is shown without a flip.
				case 65537:
					masterHeroView.showCardBack();
					if (info.parter_info != null && !partnerCardLoaded) {
						partnerCardLoaded = true;
						partnerHeroView.getHeroIconBack().setVisibility(
								View.VISIBLE);
						partnerHeroView.getHeroIconFrontLayout()
								.setVisibility(View.GONE);
						partnerHeroView.showUserCard(
								info.parter_info.logo_addr,
								info.parter_info.card_url,
								info.parter_info.gender, null);
					}
					partnerHeroView.tipsExtractCard.setText(HeroSpanText
							.buildDrawResult(
									info.parter_info.card_color_value,
									info.parter_info.card_name));
					partnerHeroView.getTipsExtractCardValue().setText(
							HeroSpanText
									.buildPowerText(
											info.parter_info.card_color_value,
											info.parter_info.card_value));

					break;
				// A fill or join reply reveals the joiner's card with a flip. After the load, only
				// the joiner's card is clickable.
				case 65539:
				case 65540:
					if (!masterCardLoaded) {
						if (info.master_info != null) {
							masterHeroView.getHeroIconFront().setImageResource(
									R.drawable.card_back);
						}
						masterHeroView.getHeroIconFrontLayout().setVisibility(
								View.GONE);
					}
					if (info.parter_info != null) {
						partnerHeroView.getHeroIconFront().setImageResource(
								R.drawable.card_back);
					}
					partnerHeroView.getHeroIconBack().setImageResource(
							R.drawable.card_back);

					if (!partnerCardLoaded) {
						partnerHeroView.tipsExtractCard
								.setText(HeroSpanText.buildDrawResult(
										info.parter_info.card_color_value,
										info.parter_info.card_name));
						partnerHeroView
								.getTipsExtractCardValue()
								.setText(
										HeroSpanText
												.buildPowerText(
														info.parter_info.card_color_value,
														info.parter_info.card_value));
						partnerHeroView.tipsExtractCard
								.setVisibility(View.VISIBLE);
						partnerHeroView.getTipsExtractCardValue()
								.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								info.parter_info.logo_addr,
								partnerHeroView.getUserHead(),
								DisplayImageOptionsHolder
										.getAvatarByGender(info.parter_info.gender));
						ImageLoader.getInstance().displayImage(
								info.parter_info.card_url,
								partnerHeroView.getHeroIconFront(),
								DisplayImageOptionsHolder
										.getMaleAvatarOptions(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {

										partnerCardLoaded = true;
										partnerHeroView.flipCard();
										// 正在占的位子的可点击，和房主的不可点击
										partnerHeroView
												.setHeroIconClickable(true);
										masterHeroView
												.setHeroIconClickable(false);

										partnerHeroView.getUserHead()
												.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {

									}
								});
					}

					break;
				default:
					break;
				}

				// Copies the owner's amount so the joiner's follow button sends exactly that many
				// beans.
				selectedRedBeans = info.master_info.filling_val;

				// 另一个玩家还没有加注
				if (info.parter_info.filling_val <= 0) {
					masterHeroView.setHeroIconClickable(false);
					masterHeroView.showAddedBeans(info.master_info.filling_val);
					partnerHeroView.showAddBattleValue();
					partnerHeroView.getAddBattleValue().setText("跟哄豆");
					partnerHeroView.getCancel().setText("不跟");
					showTipsLeft();

					if (info.parter_info != null
							&& info.parter_info.count_down > 0) {
						startCountDown(info.parter_info.count_down, 2);
					}
				}
			} else {// 旁观者
				// Spectator view. Neither card is clickable, and the joiner's countdown drives a
				// back image while it lasts.
				if (info.master_info != null) {
					masterHeroView.getHeroIconFront().setImageResource(
							R.drawable.card_back);
				}

				if (info.parter_info != null) {
					partnerHeroView.getHeroIconFront().setImageResource(
							R.drawable.card_back);
				}
				masterHeroView.setHeroIconClickable(false);
				partnerHeroView.setHeroIconClickable(false);

				masterHeroView.showAddedBeans(info.master_info.filling_val);
				// With no joiner amount yet, all three of the joiner card's battle layouts are
				// hidden.
				if (info.parter_info.filling_val > 0) {
					partnerHeroView.showAddedBeans(info.parter_info.filling_val);
				} else {
					partnerHeroView.getBattleStatusLayout()
							.setVisibility(View.GONE);
					partnerHeroView.getExtractHeroCardLayout().setVisibility(
							View.GONE);
					partnerHeroView.getAddBattleValueLayout().setVisibility(
							View.GONE);
				}

				if (info.parter_info != null && info.parter_info.count_down > 0) {
					partnerHeroView.getHeroIconBack().setImageResource(
							R.drawable.card_back);
					startCountDown(info.parter_info.count_down, 3);
				} else {
					partnerHeroView.getHeroIconBack().setImageResource(
							R.drawable.get_card_icon);
				}
				showTipsLeft();
			}
			break;
		case 3:
			// Status 3. A refresh (65537) shows both cards without animation and shows the result
			// at once if there is a winner. It shows it again after 500 ms. info and roomInfo are
			// the same object when this is called from handleHttpResponse.
			switch (requestCode) {
			case 65537:
				if (info.master_info != null && !masterCardLoaded) {
					masterCardLoaded = true;
					masterHeroView.showUserCard(info.master_info.logo_addr,
							info.master_info.card_url,
							info.master_info.gender, null);
				}
				if (info.parter_info != null && !partnerCardLoaded) {
					partnerCardLoaded = true;
					partnerHeroView.showUserCard(info.parter_info.logo_addr,
							info.parter_info.card_url,
							info.parter_info.gender, null);
				}

				if (roomInfo.winner > 0) {
					showWinResult();
				}

				masterHeroView.showAddedBeans(info.master_info.filling_val);
				partnerHeroView.showAddedBeans(info.parter_info.filling_val);

				final Handler handler1 = new Handler();
				handler1.postDelayed(new Runnable() {
					@Override
					public void run() {
						showWinResult();
					}
				}, 500);
				break;
			case 65539:
			case 65540:
				// After a fill or join reply, the result appears after 1500 ms, which leaves time
				// for the card flips below to start.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showWinResult();
					}
				}, 1500);

				if (!masterCardLoaded) {
					masterHeroView.getHeroIconFrontLayout().setVisibility(
							View.GONE);
				}
				if (!partnerCardLoaded) {
					partnerHeroView.getHeroIconFrontLayout().setVisibility(
							View.GONE);
				}
				// The joiner flips first when the owner's filling_val is 0 or less. In every other
				// case both cards load at the same time in the else branch.
				if (info.master_info.filling_val <= 0
						&& info.parter_info != null
						&& SleepApplication.getInstance().getAccountId() == info.parter_info.account_id) {
					// 自己是加入者，房主未加哄豆：先翻自己的牌，再翻房主的牌
					scheduleMasterCardLoad();
					// The joiner's card flip ends in partnerHeroView's flip listener, which
					// scheduleMasterCardLoad just set. That listener then starts the owner's
					// reveal.
					if (!partnerCardLoaded) {
						partnerHeroView.showCardBack();
						ImageLoader.getInstance().displayImage(
								info.parter_info.logo_addr,
								partnerHeroView.getUserHead(),
								DisplayImageOptionsHolder
										.getAvatarByGender(info.parter_info.gender));
						ImageLoader
								.getInstance()
								.displayImage(
										info.parter_info.card_url,
										partnerHeroView.getHeroIconFront(),
										DisplayImageOptionsHolder
												.getMaleAvatarOptions(),
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												partnerHeroView
														.setHeroIconClickable(true);
											}

											@Override
											public void onLoadingComplete(
													String imageUri,
													View view,
													Bitmap loadedImage) {

												partnerCardLoaded = true;
												partnerHeroView.flipCard();
												partnerHeroView
														.setHeroIconClickable(true);
												partnerHeroView
														.getUserHead()
														.setVisibility(
																View.VISIBLE);
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
					}
				} else {
					if (!masterCardLoaded) {
						masterHeroView.showCardBack();
						ImageLoader.getInstance()
								.displayImage(
										info.master_info.logo_addr,
										masterHeroView.getUserHead(),
										DisplayImageOptionsHolder
												.getAvatarByGender(info.master_info.gender));
						ImageLoader
								.getInstance()
								.displayImage(
										info.master_info.card_url,
										masterHeroView.getHeroIconFront(),
										DisplayImageOptionsHolder
												.getMaleAvatarOptions(),
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												masterHeroView
														.setHeroIconClickable(true);
											}

											@Override
											public void onLoadingComplete(
													String imageUri,
													View view,
													Bitmap loadedImage) {

												masterCardLoaded = true;
												masterHeroView.flipCard();
												masterHeroView
														.setHeroIconClickable(true);
												masterHeroView
												.getUserHead()
												.setVisibility(
														View.VISIBLE);
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
					}
					if (!partnerCardLoaded) {
						partnerHeroView.showCardBack();
						ImageLoader.getInstance().displayImage(
								info.parter_info.logo_addr,
								partnerHeroView.getUserHead(),
								DisplayImageOptionsHolder
										.getAvatarByGender(info.parter_info.gender));
						ImageLoader.getInstance().displayImage(
								info.parter_info.card_url,
								partnerHeroView.getHeroIconFront(),
								DisplayImageOptionsHolder
										.getMaleAvatarOptions(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										partnerHeroView
												.setHeroIconClickable(true);
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {

										partnerCardLoaded = true;
										partnerHeroView.flipCard();
										partnerHeroView
												.setHeroIconClickable(true);
										partnerHeroView.getUserHead()
												.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {

									}
								});
					}
				}
				if (info != null && info.parter_info != null
						&& info.parter_info.account_id == SleepApplication.getInstance().getAccountId()) {
					playAgainButton.setVisibility(View.VISIBLE);
				}
				// For the joiner, an owner amount of 0 or less replaces the owner's amount display
				// with the "未加哄豆" status line. The joiner's own amount is shown as usual.
				if(info.parter_info != null && SleepApplication.getInstance().getAccountId() == info.parter_info.account_id && info.master_info.filling_val <= 0){
					masterHeroView.getBattleStatus().setText("未加哄豆");
					masterHeroView.getExtractHeroCardLayout().setVisibility(View.GONE);
					masterHeroView.getAddBattleValueLayout().setVisibility(View.GONE);
					masterHeroView.getBattleStatusLayout().setVisibility(View.VISIBLE);
					
					partnerHeroView.showAddedBeans(info.parter_info.filling_val);
				} else {
				masterHeroView.showAddedBeans(info.master_info.filling_val);
				partnerHeroView.showAddedBeans(info.parter_info.filling_val);
				}
				break;
			default:
				break;
			}

			// Both cards are locked here, but image loads that finish later make them clickable
			// again. Only the owner gets the centred tip; both other branches use the left-aligned
			// tip.
			masterHeroView.setHeroIconClickable(false);
			partnerHeroView.setHeroIconClickable(false);
			if (info.master_info != null
					&& SleepApplication.getInstance().getAccountId() == info.master_info.account_id) {
				showTipsCenter();
			} else {
				if (info.parter_info != null
						&& SleepApplication.getInstance().getAccountId() == info.parter_info.account_id) {
					showTipsLeft();
				} else {
					showTipsLeft();
				}
			}
			masterHeroView.getExtractHeroCardLayout().setVisibility(View.GONE);
			masterHeroView.getAddBattleValueLayout().setVisibility(View.GONE);
			partnerHeroView.getExtractHeroCardLayout()
					.setVisibility(View.GONE);
			partnerHeroView.getBattleStatusLayout().setVisibility(View.VISIBLE);
			partnerHeroView.getAddBattleValueLayout()
					.setVisibility(View.GONE);
			masterHeroView.getUserIcon().setVisibility(View.VISIBLE);
			partnerHeroView.getUserIcon().setVisibility(View.VISIBLE);
			// Status 3 always stops the countdown and clears this user's timer ring.
			resetCountDown();
			setEnterButtonEnabled(true);
			break;
		case 4:
			// Status 4. A refresh shows both cards directly, without flips.
			switch (requestCode) {
			case 65537:
				if (info.master_info != null && !masterCardLoaded) {
					masterCardLoaded = true;
					masterHeroView.showUserCard(info.master_info.logo_addr,
							info.master_info.card_url,
							info.master_info.gender, null);
				}
				if (info.parter_info != null && !partnerCardLoaded) {
					partnerCardLoaded = true;
					partnerHeroView.showUserCard(info.parter_info.logo_addr,
							info.parter_info.card_url,
							info.parter_info.gender, null);
				}
				break;
			default:
				break;
			}
			// Only an owner win gets a badge and a reward line here. Otherwise no badge is set in
			// this branch. The reward is cast to int, so 15.8 shows 15.
			if (info != null && info.master_info != null
					&& roomInfo.master_info.is_win) {
				masterHeroView.getBattleWin().setVisibility(View.VISIBLE);
				masterHeroView.getBattleWin().setImageResource(
						R.drawable.win_icon_2);
				partnerHeroView.getBattleWin().setVisibility(View.GONE);
				masterHeroView.tipsEnd
						.setText(
								"获得" + (int)info.win_red_bean_num
										+ "哄豆奖励");
				masterHeroView.tipsEnd.setVisibility(View.VISIBLE);
				partnerHeroView.tipsEnd.setVisibility(View.GONE);
			}
			setEnterButtonEnabled(true);
			masterHeroView.setHeroIconClickable(false);
			partnerHeroView.setHeroIconClickable(false);
			if (info.master_info != null
					&& SleepApplication.getInstance().getAccountId() == info.master_info.account_id) {
				showTipsCenter();
			} else if (info.parter_info != null
					&& SleepApplication.getInstance().getAccountId() == info.parter_info.account_id) {
				showTipsLeft();
			} else {
				showTipsLeft();
			}
			masterHeroView.getExtractHeroCardLayout()
					.setVisibility(View.GONE);
			masterHeroView.getBattleStatusLayout().setVisibility(View.VISIBLE);
			masterHeroView.getAddBattleValueLayout()
					.setVisibility(View.GONE);
			masterHeroView.getUserIcon().setVisibility(View.VISIBLE);
			if (!masterCardLoaded) {
				masterHeroView.getHeroIconFrontLayout()
						.setVisibility(View.GONE);
			}
			partnerHeroView.getUserIcon().setVisibility(View.VISIBLE);
			if (!partnerCardLoaded) {
				partnerHeroView.getHeroIconFrontLayout().setVisibility(
						View.GONE);
			}
			if (info.master_info != null) {
				masterHeroView.showAddedBeans(info.master_info.filling_val);
			}
			// With no joiner, all three of the joiner card's battle layouts are hidden.
			if (info.parter_info != null) {
				partnerHeroView.showAddedBeans(info.parter_info.filling_val);
			} else {
				partnerHeroView.getExtractHeroCardLayout()
						.setVisibility(View.GONE);
				partnerHeroView.getBattleStatusLayout().setVisibility(
						View.GONE);
				partnerHeroView.getAddBattleValueLayout().setVisibility(
						View.GONE);
			}

			masterHeroView.getUserIcon().setVisibility(View.VISIBLE);
			masterHeroView.getHeroIconBack().setVisibility(View.VISIBLE);
			partnerHeroView.getHeroIconFrontLayout()
					.setVisibility(View.GONE);
			partnerHeroView.getHeroIconBack().setImageResource(
					R.drawable.card_back_gray);

			break;
		default:
			break;
		}

		// Shared tail for every status that did not return early. An account type of 0 hides the
		// HSS tag. A missing joiner gets the waiting avatar and placeholder name.
		if (info.master_info != null) {
			if (info.master_info.type == 0) {
				masterHeroView.getHssTag().setVisibility(View.GONE);
			} else {
				masterHeroView.getHssTag().setVisibility(View.VISIBLE);
			}
			masterHeroView.showUserInfo(info.master_info.logo_addr,
					info.master_info.nickname, info.master_info.type,
					info.master_info.gender);
		}
		if (info.parter_info != null) {
			if (info.parter_info.type == 0) {
				partnerHeroView.getHssTag().setVisibility(View.GONE);
			} else {
				partnerHeroView.getHssTag().setVisibility(View.VISIBLE);
			}
			partnerHeroView.showUserInfo(info.parter_info.logo_addr,
					info.parter_info.nickname, info.parter_info.type,
					info.parter_info.gender);
		} else {
			partnerHeroView.getUserIcon().setImageResource(
					R.drawable.wait_avatar_icon);
			partnerHeroView.getUserName().setText("虚位以待");
		}

		// Replaces the title set in initData with the game key and creation time from this reply.
		if (info != null) {
			setTitleContent("英雄传第" + info.game_key + "局");
			titleTimeText.setText("英雄传第" + info.game_key + "局 ("
					+ TimeUtils.formatDotMonthDayTime(info.created_at)
					+ " )");
		}
		updateWinRateText(info);
	}

	/**
	 * Decides the result from roomInfo when it runs, so a delayed call reflects the latest reply.
	 * It does nothing without a winner. When the owner's is_win is true, the owner gets the win
	 * badge and reward line and the joiner gets the lost badge. Otherwise it is the reverse.
	 */
	private void showWinResult() {
		if (roomInfo == null || roomInfo.winner <= 0) {
			return;
		}

		if (roomInfo.master_info.is_win) {
			masterHeroView.getBattleWin().setVisibility(View.VISIBLE);
			masterHeroView.getBattleWin().setImageResource(
					R.drawable.win_icon_2);
			partnerHeroView.getBattleWin().setVisibility(
					View.VISIBLE);
			partnerHeroView.getBattleWin().setImageResource(
					R.drawable.lost_icon);
			masterHeroView.tipsEnd.setText(
					"获得" + (int)roomInfo.win_red_bean_num
							+ "哄豆奖励");
			masterHeroView.tipsEnd.setVisibility(
					View.VISIBLE);
			partnerHeroView.tipsEnd.setVisibility(
					View.GONE);

		} else {
			partnerHeroView.getBattleWin().setVisibility(
					View.VISIBLE);
			partnerHeroView.getBattleWin().setImageResource(
					R.drawable.win_icon_2);
			masterHeroView.getBattleWin().setVisibility(View.VISIBLE);
			masterHeroView.getBattleWin().setImageResource(
					R.drawable.lost_icon);
			partnerHeroView.tipsEnd.setText(
					"获得" + (int)roomInfo.win_red_bean_num
							+ "哄豆奖励");
			masterHeroView.tipsEnd.setVisibility(
					View.GONE);
			partnerHeroView.tipsEnd.setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Called for each success. Every case hides the loading overlay, parses the body and only acts
	 * on code 0. On a JSONException it prints the stack trace, and the screen stays as it was.
	 */
	public void handleHttpResponse(final String data,
			final RequestState requestState) {
		switch (requestState.requestCode) {
		// A room-info reply. The refresh spinner is stopped and stamped even when the code is not
		// 0 or parsing fails.
		case 65537:
			hideLoading();
			LogUtils.debug("hzd", "data:" + data);
			JSONObject object;
			try {
				object = new JSONObject(data);
				int returnCode = object.optInt("code");
				if (returnCode == 0) {
					JSONObject result = object.optJSONObject("data");
					roomInfo = (HeroRoomInfo) HttpRequestHelper.parseJson(result.toString(),
							new TypeToken<HeroRoomInfo>() {
							}.getType());
					updateRoomView(roomInfo, requestState.requestCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			refreshLayout.setRefreshTime(TimeUtils.getCurrentDateTime());
			refreshLayout.setRefreshing(false);
			break;
		case 65538:
			LogUtils.debug("hzd", "data:" + data);
			hideLoading();
			try {
				JSONObject json = new JSONObject(data);
				if (json.optInt("code") == 0) {
					JSONObject dataObject = json.optJSONObject("data");
					// optInt gives 0 when the field is missing, and 0 passes the check below, so
					// the stored balance is then set to 0.
					int redBeanBalance = dataObject.optInt("red_bean_balance");
					if (redBeanBalance >= 0) {
						SleepApplication.getInstance().updateRedBeanBalance(String.valueOf(redBeanBalance));
					}
					roomInfo = (HeroRoomInfo) HttpRequestHelper.parseJson(
							dataObject.toString(),
							new TypeToken<HeroRoomInfo>() {
							}.getType());
					updateRoomView(roomInfo, requestState.requestCode);
					// Pull refresh was turned off in create mode by initData. It turns on once a
					// card has been drawn and a game key exists.
					refreshLayout.setPullRefreshEnable(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 65539:// 加哄豆，跟哄豆
			hideLoading();
			try {
				JSONObject json = new JSONObject(data);
				if (json.optInt("code") == 0) {
					JSONObject dataObject = json.optJSONObject("data");
					int redBeanBalance = dataObject.optInt("red_bean_balance");
					if (redBeanBalance >= 0) {
						SleepApplication.getInstance().updateRedBeanBalance(String.valueOf(redBeanBalance));
					}
					roomInfo = (HeroRoomInfo) HttpRequestHelper.parseJson(
							dataObject.toString(),
							new TypeToken<HeroRoomInfo>() {
							}.getType());
					// Owner (page 1) and joiner fills are handled the same way. Both redraw with
					// this reply and then stop the countdown.
					if (requestState.page == 1) {
						updateRoomView(roomInfo, requestState.requestCode);
						resetCountDown();
						break;
					}
					updateRoomView(roomInfo, requestState.requestCode);
					resetCountDown();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 65540:
			LogUtils.debug("hzd", "data:" + data);
			hideLoading();
			try {
				JSONObject json = new JSONObject(data);
				if (json.optInt("code") == 0) {
					JSONObject dataObject = json.optJSONObject("data");
					int redBeanBalance = dataObject.optInt("red_bean_balance");
					if (redBeanBalance >= 0) {
						SleepApplication.getInstance().updateRedBeanBalance(String.valueOf(redBeanBalance));
					}
					roomInfo = (HeroRoomInfo) HttpRequestHelper.parseJson(
							dataObject.toString(),
							new TypeToken<HeroRoomInfo>() {
							}.getType());
					updateRoomView(roomInfo, requestState.requestCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Any failure ends loading and the refresh spinner. Only the four request codes used here go
	 * on to handleHttpError.
	 */
	@Override
	public void onHttpFail(final int errorCode, final String failMsg,
			final RequestState state) {
		hideLoading();
		refreshLayout.setRefreshing(false);
		switch (state.requestCode) {
		case 65537:
			handleHttpError(errorCode, failMsg, state.requestCode);
			break;
		case 65538:
			handleHttpError(errorCode, failMsg, state.requestCode);
			break;
		case 65539:
		case 65540:
			handleHttpError(errorCode, failMsg, state.requestCode);
			break;
		default:
			break;
		}
	}

	/**
	 * 10064 opens the recharge dialog. 10068 shows the error, posts event 81 and closes the
	 * screen. 10069 and 10072 only show the error. Anything else toasts the "message" from a JSON
	 * failMsg, for example {"message":"x"} shows x. A missing or empty message toasts
	 * server_error. Before any content is visible, the retry overlay is shown instead.
	 */
	private void handleHttpError(int errorCode, String failMsg, int requestCode) {
		switch (errorCode) {
		case 10064:
			showNoBeanDialog(requestCode);
			break;
		case 10068:
			ErrorHandler.showError(errorCode, failMsg);
			EventBusHelper.post(new EventMessage(81));
			mActivity.finish();
			break;
		case 10069:
		case 10072:
			ErrorHandler.showError(errorCode, failMsg);
			break;
		default:
			if (contentLayout.getVisibility() == View.VISIBLE) {
				if (failMsg != null) {
					JSONObject object = null;
					try {
						object = new JSONObject(failMsg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String messageFromJSON = object != null ? object.optString("message") : null;
					if (messageFromJSON == null
							|| messageFromJSON.equals("")) {
						ImageUtils.showToast(mActivity,
								getString(R.string.server_error));
					} else {
						ImageUtils.showToast(mActivity, messageFromJSON);
					}
				} else {
					ImageUtils.showToast(mActivity,
							getString(R.string.server_error));
				}
			} else {
				showOnlineTipLayout();
			}
			break;
		}
	}

	/**
	 * Built on the first call only, so its analytics branch always uses the requestCode from that
	 * call. Confirm logs one event, logs a second one chosen by the request code and the user's
	 * seat, then opens the purse screen.
	 */
	private void showNoBeanDialog(final int requestCode) {
		if (noBeanDialog == null) {
			DialogHelper.OnDialogClickListener callback = new DialogHelper.OnDialogClickListener() {
				@Override
				public void onComfirmClick(final View view) {
					Analytics.onEvent(mActivity,
							"V110_sendmoney__clickfillinmoney_notenoughmoney_clickrecharge");
					if(noBeanDialog != null){
						noBeanDialog.cancel();
					}
					switch (requestCode) {
					case 65538:
						Analytics.onEvent(mActivity,
								"V280_herobuildroom_clickdrawacard_clickconfirm_nomoney");
						break;
					case 65539:
						if (roomInfo != null) {
							if (roomInfo.master_info != null
									&& (roomInfo.master_info.account_id == SleepApplication
											.getInstance().getAccountId())) {
								Analytics.onEvent(mActivity,
										"V280_herobuildroom_ownerclickdaddbeans_clickconfirm_nomoney");
							} else if (roomInfo.parter_info != null
									&& (roomInfo.parter_info.account_id == SleepApplication
											.getInstance().getAccountId())) {
								Analytics.onEvent(mActivity,
										"V280_herodetailroom_clickundefinedaddbeans_clickconfirm_nomoney");
							}
						}
						break;
					case 65540:
						Analytics.onEvent(mActivity,
								"V280_herodetailroom_clickdrawacard_clickconfirm_nomoney");
						break;
					default:
						break;
					}

					ActivityNavigator.openMyPurse(mActivity, false);
				}

				/** 取消的按钮的点击事件 */
				@Override
				public void onCancelClick(final View view) {
					if(noBeanDialog != null){
						noBeanDialog.cancel();
					}
				}
			};
			noBeanDialog = DialogHelper.createAlertDialog(mActivity, "提示",
					"您的哄豆余额不足，请尽快兑换哟~", null, null, callback);
			DialogHelper.setButtonTexts(noBeanDialog, "马上兑换", "残忍拒绝");
		}
		noBeanDialog.show();
	}

	/**
	 * 左对齐显示加注文案
	 */
	public void showTipsLeft() {
		// Used for the joiner, spectators and the waiting-owner views, while the centred variant
		// serves the owner.
		tipsText.setGravity(Gravity.LEFT);
		tipsText.setVisibility(View.VISIBLE);
		tipsText.setText(HeroSpanText.buildDetailedTip());
	}

	/**
	 * Centred countdown tip, used in create mode and whenever the current account owns the room in
	 * statuses 2 to 4.
	 */
	public void showTipsCenter() {
		tipsText.setVisibility(View.VISIBLE);
		tipsText.setText(HeroSpanText.buildCountdownTip());
		tipsText.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * With no room yet there is no game key to fetch, so the spinner is stopped at once.
	 */
	@Override
	public void onRefresh() {
		if (roomInfo != null) {
			heroHttpService.getHeroGameInfo(roomInfo.game_key, HeroRoomCreateFragment.this,
					new RequestState(65537));
		} else {
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Starts the shared timer for every caller. The number and the rotating ring only appear on
	 * the card of the seat this account holds. A spectator sees nothing, and countDownSeconds is
	 * only updated when roomInfo is set.
	 */
	private void startCountDown(int count, int role) {
		heroTimer.startCountdown(count);

		if (roomInfo != null) {
			if (roomInfo.master_info != null
					&& roomInfo.master_info.account_id == SleepApplication
							.getInstance().getAccountId()) {// 自己是房主
				masterHeroView.timerTextNum.setText(String.valueOf(count));
				masterHeroView.timerBg.setImageResource(R.drawable.timer_bg);
				masterHeroView.timerTextNum.setVisibility(View.VISIBLE);
				Animation circleAnimation = AnimationUtils.loadAnimation(
						mActivity, R.anim.timer_roate_anim);
				circleAnimation.setInterpolator(new LinearInterpolator());
				masterHeroView.timerBg.setAnimation(circleAnimation);
			} else if (roomInfo.parter_info != null
					&& roomInfo.parter_info.account_id == SleepApplication
							.getInstance().getAccountId()) {// 自己是进入的房间的人
				partnerHeroView.timerTextNum.setText(String.valueOf(count));
				partnerHeroView.timerBg.setImageResource(R.drawable.timer_bg);
				partnerHeroView.timerTextNum.setVisibility(View.VISIBLE);
				Animation circleAnimation = AnimationUtils.loadAnimation(
						mActivity, R.anim.timer_roate_anim);
				circleAnimation.setInterpolator(new LinearInterpolator());
				partnerHeroView.timerBg.setAnimation(circleAnimation);
			}

			countDownSeconds = count;
		}
	}

	/**
	 * Callers must have a roomInfo, which is read without a check. It clears the ring on this
	 * user's seat, stops the timer and zeroes the seconds.
	 */
	private void resetCountDown() {
		if (roomInfo.master_info != null
				&& roomInfo.master_info.account_id == SleepApplication.getInstance()
						.getAccountId()) {// 自己是房主
			masterHeroView.timerTextNum.setVisibility(View.GONE);
			masterHeroView.timerBg.setImageResource(R.drawable.vs_icon);
			masterHeroView.timerBg.clearAnimation();
		} else if (roomInfo.parter_info != null
				&& roomInfo.parter_info.account_id == SleepApplication.getInstance()
						.getAccountId()) {// 自己是进入的房间的人
			partnerHeroView.timerTextNum.setVisibility(View.GONE);
			partnerHeroView.timerBg.setImageResource(R.drawable.vs_icon);
			partnerHeroView.timerBg.clearAnimation();
		}

		heroTimer.stopCountdown();
		countDownSeconds = 0;
	}

	@Override
	public void onFinish() {
		// The timer UI is reset before any request, so a quick reply cannot find the old ring
		// still running.
		resetCountDown();

		if (roomInfo != null) {

			if (roomInfo.master_info != null
					&& (SleepApplication.getInstance().getAccountId() == roomInfo.master_info.account_id)) {
				// 房主倒计时结束，按当前选择的哄豆数提交
				RequestState state = new RequestState(65539);
				state.page = 1;
				heroHttpService.fillHeroGame(roomInfo.game_key, selectedRedBeans,
						HeroRoomCreateFragment.this, state);

			} else if (roomInfo.parter_info != null
					&& (SleepApplication.getInstance().getAccountId() == roomInfo.parter_info.account_id)) {
				// The joiner and other viewers do not submit anything when the time is up. They
				// refetch the room to see what the server decided.
				heroHttpService.getHeroGameInfo(roomInfo.game_key,
						HeroRoomCreateFragment.this,
						new RequestState(65537));
			} else {
				heroHttpService.getHeroGameInfo(roomInfo.game_key,
						HeroRoomCreateFragment.this,
						new RequestState(65537));
			}

		}

	}

	@Override
	public void onTick(int count) {
		// Updates only the seat this account holds. The joiner also gets a pull-to-refresh hint
		// when the count reaches 0 or less.
		if (roomInfo != null) {
			if (roomInfo.master_info != null
					&& roomInfo.master_info.account_id == SleepApplication
							.getInstance().getAccountId()) {// 自己是房主
				masterHeroView.timerTextNum.setText(String.valueOf(count));
			} else if (roomInfo.parter_info != null
					&& roomInfo.parter_info.account_id == SleepApplication
							.getInstance().getAccountId()) {// 自己是进入的房间的人
				partnerHeroView.timerTextNum.setText(String.valueOf(count));
				if (count <= 0) {
					ImageUtils.showToast(mActivity, "下拉刷新，可查看PK结果哦~");
				}
			}
			countDownSeconds = count;
		}

	}

	/**
	 * 外部获取倒计时的秒
	 * 
	 * @return countDown seconds.
	 */
	public int getCountDownSeconds() {
		// Reads the value last written by startCountDown, onTick or resetCountDown.
		return countDownSeconds;
	}

	/**
	 * 外部当前的房间信息.
	 * @return HeroRoomInfo.
	 */
	public HeroRoomInfo getRoomInfo() {
		return roomInfo;
	}

	public int getRoomStatus() {
		return roomStatus;
	}

	/**
	 * The first call posts the room's bus events and returns true, and every later call returns
	 * false. In create mode it posts 81 when the owner's filling_val is 0 or more and 82
	 * otherwise. A joiner in existing-room mode posts both. A seated player whose win_times is 0
	 * or more also posts event 80 carrying that count.
	 */
	public boolean handleBackPressed() {
		boolean result = true;
		if (!backHandled) {
			if (roomInfo != null && roomStatus == 0) {
				if (roomInfo.master_info.filling_val >= 0) {
					EventBusHelper.post(new EventMessage(81));
				} else {
					EventBusHelper.post(new EventMessage(82));
				}
			}
			if (roomInfo != null && roomStatus == 1
					&& (roomInfo.parter_info != null && SleepApplication.getInstance().getAccountId() == roomInfo.parter_info.account_id)) {
				if (roomInfo.winner > 0) {

				}
				EventBusHelper.post(new EventMessage(81));
				EventBusHelper.post(new EventMessage(82));
			}
			if (roomInfo != null
					&& ((roomInfo.master_info != null && roomInfo.master_info.account_id == SleepApplication
							.getInstance().getAccountId()) || (roomInfo.parter_info != null && roomInfo.parter_info.account_id == SleepApplication
							.getInstance().getAccountId()))) {
				if (roomInfo.my_info != null && roomInfo.my_info.win_times >= 0) {
					EventMessage message = new EventMessage(80);
					message.arg1 = roomInfo.my_info.win_times;
					EventBusHelper.post(message);
				}
			}

			backHandled = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Guests and spectators get a hidden, empty label. A seated player sees win_times as a
	 * percentage, for example 40 becomes "我的胜率: 40% ". A negative value hides it, and a missing
	 * my_info leaves the label as it was.
	 */
	private void updateWinRateText(HeroRoomInfo info) {
		if (SleepApplication.getInstance().isGuest()) {
			winRateText.setText("");
			winRateText.setVisibility(View.GONE);
		} else {
			if (info != null) {
				if ((info.master_info != null && info.master_info.account_id == SleepApplication
						.getInstance().getAccountId())
						|| (info.parter_info != null && info.parter_info.account_id == SleepApplication
								.getInstance().getAccountId())) {
					if (info.my_info != null) {
						if (info.my_info.win_times < 0) {
							winRateText.setText("");
							winRateText.setVisibility(View.GONE);
						} else {
							winRateText.setText("我的胜率: " + info.my_info.win_times
									+ "% ");
							winRateText.setVisibility(View.VISIBLE);
						}
					}
				} else {
					winRateText.setText("");
					winRateText.setVisibility(View.GONE);
				}
			} else {
				winRateText.setText("");
				winRateText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Only event type 7 is handled. It reloads the current user and refills the owner card when
	 * that user is not a guest.
	 */
	@Subscribe
	public void onEventMainThread(EventMessage event) {
		switch (event.type) {
		case 7:
			currentUser = SleepApplication.getInstance().getCurrentUser();
			bindCurrentUserCard();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration in onCreate, so no bus event reaches the fragment after it
		// is detached.
		EventBusHelper.unregister(this);
	}

}
