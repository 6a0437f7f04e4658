/*
 * Shows a single dynamic (a post) by the id passed in the arguments: loads its detail, binds the
 * header and comment list, and lets the user comment or reply, optionally attaching a time capsule
 * reward. It also handles sending flowers with a combo animation, and deleting one's own dynamic
 * or reporting someone else's. Each request is tagged with a RequestState code, and every result
 * comes back through onHttpSuccess/onHttpFail, where it is dispatched by that code. The lifecycle
 * hooks depend on each other: findView must run before initData, which uses the views it finds,
 * and initData must run before setListener, which uses the adapter that initData creates.
 * dynamicDetail stays null until the first successful detail response, so flower sending and the
 * more menu stay disabled until then.
 */
package com.kk.sleep.dynamic.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kk.component.audiorecord.DynamicAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ninegridlayout.NineGridLayout;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.UserRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.DynamicDetailInfo;
import com.kk.sleep.model.DynamicInfo;
import com.kk.sleep.model.JsonModel;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TextLimiter;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.flower.FlowerLayout;
import com.kk.sleep.view.flower.OnFlowerClickListener;
import com.kk.sleep.view.loading.LoadingLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情Fragment 动态Id由 arguments 传入 key:dynamic_id
 */
public class DynamicDetailFragment extends ShowLoadingTitleBarFragment
		implements NineGridLayout.OnNineGridItemClickListener, ItemClickListener, HttpRequestHelper.ResultCallback,
		XListView.XListViewListener, OnFlowerClickListener {

	/**
	 * Log tag used by every LogUtils call in this class.
	 */
	private static final String TAG = DynamicDetailFragment.class.getSimpleName();

	private View rootView;

	// header view 控件
	private View headerView;
	/**
	 * These header widgets are looked up in headerView, not rootView, because the header is
	 * inflated separately and added to the list as a header.
	 */
	private CircleImageView faceView;
	private NameLevelView nameLevelView;
	private TextView contentText;
	private NineGridLayout imageGridLayout;
	private TextView timeView;
	private TextView commentCountView;
	private TextView tagView;
	private ImageView audioView;

	/**
	 * dividerLine, inputTotalLayout, inputLayout and flowerLayout are made visible by
	 * bindDynamicDetail once a detail has been bound.
	 */
	private View dividerLine;
	private Button sendButton;
	private EditText inputEdit;

	private XListView listView;

	private RelativeLayout headerTopLayout;

	/**
	 * The adapter holds the same commentList and goldCommentList instances. The lists are changed
	 * in place and then notifyDataSetChanged is called, so they must not be reassigned after
	 * initData.
	 */
	private DynamicCommentAdapter commentAdapter;

	/**
	 * Regular comments. A newly posted comment is inserted at index 0, and load-more appends pages
	 * using the last element's created_at as the cursor.
	 */
	private List<DynamicDetailInfo.CommentBean> commentList;
	/**
	 * Gold comments. Every entry is flagged with setGoldComment(true), and the list is replaced as
	 * a whole whenever the server sends a non-empty gold list.
	 */
	private ArrayList<DynamicDetailInfo.CommentBean> goldCommentList;

	// 输入评论布局
	private LinearLayout inputLayout;

	/**
	 * Reward amount row. It is made visible only by refreshRewardVisibility, and only when the
	 * dynamic is not the current user's.
	 */
	private RelativeLayout rewardInputLayout;
	private TextView balanceView;
	private EditText rewardValueEdit;
	/**
	 * Checked means reward mode. Its state is set only through setReplyMode and resetInput.
	 */
	private CheckedTextView rewardSwitch;

	private View inputDivider;

	private RelativeLayout inputTotalLayout;

	// 是否正在回复评论
	private boolean replying;
	/**
	 * The comment being replied to. resetInputHint clears replying but leaves this field set, and
	 * the send path reads this field for replyId whether or not replying is true.
	 */
	private DynamicDetailInfo.CommentBean replyTarget;

	/**
	 * Read from the "dynamic_id" argument in onCreate and used only for detail loads.
	 */
	private int dynamicId;

	/**
	 * Created in initData. Every request passes this fragment as its result callback.
	 */
	private UserRequestApi dynamicApi;
	/**
	 * Null until a 273 response parses with result "success". Most handlers dereference it without
	 * a check.
	 */
	private DynamicDetailInfo dynamicDetail;

	/**
	 * Reward sent with a comment. Starts at 2 and is overwritten only by a successful
	 * validateReward.
	 */
	private double rewardAmount = 2;

	private LoadingLayout loadingLayout;

	/**
	 * Obtained in initData and used by showSoftKeyboard.
	 */
	InputMethodManager inputMethodManager;

	/**
	 * Built once, on first use. Its single menu item is fixed at that moment from the ownership
	 * check.
	 */
	private MenuDialog moreDialog;
	private MenuDialog deleteDialog;

	private MenuDialog rechargeDialog;

	// 鲜花布局 （自定义）
	private FlowerLayout flowerLayout;
	/**
	 * Inflated on the first combo. comboView and comboCountView stay null until then.
	 */
	private ViewStub comboViewStub;
	private View comboView;
	private TextView comboCountView;
	private TextView flowerCountView;

	/**
	 * Text restored into the reward edit when a reply starts with an empty amount. Null until
	 * first needed.
	 */
	private String defaultReward;

	/**
	 * Stores the id under "dynamic_id", which is the key onCreate reads back.
	 */
	public static DynamicDetailFragment newInstance(int dynamicId) {
		DynamicDetailFragment fragment = new DynamicDetailFragment();
		Bundle args = new Bundle();
		args.putInt("dynamic_id", dynamicId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments set through newInstance; without them getArguments() returns null and
		// this line throws.
		dynamicId = getArguments().getInt("dynamic_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dynamic_detail, container, false);
		// Inflated with no parent so it is not attached to the container. initData adds it to the
		// list as a header.
		headerView = inflater.inflate(R.layout.fragment_dynamic_detail_header, null, false);

		return rootView;
	}

	private View findHeaderView(int id) {
		return headerView.findViewById(id);
	}

	@Override
	protected void findView(View rootView) {
		super.findView(rootView);

		listView = (XListView) rootView.findViewById(R.id.dynamic_detail_content_list);
		loadingLayout = (LoadingLayout) rootView.findViewById(R.id.dynamic_detail_loadinglayout);
		dividerLine = rootView.findViewById(R.id.input_devide_line);

		inputLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_input_ll);
		inputEdit = (EditText) rootView.findViewById(R.id.dynamic_detail_input_edit);

		flowerLayout = (FlowerLayout) rootView.findViewById(R.id.dynamic_detail_flower_layout);
		comboViewStub = (ViewStub) rootView.findViewById(R.id.combo_viewstub);

		rewardInputLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_detail_reward_input_rl);
		rewardSwitch = (CheckedTextView) rootView.findViewById(R.id.dynamic_detail_reward_input_switch);
		rewardValueEdit = (EditText) rootView.findViewById(R.id.detail_reward_value_et);
		balanceView = (TextView) rootView.findViewById(R.id.detail_reward_balance_tv);

		inputDivider = rootView.findViewById(R.id.dynamic_detail_input_ll_divider);
		inputTotalLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_detail_input_total_rl);

		faceView = (CircleImageView) findHeaderView(R.id.detail_dynamic_face);
		nameLevelView = (NameLevelView) findHeaderView(R.id.dynamic_detail_name_level_view);
		contentText = (TextView) findHeaderView(R.id.detail_dynamic_content_tv);
		imageGridLayout = (NineGridLayout) findHeaderView(R.id.detail_dynamic_ngl);
		timeView = (TextView) findHeaderView(R.id.detail_dynamic_time_tv);
		commentCountView = (TextView) findHeaderView(R.id.detail_dynamic_comment_count_tv);
		sendButton = (Button) rootView.findViewById(R.id.dynamic_detail_input_send_btn);
		headerTopLayout = (RelativeLayout) findHeaderView(R.id.dynamic_header_top_rl);
		flowerCountView = (TextView) findHeaderView(R.id.detail_dynamic_flower_count_tv);
		tagView = (TextView) findHeaderView(R.id.dynamic_tag_tv);
		audioView = (ImageView) findHeaderView(R.id.detail_dynamic_audio_iv);
	}

	@Override
	protected void initData() {
		super.initData();
		inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		setTitleContent("动态详情");

		setTabRightBtnDrawable(R.drawable.more_selector);
		showRightBtn(false);

		// The factory result is cast to UserRequestApi. All requests in this class go through this
		// object.
		dynamicApi = (UserRequestApi) getVolleyFactory().create(8);

		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);

		commentList = new ArrayList<DynamicDetailInfo.CommentBean>();
		goldCommentList = new ArrayList<DynamicDetailInfo.CommentBean>();
		commentAdapter = new DynamicCommentAdapter(mActivity, commentList, goldCommentList);
		listView.setAdapter(commentAdapter);

		listView.setPullRefreshEnable(true);
		// Load-more starts disabled. updateCommentList turns it on only while fewer comments are
		// shown than the dynamic's comment_num.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		// The request is sent first, then flower sending is switched off. bindDynamicDetail
		// re-enables it when allowed, because sendFlower dereferences dynamicDetail.
		loadDetail();

		// 详情加载完成前不能发鲜花
		flowerLayout.setEnableSendFlower(false);
	}

	/**
	 * 加载详情
	 */
	private void loadDetail() {

		// 273: 获取动态详情
		RequestState requestState = new RequestState(273);
		// The result arrives in handleResponse case 273 or onHttpFail case 273.
		dynamicApi.getDynamicById(dynamicId, this, requestState);
	}

	@Override
	public void onReStart() {
		super.onReStart();
		// Updates the balance label when the screen returns, for example after the user comes back
		// from the purse screen.
		refreshBalance();
	}

	@Override
	protected void onTabRightClick(View v) {
		super.onTabRightClick(v);

		showMoreDialog();
	}

	private void showMoreDialog() {
		// The right button that opens this menu is shown only after bindDynamicDetail runs, so
		// dynamicDetail is non-null here.
		if (moreDialog == null) {
			View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dailog_feeling_state_choose, null);
			moreDialog = MenuDialog.makeNewDialog(mActivity, contentView, new int[] { 1, 80 },
					R.style.dailogstyle);

			ListView stateList = (ListView) contentView.findViewById(R.id.choose_feeling_state_list);
			String[] items = null;
			// Someone else's dynamic gets only 举报 (report); one's own gets only 删除 (delete). Both
			// menus have one item, so the click handler below re-checks ownership at position 0.
			if (SleepApplication.getInstance().getAccountId() != dynamicDetail.getDynamic().getAccount_id()) {
				items = new String[] { "举报" };
			} else {
				items = new String[] { "删除" };
			}
			stateList.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.item_list_only_textview, items));
			View cancelView = contentView.findViewById(R.id.choose_cancel_btn);
			setOnClickListenerSingle(cancelView);
			stateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					case 0:
						// 自己的动态删除，别人的动态举报
						if (SleepApplication.getInstance().getAccountId() == dynamicDetail.getDynamic()
								.getAccount_id()) {
							Analytics.onEvent(mActivity, "V200_dynamicgroundinfo_more_deletedynamic_click");
							showDeleteDialog();
						} else {
							Analytics.onEvent(mActivity, "V200_dynamicgroundinfo_more_report_click");
							// Guests cannot report; they are sent to the logout flow instead.
							if (SleepApplication.getInstance().isGuest()) {
								ActivityNavigator.logout(mActivity, false);
							} else {
								ActivityNavigator.openReportCommon(
										mActivity,
										SleepApplication.getInstance().getAccountId(),
										1,
										String.valueOf(dynamicDetail.getDynamic()
												.getDynamic_id()), null, false);
							}
						}

						moreDialog.dismiss();
						break;

					default:
						break;
					}
				}
			});
		}
		if (!moreDialog.isShowing()) {
			moreDialog.show();
		}
	}

	private void showDeleteDialog() {

		if (deleteDialog == null) {
			// Built once and reused. Confirming sends request 1092, and its success handler
			// finishes the activity.
			deleteDialog = DialogHelper.createAlertDialog(mActivity, "提示", "确定删除该动态将不得恢复哦", null, null,
					new DialogHelper.OnDialogClickListener() {

						@Override
						public void onComfirmClick(View v) {
							if (deleteDialog != null) {
								deleteDialog.dismiss();
							}

							showLoading("正在删除", false);
							// 1092: 删除动态
							RequestState requestState = new RequestState(1092);
							dynamicApi.deleteDynamic(dynamicDetail.getDynamic().getDynamic_id(), DynamicDetailFragment.this, requestState);
						}

						@Override
						public void onCancelClick(View v) {
							if (deleteDialog != null) {
								deleteDialog.dismiss();
							}
						}
					});
			DialogHelper.setButtonTexts(deleteDialog, "确定", "取消");
		}
		deleteDialog.show();
	}

	@Override
	protected void setListener() {
		super.setListener();

		imageGridLayout.setNineGridImageItemCallBack(this);

		setOnClickListener(sendButton);
		setOnClickListenerSingle(faceView);
		setOnClickListener(headerTopLayout);
		setOnClickListener(rewardSwitch);
		setOnClickListener(audioView);
		setOnClickListener(rewardInputLayout);

		flowerLayout.setOnFlowerClickListener(this);

		commentAdapter.setItemClickListener(this);

		// Limits the comment input to 50 characters and shows the given message when the limit is
		// exceeded.
		TextLimiter.setTextLimit(inputEdit, null, 50, false, "你输入的文本长度超过最大限制50字");

		// Hides the keyboard when the finger lifts, then passes the event to the list's own
		// onTouchEvent and returns its result, so scrolling still works.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtils.info(TAG, "onTouch------");
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideKeyboard();
				}
				return listView.onTouchEvent(event);
			}
		});

		// Does the same for touches on the header, which the list's touch listener does not
		// receive.
		headerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtils.info(TAG, "header view  onTouch------");
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideKeyboard();
				}
				return headerView.onTouchEvent(event);
			}
		});

		loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {

			@Override
			public void onReload(View v) {
				// Resets the loading layout's status before sending the detail request again.
				loadingLayout.setStatus(3);
				loadDetail();
			}
		});
	}

	private void hideKeyboard() {
		LogUtils.info(TAG, "hideKeyboard");
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through inputEdit's window token, which works whichever view
		// currently has focus.
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	/**
	 * 切换评论和打赏状态，开关当前选中（打赏）时切回评论，否则切到打赏
	 */
	private void setReplyMode(boolean isRewardMode) {

		// The argument is the switch's current state, so true means leaving reward mode and false
		// means entering it.
		Analytics.onEvent(mActivity, "V200_dynamicgroundinfo_Commentontop_click");
		if (isRewardMode) {
			Analytics.onEvent(mActivity, "V210_dynamicgroundinfo_CommentontopClose_click");
			// The reply hint is restored only while a reply is active and has a target; otherwise
			// the generic comment hint is used.
			if (replying && replyTarget != null) {
				inputEdit.setHint("回复 " + replyTarget.getNickname() + ":");
			} else {
				inputEdit.setHint(R.string.dynamic_pub_comment_hint_str);

			}

			rewardSwitch.setChecked(false);
			// The amount is reset to the formatted 2.0 whenever reward mode is closed.
			rewardValueEdit.setText(StringUtils.formatDecimal(2.0, true));
			// The focus, caret and edit-enable changes run 100 ms later, after the switch change
			// has been handled. The caret is placed at the end of the existing text.
			rewardSwitch.postDelayed(new Runnable() {
				@Override
				public void run() {
					inputEdit.requestFocus();
					inputEdit.setSelection(inputEdit.getText().length());
					rewardValueEdit.setEnabled(false);
				}
			}, 100);

		} else {
			Analytics.onEvent(mActivity, "V210_dynamicgroundinfo_CommentontopOpen_click");
			inputEdit.setHint(R.string.reward_dialog_hint_str);
			rewardSwitch.setChecked(true);

			rewardSwitch.postDelayed(new Runnable() {
				@Override
				public void run() {
					rewardValueEdit.setEnabled(true);
					inputEdit.requestFocus();
					inputEdit.setSelection(inputEdit.getText().length());
				}
			}, 100);
		}
	}

	/**
	 * 将dynamicDetail内容绑定到界面
	 */
	public void bindDynamicDetail() {
		if (dynamicDetail != null) {
			// 自己的动态和游客不能发鲜花
			if (dynamicDetail.getDynamic().getAccount_id() == SleepApplication.getInstance().getAccountId()) {
				flowerLayout.setEnableSendFlower(false);
			} else {
				if(SleepApplication.getInstance().isGuest()){
					flowerLayout.setEnableSendFlower(false);
				}else{
					flowerLayout.setEnableSendFlower(true);
				}	    		
			}
			ImageUtils.loadAvatar(faceView, dynamicDetail.getDynamic().getLogo_thumb_image_addr(), dynamicDetail
					.getDynamic().getGender());
			nameLevelView.bindData(dynamicDetail.getDynamic().getNickname(), dynamicDetail.getDynamic().getGender(),
					dynamicDetail.getDynamic().getGrade(), dynamicDetail.getDynamic().getAccount_id(), dynamicDetail
							.getDynamic().getUser_type());

			String contentStr = dynamicDetail.getDynamic().getContent();
			if (!StringUtils.isEmpty(contentStr)) {
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(contentStr);
			} else {
				contentText.setVisibility(View.GONE);
			}

			// 有语音且只有一张图片时按方形显示
			if (!TextUtils.isEmpty(dynamicDetail.getDynamic().getAudio_url())
					&& dynamicDetail.getDynamic().getImage_addr_list().size() == 1) {
				imageGridLayout.setSingleAsSquare(true);
			} else {
				imageGridLayout.setSingleAsSquare(false);
			}
			imageGridLayout.setImageData(dynamicDetail.getDynamic().getImage_addr_list());
			flowerCountView.setText(String.valueOf(dynamicDetail.getDynamic().getFlower_num()));

			if (dynamicDetail.getDynamic().getTag_info() != null) {
				tagView.setVisibility(View.VISIBLE);
				// The tag name is wrapped in # on both sides, so a tag named X is shown as #X#.
				tagView.setText("#" + dynamicDetail.getDynamic().getTag_info().getName() + "#");
			}

			if (!TextUtils.isEmpty(dynamicDetail.getDynamic().getAudio_url())) {
				audioView.setVisibility(View.VISIBLE);
			} else {
				audioView.setVisibility(View.GONE);
			}

			// created_at is parsed as seconds and converted to milliseconds, so "1500" becomes
			// 1500000. A non-numeric value throws NumberFormatException.
			timeView.setText(TimeUtils.getRelativeTimeText(mActivity, Long.valueOf(dynamicDetail.getDynamic()
					.getCreated_at()) * 1000, System.currentTimeMillis()));
			commentCountView.setText(String.valueOf(dynamicDetail.getDynamic().getComment_num()));

			updateCommentList();

			inputTotalLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.VISIBLE);
			flowerLayout.setVisibility(View.VISIBLE);

			// Enables the more menu now that dynamicDetail exists.
			showRightBtn(true);
		}
	}

	/**
	 * 刷新评论列表，更新Adapter，处理是否可以显示更多评论
	 */
	private void updateCommentList() {
		commentAdapter.notifyDataSetChanged();
		// With 20 comments loaded and comment_num 35, load-more is enabled; with 35 of 35 loaded,
		// it is disabled.
		if (commentList.size() < dynamicDetail.getDynamic().getComment_num()) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		// Stops any playing audio when the screen is no longer visible.
		DynamicAudioPlayer.getInstance(mActivity.getApplicationContext()).stop();
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the flower layout's resources when the fragment is destroyed.
		flowerLayout.release();
	}

	@Override
	public void OnClicked(View v) {
		super.OnClicked(v);
		int id = v.getId();
		switch (id) {
		case R.id.dynamic_header_top_rl:
			resetInputHint();
			break;
		case R.id.dynamic_detail_reward_input_switch:
			// Passes the current checked state, which setReplyMode treats as the mode to leave.
			setReplyMode(rewardSwitch.isChecked());
			break;
		// 语音播放
		case R.id.dynamic_detail_input_edit:
		case R.id.detail_dynamic_audio_iv:
			Analytics.onEvent(mActivity, "V210_dynamicgroundinfo_voiceplay_click");
			// Plays this dynamic's audio through the shared player, with audioView as the view
			// passed to it.
			DynamicAudioPlayer.getInstance(getActivity().getApplicationContext()).play(audioView,
					dynamicDetail.getDynamic(), 1);
			break;
		case R.id.dynamic_detail_input_send_btn:
			/**
			 * 判断用户身份
			 */
			if (SleepApplication.getInstance().isGuest()) {
				ActivityNavigator.logout(mActivity, false);
				return;
			}
			String content = inputEdit.getText().toString().trim();
			// Trimming removes outer whitespace and replace removes inner newlines, so input made
			// only of spaces and newlines counts as empty.
			if (TextUtils.isEmpty(content.replace("\n", ""))) {
				showToast("评论内容不能为空");
			} else {

				// 回复的是发布者还是评论者 1: 动态 2： 评论
				int replyTo = (replying && replyTarget != null) ? 2 : 1;

				// 被回复评论的发布者id
				int replyId = replyTarget != null ? (replyTarget).getFrom_id() : -1;
				if (rewardSwitch.isChecked()) {
					// The request is sent only if validateReward succeeds. The amount travels both
					// as the payload string and as a float argument.
					if (validateReward()) {
						showLoading("发表中", false);
						// 819: 发表评论
						RequestState requestState = new RequestState(819);
						requestState.payload = String.valueOf(rewardAmount);
						dynamicApi.commentDynamicWithCapsule(dynamicDetail.getDynamic().getDynamic_id(), replyTo, replyId,
								content,(float) rewardAmount, this, requestState);

					}
				} else {

					// 显示全屏加载
					showLoading("发表中", false);
					// 发送评论
					RequestState requestState = new RequestState(819);
					dynamicApi.commentDynamic(dynamicDetail.getDynamic().getDynamic_id(), replyTo, replyId, content,
							this, requestState);

				}
			}
			break;
		}
	}

	/**
	 * Ends reply mode and sets the hint for the current mode. replyTarget is left unchanged.
	 */
	private void resetInputHint() {
		if (replying) {
			replying = false;
		}
		if (rewardSwitch.isChecked()) {
			inputEdit.setHint(R.string.reward_dialog_hint_str);
		} else {
			inputEdit.setHint(R.string.dynamic_pub_comment_hint_str);
		}
	}

	/**
	 * 验证金额是否合法 1.不能小于1 2.不能大于当前钱包的余额
	 */
	private boolean validateReward() {
		// Examples: "abc" or "" fails to parse and shows a toast; "0.5" is below 1 and shows the
		// minimum toast; "3" with a balance of "2.5" opens the recharge dialog; "1.5" with that
		// balance is stored in rewardAmount and returns true.
		boolean valid = false;
		String rewardValueStr = rewardValueEdit.getText().toString().trim();
		double rewardValue = 0;
		try {
			rewardValue = Double.valueOf(rewardValueStr);
		} catch (NumberFormatException ne) {
			LogUtils.error(TAG, "rewardValueStr parse error rewardValueStr=" + rewardValueStr);
			showToast("请输入正确的时间胶囊金额");
			return valid;
		}
		if (rewardValue < 1) {
			showToast("最低金额是1.0时间胶囊");
		} else if (rewardValue > Double.valueOf(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance())) {
			showRechargeDialog();
		} else {
			rewardAmount = rewardValue;
			valid = true;
		}
		return valid;
	}

	/**
	 * Called after a successful post. It returns the input to comment mode with 2.0 in the amount
	 * field, clears the text, sets defaultReward, and ends reply mode through resetInputHint.
	 */
	private void resetInput() {
		rewardValueEdit.setText(StringUtils.formatDecimal(2.0, true));
		rewardSwitch.setChecked(false);
		rewardValueEdit.setEnabled(false);
		inputEdit.setText("");
		defaultReward = StringUtils.formatDecimal(2.0, true);
		resetInputHint();
	}

	private void refreshBalance() {
		// Guests always see a balance of 0; other users see the stored balance string as it is.
		if(!SleepApplication.getInstance().isGuest()){
			balanceView.setText("当前余额:" + SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
		}else{
			balanceView.setText("当前余额:" + 0);
		}	
	}

	private void showRechargeDialog() {
		// Built once and reused. Confirming closes the dialog and opens the purse screen.
		if (rechargeDialog == null) {
			rechargeDialog = DialogHelper.createAlertDialog(mActivity, "提示", "您的时间胶囊不足，请充值", null, null,
					new DialogHelper.OnDialogClickListener() {

						@Override
						public void onComfirmClick(View v) {
							if (rechargeDialog != null) {
								rechargeDialog.cancel();
							}
							ActivityNavigator.openMyPurse(mActivity,false);
						}

						@Override
						public void onCancelClick(View v) {
							if (rechargeDialog != null) {
								rechargeDialog.cancel();
							}
						}
					});
			DialogHelper.setButtonTexts(rechargeDialog, "马上充值", "残忍拒绝");
		}
		rechargeDialog.show();
	}

	@Override
	public void OnClickSingle(View v) {
		// Receives clicks from views registered through setOnClickListenerSingle: the avatar and
		// the more-menu cancel button.
		super.OnClickSingle(v);
		int id = v.getId();
		switch (id) {
		case R.id.detail_dynamic_face:
			if (dynamicDetail != null) {
				// 点击动态个人头像
				Analytics.onEvent(mActivity, "V200_dynamicgroundinfo_entermypage_click");
				ActivityNavigator.openGalleryByAccountAndType(mActivity, dynamicDetail.getDynamic().getAccount_id(),
						dynamicDetail.getDynamic().getUser_type(), false);
			}
			break;
		case R.id.choose_cancel_btn:// 取消更多弹窗
			if (moreDialog != null && moreDialog.isShowing()) {
				moreDialog.dismiss();
			}
			break;
		}
	}

	/**
	 * Collects the URLs of all images in order and opens the image viewer at the clicked index.
	 */
	@Override
	public void onItemClick(View view, int index, List<DynamicInfo.ImageObj> imageObjs) {
		/**
		 * 大图的埋点
		 */
		Analytics.onEvent(mActivity, "V200_dynamicgroundinfo_enlargepicture_click");
		LogUtils.info(TAG, "clicked index " + index);
		ArrayList<String> photos = new ArrayList<String>();
		for (DynamicInfo.ImageObj imageObj : imageObjs) {
			photos.add(imageObj.getUrl());
		}
		ActivityNavigator.openImageDetailWithOptions(mActivity, photos, index, null, false,true);
	}

	/**
	 * Dispatches clicks coming from the comment adapter by the id of the clicked view.
	 */
	@Override
	public void onItemClick(View itemView, Object itemData) {
		int id = itemView.getId();

		if (id == R.id.item_click_replyto_nickname_tv) {
			DynamicDetailInfo.CommentBean comment = (DynamicDetailInfo.CommentBean) itemData;
			ActivityNavigator.openGalleryByAccountAndType(mActivity, comment.getTo_id(), comment.getTo_type(), false);
		}else if (id == R.id.dynamic_comment_all_rl) {
			DynamicDetailInfo.CommentBean bean = (DynamicDetailInfo.CommentBean) itemData;

			// Clicking one's own comment starts no reply, but the keyboard is still shown.
			if (SleepApplication.getInstance().getAccountId() != bean.getFrom_id()) {
				Analytics.onEvent(mActivity, "V181_OfferarewardInformation_reply_click");
				replying = true;
				replyTarget = bean;
				// An empty amount field is refilled with defaultReward, or with the formatted 2.0
				// if defaultReward is not yet set.
				if (StringUtils.isEmpty(rewardValueEdit.getText().toString().trim())) {

					if (StringUtils.isEmpty(defaultReward)) {
						defaultReward = StringUtils.formatDecimal(2.0, true);
					}
					rewardValueEdit.setText(defaultReward);
				}
				// In reward mode the reward hint is kept; otherwise the hint names the person
				// being replied to.
				if (rewardSwitch.isChecked()) {
					inputEdit.setHint(R.string.reward_dialog_hint_str);
				} else {
					inputEdit.setHint("回复 " + bean.getNickname() + ":");
				}
			}
			showSoftKeyboard();
		} else if (id == R.id.dynamic_comment_face_iv) {
			DynamicDetailInfo.CommentBean bean = (DynamicDetailInfo.CommentBean) itemData;
			ActivityNavigator.openGalleryByAccountAndType(mActivity, bean.getFrom_id(), bean.getFrom_type(), false);
		}
	}

	/**
	 * Focus is requested first, and the showSoftInput call is posted so it runs after the focus
	 * change has been processed.
	 */
	private void showSoftKeyboard() {
		inputEdit.requestFocus();
		inputEdit.post(new Runnable() {

			@Override
			public void run() {
				inputMethodManager.showSoftInput(inputEdit, 0);
			}
		});
	}

	private void refreshRewardVisibility() {
		// The reward row is shown while there is no detail, or when the dynamic belongs to someone
		// else. Otherwise the method changes nothing.
		if (dynamicDetail == null || (dynamicDetail.getDynamic().getAccount_id() != SleepApplication.getInstance().getAccountId())) {
			refreshBalance();
			rewardInputLayout.setVisibility(View.VISIBLE);
			inputDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * A pull-to-refresh reloads the whole detail and stops any playing audio.
	 */
	@Override
	public void onRefresh() {
		loadDetail();
		DynamicAudioPlayer.getInstance(getActivity().getApplicationContext()).stop();
	}

	@Override
	public void onLoadMore() {
		// 546: 加载更多评论
		if (commentList.isEmpty()) {
			listView.stopLoadMore();
			return;
		}
		RequestState requestState = new RequestState(546);
		dynamicApi.getDynamicComments(dynamicDetail.getDynamic().getDynamic_id(), commentList.get(commentList.size() - 1)
				.getCreated_at(), 20, this, requestState);
	}

	@Override
	public void onHttpSuccess(Object data, RequestState requestState) {
		// Responses are assumed to be JSON strings.
		handleResponse((String) data, requestState);
	}

	public void handleResponse(String responseString, RequestState requestState) {
		// Each case matches the code given to RequestState when the request was sent.
		switch (requestState.requestCode) {
		// 获取动态详情
		case 273:
			LogUtils.info(TAG, "HTTP_GET_DYNAMIC_DETAIL success");
			JsonModel<DynamicDetailInfo> dataJsonModel = (JsonModel<DynamicDetailInfo>) JsonUtils.fromJson(responseString,
					new TypeToken<JsonModel<DynamicDetailInfo>>() {
					}.getType());
			dynamicDetail = dataJsonModel.data;
			// Any response without result "success", including a null data object, is treated as a
			// deleted dynamic: a toast is shown and the screen closes.
			if (dynamicDetail != null && "success".equals(dynamicDetail.getResult())) {
				if (dynamicDetail != null) {
					loadingLayout.setStatus(0);
					List<DynamicDetailInfo.CommentBean> goldListTemp = dynamicDetail.getGoldComment();
					List<DynamicDetailInfo.CommentBean> replayListTemp = dynamicDetail.getNewComment();
					// The gold list and comment list are replaced only when the server sends
					// non-empty lists. An empty or missing list leaves the previous entries in
					// place.
					if (goldListTemp != null && goldListTemp.size() > 0) {
						goldCommentList.clear();
						for (DynamicDetailInfo.CommentBean bean : goldListTemp) {
							bean.setGoldComment(true);
						}
						goldCommentList.addAll(goldListTemp);

					}
					if (replayListTemp != null && replayListTemp.size() > 0) {
						commentList.clear();
						commentList.addAll(replayListTemp);
					}

					// bindDynamicDetail runs before refreshRewardVisibility, and the refresh
					// indicator is stopped last.
					bindDynamicDetail();
					refreshRewardVisibility();

					listView.setRefreshTime(TimeUtils.getCurrentDateTime());
					listView.stopRefresh();
				} else {
					showToast("此条动态作者已经删除");
					mActivity.finish();
				}
			} else {
				showToast("此条动态作者已经删除");
				mActivity.finish();
			}
			break;
		// 加载更多评论
		case 546:
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				// Reads data.newComment. Any parse failure, including missing keys, is only
				// logged, and stopLoadMore still runs afterwards.
				List<DynamicDetailInfo.CommentBean> listTemp = (List<DynamicDetailInfo.CommentBean>) JsonUtils.fromJson(
						jsonObject.getJSONObject("data").getString("newComment"),
						new TypeToken<List<DynamicDetailInfo.CommentBean>>() {
						}.getType());
				if (listTemp != null && listTemp.size() > 0) {
					commentList.addAll(listTemp);
					updateCommentList();
				}
			} catch (Exception e) {
				LogUtils.info(TAG, "HTTP_LOAD_MORE_COMMENT parse json failed e=" + e);
			}
			listView.stopLoadMore();
			break;
		// 发表评论
		case 819:
			hideLoading();
			LogUtils.info(TAG, "HTTP_PUB_DYNAMIC_COMMENT success data=" + responseString);

			JsonModel<DynamicDetailInfo.PubDynamicCommentResult> pubDynamicCommentResult = (JsonModel<DynamicDetailInfo.PubDynamicCommentResult>) JsonUtils
					.fromJson(responseString, new TypeToken<JsonModel<DynamicDetailInfo.PubDynamicCommentResult>>() {
					}.getType());

			DynamicDetailInfo.PubDynamicCommentResult pubDynamicCommentData = pubDynamicCommentResult.data;

			if (pubDynamicCommentData.getComment() != null) {
				// The new comment goes to the top and the count is raised locally, for example
				// from 7 to 8, without reloading the detail.
				commentList.add(0, pubDynamicCommentData.getComment());
				dynamicDetail.getDynamic().setComment_num(dynamicDetail.getDynamic().getComment_num() + 1);
				commentCountView.setText(String.valueOf(dynamicDetail.getDynamic().getComment_num()));
			}

			if (pubDynamicCommentData.getGoldComment() != null && pubDynamicCommentData.getGoldComment().size() > 0) {
				List<DynamicDetailInfo.CommentBean> pubgoldListTemp = pubDynamicCommentData.getGoldComment();
				for (DynamicDetailInfo.CommentBean bean : pubgoldListTemp) {
					bean.setGoldComment(true);
				}
				goldCommentList.clear();
				goldCommentList.addAll(pubgoldListTemp);
			}

			// Stores the server-reported time_capsule value as the user's balance.
			subtractTimeCapsule(pubDynamicCommentData.getTime_capsule());

			updateCommentList();
			// Clearing the input last also ends reply mode and turns the reward switch off.
			resetInput();
			break;
		// 送鲜花
		case 1638:
			try {
				// Reads data.flower_num and data.time_capsule_balance. The count replaces the
				// local value, and the balance string is parsed to a float before being stored.
				JSONObject jsonObject = new JSONObject(responseString).getJSONObject("data");
				int flower = jsonObject.getInt("flower_num");
				dynamicDetail.getDynamic().setFlower_num(flower);
				flowerCountView.setText(String.valueOf(flower));
				subtractTimeCapsule(Float.valueOf(jsonObject.getString("time_capsule_balance")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// 删除动态
		case 1092:
			hideLoading();
			LogUtils.info(TAG, "HTTP_DEL_DYNAMIC success data=" + responseString);
			showToast("删除成功");

			// Posts this dynamic's id as arg1 before finishing, so subscribers elsewhere can react
			// to the deletion.
			EventMessage message = new EventMessage(52);
			message.arg1 = dynamicDetail.getDynamic().getDynamic_id();
			EventBusHelper.post(message);

			mActivity.finish();

			break;
		}
	}

	@Override
	public void onHttpFail(int errorNo, String strMsg, RequestState requestState) {
		switch (requestState.requestCode) {
		// 获取动态详情
		case 273:
			// A failure after a detail has already been shown (a refresh) only reports the error.
			// On the first load, the error view is shown in the loading layout instead.
			if (dynamicDetail != null) {
				ErrorHandler.handleError(errorNo, strMsg);
				listView.stopRefresh();
			} else {
				loadingLayout.setErrorText(ErrorHandler.createErrorView(errorNo, strMsg)).setStatus(2);
			}
			break;
		// 加载更多评论
		case 546:
			listView.stopLoadMore();
			break;
		// 发表评论
		case 819:
			hideLoading();
			// Error 10013 opens the recharge dialog instead of the generic error handling.
			if (errorNo == 10013) {
				showRechargeDialog();
			} else {
				ErrorHandler.handleError(errorNo, strMsg);
			}
			break;
		// 送鲜花
		case 1638:
			if (errorNo == 10013) {
				showRechargeDialog();
			} else {
				ErrorHandler.handleError(errorNo, strMsg);
			}
			break;
		// 删除动态
		case 1092:
			hideLoading();
			showToast("删除失败");
			break;
		default:
			hideLoading();
			break;
		}
	}

	/**
	 * 更新时间胶囊余额
	 * 
	 * @param leftVlue
	 */
	private void subtractTimeCapsule( float leftVlue) {
		try {
			SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(leftVlue));
			LogUtils.info(TAG, "call updateTimeCapsule with leftVlue = " + leftVlue);
		} catch (Exception e) {
			LogUtils.info(TAG, "subLeftTimeCapsule meet exception e=" + e);
		}
	}

	/**
	 * 发送鲜花
	 */
	private void sendFlower(int num) {
		// 1638: 送鲜花
		RequestState requestState = new RequestState(1638);
		// Requires dynamicDetail, which is why flower sending stays disabled until
		// bindDynamicDetail.
		dynamicApi.sendDynamicFlower(dynamicDetail.getDynamic().getDynamic_id(), num, this, requestState);
	}

	@Override
	public void onFlowerClick(int num) {
		/**
		 * 动态发送鲜花的埋点
		 */
		if (num == 1) {
			// Only a single-flower click logs this event; combos log it in onFlowerCombo.
			Analytics.onEvent(mActivity, "V210_dynamicgroundinfo_giftflower_click");
		}
		sendFlower(num);
		// A visible combo badge is shrunk away once the send goes out.
		if (comboView != null && comboView.getVisibility() == View.VISIBLE) {
			hideComboAnimation();
		}
	}

	/**
	 * 显示送鲜花连击效果 num 为连击数目
	 */
	@Override
	public void onFlowerCombo(int num) {
		// The stub is inflated once. A badge that is GONE gets the scale-in animation before its
		// count is updated and pulsed.
		if (comboView == null) {
			comboView = comboViewStub.inflate();
			comboCountView = (TextView) comboView.findViewById(R.id.combo_count_tv);
		}
		if (comboView.getVisibility() == View.GONE) {
			comboView.setVisibility(View.VISIBLE);
			animateComboIn();
		}
		comboCountView.setText(num + "");
		Analytics.onEvent(mActivity, "V210_dynamicgroundinfo_giftflower_click");
		showComboAnimation();
	}

	public void animateComboIn() {
		// Scales the badge from 0 to full size over 100 ms.
		ObjectAnimator scaleYcreate = ObjectAnimator.ofFloat(comboView, "scaleY", 0, 1);
		ObjectAnimator scaleXcreate = ObjectAnimator.ofFloat(comboView, "scaleX", 0, 1);
		AnimatorSet demo = new AnimatorSet();
		demo.playTogether(scaleXcreate, scaleYcreate);
		demo.setDuration(100);
		demo.start();
	}

	private void showComboAnimation() {
		// Pulses the count from 0 up to 3 times its size and back to 1, all within 100 ms.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(comboCountView, "scaleX", 0, 3, 1);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(comboCountView, "scaleY", 0, 3, 1);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleX, scaleY);
		animatorSet.setDuration(100);
		animatorSet.start();
	}

	private void hideComboAnimation() {
		// Shrinks the badge to 0 and sets it to GONE at the end, so the next combo's visibility
		// check runs the scale-in again.
		ObjectAnimator scaleYcreate = ObjectAnimator.ofFloat(comboView, "scaleY", 1, 0);
		ObjectAnimator scaleXcreate = ObjectAnimator.ofFloat(comboView, "scaleX", 1, 0);
		AnimatorSet demo = new AnimatorSet();
		demo.playTogether(scaleXcreate, scaleYcreate);
		demo.setDuration(100);
		demo.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (comboView != null && comboView.getVisibility() == View.VISIBLE) {
					comboView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
		demo.start();
	}
}
