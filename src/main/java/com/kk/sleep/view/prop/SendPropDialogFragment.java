/*
 * Shows a bottom-sheet dialog that loads a catalog of props grouped into categories, lays each
 * category out as grid pages of four in a ViewPager under a horizontal category strip, and lets
 * the user pick a prop and one of its price entries. In normal send mode, the send button opens a
 * confirm dialog to choose a pay way and then calls giveProduct. The response updates the cached
 * balances, and the returned message is saved on a background task, which then posts event-bus
 * messages and closes the fragment. In square mode (fromActivity 3), the same button only posts
 * the selected prop on the event bus and closes. The fields holding the category list, the
 * per-page adapters and the selected category, prop and price entry are shared by every callback.
 * The dismissed flag stops late HTTP callbacks from touching views. The order is fixed: onCreate
 * reads the arguments, then onCreateView finds views before initServices issues the list request
 * whose response builds the pages.
 */
package com.kk.sleep.view.prop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.BaseDialogFragment;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.api.SleepRecordApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.JsonModel;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.model.PropPayItem;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.ExchangeDialog;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.NoScrollGridView;
import com.kk.sleep.view.RechargeDialog;
import com.kk.sleep.view.emojicon.EmojiPagerAdapter;
import com.kk.sleep.view.emojicon.PagerPointer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, HTTP results, background tasks, category chips and
 * grid cells, so each callback below switches on a view id, request code or task kind to tell its
 * sources apart.
 */
public class SendPropDialogFragment extends BaseDialogFragment implements
		View.OnClickListener, TaskCallback, HttpRequestHelper.ResultCallback,
		PropKindAdapter.KindSelectListener, PropListAdapter.PropItemClickListener {
	protected static final String TAG = SendPropDialogFragment.class
			.getSimpleName();
	/**
	 * Cleared in onCreateView and set in onDismiss; the HTTP callbacks check it before changing
	 * views or parsing lists.
	 */
	private boolean dismissed = false;
	private User targetUser;

	private RecyclerView propKindRecyclerView;
	private ViewPager propViewPager;

	private PagerPointer pagerPointer;
	private TextView propNumTitleTv;
	private Button rechargeBtn;
	private Button sendBtn;

	private RelativeLayout retryLayout;
	private LinearLayout propListLayout;
	private Button retryBtn;
	private RelativeLayout loadingLayout;
	private TextView loadingPropListTv;
	private View contentView;

	private RequestFactory serviceManager;
	private SleepQueryApi propService;
	private BalanceRequest giftService;
	private SleepRecordApi rewardService;
	private Activity activity;
	private View rootView;
	/**
	 * Parsed from the list response; parsePropList removes categories with no items before any
	 * page is built, so each remaining category yields at least one page.
	 */
	private List<PropInfoData> propInfoList;
	private PropInfoData selectedCategory;
	private PropInfoData.PropInfo selectedProp;
	private PropPayItem selectedPayItem;
	/**
	 * Quantity tracked for the selection; set from the first price entry on selection and
	 * re-parsed from the title text in trySendProp.
	 */
	private int propNum;

	private TaskManager backgroundTaskManager;
	private MessageRepository propAdapterHelper;

	private MenuDialog rechargeDialog;
	private MenuDialog confirmDialog;
	private MenuDialog beansNotEnoughDialog;

	private RelativeLayout functionRl, rechargeNumFunctionRl;
	private TextView propDesTv;
	private int fromActivity;
	private boolean isGiftFromSquare = false;
	/**
	 * Prop id to preselect, read from the arguments; parsePropList sets it to -1 after the first
	 * match, so only one prop is preselected and -1 means none.
	 */
	private int defaultPropId;

	TextView timeCapsulePriceTv, beanPriceTv;
	/**
	 * Pay way for the send request: 0 for the time-capsule option, 3 for the bean option, chosen
	 * in the confirm dialog and persisted under "pay_product_way" between shows.
	 */
	private int payWay;
	PopupWindow payOptionsPopup;
	private PropKindAdapter categoryAdapter;

	/**
	 * One adapter per ViewPager page, appended in page order by buildPropPages, so a pager
	 * position can index this list directly.
	 */
	private List<PropListAdapter> gridAdapters = new ArrayList<PropListAdapter>();

	/**
	 * Packs the target user, the caller code and the default prop id; onCreate reads them back
	 * under the same keys.
	 */
	public static SendPropDialogFragment newInstance(User user,
			int fromActivity, int defaultPropId) {

		SendPropDialogFragment fragment = new SendPropDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("send_prop_to_user", user);
		args.putInt("send_prop_from_activity", fromActivity);
		args.putInt("default_slected_prop_id", defaultPropId);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCancelable(true);
		setStyle(STYLE_NO_TITLE, R.style.menudialogStyle);
		// Caller code 3 turns on square mode: a different list request, a hidden recharge/quantity
		// row, and a send button that posts the selection instead of buying it.
		fromActivity = getArguments().getInt("send_prop_from_activity");
		if (fromActivity == 3) {
			isGiftFromSquare = true;
		}
		// A square-mode fragment being recreated from saved state closes itself instead of
		// restoring.
		if (isGiftFromSquare && savedInstanceState != null) {
			dismissAllowingStateLoss();
		} else {
			targetUser = (User) getArguments().getSerializable(
					"send_prop_to_user");

			// Send mode needs a target user for the account id in giveProduct, so without one only
			// square mode keeps the fragment open.
			if (targetUser != null || isGiftFromSquare) {
				defaultPropId = getArguments().getInt(
						"default_slected_prop_id");
			} else {
				dismissAllowingStateLoss();
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.send_prop_dialog, null, false);
		// findViews must run first: initServices sets the send button's visibility and its list
		// request toggles the loading and retry layouts found here.
		findViews();
		initServices();
		bindListeners();
		setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);
		dismissed = false;
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// In send mode this reprints the balances on the confirm dialog, for example after
		// returning from the purse screen opened by the recharge button; the call does nothing
		// unless that dialog is showing.
		if (!isGiftFromSquare)
			refreshBalanceText();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Window sizing is done in onStart because the dialog's window is available by then.
		setupWindow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any requests still pending on the factory's clients.
		serviceManager.cancelAll();
	}

	private void setupWindow() {
		LogUtils.d(TAG, "dialogFragment tag=" + getTag());
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Mark the dialog as not dimmed.
		window.setGravity(Gravity.BOTTOM);
		// Full screen width, only as tall as the content, pinned to the bottom.
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	}

	private void findViews() {
		propKindRecyclerView = (RecyclerView) rootView
				.findViewById(R.id.send_prop_kind_rv);
		propViewPager = (ViewPager) rootView.findViewById(R.id.send_prop_vp);
		pagerPointer = (PagerPointer) rootView.findViewById(R.id.send_prop_pp);
		propNumTitleTv = (TextView) rootView
				.findViewById(R.id.send_prop_num_title);
		rechargeBtn = (Button) rootView.findViewById(R.id.send_prop_recharge_btn);
		sendBtn = (Button) rootView.findViewById(R.id.prop_send_btn);
		retryLayout = (RelativeLayout) rootView
				.findViewById(R.id.load_prop_list_retry_rl);
		propListLayout = (LinearLayout) rootView
				.findViewById(R.id.send_prop_list_ll);
		retryBtn = (Button) rootView.findViewById(R.id.load_prop_list_retry_btn);
		loadingLayout = (RelativeLayout) rootView
				.findViewById(R.id.load_prop_list_loading_rl);
		loadingPropListTv = (TextView) rootView
				.findViewById(R.id.loading_prop_list_tv);

		propKindRecyclerView.setLayoutManager(new LinearLayoutManager(activity,
				LinearLayoutManager.HORIZONTAL, false));
		functionRl = (RelativeLayout)rootView.findViewById(R.id.send_prop_function_rl);
		rechargeNumFunctionRl= (RelativeLayout)rootView.findViewById(R.id.send_prop_recharge_num_function_rl);
		propDesTv = (TextView)rootView.findViewById(R.id.prop_des);
		// Relies on isGiftFromSquare having been set in onCreate, which runs before this view
		// setup.
		if(isGiftFromSquare){
			rechargeNumFunctionRl.setVisibility(View.GONE);
			sendBtn.setText("确定");
		}
	}

	private void initServices() {
		// The factory receives this fragment as its HTTP callback; each create code returns a
		// client cast to its API type, and propService issues every request sent from this class.
		serviceManager = new RequestFactory(this);

		propService = (SleepQueryApi) serviceManager
				.create(3);
		giftService = (BalanceRequest) serviceManager
				.create(1);
		rewardService = (SleepRecordApi) serviceManager
				.create(10);
		propAdapterHelper = MessageRepository.getInstance();
		int accountId = SleepApplication.getInstance().getCurrentUser().getAccountId();
		// The send button is shown when the config is open, in square mode, outside "mode_sleep",
		// or when caller 5 targets another account; targetUser is read only in that last case
		// because of the short-circuit order.
		if (SleepApplication.getInstance().getAppConfig().isOpen()
				|| isGiftFromSquare
				|| !"mode_sleep".equals(SleepApplication
						.getInstance().getMode())
				|| (fromActivity == 5 && accountId != targetUser.getAccountId())) {
			sendBtn.setVisibility(View.VISIBLE);
		}
		// Issued after the views exist, since the response handlers write to them.
		requestPropList();

		// Runs saves off the main thread; both task kinds store the MessageSetItem in obj1 through
		// the repository, and onSuccess or onFailure then receives the task keyed by its what
		// value.
		backgroundTaskManager = new TaskManager(TAG, new RunCallback() {

			@Override
			public void run(BackgroundTask task) throws Exception {
				switch (task.what) {
				// 送道具
				case 1:
					MessageSetItem messageSetItem = (MessageSetItem) task.obj1;
					propAdapterHelper.saveMessageSet(messageSetItem);
					break;
				case 2:
					MessageSetItem squareMessageSetItem = (MessageSetItem) task.obj1;
					propAdapterHelper.saveMessageSet(squareMessageSetItem);
					break;

				}

			}

		});
	}

	/**
	 * buildPropPages must run first because it fills gridAdapters and each category's start page.
	 * The category adapter must be set before selectCategory, which calls notifyDataSetChanged on
	 * it.
	 */
	private void setupPropPages() {
		List<View> propGridViewList = buildPropPages(propInfoList);
		categoryAdapter = new PropKindAdapter(activity, propInfoList, this);
		propKindRecyclerView.setAdapter(categoryAdapter);
		EmojiPagerAdapter propPagerAdapter = new EmojiPagerAdapter(
				propGridViewList);
		propViewPager.setAdapter(propPagerAdapter);
		selectCategory(0);
		// Sets the dots for page 0, which is the first page of the first category.
		pagerPointer.resetPoints(gridAdapters.get(0).getPageCount(), gridAdapters
				.get(0).getPageIndex());
		propViewPager.setCurrentItem(0);
	}

	private void requestPropList() {
		retryLayout.setVisibility(View.GONE);
		propListLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingPropListTv.setText("正在加载道具列表");
		// Square mode requests with code 768 and send mode with 256; handleHttpResult and
		// onHttpFail switch on these codes.
		if (isGiftFromSquare) {
			RequestState state = new RequestState(768);
			propService.getPropStoreDetailForSquare(this, state);
		} else {
			propService.getPropStoreDetailForSend(this, new RequestState(256));
		}
	}

	private void bindListeners() {
		propNumTitleTv.setOnClickListener(this);
		rechargeBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		retryBtn.setOnClickListener(this);
		// Each page change resets the dots to that page's category page count and index and
		// selects the first prop on that page. Example: with categories of 6 and 3 props there are
		// pages 0–2; moving to position 1 reads page index 1 of 2 and selects the first category's
		// item 4.
		propViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				PropListAdapter currentAdapter = gridAdapters.get(position);
				int currentPage = currentAdapter.getPageIndex();
				int currentTotalPage = currentAdapter.getPageCount();
				pagerPointer.resetPoints(currentTotalPage, currentPage);
				selectPropInCategory(currentAdapter.getTag(), currentPage);
				LogUtils.d("dev", "currentPage:" + currentPage
						+ "  currentTotalPage " + currentTotalPage);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_prop_recharge_btn:
			// Opens the purse screen; onResume later refreshes the balance text.
			ActivityNavigator.openMyPurse(this.activity,false);
			break;
		case R.id.prop_send_btn:
			Analytics.onEvent(activity, getResources()
					.getString(R.string.V290_chat_propsPage_payclick));
			// Send mode goes through validation and the confirm dialog; square mode makes no
			// request and hands the prop to subscribers of event 40.
			if (!isGiftFromSquare)
				trySendProp();
			else {
				if (selectedProp == null)
					Toast.makeText(activity, "您还没有选择道具", Toast.LENGTH_SHORT)
							.show();
				else {
					EventMessage msg = new EventMessage(40);
					msg.payload = selectedProp;
					EventBusHelper.post(msg);
					dismissAllowingStateLoss();
				}
			}
			break;
		case R.id.load_prop_list_retry_btn:
			requestPropList();
			break;
		case R.id.send_prop_num_title:
			// Opens the price-entry popup for the current prop; it needs a selection because the
			// entries come from that prop.
			if (selectedProp != null) {
				showPayOptionsPopup(selectedProp.getPrice_list());
			} else {
				ImageUtils.showToast(activity, "请先选择道具");
			}

			break;
		}
	}
	
	@Override
	public void dismiss() {
		selectedProp = null;
		propNumTitleTv.setText("");
		super.dismiss();
	}

	/**
	 * The title text is a number followed by the prop's unit, so parsing succeeds only when the
	 * unit is empty. "5" gives 5, while "5" plus any unit fails and falls back to 1, which means
	 * the zero check fires only for an exact "0". Passing both checks disables cancelling until
	 * the confirm dialog is dismissed.
	 */
	private void trySendProp() {
		propNum = 0;
		try {
			propNum = Integer.valueOf(propNumTitleTv.getText().toString());
		} catch (Exception e) {
			propNum = 1;
			LogUtils.d(TAG, "prop num convert failed e=" + e
					+ ",change mPropNum value to " + propNum);
		}
		if (propNum == 0) {
			Toast.makeText(activity, "道具数量不能为0", Toast.LENGTH_SHORT).show();
		} else if (selectedProp == null) {
			Toast.makeText(activity, "您还没有选择道具", Toast.LENGTH_SHORT).show();
		} else {
			setCancelable(false);
			showConfirmDialog();
		}
	}

	/**
	 * Splits each category into pages of four and records the global index of each category's
	 * first page. Example: sizes 6 and 3 give ceil(6/4)=2 pages (items 0–3 and 4–5) and
	 * ceil(3/4)=1 page, start pages 0 and 2, and three views with three adapters.
	 */
	private List<View> buildPropPages(List<PropInfoData> propInfoList) {
		int tabCount = propInfoList.size();
		List<View> viewList = new ArrayList<View>();
		for (int i = 0, tagStartPage = 0; i < tabCount; i++) {
			PropInfoData category = propInfoList.get(i);
			List<PropInfoData.PropInfo> propList = category.getItems();
			// Dividing by 4.0 rounds a partial page up: 5 items give 2 pages, and 0 items give
			// none.
			int totalPageNum = (int) Math.ceil(propList.size() / 4.0d);
			for (int j = 0; j < totalPageNum; j++) {
				NoScrollGridView gridView = (NoScrollGridView) LayoutInflater
						.from(activity).inflate(R.layout.gift_list_gridview,
								null);
				// The end index is clamped to the list size, so the last page of a category may
				// hold one to three items; each page gets a subList view of the category's list.
				List<PropInfoData.PropInfo> tempPropList = propList.subList(j
						* 4, Math.min((j + 1) * 4, propList.size()));
				// The adapter keeps the category name as its tag, plus the page count and its
				// index within the category; onPageSelected reads these back to find the category
				// and page.
				PropListAdapter adapter = new PropListAdapter(activity,
						tempPropList, this, category.getCategory_name(),
						totalPageNum, j,isGiftFromSquare);
				gridView.setAdapter(adapter);
				viewList.add(gridView);
				gridAdapters.add(adapter);
			}
			category.setStartPage(tagStartPage);
			tagStartPage += totalPageNum;
		}

		return viewList;
	}

	@Override
	public void onKindSelected(int position) {

		// Selects the chip, then jumps to that category's first page; when the page actually
		// changes, onPageSelected also selects that page's first prop.
		selectCategory(position);
		int selectedPage = selectedCategory.getStartPage();
		propViewPager.setCurrentItem(selectedPage);
	}

	/**
	 * Does nothing when the category with the same name is already selected; otherwise it moves
	 * the selected flag and scrolls the strip so the chip has at most three chips before it.
	 */
	private void selectCategory(final int position) {
		PropInfoData category = propInfoList.get(position);
		if (selectedCategory != null
				&& category.getCategory_name().equals(selectedCategory.getCategory_name())) {
			return;
		}
		if (selectedCategory != null && selectedCategory.isSelected()) {
			selectedCategory.setSelected(false);
		}
		selectedCategory = category;
		selectedCategory.setSelected(true);
		// Example: position 5 scrolls to 2, while positions 0 to 3 scroll to 0.
		final int scrollTo =  position >3 ? position-3 : 0;
		// Posted so the scroll runs after the pending layout pass.
		propKindRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				propKindRecyclerView.scrollToPosition(scrollTo);
			}
		});
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps the page's category name to its index, then clears the previous prop and price-entry
	 * flags and selects the first prop on the given page, at index page*4 (page 1 gives item 4),
	 * with that prop's first price entry.
	 */
	private void selectPropInCategory(String tab, int page) {
		int position = findCategoryIndex(tab);
		selectCategory(position);
		if (propInfoList != null && propInfoList.size() > 0) {
			PropInfoData category = propInfoList.get(position);
			if (selectedCategory != null) {
				selectedCategory.setSelected(false);
			}
			if (selectedProp != null) {
				selectedProp.setSelected(false);
			}
			if (selectedPayItem != null) {
				selectedPayItem.setSelected(false);
			}
			selectedCategory = category;
			selectedCategory.setSelected(true);
			PropInfoData.PropInfo propInfo = selectedCategory.getItems().get(
					page * 4 + 0);
			propInfo.setSelected(true);
			propDesTv.setText(propInfo.getSummary());
			selectedPayItem = propInfo.getPrice_list().get(0);
			propNumTitleTv.setText(selectedPayItem.getNum() + propInfo.getUnit());
			propNum = propInfo.getPrice_list().get(0).getNum();
			selectedProp = propInfo;
			// Every adapter is refreshed because the selected flags live on the shared model
			// objects shown across pages.
			for (PropListAdapter adapter : gridAdapters) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Linear search by category name, returning the first match or -1 when no name matches.
	 */
	private int findCategoryIndex(String tab) {
		for (int i = 0; i < propInfoList.size(); i++) {
			PropInfoData category = propInfoList.get(i);
			if (category.getCategory_name().equals(tab)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The dialog and its listener are built once and reused. Each show looks up the price views
	 * again, restores the last pay way from preferences, reprints prices with current balances and
	 * rebinds the two option handlers.
	 */
	private void showConfirmDialog() {
		if (confirmDialog == null) {

			DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {

				@Override
				public void onComfirmClick(View view) {
					// The confirm handler reads payWay at click time, so the option tapped last is
					// the one sent. The request uses code 512, and the chosen way is saved so the
					// next show preselects it.
					if (confirmDialog != null) {
						confirmDialog.cancel();
					}
					if (payWay == 0) {
						// 选择时间胶囊消费
						Analytics
								.onEvent(activity,
										getResources()
												.getString(
														R.string.V290_propertymall_chooseusetimecapsule));
					} else if (payWay == 3) {
						// 选择红豆消费
						Analytics
								.onEvent(activity,
										getResources()
												.getString(
														R.string.V290_propertymall_chooseusebeans));
					}
					loadingLayout.setVisibility(View.VISIBLE);
					loadingPropListTv.setText("正在发送道具");
					RequestState state = new RequestState(512);
					propService.giveProduct(SleepApplication
							.getInstance().getAccountId(), String
							.valueOf(targetUser.getAccount_id()), payWay,
							selectedPayItem.getProduct_id(), "",
							SendPropDialogFragment.this, state);
					PreferenceUtils.putInt(activity, "pay_product_way", payWay);
				}

				@Override
				public void onCancelClick(View view) {
					if (confirmDialog != null) {
						confirmDialog.cancel();
					}
				}
			};

			View itemPropPayView = LayoutInflater.from(activity).inflate(
					R.layout.item_user_prop_pay, null);

			confirmDialog = DialogHelper.createDialogWithViews(activity,
					itemPropPayView, "购买", "请问你是否要赠送该道具？", null, null,
					listener);

			DialogHelper.setButtonTexts(confirmDialog, "马上赠送", "残忍拒绝");
		}
		
		// Looked up on every show because the dialog instance is reused.
		timeCapsulePriceTv = (TextView) confirmDialog.getView().findViewById(
				R.id.time_capsule_price);
		beanPriceTv = (TextView) confirmDialog.getView().findViewById(
				R.id.bean_price);
		
		payWay = PreferenceUtils.getInt(activity,
				"pay_product_way");
		// Any stored value other than 0 or 3 highlights the time-capsule option, the same as 0.
		switch (payWay) {
		case 0:
			timeCapsulePriceTv.setSelected(true);
			beanPriceTv.setSelected(false);
			break;
		case 3:
			timeCapsulePriceTv.setSelected(false);
			beanPriceTv.setSelected(true);
			break;
		default:
			timeCapsulePriceTv.setSelected(true);
			beanPriceTv.setSelected(false);
			break;
		}
		// Shows the selected entry's prices with the cached balances; refreshBalanceText repeats
		// this format.
		timeCapsulePriceTv.setText(selectedPayItem.getPrice() + "时间胶囊" + "(余额:"
				+ SleepApplication.getInstance().getCurrentUser()
						.getTime_capsule_balance() + ')');
		beanPriceTv.setText(selectedPayItem.getBean_price() + "哄豆" + "(余额："
				+ SleepApplication.getInstance().getCurrentUser()
						.getRed_bean_balance() + ')');
		LinearLayout timeCapsulePricell = (LinearLayout) confirmDialog
				.getView().findViewById(R.id.time_capsule_price_layout);
		LinearLayout beanPricell = (LinearLayout) confirmDialog.getView()
				.findViewById(R.id.bean_price_layout);
		timeCapsulePricell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeCapsulePriceTv.setSelected(true);
				beanPriceTv.setSelected(false);
				payWay = 0;
			}
		});
		beanPricell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeCapsulePriceTv.setSelected(false);
				beanPriceTv.setSelected(true);
				payWay = 3;
			}
		});
		// Restores the cancelability that trySendProp turned off, whichever way the confirm dialog
		// closes.
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				SendPropDialogFragment.this.setCancelable(true);
			}
		});

		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.show();
	}

	private void refreshBalanceText() {
		// Reprints only while the confirm dialog is visible and its price views have been found.
		if (confirmDialog != null && confirmDialog.isShowing()
				&& timeCapsulePriceTv != null && beanPriceTv != null) {
			timeCapsulePriceTv.setText(selectedPayItem.getPrice() + "时间胶囊"
					+ "(余额:"
					+ SleepApplication.getInstance().getCurrentUser()
							.getTime_capsule_balance() + ')');
			beanPriceTv.setText(selectedPayItem.getBean_price() + "哄豆" + "(余额："
					+ SleepApplication.getInstance().getCurrentUser()
							.getRed_bean_balance() + ')');
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		//礼物面板中任意一个点被点击就统计+1
	    	Analytics.onEvent(activity, "V130_chat_gift_click");
		
		// position is the cell within the current grid page, and the prop is looked up in
		// selectedCategory, which onPageSelected keeps matched to the visible page. Example: page
		// index 1 and cell 2 give item 6.
		int currentPage = propViewPager.getCurrentItem();
		// The prop index is the page's index within its category times four plus the cell position.
		int relativePage = gridAdapters.get(currentPage).getPageIndex();
		PropInfoData.PropInfo prop = selectedCategory.getItems().get(
				relativePage * 4 + position);
		// Tapping a different prop clears the old one's flag; tapping the selected prop again
		// clears it and leaves no selection, so sending then shows the no-selection toast.
		if (selectedProp != null) {
			if (selectedProp != prop) {
				selectedProp.setSelected(false);
			}
		}
		if (prop.isSelected()) {
			prop.setSelected(false);
			prop = null;
		} else {
			prop.setSelected(true);
			propDesTv.setText(prop.getSummary());
			// A new selection always starts from its first price entry.
			selectedPayItem = prop.getPrice_list().get(0);
			propNumTitleTv.setText(selectedPayItem.getNum() + prop.getUnit());
			propNum = prop.getPrice_list().get(0).getNum();
		}
		selectedProp = prop;
		contentView = view;
		for (PropListAdapter adapter : gridAdapters) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHttpSuccess(Object data, RequestState state) {
		// The response body arrives as a String here.
		handleHttpResult((String) data, state);
	}

	public void handleHttpResult(String data, RequestState state) {
		JSONObject jsonObj;
		// Codes 256 and 768 are the list responses from requestPropList, 512 is the giveProduct
		// response, and 3 and 1024 are further send responses handled below.
		switch (state.requestCode) {
		case 3:
			if (!dismissed)
				loadingLayout.setVisibility(View.GONE);
			String timeCapsule = null;
			try {
				JSONObject resultObject = new JSONObject(data);
				int status = resultObject.optInt("status");
				// A non-zero status is handed to onHttpFail; the finally block still runs on this
				// early return, with timeCapsule still null.
				if (status != 0) {
					onHttpFail(status, resultObject.optString("msg"), state);
					return;
				}
				// The server value, or null when parsing failed, goes to subLeftTimeCapsule, which
				// falls back to subtracting locally.
				timeCapsule = resultObject.optJSONObject("data").getString(
						"time_capsule");
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				subLeftTimeCapsule(timeCapsule);
			}
			Analytics.onEvent(activity, "V240_liveroom_sendgiftsuccess");
			setCancelable(true);
			dismiss();
			break;
		case 256:
			LogUtils.d(TAG, "HTTP_GET_HOT_GIFT_LIST success data=" + data);
			// List responses arriving after dismissal are dropped, since the views may no longer
			// be shown.
			if (dismissed) {
				LogUtils.d(TAG,
						"into HTTP_GET_HOT_GIFT_LIST onHttpSuccess mDismssed");
				return;
			}
			parsePropList(data);
			break;
		case 768:
			if (dismissed) {
				LogUtils.d(TAG,
						"into HTTP_GET_REWARD_GIFT_LIST onHttpSuccess mDismssed");
				return;
			}
			parsePropList(data);
			break;
		// 送道具
		case 512:
			LogUtils.d(TAG, "HTTP_SEND_PROP success data=" + data);
			// The success event follows the pay way that was sent.
			if (payWay == 0) {
				// 选择时间胶囊消费成功
				Analytics
						.onEvent(activity,
								getResources()
										.getString(
												R.string.V290_propertymall_chooseusetimecapsule_success));
			} else if (payWay == 3) {
				// 选择红豆消费成功
				Analytics.onEvent(activity, getResources().getString(
						R.string.V290_propertymall_chooseusebeans_success));
			}
			if (!dismissed)
				loadingLayout.setVisibility(View.GONE);
			MessageNetItem messageItem = null;
			try {
				jsonObj = new JSONObject(data);
				JSONObject dataJsonObject = jsonObj.getJSONObject("data");
				// Only a "success" result updates both cached balances from balance_info and
				// parses the returned message; any other result shows a failure toast.
				if ("success".equals(dataJsonObject.getString("result"))) {
					String left_time_captial = dataJsonObject.getJSONObject(
							"balance_info").getString("time_capsule_balance");
					String red_bean_balance = dataJsonObject.getJSONObject(
							"balance_info").getString("red_bean_balance");
					SleepApplication.getInstance().updateRedBeanBalance(
							red_bean_balance);
					SleepApplication.getInstance().updateTimeCapsuleBalance(
							left_time_captial);
					messageItem = MessageConverter.parseNetItem(dataJsonObject
							.getJSONObject("message_info").getJSONObject(
									"message_list"));
				} else {
					Toast.makeText(activity, "赠送失败，请重试", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				subLeftTimeCapsule(null);
			}
			setCancelable(true);
			// With a message, saving runs as background task 1 and onSuccess closes the fragment;
			// without one, the fragment closes here.
			if (messageItem != null) {
				if (fromActivity == 2) {
					Toast.makeText(activity, "赠送成功", Toast.LENGTH_SHORT).show();
				}
				MessageSetItem messageSet = buildMessageSetItem(messageItem);
				BackgroundTask task = backgroundTaskManager.createTask(
						1, this);
				task.obj1 = messageSet;
				backgroundTaskManager.submit(task);
			} else {
				dismiss();
			}
			break;
		case 1024:
			if (!dismissed)
				loadingLayout.setVisibility(View.GONE);
			// The balance comes from the Gson-parsed body, while the message is parsed separately
			// from gift_message_info.message_info; when msg is null, subLeftTimeCapsule falls back
			// to the local subtraction.
			SquareMsg msg = ((JsonModel<SquareMsg>) JsonUtils.fromJson(data, new TypeToken<JsonModel<SquareMsg>>() {
			}.getType())).data;
			setCancelable(true);
			MessageNetItem messageItem2 = null;
			try {
				JSONObject rootJsonObject = new JSONObject(data);
				JSONObject dataObject = rootJsonObject.getJSONObject("data");
				JSONObject assetInfo = dataObject.getJSONObject("gift_message_info");
				JSONObject assetsJsonObj = assetInfo.getJSONObject("message_info");
				// gift_is_rain equal to 1 only logs an extra event.
				if (dataObject.getInt("gift_is_rain") == 1) {
					Analytics.onEvent(activity, "V270_square_giftrain");
				}
				messageItem2 = MessageConverter.parseSimpleNetItem(assetsJsonObj);
			} catch (Exception e) {
				LogUtils.d(TAG, "HTTP_SEND_GIFT parse json failed e=" + e);
			} finally {
				subLeftTimeCapsule(msg != null ? String.valueOf(msg.getTime_capsule()) : null);
			}
			// Only a response without a parsable message closes the fragment here.
			if (messageItem2 == null) {
				dismissAllowingStateLoss();
			}
			break;

		}
	}

	@Override
	public void onHttpFail(int errorCode, String msg, RequestState state) {

		// Failures after dismissal are only logged.
		if (dismissed) {
			LogUtils.d(TAG, "into onHttpFail errorCode=" + errorCode
					+ ",msg.what=" + state.requestCode + ",mDismssed="
					+ dismissed);
			return;
		}
		switch (state.requestCode) {
		// A list failure shows the retry layout, and its button calls requestPropList again.
		case 256:
			loadingLayout.setVisibility(View.GONE);
			propListLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
			LogUtils.d(TAG, "HTTP_GET_HOT_GIFT_LIST failed errorCode="
					+ errorCode);
			break;
		case 768:
			loadingLayout.setVisibility(View.GONE);
			propListLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
			LogUtils.d(TAG, "HTTP_GET_REWARD_GIFT_LIST failed errorCode="
					+ errorCode);
			break;
		case 512:
			loadingLayout.setVisibility(View.GONE);
			setCancelable(true);
			LogUtils.d(TAG, "HTTP_SEND_GIFT failed errorCode=" + errorCode);
			// Error 10064 opens the exchange dialog and 10013 the recharge dialog, each created
			// once and then reused; other codes go to ErrorHandler.
			if (errorCode == 10064) {
				Analytics.onEvent(activity, getResources()
						.getString(R.string.V290_propertymall_chooseusebeans_beansnotenough));
				if (beansNotEnoughDialog == null) {
					beansNotEnoughDialog = new ExchangeDialog(
							this.getActivity());
				}
				beansNotEnoughDialog.show();
			} else if (errorCode == 10013) {
				Analytics
						.onEvent(activity,
								getResources()
										.getString(
												R.string.V290_propertymall_chooseusebeans_timecapsulenotenough));
				if (rechargeDialog == null) {
					rechargeDialog = new RechargeDialog(this.getActivity());
				}
				rechargeDialog.show();
			} else {
				ErrorHandler.handleError(errorCode, msg);
			}
			break;
		case 3:
		// Both codes share the same handling: hide loading, allow cancelling again, report the
		// error.
		case 1024:
			loadingLayout.setVisibility(View.GONE);
			setCancelable(true);
			LogUtils.d(TAG, "HTTP_SEND_GIFT failed errorCode=" + errorCode);
			ErrorHandler.handleError(errorCode, msg);
			break;

		}

	}

	/**
	 * Builds a vertical popup of the prop's price entries, each 68×28 dp, and places it just above
	 * the quantity title. Tapping an entry makes it the selected price entry, rewrites the title
	 * and closes the popup.
	 */
	private void showPayOptionsPopup(List<PropPayItem> propPayItemList) {

		LinearLayout ll = new LinearLayout(activity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ImageUtils.dpToPx(activity, 80.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(params);
		ll.setBackgroundColor(getResources().getColor(
				R.color.com_night_list_bg));
		ll.setOrientation(LinearLayout.VERTICAL);
		final int payItemSize = propPayItemList.size();
		// Iterates backwards so the last entry is on top. With 3 entries the rows are for indexes
		// 2, 1 and 0, with top/bottom margins 10/6, 6/6 and 6/10; a single entry takes only the
		// first branch.
		for (int i = payItemSize - 1; i >= 0; i--) {
			PropPayItem propPayItem = propPayItemList.get(i);
			TextView tv = new TextView(activity);
			tv.setText(String.valueOf(propPayItem.getNum())
					+ selectedProp.getUnit());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ImageUtils.dpToPx(activity, 68.0F),
					ImageUtils.dpToPx(activity, 28.0F));
			if(i==(payItemSize - 1)){
				lp.setMargins(10, 10, 10, 6);
			}else if(i==0){
				lp.setMargins(10, 6, 10, 10);
			}else{
				lp.setMargins(10, 6, 10, 6);
			}
			tv.setLayoutParams(lp);
			int mainColor = getResources().getColor(
					R.color.prop_pay_item_choose_text_selector);
			tv.setTextColor(mainColor);
			tv.setBackgroundColor(getResources().getColor(
					R.color.prop_pay_item_choose_selector));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
			int straightPadding = ImageUtils.dpToPx(activity, 6.0F);
			tv.setPadding(straightPadding, straightPadding, straightPadding,straightPadding);
			tv.setGravity(Gravity.CENTER);
			ll.addView(tv);
			// The tag carries the entry so the click handler can read it back from the tapped
			// view.
			tv.setTag(propPayItem);

			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PropPayItem payItem = (PropPayItem) v.getTag();
					selectedPayItem = payItem;
					propNumTitleTv.setText(selectedPayItem.getNum()
							+ selectedProp.getUnit());
					payOptionsPopup.dismiss();
				}
			});

		}
		payOptionsPopup = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		payOptionsPopup.setFocusable(true);
		payOptionsPopup.setOutsideTouchable(true);
		payOptionsPopup.setTouchable(true);
		payOptionsPopup.setBackgroundDrawable(new BitmapDrawable());
		// 需要设置一下此参数，点击外边可消失
		// 设置点击窗口外边窗口消失

		// 设置此参数获得焦点，否则无法点击
		int[] location = new int[2];
		propNumTitleTv.getLocationOnScreen(location);
		// Measuring with unspecified specs gives the content's natural size before the popup is
		// shown.
		ll.measure(0, 0);
		int width = ll.getMeasuredWidth();
		int height = ll.getMeasuredHeight();
		// Centers the popup over the title and puts its bottom at the title's top. Example: title
		// at x=100 with width 60 and popup width 200 gives x=100+30−100=30.
		int x = location[0]+propNumTitleTv.getWidth()/2 - width/2;
		int y = location[1] - height;
		LogUtils.d("dev", "screenWidth "+ImageUtils.getScreenWidth(activity)+"  screenHeight "+ImageUtils.getScreenHeight(activity)+"  x"+x+"    y   "+y);
		payOptionsPopup.showAtLocation(propNumTitleTv, Gravity.NO_GRAVITY,
				x, y);

	}

	/**
	 * Wraps the single returned message in a set addressed to the target user, with both counts at
	 * zero and the current account as owner.
	 */
	private MessageSetItem buildMessageSetItem(MessageNetItem item) {
		MessageSetItem messageSetItem = new MessageSetItem();
		messageSetItem.setAccount_id(targetUser.getAccount_id());
		messageSetItem.setNickname(targetUser.getNickname());
		messageSetItem.setLogo_thumb_image_addr(targetUser
				.getLogo_thumb_image_addr());
		messageSetItem.setMy_id(SleepApplication.getInstance().getAccountId());
		messageSetItem.setMarkCount(0);
		messageSetItem.setCount(0);
		List<MessageNetItem> list = new ArrayList<MessageNetItem>();
		list.add(item);
		messageSetItem.setMessage_list(list);
		return messageSetItem;
	}

	private void parsePropList(String list) {
		loadingLayout.setVisibility(View.GONE);
		try {
			// On a parse failure propInfoList keeps its previous value, which is null on the first
			// load, so the retry layout is shown below.
			JSONObject jsonObject = new JSONObject(list);
			propInfoList = (List<PropInfoData>) HttpRequestHelper.parseJson(
					jsonObject.getString("data"),
					new TypeToken<ArrayList<PropInfoData>>() {
					}.getType());
		} catch (Exception e1) {
			LogUtils.d(TAG, "get prop list failed e=" + e1);
		}

		PropInfoData.PropInfo defaultProp = null;
		if (propInfoList != null && propInfoList.size() > 0) {
			// Removing through the iterator allows empty categories to be dropped during the loop.
			for (Iterator<PropInfoData> iterator = propInfoList.iterator(); iterator
					.hasNext();) {
				PropInfoData categoryItem = iterator.next();
				List<PropInfoData.PropInfo> categoryList = categoryItem
						.getItems();
				if(categoryList==null ||categoryList.size()==0){
					iterator.remove();
					continue;
				}
				// The first prop with the default id across all categories is preselected;
				// resetting the id to -1 skips the search in later categories.
				if (defaultPropId != -1) {
					for (PropInfoData.PropInfo propItem : categoryList) {
						if (propItem.getProp_id() == defaultPropId) {
							propItem.setSelected(true);
							selectedProp = propItem;
							defaultProp = propItem;
							defaultPropId = -1;
							break;
						}
					}
					
				}
			}
		}
		LogUtils.d(TAG, "HTTP_GET_PROP_LIST success data=" + list);
		// At least one non-empty category remains here, so building pages and taking item 0 has
		// data to work on.
		if (propInfoList != null && propInfoList.size() > 0) {

			retryLayout.setVisibility(View.GONE);
			propListLayout.setVisibility(View.VISIBLE);
			setupPropPages();
			// After the pages are built, the default prop, or else the first prop of the first
			// category, becomes the selection, along with its first price entry.
			selectedCategory = propInfoList.get(0);
			selectedCategory.setSelected(true);
			PropInfoData.PropInfo propInfo = defaultProp != null ? defaultProp
					: selectedCategory.getItems().get(0);
			propInfo.setSelected(true);
			propDesTv.setText(propInfo.getSummary());
			selectedPayItem = propInfo.getPrice_list().get(0);
			propNumTitleTv.setText(selectedPayItem.getNum()
					+ propInfo.getUnit());
			propNum = propInfo.getPrice_list().get(0).getNum();
			selectedProp = propInfo;
			for (PropListAdapter adapter : gridAdapters) {
				adapter.notifyDataSetChanged();
			}

		} else {
			// An empty or unparsable list falls back to the retry layout.
			retryLayout.setVisibility(View.VISIBLE);
			propListLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * 更新时间胶囊余额；未给出新值时按赠送数量从当前余额中扣除
	 */
	private void subLeftTimeCapsule(String timeCapsuleVal) {
		try {
			// Without a server value, the quantity in the title times the prop price is subtracted
			// from the cached balance. Example: title "3", price 2 and balance 10 give "4.0". Any
			// exception, such as a title that is not purely digits, is logged and leaves the
			// balance unchanged.
			if (StringUtils.isEmpty(timeCapsuleVal)) {
				int propNum = Integer.valueOf(propNumTitleTv.getText()
						.toString());

				BigDecimal sendingValue = new BigDecimal(
						propNum * selectedProp.getPrice());
				User currentUser = SleepApplication.getInstance()
						.getCurrentUser();
				BigDecimal currentValue = new BigDecimal(
						currentUser.getTime_capsule_balance());
				timeCapsuleVal = String.valueOf(currentValue.subtract(
						sendingValue).floatValue());
				LogUtils.d(TAG, "call updateTimeCapsule with newValue = "
						+ timeCapsuleVal + ",sendValue=" + sendingValue
						+ ",oriValue=" + currentValue);
			}
			// Stores either the given value or the computed one.
			SleepApplication.getInstance().updateTimeCapsuleBalance(
					timeCapsuleVal);
		} catch (Exception e1) {
			LogUtils.d(TAG, "subLeftTimeCapsule meet exception e=" + e1);

		}

	}

	@Override
	public void onSuccess(BackgroundTask task) {

		// After the save, caller 1 gets event 38 with the set, and caller 2 gets event 18 with a
		// one-element list plus event 37 with the set. Other callers get no event, and every case
		// closes the fragment.
		switch (task.what) {
		// 存送礼物的消息
		case 1:
			if (fromActivity == 1) {
				EventMessage m = new EventMessage(38);
				m.payload = task.obj1;
				EventBusHelper.post(m);
			} else if (fromActivity == 2) {
				EventMessage eventMsg = new EventMessage(18);
				MessageSetItem messageSetItem = (MessageSetItem) task.obj1;
				List<MessageSetItem> messageSetItems = new ArrayList<MessageSetItem>();
				messageSetItems.add(messageSetItem);
				eventMsg.payload = messageSetItems;
				EventBusHelper.post(eventMsg);

				EventMessage eventMsg2 = new EventMessage(37);
				eventMsg2.payload = task.obj1;
				EventBusHelper.post(eventMsg2);
			}
			dismissAllowingStateLoss();
			LogUtils.d(TAG, "BG_SAVE_GIFT_MSG onTaskSuccess");

			break;
		case 2:
			// Task 2 forwards both task objects on event 57 before closing.
			EventMessage msg = new EventMessage(57);
			msg.payload = task.obj1;
			msg.extra = task.obj2;
			EventBusHelper.post(msg);
			LogUtils.d(TAG, "BG_SAVE_SQUARE_GIFT_MSG onTaskSuccess");
			dismissAllowingStateLoss();
			break;
		}
	}

	@Override
	public void onFailure(BackgroundTask task) {

		// A failed save only logs and closes; the send itself has already gone through.
		switch (task.what) {
		case 1:

			dismissAllowingStateLoss();
			LogUtils.d(TAG, "BG_SAVE_GIFT_MSG onTaskFail e=" + task.error);

			break;
		case 2:

			dismissAllowingStateLoss();
			LogUtils.d(TAG, "BG_SAVE_SQUARE_GIFT_MSG onTaskFail e="
					+ task.error);
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Set first so that HTTP callbacks arriving afterwards skip their view work; then the
		// keyboard is hidden if a view holds focus, and requests still pending on both clients are
		// cancelled.
		dismissed = true;
		super.onDismiss(dialog);
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm != null && activity.getCurrentFocus() != null) {

			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);

		}
		if (propService != null) {
			propService.cancelAll();
		}
		if (giftService != null) {
			giftService.cancelAll();
		}

	}

}
