/*
 * Shows one reward posting, fetched by the key given to newInstance, as a list header (publisher,
 * text, image or audio, prize or winner, sign-up button) above a list that switches between
 * sign-ups and comments. Each network call answers through onHttpSuccess or onHttpFail with a
 * RequestState whose requestCode picks the branch: 1 loads the detail, 2 signs up, 3 passes a
 * sign-up, 4 posts a comment and 5 loads the next page of comments. The reward field is the shared
 * model: local actions edit it, post it on the event bus and call bindRewardData to redraw the
 * header. Passing a sign-up also hands the returned messages to a background task that saves them
 * to the local message repository. Reply state kept across clicks decides whether a sent comment
 * is a plain comment or a reply.
 */
package com.kk.sleep.reward.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kk.component.audiorecord.RewardAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.JsonModel;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageRewardPassBody;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.MessageSysItem;
import com.kk.sleep.model.ReCommentItem;
import com.kk.sleep.model.ReportForReward;
import com.kk.sleep.model.Reward;
import com.kk.sleep.model.RewardList;
import com.kk.sleep.model.RewardParter;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TextLimiter;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.ApplyRewardDialog;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own listener for list refresh and load-more, adapter row clicks, HTTP results and
 * background task results, so every callback in the screen comes back to methods of this class.
 */
public class DetailRewardFragment extends ShowLoadingTitleBarFragment
		implements
			TaskCallback,
			ItemClickListener,
			HttpRequestHelper.ResultCallback,
			XListView.XListViewListener {

	/**
	 * Used as the prefix of every debug line here and as the name given to the TaskManager.
	 */
	private static final String logTag = DetailRewardFragment.class
			.getSimpleName();

	/**
	 * reportDialog is built once by showMoreDialog and reused; passDialog is rebuilt on every
	 * showPassDialog call.
	 */
	private MenuDialog reportDialog;
	private MenuDialog passDialog;
	/**
	 * The adapter on this list is swapped between the sign-up and comment adapters by the two tab
	 * clicks; headerView stays attached across swaps.
	 */
	private BaseXListView listView;
	/**
	 * Inflated in onCreateView, and findView reads most header widgets from it, so onCreateView
	 * must run before findView.
	 */
	private View headerView;

	/**
	 * Built on the first tap of the sign-up button and reused after that.
	 */
	private ApplyRewardDialog signUpDialog;

	private CircleImageView face;
	private NameLevelView nameLevelView;
	private Button stateButton;
	private TextView msgText;
	private TextView updateTimeText;
	private TextView updateNumText;
	private TextView commentNumText;

	private CircleImageView showResultFace;
	private TextView showResultName;
	private TextView resultNum;
	private ImageView resultGift;
	private TextView resultText;

	private View divider;

	private ImageView rewardImage;

	private RelativeLayout resultLayout;// 结果显示
	private LinearLayout goingLayout;// 进行中
	private TextView typeText;// type

	private EditText inputEdit;// 回复编辑框
	private Button sendButton;// 发送评论按钮
	private LinearLayout parterTab;// 报名标签
	private LinearLayout commentTab;// 评论标签

	private FrameLayout imageContainer;// 图片区域

	/**
	 * Its tag holds a Boolean: true means idle, false means audio is playing; bindRewardData sets
	 * it to true, and the click, refresh and stop handlers flip or read it.
	 */
	private ImageView recordButton;

	private LinearLayout inputLayout;// 输入区域

	private View inputTopLine;

	/**
	 * Null until the first detail response with data; most click and response handlers read it.
	 */
	private Reward reward;

	private TaskManager backgroundTask;
	private MessageRepository dbHelper;

	private SleepQueryApi rewardRequest;

	/**
	 * Read from the arguments in onCreate and sent with every detail request, both on open and on
	 * pull-to-refresh.
	 */
	private String rewardKey;

	/**
	 * Set when the user taps someone else's comment or sign-up; while true a sent comment uses
	 * type 2 instead of 1, and clearInput resets it.
	 */
	private boolean isReplying = false;

	/**
	 * Account id sent as the target of a comment; bindRewardData and clearInput reset it to the
	 * publisher id, and the reply helpers point it at the tapped author.
	 */
	private int replyTargetId;

	/** 红利界面 **/
	private ViewGroup rewardShowContainer;
	private ImageView tuhaoHead;
	/** 获奖者标签 **/
	private TextView resultPreTv;
	/** 进行中图标 **/
	private ImageView goingImage;
	/** 进行中金额 **/
	private TextView goingNum;
	/** 进行中类型 **/
	private TextView goingTv;

	@Override
	public void onHttpSuccess(Object result, RequestState state) {
		// Every request here delivers raw JSON text, so the result is cast to String and parsed
		// per request code in handleResponse.
		handleResponse((String) result, state);
	}

	// 顶部布局
	private RelativeLayout topLayout;

	// 评论和报名切换标记
	private int tabIndex = -1;

	/**
	 * Filled and cleared in place after initData rather than reassigned, so the adapters built in
	 * initData keep seeing the current rows.
	 */
	private List<RewardParter> parterList;
	private List<ReCommentItem> commentList;

	private RewardParterAdapter parterAdapter;
	private ReCommentAdapter commentAdapter;

	private InputMethodManager inputMethodManager;

	/**
	 * Stores the key under "reward_key", the same name onCreate reads it back from.
	 */
	public static final Fragment newInstance(String key) {
		Fragment fragment = new DetailRewardFragment();
		Bundle bundle = new Bundle();
		bundle.putString("reward_key", key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created through newInstance so this argument is present.
		rewardKey = getArguments().getString("reward_key");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// Inflated with no parent so it can be added to the list as a header in initData.
		headerView = inflater.inflate(
				R.layout.head_reward_detail_content, null);

		return inflater.inflate(R.layout.fragment_reward_detail, container,
				false);
	}

	/**
	 * List and input widgets come from the fragment view, while the header widgets are looked up
	 * in headerView, which is not yet part of that view.
	 */
	@Override
	protected void findView(final View view) {
		super.findView(view);

		listView = (BaseXListView) view
				.findViewById(R.id.reward_detail_content_list);

		inputLayout = (LinearLayout) view.findViewById(R.id.input_ll);
		inputEdit = (EditText) view.findViewById(R.id.input_edit);
		sendButton = (Button) view.findViewById(R.id.input_send);

		inputTopLine = view.findViewById(R.id.input_top_line);

		face = (CircleImageView) headerView
				.findViewById(R.id.detail_reward_face);
		nameLevelView = (NameLevelView) headerView
				.findViewById(R.id.reward_detail_name_level_view);

		stateButton = (Button) headerView
				.findViewById(R.id.detail_reward_state_btn);
		msgText = (TextView) headerView.findViewById(R.id.detail_reward_msg);
		updateTimeText = (TextView) headerView
				.findViewById(R.id.detail_rewaid_update_time);
		updateNumText = (TextView) headerView
				.findViewById(R.id.detail_rewaid_update_num);
		divider = headerView.findViewById(R.id.detail_reward_line);
		goingLayout = (LinearLayout) headerView
				.findViewById(R.id.detail_show_going_ll);
		resultLayout = (RelativeLayout) headerView
				.findViewById(R.id.detail_show_reslut_ll);

		rewardImage = (ImageView) headerView
				.findViewById(R.id.detail_reward_image);

		imageContainer = (FrameLayout) headerView
				.findViewById(R.id.detail_reward_image_rl);

		recordButton = (ImageView) headerView
				.findViewById(R.id.detail_reward_record);

		typeText = (TextView) headerView.findViewById(R.id.detail_show_text);

		commentNumText = (TextView) headerView
				.findViewById(R.id.detail_rewaid_comment_num);
		parterTab = (LinearLayout) headerView
				.findViewById(R.id.selected_parter_ll);
		commentTab = (LinearLayout) headerView
				.findViewById(R.id.selected_comment_ll);

		goingImage = (ImageView) headerView.findViewById(R.id.going_im);
		goingNum = (TextView) headerView.findViewById(R.id.going_num);
		goingTv = (TextView) headerView.findViewById(R.id.going_tv);

		showResultFace = (CircleImageView) headerView
				.findViewById(R.id.show_result_face);
		showResultName = (TextView) headerView
				.findViewById(R.id.show_result_name);
		resultNum = (TextView) headerView.findViewById(R.id.result_num);
		resultGift = (ImageView) headerView.findViewById(R.id.result_gift);
		resultText = (TextView) headerView.findViewById(R.id.result_text);

		tuhaoHead = (ImageView) headerView.findViewById(R.id.tuhao_head_im);
		resultPreTv = (TextView) headerView.findViewById(R.id.result_pre_tv);
		rewardShowContainer = (ViewGroup) headerView
				.findViewById(R.id.detail_reward_show_fl);

		topLayout = (RelativeLayout) headerView
				.findViewById(R.id.reward_detail_top_rl);
	}

	@Override
	protected void initData() {
		super.initData();

		inputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The right title button gets its icon here but stays hidden until bindRewardData decides
		// whether the viewer is the publisher.
		setTabRightBtnDrawable(R.drawable.more_selector);
		showRightBtn(false);
		setTitleContent("悬赏详情");
		rewardRequest = (SleepQueryApi) getVolleyFactory().create(3);
		// The header is added before the first setAdapter call, an order older ListView versions
		// require.
		listView.addHeaderView(headerView);
		parterList = new ArrayList<RewardParter>();
		parterAdapter = new RewardParterAdapter(mActivity, parterList);

		commentList = new ArrayList<ReCommentItem>();
		commentAdapter = new ReCommentAdapter(mActivity, commentList);
		// The sign-up adapter is shown first; bindRewardData then clicks one of the tabs, which
		// sets the adapter that is actually kept.
		listView.setAdapter(parterAdapter);

		// Load-more stays off until refreshLoadState finds more comments on the server than are
		// loaded.
		listView.setPullLoadEnable(false);

		// The first detail request uses code 1, the same code pull-to-refresh uses, so both go
		// through the same parse and bind path.
		rewardRequest.getTaskDetail(rewardKey, this, new RequestState(1));
		listView.showState(1);
		dbHelper = MessageRepository.getInstance();

		// Work for the background task with code 273, which handleResponse submits after a
		// successful pass: obj1 is a conversation set and obj2 system messages, and each is saved
		// only when non-null, so one may be missing.
		backgroundTask = new TaskManager(logTag, new RunCallback() {
			@Override
			public void run(BackgroundTask task) throws Exception {
				switch (task.what) {
					case 273 : {
						MessageSetItem set = (MessageSetItem) task.obj1;
						MessageSysData sys = (MessageSysData) task.obj2;
						if (set != null) {
							dbHelper.saveMessageSet(set);
						}

						if (sys != null) {
							dbHelper.saveSysMessages(SleepApplication
									.getInstance().getAccountId(), sys);
						}

					}
						break;
					default :
						break;
				}
			}
		});
	}

	@Override
	protected void setListener() {
		super.setListener();

		// The list reports pull-to-refresh and load-more to onRefresh and onLoadMore below.
		listView.setXListViewListener(this);

		// Row clicks from both adapters arrive at onItemClick with the clicked view and the row's
		// model.
		parterAdapter.setItemClickListener(this);
		commentAdapter.setItemClickListener(this);
		setOnClickListenerSingle(recordButton);
		setOnClickListenerSingle(rewardImage);
		setOnClickListenerSingle(face);
		setOnClickListenerSingle(stateButton);
		setOnClickListener(sendButton);
		setOnClickListener(commentTab);
		setOnClickListener(parterTab);
		setOnClickListener(topLayout);

		// Caps the comment box at 50 characters and shows the given toast text when input goes
		// past it.
		TextLimiter.setTextLimit(inputEdit, null, 50, false, "你输入的文本长度超过最大限制50字");

		// Hides the keyboard when a finger lifts off the list, then hands the event to the list's
		// own onTouchEvent so scrolling and row clicks keep working.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				LogUtils.debug(logTag, "onTouch------ action:" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideKeyboard();
				}
				return listView.onTouchEvent(event);
			}
		});

		// Same handling for touches on the header area.
		headerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				LogUtils.debug(logTag, "header view  onTouch------");
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideKeyboard();
				}
				return headerView.onTouchEvent(event);
			}
		});
	}

	@Override
	public void OnClicked(final View v) {
		super.OnClicked(v);

		switch (v.getId()) {
			case R.id.input_send :

				// Guests cannot comment; they are sent to the logout flow instead.
				if (SleepApplication.getInstance().isGuest()) {
					ActivityNavigator.logout(mActivity, false);
				} else {
					String comment = inputEdit.getText().toString().trim();
					// The text is trimmed first, so input made only of spaces and newlines shows a
					// toast and sends nothing.
					if (TextUtils.isEmpty(comment.replace("\n", ""))) {
						showToast("评论内容不能为空");
					} else {

						// Type 2 means a reply to replyTargetId, type 1 a plain comment; the
						// answer comes back as code 4, whose handler calls clearInput.
						int commentType = isReplying ? 2 : 1;
						rewardRequest.postTaskReply(reward.getKey(), comment,
								replyTargetId, commentType, this,
								new RequestState(4));
						showLoading("发表中", false);
					}

				}

				break;
			// Switching to comments sets tabIndex to 0, so refreshLoadState enables load-more only
			// if the server count is higher than the loaded count.
			case R.id.selected_comment_ll : {
				commentTab.setSelected(true);
				parterTab.setSelected(false);
				divider.setBackgroundResource(R.drawable.title_middle_line_720);
				listView.setAdapter(commentAdapter);
				tabIndex = 0;
				refreshLoadState(tabIndex);

				Analytics.onEvent(mActivity,
						"V181_OfferarewardInformation_commentbar_click");

			}
				break;
			// The sign-up list is not paged here, so tabIndex 1 always turns load-more off.
			case R.id.selected_parter_ll : {
				commentTab.setSelected(false);
				parterTab.setSelected(true);
				divider.setBackgroundResource(R.drawable.reward_title_line);
				listView.setAdapter(parterAdapter);
				tabIndex = 1;
				refreshLoadState(tabIndex);
			}

				break;
			default :
				break;
		}
	}

	/**
	 * Reply state is reset to the publisher only when a reply was in progress; the text is cleared
	 * in both cases. With isReplying true it reads reward, so it needs a loaded reward.
	 */
	private void clearInput() {
		if (isReplying) {
			isReplying = false;
			replyTargetId = reward.getPublish_id();
			inputEdit.setHint("发表评论...");
		}
		inputEdit.setText("");
	}

	/**
	 * Example: comment_cnt 25 with 20 loaded enables load-more; 20 with 20 disables it. A tab
	 * value of -1 matches neither branch and leaves the setting as it was.
	 */
	private void refreshLoadState(final int tab) {
		if (tab == 0) {// comment
			if (reward.getComment_cnt() > commentList.size()) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		} else if (tab == 1) {// parter
			listView.setPullLoadEnable(false);
		}
	}

	@Override
	protected void onTabRightClick(final View view) {
		super.onTabRightClick(view);
		// The right button is shown only to viewers who are not the publisher and opens the report
		// menu.
		showMoreDialog();
		Analytics.onEvent(mActivity, "V180_OfferarewardInformation_more_click");
	}

	@Override
	public void OnClickSingle(final View v) {
		super.OnClickSingle(v);

		switch (v.getId()) {

			// The cancel button lives inside the report menu; showMoreDialog routes it here.
			case R.id.choose_cancel_btn :
				reportDialog.dismiss();
				Analytics.onEvent(mActivity,
						"V180_OfferarewardInformation_more_cancel_click");
				break;
			case R.id.detail_reward_face :
				Analytics
						.onEvent(mActivity,
								"V180_OfferarewardInformation_entermypage_click");
				ActivityNavigator.openGalleryByAccountAndType(mActivity,
						reward.getPublish_id(),
						reward.getPublish_type(), false);
				break;
			// Guests are sent to logout. Logged-in users get the sign-up dialog, whose submit
			// sends the request with code 2 and keeps the entered comment as payload, so the
			// success branch can build local list entries without a refetch.
			case R.id.detail_reward_state_btn :
				// 报名
				if (SleepApplication.getInstance().isGuest()) {
					ActivityNavigator.logout(mActivity, false);
				} else {
					if (signUpDialog == null) {
						signUpDialog = ApplyRewardDialog.create(mActivity);
						signUpDialog
								.setListener(new ApplyRewardDialog.OnRewardListener() {
									@Override
									public void onSubmit(final String comment) {

										signUpDialog.dismiss();
										showLoading("报名中...", false);
										RequestState state = new RequestState(2);
										state.payload = comment;
										rewardRequest.applyForTask(
												reward.getKey(),
												SleepApplication.getInstance()
														.getAccountId(),
												comment, DetailRewardFragment.this,
												state);
										Analytics
												.onEvent(mActivity,
														"V181_OfferarewardInformation_signuppopsuccess_click");
									}

									@Override
									public void onClose() {
										signUpDialog.dismiss();
										Analytics
												.onEvent(mActivity,
														"V181_OfferarewardInformation_signuppopclose_click");
									}
								});

						// This analytics event fires only when the dialog is first built, not on
						// later taps.
						if (SleepApplication.getInstance().getMode()
								.equals("mode_user")) {
							Analytics
									.onEvent(mActivity,
											"V270_offerareward_userclicksignup");
						}
					}
					// The comment box is emptied before each showing so text from an earlier
					// attempt does not carry over.
					if (signUpDialog != null && !signUpDialog.isShowing()) {
						signUpDialog.clearComment();
						signUpDialog.show();
					}
				}
				break;
			case R.id.detail_reward_image :
				// Visibility is decided by the thumbnail URL, while the viewer is opened with the
				// full-size image URL.
				if (!StringUtils.isEmpty(reward.getPub_thumb_image_url())) {

					ArrayList<String> pictureUrls = new ArrayList<String>();

					pictureUrls.add(reward.getPub_image_url());
					ActivityNavigator.openImageDetail(mActivity, pictureUrls,
							0, "查看图片", false);

					Analytics
							.onEvent(mActivity,
									"V180_OfferarewardInformation_enlargepicture_click");
				}

				break;

			case R.id.detail_reward_record : {
				// Tag true (idle) starts playback and marks it playing; tag false stops the player
				// and marks it idle again.
				if ((Boolean) recordButton.getTag()) {
					recordButton.setTag(false);
					RewardAudioPlayer.getInstance(
							getActivity().getApplicationContext()).play(
							recordButton, reward, 1);
				} else {
					recordButton.setTag(true);
					RewardAudioPlayer.getInstance(
							getActivity().getApplicationContext()).stop();
				}
			}
				break;

			default :
				break;
		}
	}

	/**
	 * Confirming sends the pass request with code 3 and the chosen entry as payload, which the
	 * code 3 success branch marks as winner. The dialog is rebuilt on each call so its text names
	 * the current sign-up.
	 */
	private void showPassDialog(final RewardParter parter) {
		DialogHelper.OnDialogClickListener dialogClick = new DialogHelper.OnDialogClickListener() {
			@Override
			public void onComfirmClick(final View v) {

				if (passDialog != null) {
					passDialog.cancel();
					showLoading("通过", false);
					RequestState state = new RequestState(3);
					state.payload = parter;
					rewardRequest.acceptTask(reward.getKey(),
							parter.getSleep_id(), DetailRewardFragment.this, state);

					Analytics
							.onEvent(mActivity,
									"V180_OfferarewardInformation_passPopup_pass_click");
				}
			}

			@Override
			public void onCancelClick(final View v) {
				if (passDialog != null) {
					passDialog.cancel();
					Analytics
							.onEvent(mActivity,
									"V180_OfferarewardInformation_passPopup_passcancel_click");
				}
			}
		};

		String tips = "请问你是否通过【 " + parter.getNickname() + " 】的悬赏报名？\n\n"
				+ "注:只能通过一位哦...";
		passDialog = DialogHelper.createAlertDialog(mActivity, "确认悬赏", tips, null, null, dialogClick);

		DialogHelper.setButtonTexts(passDialog, "通过", "再看看");
		passDialog.show();
	}

	private void showMoreDialog() {
		// The menu is built once with a single entry; a tap on position 0 closes the menu and
		// opens the report screen with the publisher id and the reward key.
		if (reportDialog == null) {
			View content = LayoutInflater.from(mActivity).inflate(
					R.layout.dailog_feeling_state_choose, null);
			reportDialog = MenuDialog.makeNewDialog(mActivity, content,
					new int[]{1, Gravity.BOTTOM}, R.style.dailogstyle);

			ListView list = (ListView) content
					.findViewById(R.id.choose_feeling_state_list);
			list.setAdapter(new ArrayAdapter<String>(mActivity,
					R.layout.item_list_only_textview, new String[]{"举报"}));

			// The cancel button is handled by the choose_cancel_btn branch of OnClickSingle.
			setOnClickListenerSingle(content.findViewById(R.id.choose_cancel_btn));

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent,
						final View view, final int position, final long id) {
					switch (position) {
						case 0 :
							ReportForReward item = new ReportForReward();

							item.account_id = reward.getPublish_id();
							item.task_id = reward.getKey();

							reportDialog.dismiss();

							ActivityNavigator.openReportReward(mActivity, item, false);
							Analytics
									.onEvent(mActivity,
											"V180_OfferarewardInformation_more_report_click");
							break;

						default :
							break;
					}
				}
			});

		}
		// Shown only when not already on screen, so repeated taps do not stack it.
		if (!reportDialog.isShowing()) {
			reportDialog.show();
		}
	}

	/**
	 * binding data when detail request is returned
	 */
	private void bindRewardData() {
		// Runs after a detail load and after local sign-up or pass success, and redraws the header
		// from reward each time. The audio tag goes back to idle and the reply target back to the
		// publisher on every call.
		recordButton.setTag(true);
		// applyResultStyle reads reward's mystic flag, so reward must already be set here.
		applyResultStyle(reward.getDecoration());
		replyTargetId = reward.getPublish_id();

		ImageUtils.loadAvatar(face, reward.getLogo_thumb_image_addr(),
				reward.getGender());
		nameLevelView.bindData(reward.getNickname(), reward.getGender(),
				reward.getWealth_grade_info().curr_wealth_grade,
				reward.getPublish_id(), reward.getPublish_type());
		msgText.setText(reward.getContent());
		// created_at holds seconds, so it is multiplied by 1000 before being compared with the
		// current time in milliseconds; a value of 90 becomes 90000 ms.
		updateTimeText.setText(TimeUtils.getRelativeTimeText(mActivity, Long
				.valueOf(reward.getCreated_at()) * 1000, System
				.currentTimeMillis()));

		if (reward.getParter_list() != null) {
			parterList.clear();
			parterList.addAll(reward.getParter_list());
			// Winner mode is on when status is 0 (ended); apply mode only when a logged-in viewer
			// is the publisher.
			parterAdapter.setWinnerMode(reward.getStatus() == 0);// 已经结束
			parterAdapter.setApplyMode(!SleepApplication.getInstance()
					.isGuest()
					&& (SleepApplication.getInstance().getAccountId() == reward
							.getPublish_id()));
			parterAdapter.notifyDataSetChanged();
		}

		if (reward.getComment_list() != null) {
			commentList.clear();
			commentList.addAll(reward.getComment_list());
			commentAdapter.notifyDataSetChanged();
		}

		// On the first bind tabIndex is still -1, so nothing changes here; the tab click at the
		// end of this method sets it.
		refreshLoadState(tabIndex);

		// 图片、语音播放按钮是否显示
		if (TextUtils.isEmpty(reward.getPub_thumb_image_url())
				&& TextUtils.isEmpty(reward.getAudio_url())) {
			// The media area is hidden only when there is neither a thumbnail nor audio.
			imageContainer.setVisibility(View.GONE);
		} else {
			imageContainer.setVisibility(View.VISIBLE);
			// 图片
			if (!TextUtils.isEmpty(reward.getPub_thumb_image_url())) {
				rewardImage.setVisibility(View.VISIBLE);
				ImageUtils.displayImage(reward.getPub_thumb_image_url(),
						rewardImage, DisplayImageOptionsHolder
								.getPicturesRgbOptions());
			} else {
				rewardImage.setVisibility(View.GONE);
			}
			// 录音
			if (!TextUtils.isEmpty(reward.getAudio_url())) {
				recordButton.setVisibility(View.VISIBLE);

				// 图片显示时 录音按钮显示在右下角 图片不显示录音按钮在中间
				if (!TextUtils.isEmpty(reward.getPub_thumb_image_url())) {
					((FrameLayout.LayoutParams) recordButton.getLayoutParams()).gravity = Gravity.BOTTOM
							| Gravity.RIGHT;
					((FrameLayout.LayoutParams) recordButton.getLayoutParams()).bottomMargin = 10;
					((FrameLayout.LayoutParams) recordButton.getLayoutParams()).rightMargin = 10;
				} else {
					((FrameLayout.LayoutParams) recordButton.getLayoutParams()).gravity = Gravity.CENTER;
					((FrameLayout.LayoutParams) recordButton.getLayoutParams()).bottomMargin = 0;
					((FrameLayout.LayoutParams) recordButton.getLayoutParams()).rightMargin = 0;
				}
				recordButton.setImageResource(R.drawable.square_sound_icon);
			} else {
				recordButton.setVisibility(View.GONE);
			}
		}

		// Both prize panels and the type label are hidden first, and at most one panel is then
		// shown again, so stale views from an earlier bind do not linger.
		goingLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.GONE);

		typeText.setVisibility(View.GONE);
		// status 0已结束 1进行中
		// REWARD type 0时间币 1礼品
		if (reward.getStatus() == 1 || reward.getWinner_id() <= 0) {
			// 进行中
			goingLayout.setVisibility(View.VISIBLE);
			typeText.setVisibility(View.VISIBLE);
			if (reward.getReward_type() == 0) {
				// 时间币
				goingNum.setVisibility(View.VISIBLE);
				goingImage.setImageResource(R.drawable.reward_time_icon);
				goingNum.setText(StringUtils.formatDecimal(
						Double.valueOf(reward.getReward_amount()), true));
				goingTv.setText("时间胶囊");
				typeText.setText("悬赏金额");
			} else if (reward.getReward_type() == 1) {
				// 礼品
				goingNum.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						reward.getGift_icon_addr(), goingImage,
						DisplayImageOptionsHolder.getGiftIconOptions());
				goingTv.setText(reward.getGift_name());
				// For gift rewards the label depends on the mystic flag; a mystic value of 1
				// selects the mystery label.
				if (reward.getIs_mystic() == 1) {
					typeText.setText("神秘悬赏");
				} else {
					typeText.setText("悬赏礼物");
				}
			}

		} else if (reward.getStatus() == 0) {
			// 已结束显示获奖者
			resultLayout.setVisibility(View.VISIBLE);
			ImageUtils.loadAvatar(showResultFace,
					reward.getWinner_thumb_image_addr(), "def");
			showResultName.setText(reward.getWinner_nickname());
			if (reward.getReward_type() == 0) {
				resultPreTv.setVisibility(View.VISIBLE);
				resultGift.setVisibility(View.GONE);
				resultNum.setVisibility(View.VISIBLE);
				resultNum.setText(StringUtils.formatDecimal(
						Double.valueOf(reward.getReward_amount()), true));
				resultText.setText("时间胶囊");
			} else if (reward.getReward_type() == 1) {
				resultPreTv.setVisibility(View.GONE);
				resultGift.setVisibility(View.VISIBLE);
				resultNum.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						reward.getGift_icon_addr(), resultGift,
						DisplayImageOptionsHolder.getGiftIconOptions());
				resultText.setText(reward.getGift_name());
			}
		}

		// The button starts visible and disabled; only the branches that allow a sign-up enable
		// it.
		stateButton.setVisibility(View.VISIBLE);

		stateButton.setEnabled(false);

		// Guests see an enabled sign-up label while the reward runs and is not full, though a tap
		// leads to logout. Example: parters_total 5 with apply_max_num 5 shows the full label,
		// disabled.
		if (SleepApplication.getInstance().isGuest()) {
			if (reward.getStatus() == 1) {
				if (reward.getParters_total() < reward.getApply_max_num()) {
					stateButton.setText("报名");
					stateButton.setEnabled(true);
				} else {

					stateButton.setText("爆棚");
				}
			} else if (reward.getStatus() == 0) {

				stateButton.setText("已结束");
			}
		} else {

			// Full sign-up rules apply in mode_sleep, or when both app-config flags are open;
			// otherwise mode_user hides the button while the reward runs. Any other mode with
			// config closed leaves it visible and disabled with its previous text.
			if (SleepApplication.getInstance().getMode()
					.equals("mode_sleep")
					|| (SleepApplication.getInstance().getAppConfig().isOpen() && SleepApplication
							.getInstance().getAppConfig().isOpenReward())) {
				if (reward.getStatus() == 1) {
					if (reward.getParters_total() < reward.getApply_max_num()) {
						// The publisher never sees the button; a viewer who already signed up gets
						// a disabled label.
						if (reward.getPublish_id() == SleepApplication
								.getInstance().getAccountId()) {
							stateButton.setVisibility(View.GONE);
						} else if (reward.isIs_apply()) {
							stateButton.setText("已报名");
						} else {
							// 未报名 显示报名
							if (reward.getGender_limit() == 0) {
								stateButton.setText("报名");
								stateButton.setEnabled(true);
							} else if (reward.getGender_limit() == 1) {
								if ("f".equals(SleepApplication.getInstance()
										.getCurrentUser().getGender())) {
									stateButton.setText("报名");
									stateButton.setEnabled(true);
								} else {
									stateButton.setText("限女神");
								}
							} else if (reward.getGender_limit() == 2) {
								if ("m".equals(SleepApplication.getInstance()
										.getCurrentUser().getGender())) {
									stateButton.setText("报名");
									stateButton.setEnabled(true);
								} else {
									stateButton.setText("限男神");
								}
							}
						}

					} else {

						stateButton.setText("爆棚");

					}

				} else if (reward.getStatus() == 0) {

					stateButton.setText("已结束");

				}
			} else if (SleepApplication.getInstance().getMode()
					.equals("mode_user")) {
				if (reward.getStatus() == 1) {

					stateButton.setVisibility(View.GONE);
				} else if (reward.getStatus() == 0) {

					stateButton.setText("已结束");
				}
			}
		}

		updateNumText.setText(String.valueOf(reward.getParters_total()));// 报名人数
		commentNumText.setText(String.valueOf(reward.getComment_cnt()));

		inputLayout.setVisibility(View.VISIBLE);
		inputTopLine.setVisibility(View.VISIBLE);

		listView.showList();

		// The publisher loses the more button and lands on the sign-up tab; everyone else lands on
		// comments. The tab is clicked only while tabIndex is -1, so later binds keep the tab the
		// user picked.
		if (!SleepApplication.getInstance().isGuest()
				&& SleepApplication.getInstance().getAccountId() == reward
						.getPublish_id()) {

			showRightBtn(false);
			if (tabIndex == -1) {
				parterTab.performClick();
			}
		} else {

			showRightBtn(true);
			if (tabIndex == -1) {
				commentTab.performClick();
			}
		}

	}

	public void handleResponse(final String rsp, final RequestState state) {
		// Called for every request code, so any loading dialog is closed before the branch runs.
		hideLoading();
		switch (state.requestCode) {
			case 1 : {
				// A new reward object replaces the old one; if data is null the old reward and
				// header are kept. The refresh indicator is stopped either way.
				RewardList.RewardItem item = HttpRequestHelper.parseJson(rsp,
						RewardList.RewardItem.class);
				reward = item.data;
				if (reward != null) {
					bindRewardData();
				}
				listView.setRefreshTime(TimeUtils.getCurrentDateTime());
				listView.stopRefresh();
			}
				break;
			case 2 : {
				// Success needs data.result to equal "success"; any other value or any parse error
				// shows the failure toast and changes nothing locally.
				try {
					JSONObject json = new JSONObject(rsp);
					JSONObject data = json.getJSONObject("data");
					String result = data.getString("result");
					if ("success".equals(result)) {
						Analytics
								.onEvent(mActivity,
										"V180_OfferarewardInformation_signup_Success_click");
						showToast("报名成功");

						String comment = (String) state.payload;

						User currentUser = SleepApplication.getInstance()
								.getCurrentUser();
						// Builds a local sign-up entry from the current user so the list updates
						// without a refetch; the grade comes from wealth info for user type 0 and
						// from glamour info otherwise.
						RewardParter parter = new RewardParter();
						parter.setCreated_at((int) (System
								.currentTimeMillis() / 1000));
						parter.setGender(currentUser.getGender());
						parter.setGlamour(currentUser.getGlamour());
						if (currentUser.getType() == 0) {
							parter.setGlamour_grade(currentUser
									.getWealth_grade_info().curr_wealth_grade
									.getGrade());
							parter.setGlamour_grade_obj(currentUser
									.getWealth_grade_info().curr_wealth_grade);
						} else {
							parter.setGlamour_grade(currentUser
									.getGlamour_grade_info().curr_glamour_grade
									.getGrade());
							parter.setGlamour_grade_obj(currentUser
									.getGlamour_grade_info().curr_glamour_grade);
						}

						parter.setIs_winner(0);
						parter.setLogo_image_addr(currentUser
								.getLogo_image_addr());
						parter.setLogo_thumb_image_addr(currentUser
								.getLogo_thumb_image_addr());
						parter.setNickname(currentUser.getNickname());
						parter.setSleep_id(currentUser.getAccount_id());
						parter.setType(currentUser.getType());
						parter.setComment_content(comment);
						// The new entry goes to the front, and the total is then set to the local
						// list length, e.g. 3 entries become 4.
						reward.getParter_list().add(0, parter);

						// 参与数 +1
						reward.setParters_total(reward.getParter_list().size());
						reward.setIs_apply(true);

						// The sign-up text is also added as a type 1 comment at the front,
						// addressed to the publisher, and the comment count is raised by one to
						// match.
						ReCommentItem item = new ReCommentItem();
						item.setComment_type(1);
						item.setContent(comment);
						item.setCreated_at(String.valueOf(System
								.currentTimeMillis() / 1000));
						item.setFrom_id(currentUser.getAccount_id());
						item.setFrom_type(currentUser.getType());
						item.setGender(currentUser.getGender());
						item.setKey(reward.getKey());
						item.setNickname(currentUser.getNickname());
						item.setPoster_thumb_image_addr(currentUser
								.getLogo_thumb_image_addr());
						item.setTo_id(reward.getPublish_id());
						item.setTo_nickname(reward.getNickname());
						item.setTo_type(reward.getPublish_type());

						if (currentUser.getType() == 0) {
							item.setPoster_grade_obj(currentUser
									.getWealth_grade_info().curr_wealth_grade);
							item.setPoster_grade_info(currentUser
									.getWealth_grade_info().curr_wealth_grade
									.getGrade());
						} else {
							item.setPoster_grade_obj(currentUser
									.getGlamour_grade_info().curr_glamour_grade);
							item.setPoster_grade_info(currentUser
									.getGlamour_grade_info().curr_glamour_grade
									.getGrade());
						}

						reward.getComment_list().add(0, item);

						reward.setComment_cnt(reward.getComment_cnt() + 1);

						// Posts the updated reward with event code 48 before redrawing the header.
						EventMessage msg = new EventMessage(48);
						msg.payload = reward;
						EventBusHelper.post(msg);

						bindRewardData();

					} else {
						Analytics
								.onEvent(mActivity,
										"V180_OfferarewardInformation_signup_Fail_click");
						showToast("报名失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Analytics
							.onEvent(mActivity,
									"V180_OfferarewardInformation_signup_Fail_click");
					showToast("报名失败");
				}

			}
				break;
			case 3 : {
				// "success"
				try {
					// Only data.result equal to "success" counts; anything else, or a parse error
					// in the outer block, shows the failure toast.
					JSONObject json = new JSONObject(rsp);
					JSONObject data = json.getJSONObject("data");
					String result = data.getString("result");
					if ("success".equals(result)) {

						// The payload is the sign-up entry chosen in showPassDialog. Marking it as
						// winner, setting its id as winner_id and status to 0 makes the rebind show
						// the result panel.
						RewardParter state_parter = (RewardParter) state.payload;

						state_parter.setIs_winner(1);
						reward.setStatus(0);
						reward.setWinner_id(state_parter.getSleep_id());
						reward.setWinner_nickname(state_parter.getNickname());
						reward.setWinner_thumb_image_addr(state_parter
								.getLogo_thumb_image_addr());
						reward.setWinner_gender(state_parter.getGender());

						EventMessage msg = new EventMessage(49);
						msg.payload = reward;
						EventBusHelper.post(msg);

						bindRewardData();

						// When message_info parses to a message, its body supplies the partner id,
						// nickname and image for a conversation set owned by the current account
						// with zero counts; otherwise set stays null.
						MessageNetItem itemmsg = MessageConverter
								.parseNetItem(json.getJSONObject("data")
										.getJSONObject("message_info"));

						MessageSetItem set = null;
						if (itemmsg != null) {
							MessageRewardPassBody body = HttpRequestHelper
									.parseJson(itemmsg.getBody(),
											MessageRewardPassBody.class);
							set = new MessageSetItem();
							set.setAccount_id(body.getParter_id());
							set.setNickname(body.getParter_nickname());
							set.setLogo_thumb_image_addr(body
									.getParter_image_url());
							set
									.setMy_id(SleepApplication.getInstance()
											.getAccountId());
							set.setMarkCount(0);
							set.setCount(0);

							List<MessageNetItem> listNet = new ArrayList<MessageNetItem>();
							listNet.add(itemmsg);
							set.setMessage_list(listNet);
						}

						// 保存悬赏消息到系统消息
						MessageSysData set_sys = null;
						// reward_message_info is read outside the inner try, so its absence falls
						// to the outer catch; a field missing inside it only sets set_sys to null.
						JSONObject sys_json = new JSONObject(rsp)
								.getJSONObject("data")
								.getJSONObject("reward_message_info");
						try {
							set_sys = new MessageSysData();
							set_sys.setCount(0);
							set_sys
									.setMax_timestamp((int) (System
											.currentTimeMillis() / 1000));
							List<MessageSysItem> list = new ArrayList<MessageSysItem>();
							int myid = SleepApplication
									.getInstance().getAccountId();
							MessageSysItem item = new MessageSysItem();
							// One system message of main type 3 and type 0 is built from the body,
							// push_at and reward_msg_id fields.
							item.setMain_type(3);
							item.setType(0);
							item.setMessage(sys_json.getString("body"));
							item.setMy_id(myid);
							item.setPush_at(sys_json.getInt("push_at"));
							item.setSys_msg_id(sys_json
									.getString("reward_msg_id"));
							list.add(item);
							set_sys.setSys_msg_list(list);
						} catch (Exception e) {
							set_sys = null;
						}

						// Task 273 carries both objects to the RunCallback in initData; onSuccess
						// then posts event 18 with the conversation set.
						BackgroundTask task = backgroundTask.createTask(273, this);

						task.obj1 = set;
						task.obj2 = set_sys;
						backgroundTask.submit(task);

					} else {
						showToast("通过失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast("通过失败");
				}
			}
				break;
			case 4 : {
				// The server answer holds the created comment, which goes to the front of the
				// list; the counter is raised, the comment tab is selected and clearInput drops
				// any reply state.
				JsonModel<ReCommentItem> model = JsonUtils.fromJson(rsp,
						new TypeToken<JsonModel<ReCommentItem>>() {}.getType());
				ReCommentItem item = model.data;
				commentList.add(0, item);
				reward.setComment_cnt(reward.getComment_cnt() + 1);
				commentNumText.setText(String.valueOf(reward.getComment_cnt()));
				commentAdapter.notifyDataSetChanged();
				commentTab.performClick();
				clearInput();
				// Posts the updated reward with event code 49, the same code the pass branch uses.
				EventMessage msg = new EventMessage(49);
				msg.payload = reward;
				EventBusHelper.post(msg);

			}
				break;
			case 5 : {
				// 加载评论
				JsonModel<List<ReCommentItem>> comList = JsonUtils.fromJson(
						rsp, new TypeToken<JsonModel<List<ReCommentItem>>>() {}
								.getType());
				// The page is added to the end, and refreshLoadState turns load-more off once the
				// loaded count reaches comment_cnt.
				List<ReCommentItem> tempList = comList.data;
				commentList.addAll(tempList);
				commentAdapter.notifyDataSetChanged();
				listView.stopLoadMore();
				refreshLoadState(tabIndex);
			}
				break;
			default :
				break;
		}
	}

	@Override
	public void onHttpFail(final int errorCode, final String info,
			final RequestState state) {
		// The shared error handler runs first for every code; the switch then only resets this
		// screen's state.
		ErrorHandler.handleHttpError(errorCode, info);
		switch (state.requestCode) {
			case 1 : {
				listView.stopRefresh();
				listView.setRefreshTime(TimeUtils.getCurrentDateTime());
				// A failed detail load closes the activity only when nothing was loaded before; a
				// failed refresh keeps the shown data.
				if (reward == null) {
					mActivity.finish();
				}
			}
				break;
			case 2 :
				Analytics
						.onEvent(mActivity,
								"V180_OfferarewardInformation_signup_Fail_click");
				hideLoading();
				break;
			case 3 :
				hideLoading();
				break;
			case 4 :
				hideLoading();
				break;
			case 5 : {
				listView.stopLoadMore();
			}
				break;
			default :
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Stops audio if it is playing (tag false) before refetching, since the rebind resets the
		// tag to idle.
		if (!(Boolean) recordButton.getTag()) {
			recordButton.setTag(true);
			RewardAudioPlayer.getInstance(
					getActivity().getApplicationContext()).stop();
		}
		rewardRequest.getTaskDetail(rewardKey, this, new RequestState(1));

	}

	@Override
	public void onLoadMore() {

		// The next page is requested from the created_at of the last loaded comment, parsed as an
		// int; a last value of "1400" sends 1400. The answer arrives as code 5.
		rewardRequest.getCommentListPage(
				reward.getKey(),
				Integer.valueOf(commentList.get(commentList.size() - 1)
						.getCreated_at()), this, new RequestState(5));

	}

	/**
	 * Tapping someone else's comment sets reply mode aimed at its author, with a hint naming them;
	 * tapping one's own comment resets to a plain comment. The keyboard opens in both cases.
	 */
	private void replyToComment(final Object item) {// 回复评论

		ReCommentItem reCommentItem = (ReCommentItem) item;// 回复的目标
		if (SleepApplication.getInstance().getAccountId() != reCommentItem
				.getFrom_id()) {
			Analytics
					.onEvent(mActivity,
							"V181_OfferarewardInformation_reply_click");
			// 回复不是自己
			isReplying = true;
			replyTargetId = reCommentItem.getFrom_id();
			inputEdit.setHint("回复 " + reCommentItem.getNickname() + ":");
		} else {
			clearInput();
		}

		showKeyboard();
	}

	/**
	 * Same as replyToComment, but the target is the sign-up's account id; onItemClick then
	 * switches to the comment tab so the reply is seen.
	 */
	private void replyToParter(final Object item) {// 回复报名者
		RewardParter parter = (RewardParter) item;// 回复的目标
		if (SleepApplication.getInstance().getAccountId() != parter
				.getSleep_id()) {
			Analytics
					.onEvent(mActivity,
							"V181_OfferarewardInformation_reply_click");
			// 回复不是自己
			isReplying = true;
			replyTargetId = parter.getSleep_id();
			inputEdit.setHint("回复 " + parter.getNickname() + ":");
		} else {
			clearInput();
		}
		showKeyboard();
	}

	private void showKeyboard() {
		// Focus is requested first and showSoftInput is posted to the view's queue so it runs
		// after the focus change has been handled.
		inputEdit.requestFocus();
		inputEdit.post(new Runnable() {
			@Override
			public void run() {
				inputMethodManager.showSoftInput(inputEdit,
						0);
			}
		});
	}

	private void hideKeyboard() {
		LogUtils.debug(logTag, "hideKeyboard");
		// Uses the comment box's window token; called on touch release and in onPause.
		inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
				0);
	}

	@Override
	public void onItemClick(final View v, final Object item) {
		// Rows report the id of the view tapped; comment ids carry a ReCommentItem and sign-up ids
		// a RewardParter, and each branch casts to match.
		switch (v.getId()) {
			case R.id.reward_send_comment_all : {
				replyToComment(item);
			}
				break;
			case R.id.item_face_com : {
				// 点击评论列表人头像
				ReCommentItem bean = (ReCommentItem) item;
				ActivityNavigator.openGalleryByAccountAndType(mActivity,
						bean.getFrom_id(), bean.getFrom_type(), false);
				Analytics
						.onEvent(mActivity,
								"V181_OfferarewardInformation_commententermypage_click");
			}
				break;
			case R.id.item_click_tospace : {
				// 点击被回复者的头像或名字
				ReCommentItem bean = (ReCommentItem) item;

				ActivityNavigator.openGalleryByAccountAndType(mActivity, bean.getTo_id(),
						bean.getTo_type(), false);
				Analytics
						.onEvent(mActivity,
								"V181_OfferarewardInformation_replyentermypage_click");
			}
				break;
			case R.id.parter_item_all : {
				// 点击报名者列表
				replyToParter(item);
				commentTab.performClick();
			}
				break;
			case R.id.item_face : {
				// 点击报名者头像
				RewardParter parter = (RewardParter) item;
				Analytics
						.onEvent(mActivity,
								"V180_OfferarewardInformation_entermypage_click");
				ActivityNavigator.openGalleryByAccountAndType(mActivity,
						parter.getSleep_id(), parter.getType(), false);

			}
				break;
			// The pass button on a sign-up row opens the confirmation dialog for that entry.
			case R.id.item_btn : {
				RewardParter parter = (RewardParter) item;
				// Pass
				Analytics
						.onEvent(mActivity,
								"V180_OfferarewardInformation_pass_click");
				showPassDialog(parter);
			}
				break;
			default :
				break;
		}
	}

	@Override
	public void onSuccess(BackgroundTask task) {
		switch (task.what) {
			case 273 : // 保存消息到数据库
			{
				// After the save, event 18 is posted with the conversation set, which may be null
				// when the response had no message_info.
				EventMessage msg = new EventMessage(18);

				msg.payload = task.obj1;
				EventBusHelper.post(msg);
				LogUtils.debug(logTag,
						"BG_SAVE_REWARD_PASS_MSG onTaskSuccess");
			}
				break;
			default :
				break;
		}
	}

	@Override
	public void onFailure(BackgroundTask task) {
		switch (task.what) {
			case 273 :
			{
				// A failed save is only logged; the screen has already been redrawn.
				LogUtils.debug(logTag,
						"BG_SAVE_REWARD_PASS_MSG failed");
			}
				break;
			default :
				break;
		}
	}

	/**
	 * 红利类型0不是1是铜豪2是银门3是金豪
	 */
	private void applyResultStyle(final int type) {
		// Values 3, 2 and 1 pick gold, silver and copper backgrounds and text colours, with the
		// head image shown only for 3 and 2. Any other value gets the plain colours, and the label
		// background then depends on the mystic flag.
		if (type == 3) {// 金豪
			tuhaoHead.setVisibility(View.VISIBLE);
			tuhaoHead.setBackgroundResource(R.drawable.reward_gold_bitmap);// 土豪图标
			rewardShowContainer
					.setBackgroundResource(R.drawable.reward_result_gold_bg);// 进行中背景
			goingTv.setTextColor(ImageUtils.getColor(R.color.reward_text_gold_color));
			goingNum.setTextColor(ImageUtils.getColor(R.color.reward_text_gold_color));
			typeText.setBackgroundResource(R.drawable.yellow_title_bg);
			typeText.setTextColor(ImageUtils
					.getColor(R.color.reward_type_gold_color));
		} else if (type == 2) {
			tuhaoHead.setVisibility(View.VISIBLE);
			tuhaoHead.setBackgroundResource(R.drawable.reward_silver_bitmap);
			rewardShowContainer
					.setBackgroundResource(R.drawable.reward_result_silver_bg);
			goingTv.setTextColor(ImageUtils
					.getColor(R.color.reward_text_silver_color));
			goingNum.setTextColor(ImageUtils
					.getColor(R.color.reward_text_silver_color));
			typeText.setBackgroundResource(R.drawable.silver_title_bg);
			typeText.setTextColor(ImageUtils
					.getColor(R.color.reward_type_silver_color));
		} else if (type == 1) {// 是否是铜豪
			tuhaoHead.setVisibility(View.GONE);
			rewardShowContainer
					.setBackgroundResource(R.drawable.reward_result_cu_bg);
			goingTv.setTextColor(ImageUtils.getColor(R.color.reward_text_cu_color));
			goingNum.setTextColor(ImageUtils.getColor(R.color.reward_text_cu_color));
			typeText.setBackgroundResource(R.drawable.cu_title_bg);
			typeText.setTextColor(ImageUtils.getColor(R.color.reward_type_cu_color));
		} else {// 0 不是特殊
			tuhaoHead.setVisibility(View.GONE);
			// Unlike the other branches, this one sets a plain colour instead of a drawable.
			rewardShowContainer.setBackgroundColor(SleepApplication
					.getInstance().getResources()
					.getColor(R.color.reward_result_bg_normal));
			goingTv.setTextColor(ImageUtils
					.getColor(R.color.com_night_white_one));
			goingNum
					.setTextColor(ImageUtils
							.getColor(R.color.com_night_white_one));
			if (reward.getIs_mystic() == 1) {
				typeText.setBackgroundResource(R.drawable.reward_mystic_bg);
			} else {
				typeText.setBackgroundResource(R.drawable.level_limit_icon);
			}
			typeText.setTextColor(ImageUtils
					.getColor(R.color.com_night_white_one));
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// The null checks cover a stop before the first bind, when the tag is not yet set; audio
		// still playing (tag false) is stopped and the tag set back to idle.
		if (recordButton != null && recordButton.getTag() != null
				&& !(Boolean) recordButton.getTag()) {
			recordButton.setTag(true);
			RewardAudioPlayer.getInstance(
					getActivity().getApplicationContext()).stop();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard when the screen leaves the foreground.
		hideKeyboard();
	}

}
