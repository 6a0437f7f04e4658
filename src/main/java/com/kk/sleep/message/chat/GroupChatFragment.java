/*
 * Runs a group chat screen: it shows stored messages, syncs them with the server, sends text, dice
 * rolls and gifts, and reacts to group events pushed over the event bus. Local storage work goes
 * through a TaskManager whose task codes are 257 (save one), 258 (save list), 259 (reload display
 * list) and 260 (delete records). Results come back in onSuccess. Server calls pass a RequestState
 * code (1 init, 2 history, 3 send, 4 dice) that onHttpResult and onHttpFail switch on. At startup
 * requestInitData loads storage first, then the server init. The init result is saved with 258,
 * which in turn triggers a 259 reload, so the screen ends up showing what storage holds. msgList
 * is shared with the adapter and kept oldest first.
 */
package com.kk.sleep.message.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemActionListener;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.group.entity.MemberListEntity;
import com.kk.sleep.group.entity.NoticeEntity;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.AdvanceEmojiicon;
import com.kk.sleep.model.AppConfigBean;
import com.kk.sleep.model.GroupInfo;
import com.kk.sleep.model.GroupMsg;
import com.kk.sleep.model.GroupMsgInitModel;
import com.kk.sleep.model.JsonModel;
import com.kk.sleep.model.User;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.EmojiMentionEditText;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.NoScrollGridView;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.emojicon.EmojiInputLayout;
import com.kk.sleep.view.emojicon.EmojiSelectListener;
import com.kk.sleep.view.emojicon.emojilib.EmojiUtils;
import com.kk.sleep.view.emojicon.emojilib.emoji.Emojicon;
import com.kk.sleep.view.gift.SendGiftDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 群聊界面
 */
public class GroupChatFragment extends ShowLoadingTitleBarFragment 
	                                  implements AdapterView.OnItemClickListener, 
	                                             TaskCallback, 
	                                             ItemClickListener,
	                                             ItemActionListener,
	                                             HttpRequestHelper.ResultCallback,
	                                             XListView.XListViewListener,
	                                             EmojiSelectListener {
	
	@BindView(R.id.msg_chat_user_edt)          EmojiMentionEditText msgChatUserEdt;
	@BindView(R.id.msg_swipe_target)           XListView            mMsgList;
	@BindView(R.id.msg_chat_function_gv)       NoScrollGridView     msgChatFuntionGv;
	@BindView(R.id.msg_chat_funtion_ll)        LinearLayout         getMsgChatFuntionLl;
	@BindView(R.id.msg_chat_user_emoji)        TextView             msgChatUserOpenEmoji;
	@BindView(R.id.sti_extension_wrap)         EmojiInputLayout     chatEmojiInputLayout;
	@BindView(R.id.msg_chat_user_function)     CheckedTextView      msgChatUserShowFunction;
	@BindView(R.id.msg_chat_user_ll)           LinearLayout         msgChatUserLl;
	@BindView(R.id.msg_chat_group_send_tv)     TextView             msgChatUserSendTv;
	@BindView(R.id.msg_chat_function_ll)       LinearLayout         msgChatFuntionLl;
	@BindView(R.id.msg_group_notice)           View                 groupHeaderView;
	@BindView(R.id.group_head_notice_bg_iv)    ImageView            groupHeaderBgIv;
	@BindView(R.id.group_head_notice_title_tv) TextView             groupHeaderNoticeTitle;
	@BindView(R.id.group_head_notice_content_tv) TextView           groupHeaderNoticeContent;
	@BindView(R.id.group_head_notice_time_tv)  TextView             groupHeaderNoticeTime;
	@BindView(R.id.common_horn_view)           BigHornView          commonHornView;
	/**
	 * Links the emoji panel, the function panel, the edit text and their toggle buttons so only
	 * one input surface is open at a time; onPause closes them through onBackPressed.
	 */
	EmotionKeyboardHelper emojiInputHelper;
	/**
	 * Backing list of msgAdapter, changed in place (clear, addAll, add) so the adapter sees every
	 * change. Index 0 is the oldest entry, and its created_at is the cursor for paging older
	 * history.
	 */
	private List<GroupMsg> msgList;
	private GroupChatAdapter msgAdapter;
	private TaskManager taskManager;
	private GroupInfo groupInfo;
	private RoomRequests groupApi;
	private MessageRepository msgDao;
	/**
	 * Read in initData before setupFunctionGrid, which uses it to decide whether the gift entry is
	 * offered.
	 */
	private String loginMode;
	
	/**
	 * The fragment must be built here, because onCreate reads "group_info" from the arguments with
	 * no null check.
	 */
	public static GroupChatFragment newInstance(GroupInfo info){
		GroupChatFragment fragment = new GroupChatFragment();
		Bundle b = new Bundle();
		b.putSerializable("group_info", info);
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		groupInfo = (GroupInfo)b.getSerializable("group_info");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_group_chat, container, false);
	}

	/**
	 * Undoes the event bus registration made in initData.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHelper.unregister(this);
		commonHornView.release();
	}


	/**
	 * The order matters: the task manager, groupApi and msgList must exist before requestInitData
	 * submits work, and loginMode must be set before setupFunctionGrid reads it.
	 */
	@Override
	protected void initData() {
		super.initData();
		EventBusHelper.register(this);
		initTaskHandler();
		
		msgDao = MessageRepository.getInstance();
		
		groupApi = (RoomRequests) getVolleyFactory().create(19);
		msgList = new ArrayList<GroupMsg>();
		loginMode = SleepApplication.getInstance().getMode();

		setTitleContent(groupInfo.faction_name);
		showRightBtn(true);
		setTabRightBtnDrawable(R.drawable.gangs_index_icon_selector);
		
	    mMsgList.getXListViewHeader().setHintLoading("正在加载");
	    mMsgList.getXListViewHeader().setHintNormal("下拉可以加载更多");
	    mMsgList.getXListViewHeader().setHintReady("释放加载更多数据");
	    mMsgList.getXListViewHeader().setTimeVisiable(View.GONE);
		msgAdapter = new GroupChatAdapter(mActivity, msgList);
		mMsgList.setAdapter(msgAdapter);
		// Pull-to-refresh stays off until the first 259 reload succeeds; onSuccess turns it on.
		mMsgList.setPullLoadEnable(false);
		mMsgList.setPullRefreshEnable(false);//不加载更多
		
		setupFunctionGrid();
		
		chatEmojiInputLayout.attachEditCallBack(this,
				getChildFragmentManager(), true);
		emojiInputHelper = EmotionKeyboardHelper.create(getActivity())
				.setEmotionPanel(chatEmojiInputLayout)
				.setFunctionPanel(getMsgChatFuntionLl)
				.bindContentView(mMsgList)
				.bindEditText(msgChatUserEdt)
				.bindEmojiButton(msgChatUserOpenEmoji)
				.bindFunctionButton(msgChatUserShowFunction)
				.setSoftInputAdjust();

		requestInitData();
	}


	/**
	 * 
	 * 设置Function Grid
	 *
	 */
	private void setupFunctionGrid() {
		int[] resIds = null;
		String[] names = null;
		AppConfigBean configBean = SleepApplication.getInstance()
				.getAppConfig();
		if (configBean.isOpen()) {// 强制打开按钮
			names = new String[] { "礼物", "红包", "数羊羊" };
			resIds = new int[] { R.drawable.gift_icon, R.drawable.red_p_icon,
					R.drawable.dice_icon_sheep };
		} else {// 正常情况
			if ("mode_user".equals(loginMode)) {
				names = new String[] { "礼物", "红包", "数羊羊" };
				resIds = new int[] { R.drawable.gift_icon, R.drawable.red_p_icon,
						R.drawable.dice_icon_sheep };
			} else {
				names = new String[] { "红包", "数羊羊" };
				resIds = new int[] { R.drawable.red_p_icon,
						R.drawable.dice_icon_sheep };
			}
		}
		FunctionMenuAdapter adapter = new FunctionMenuAdapter(mActivity, names,
				resIds);
		msgChatFuntionGv.setAdapter(adapter);
		msgChatFuntionGv.setOnItemClickListener(this);
	}

	/**
	 * 
	 * 初始化后台任务，负责本地消息记录的读写
	 *
	 */
	private void initTaskHandler() {
		taskManager = new TaskManager(getClass().getName(), new RunCallback() {
			@Override
			public void run(BackgroundTask task) throws Exception {
				switch(task.what){
				case 257://保存一条消息
					msgDao.saveGroupMessage((GroupMsg)task.obj1, false);
					break;
				case 258://保存消息列表
					// obj1 holds the server message list that onInitDataLoaded put there.
					msgDao.saveGroupMessages((List<GroupMsg>)task.obj1, groupInfo);
					break;
				case 259://读取最近的消息
					List<GroupMsg> msgs = msgDao.getGroupMessages(groupInfo.getFaction_id(), 0, 20);
					// Reversed before being handed back, so onSuccess can copy the list straight
					// into display order with the oldest first.
					Collections.reverse(msgs);
					task.obj1 = msgs;
					break;
				case 260://删除消息记录
					// Clears the records for the current account and this faction only.
					msgDao.deleteGroupMessages(SleepApplication.getInstance().getAccountId(), groupInfo.getFaction_id());
					break;
				default:
					break;
				}
			}
		});
	}
	

	/**
	 * 1、初次加载时，先从本地加载
	 * 2、再从网络加载一次，获取最新的 || 未加载的消息记录到本地并显示到界面上
	 */
	private void requestInitData() {
		//1、加载本地并显示到界面上
		BackgroundTask task = taskManager.createTask(259, this);
		taskManager.submit(task);
		//2、兼容旧的逻辑
		groupApi.getFactionChatInit(groupInfo.getFaction_id(), this, new RequestState(1));
	}

	
	/**
	 * Pull-down handler for older history. When nothing is shown there is no cursor, so the header
	 * is stopped after a 300 ms delay instead of sending a request. Otherwise it asks for 20
	 * messages older than msgList.get(0), and onHttpResult case 2 handles the reply.
	 */
	private void loadMoreMessages(){
		if(msgList == null || msgList.isEmpty()){//当前没有数据
			mMsgList.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mMsgList.stopRefresh();
				}
			}, 300L);
		}else{
			groupApi.getFactionChatList(groupInfo.getFaction_id(), 20, msgList.get(0).getCreated_at(), this, new RequestState(2));
		}
	}
	
	
	@Override
	protected void setListener() {
		super.setListener();
		setOnClickListener(msgChatUserSendTv);
		setOnClickListener(groupHeaderView);
		msgAdapter.setItemClickListener(this);
		msgAdapter.setItemActionListener(this);
		mMsgList.setXListViewListener(this);
		// Shows the send button only when the trimmed text is not empty, and caps the input at 50
		// symbols as StringUtils counts them. For example, pasting a 51-symbol text cuts it to its
		// first 50 and puts the cursor at the end.
		msgChatUserEdt.addTextChangedListener(new TextWatcher() {
			private boolean ignoreChange = false;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!ignoreChange){
					String text = s.toString().trim();
					if(StringUtils.isEmpty(text)){
						msgChatUserSendTv.setVisibility(View.GONE);
					}else{
						msgChatUserSendTv.setVisibility(View.VISIBLE);
					}
					// 限制输入的个数：
					String content = s.toString();
					if (content != null
							&& StringUtils.getSymbolCount(content) > 50) {
						showToast(R.string.chat_word_limit);// Toast提示
						// 注意下面的替换会改变cursor的位置，
						// 因此要先让ignoreChange的值为TRUE，避免死循环
						String str = StringUtils.substringBySymbolCount(content, 0,
								50);
						// setText fires afterTextChanged again; the flag makes that nested call
						// skip its work, so the truncation does not recurse.
						ignoreChange = true;// 避免StackOverflow
						msgChatUserEdt.setText(str);
						ignoreChange = false;// 替换完成，下面的属于人为输入，让TextWatcher可以继续监听
						// setText resets the selection, so the cursor is moved back to the end of
						// the shortened text.
						Editable newCursor = msgChatUserEdt.getText();
						msgChatUserEdt.setSelection(newCursor.length());
					}

				}
			}
		});
	}

	/**
	 * 点击Function
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FunctionMenuAdapter adapter = (FunctionMenuAdapter) parent.getAdapter();
		FunctionMenuAdapter.FunctionItem item = (FunctionMenuAdapter.FunctionItem) adapter.getItem(position);
		String text = item.text;
		if ("红包".equals(text)) {
			ActivityNavigator.openSendEnvelopForGroup(mActivity,
					groupInfo.getFaction_id());
			Analytics.track(getActivity(), R.string.V300_factionmessage_clickredbagicon);
		} else if ("礼物".equals(text)) {
			// The chosen recipient comes back through onActivityResult with request code 2, which
			// then opens the gift dialog.
			ActivityNavigator.openGroupMemberListSimple(mActivity,
					groupInfo.getFaction_id(), "选择收礼的人",
					1,
					2, true, false);// 通过跳转选中的人，再回调到当前页面
			Analytics.track(getActivity(), R.string.V300_factionmessage_clickgifticon);
		} else if ("数羊羊".equals(text)) {
			rollDice();
			Analytics.track(mActivity, R.string.V302_factionchat_clickdiceicon);
		}
	}
	
	/**
	 * Time of the last dice request in milliseconds. It starts at 0, so the first roll always
	 * passes the 10-second check.
	 */
	private long lastDiceTime;
	public void rollDice(){
		long duraiton = System.currentTimeMillis() - lastDiceTime;
		if(duraiton > 10*1000){
			lastDiceTime = System.currentTimeMillis();
			groupApi.getFactionGame(groupInfo.getFaction_id(), this, new RequestState(4));
		}else{
			// The remaining wait is rounded down by integer division: 3500 ms elapsed gives
			// 3500/1000 = 3, so the toast shows 7 seconds.
			Toast.makeText(mActivity, "操作太频繁啦，稍等" + (10-duraiton/1000) + "秒后来试试吧～", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void OnClicked(View v) {
		super.OnClicked(v);
		switch (v.getId()) {
		case R.id.msg_group_notice://查看群公告
			ActivityNavigator.openGroupNoticeList(mActivity, groupInfo.getFaction_id(),groupInfo.getFaction_pos());
			Analytics.track(getActivity(), R.string.V300_factionmessage_clickfactionnotice);
			break;
		case R.id.msg_chat_group_send_tv://发送消息
			// The trimmed text is sent, then the input cleared: sendMessage reads the mentions from it.
			String text = msgChatUserEdt.getText().toString().trim();
			sendMessage(text);
			msgChatUserEdt.setText("");
			Analytics.track(getActivity(), R.string.V300_factionmessage_clicksendmessage);
			break;
		}
	}

	@Override
	protected void onTabLeftClick(View v) {
		super.onTabLeftClick(v);
		// Posts the same type-9 event that onSuccess posts after records are deleted, carrying
		// this faction id.
		EventMessage msg = new EventMessage(9);
		msg.arg1 = 9;
		msg.arg2 = groupInfo.getFaction_id(); 
		EventBusHelper.post(msg);
	}
	
	@Override
	protected void onTabRightClick(View v) {
		Analytics.track(getActivity(), R.string.V300_factionmessage_clickfactionmaterialicon);
		ActivityNavigator.openGroupDetail(mActivity, groupInfo.getFaction_id(), false);
	}

	@Override
	public void onPause() {
		super.onPause();
		emojiInputHelper.onBackPressed();
	}

	/**
	 * Code 2 returns the gift recipient chosen on the member list. A missing nickname or an
	 * account id of -1 is ignored. The dialog is posted to the list view so it opens after the
	 * result has been delivered, not during it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 2:
			if(resultCode == Activity.RESULT_OK && data != null){//返回选中的收礼人
				MemberListEntity entity = (MemberListEntity) data.getSerializableExtra("member_entity");
				String nickname = entity.getNickname();
				int account_id = entity.getAccount_id();
				LogUtils.debug("GroupChatFragment", "REQUEST_CODE_GET_GIFT_PERSON nickname=" + nickname
						+",account_id=" + account_id);
				if(!StringUtils.isEmpty(nickname) 
						&& account_id != -1){
					final User user = new User();
					user.setAccount_id(account_id);
					user.setNickname(nickname);
					mMsgList.post(new Runnable() {
						
						@Override
						public void run() {
							showSendGiftDialog(user);
						}
					});
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any gift dialog already shown under the tag is removed in the same transaction, so at most
	 * one is open. The transaction is added to the back stack, so back closes the dialog.
	 */
	private void showSendGiftDialog(User user){
		FragmentManager manager = getChildFragmentManager();
		SendGiftDialogFragment fragment = (SendGiftDialogFragment) manager.findFragmentByTag("SEND_GIFT_FRAGMENT_TAG");
		FragmentTransaction ft = manager.beginTransaction();
		if(fragment != null){
			ft.remove(fragment);
		}
		ft.addToBackStack(null);
		SendGiftDialogFragment newFragment = SendGiftDialogFragment.newInstanceWithGroup(user, 7, -1, groupInfo.getFaction_id());
		newFragment.show(ft,"SEND_GIFT_FRAGMENT_TAG");
	}
	
///////////////////////////////////////////////信息处理/////////////////////////////////////////
	
	/**
	 * 发送消息
	 * @param text
	 * 
	 */
	private void sendMessage(String text) {
		String ids = buildMentionIds(msgChatUserEdt.getMentionList());
		mentionUserIds.clear();
		groupApi.sendFactionMessage(groupInfo.getFaction_id(), text, ids, this, new RequestState(3));
	}


	@Override
	public void onEmojiSelected(Emojicon emojicon) {
		EmojiUtils.insertEmoji(msgChatUserEdt, emojicon); 
	}
	
	@Override
	public void onDelete() {
		// Sends a synthetic delete key so the edit text erases the character or emoji before the
		// cursor, just as the keyboard backspace does.
		KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		msgChatUserEdt.dispatchKeyEvent(event);
	}

	@Override
	public void onAdvanceEmojiSelected(AdvanceEmojiicon emojiicon) {
		
	}

	/**
	 * 
	 * 显示群公告
	 * @param notice
	 *
	 */
	private void showNotice(NoticeEntity notice){
		if(notice == null){
			groupHeaderView.setVisibility(View.GONE);
		}else{
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.group_chat_head_bg) //设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.group_chat_head_bg)//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.group_chat_head_bg)  //设置图片加载/解码过程中错误时候显示的图片
	        .cacheOnDisk(true)
	        .cacheInMemory(true)
	        .imageScaleType(ImageScaleType.EXACTLY)
	        .build();
	        ImageLoader.getInstance().displayImage(groupInfo.getFaction_bg_img(), groupHeaderBgIv,options);
			groupHeaderView.setVisibility(View.VISIBLE);
			groupHeaderNoticeTitle.setText(notice.getTitle());
			groupHeaderNoticeContent.setText(notice.getContent());
			groupHeaderNoticeTime.setText(TimeUtils.formatDateMinute(notice.getCreated_at()));
		}
	}
	
	/**
	 * 
	 * 处理消息
	 * @param msg
	 *
	 */
	@Subscribe
	public void onEventMainThread(EventMessage msg){
		// The new-message handling is posted to the list view, so it runs after the current event
		// dispatch. On leaving the group, the delete task is submitted and the activity finishes
		// without waiting for the task to finish.
		switch(msg.type){
		case 89://新消息
			final GroupMsg msgEntity = (GroupMsg) msg.payload;
			mMsgList.post(new Runnable() {
				
				@Override
				public void run() {
					handleNewMessage(msgEntity);
				}
			});
			break;
		case 99://退出群成功
			BackgroundTask task = taskManager.createTask(260, this);
			taskManager.submit(task);
			mActivity.finish();
			break;
		}
	}


	/**
	 * @param msgEntity
	 */
	private void handleNewMessage(GroupMsg msgEntity) {
		if(msgEntity == null){
			MobclickAgent.reportError(mActivity, "the groupMsg is null    at GroupChatFragment.handleNewMessage()");
		}else{
			switch (msgEntity.getType()) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 13:
				if (msgEntity.getBody().getAccount_id() == SleepApplication
						.getInstance().getAccountId()) {// 自己发的消息
					this.msgList.add(msgEntity);
					msgAdapter.notifyDataSetChanged();
					//存
					BackgroundTask datab = taskManager.createTask(257, this);
					datab.obj1 = msgEntity;
					taskManager.submit(datab);
				} else {// 只刷新
					BackgroundTask task = taskManager.createTask(
							259, this);
					taskManager.submit(task);
				}
				break;
			case 7://隐藏群公告
				showNotice(null);
				break;
			case 8://显示群公告
				NoticeEntity notice1 = msgEntity.getNotice();
				showNotice(notice1);
				break;
			case 9://群解散
				showDialogByResId(10085, R.string.group_disslution);
				break;
			case 10://踢人
				BackgroundTask task0 = taskManager.createTask(
						259, this);
				taskManager.submit(task0);
				if(msgEntity.getBody().getTo_account_id() == SleepApplication.getInstance().getAccountId()){
					showDialogByResId(10079, R.string.group_kick);
				}
				break;
			case 11://禁言
				BackgroundTask task1 = taskManager.createTask(
						259, this);
				taskManager.submit(task1);
				showDialogByResId(10083, R.string.group_ban);
				break;
			default:
				break;
			}
		}
	}
	
	
	private void showDialogByResId(int code, int resId) {
		showConfirmDialog(code, getResources().getString(resId));
	}
	
	/**
	 * The cancel button is hidden and the dialog cannot be dismissed by back or an outside touch,
	 * so confirming is the only way out. Confirming deletes the local records, except for code
	 * 10083, and then finishes the activity.
	 */
	private void showConfirmDialog(int code, String msg){
		final MenuDialog alertDialog = DialogHelper.createAlertDialog(mActivity, "提示", msg, null, null, null);
		DialogHelper.bindButtonClicks(alertDialog, new DialogHelper.OnDialogClickListener() {
			
			@Override
			public void onComfirmClick(View arg0) {
				BackgroundTask task = null;
				if(code != 10083){//禁言不删除消息记录
					task = taskManager.createTask(260, GroupChatFragment.this);
					taskManager.submit(task);
				}
				alertDialog.dismiss();
				mActivity.finish();
			}
			
			@Override
			public void onCancelClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		DialogHelper.hideCancelButton(alertDialog);
		DialogHelper.setButtonTexts(alertDialog, "我知道了~", "取消");
		alertDialog.show();
	}
	
	
//////////////////////////////////////////////////////HttpCallback///////////////////////////////

	@Override
	public void onHttpSuccess(Object obj, RequestState state) {
		onHttpResult((String)obj, state);
	}
	
	/**
	 * Case 1 passes the init payload to onInitDataLoaded. Case 2 puts older messages at the front.
	 * A full page of 20 keeps pull-down enabled; 12 messages disable it. Selecting position
	 * msgs.size() keeps the previously oldest row in view instead of jumping to the top. Cases 3
	 * and 4 append the server copy of the sent message or dice roll and save it with 257.
	 */
	public void onHttpResult(String result, RequestState state) {
		switch(state.requestCode){
		case 1://旧的逻辑，在这里获取GroupInfo
			JsonModel<GroupMsgInitModel> model = (JsonModel<GroupMsgInitModel>) JsonUtils.parseJson(result, 
					new TypeToken<JsonModel<GroupMsgInitModel>>(){}.getType());
			final GroupMsgInitModel initModel = model.data;
			onInitDataLoaded(initModel);
			break;
		case 2://获取群历史消息
			GroupMsgInitModel msgModel = (GroupMsgInitModel) ((JsonModel) JsonUtils.parseJson(result, 
					new TypeToken<JsonModel<GroupMsgInitModel>>(){}.getType())).data;
			List<GroupMsg> msgs = msgModel.getMsg_list();
			msgList.addAll(0, msgs);
			msgAdapter.notifyDataSetChanged();
			mMsgList.stopRefresh();
			if(msgs.size() < 20){//没有更多数据
				mMsgList.setPullRefreshEnable(false);
			}else{//还有更多数据
				mMsgList.setPullRefreshEnable(true);
			}
			mMsgList.setSelection(msgs.size());
			break;
		case 3:
		case 4:
			GroupMsg msg = (GroupMsg) ((JsonModel) JsonUtils.parseJson(result, 
					new TypeToken<JsonModel<GroupMsg>>(){}.getType())).data;
			this.msgList.add(msg);
			msgAdapter.notifyDataSetChanged();
			mMsgList.setSelection(mMsgList.getBottom());//让listView滑动到最下面
			BackgroundTask datab = taskManager.createTask(257, this);
			datab.obj1 = msg;
			taskManager.submit(datab);
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpFail(int errorCode, String msg, RequestState state) {
		// These four codes close the screen through the blocking dialog; any other error goes to
		// the shared error handler.
		if(errorCode == 10079 
				|| errorCode == 10080 
				|| errorCode == 10083 
				|| errorCode == 10085){
			showConfirmDialog(errorCode, ErrorHandler.getErrorMessage(errorCode, msg));
		}else{
			ErrorHandler.handleError(errorCode, msg);
		}
		switch(state.requestCode){
		case 1:
		case 2:
			mMsgList.stopRefresh();
			break;
		case 3:
			mMsgList.stopRefresh();
			break;
		case 4:
			// Moves the last roll time back by 11 s so the next tap passes the 10 s check. For
			// example, a roll 2 s ago becomes 13 s ago.
			lastDiceTime -= 11*1000;
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		loadMoreMessages();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 258 (list saved) chains a 259 reload. 259 replaces msgList with the stored messages and
	 * turns pull-down history on. 260 (records deleted) posts the type-9 event with the faction
	 * id.
	 */
	@Override
	public void onSuccess(BackgroundTask task) {
		switch(task.what){
		case 258://存消息
			BackgroundTask task1 = taskManager.createTask(
					259, GroupChatFragment.this);
			taskManager.submit(task1);
			break;
		case 259:
			@SuppressWarnings("unchecked")
			List<GroupMsg> msgs = (List<GroupMsg>) task.obj1;
			msgList.clear();
			msgList.addAll(msgs);
			msgAdapter.notifyDataSetChanged();
			mMsgList.setPullRefreshEnable(true);
			break;
		case 260:
			EventMessage cleared = new EventMessage(9);
			cleared.arg1 = 9;
			cleared.arg2 = groupInfo.getFaction_id();
			EventBusHelper.post(cleared);
			break;
		}
	}

	@Override
	public void onFailure(BackgroundTask task) {
		
	}

	/**
	 * Replaces groupInfo with the server copy, so later calls use the fresh data. A null model
	 * leaves the current state and the notice as they are.
	 */
	private void onInitDataLoaded(GroupMsgInitModel initModel){
		if(initModel != null){
			groupInfo = initModel.getFaction_info();//保持群信息的最新
			showNotice(initModel.getNotice());
			BackgroundTask bt = taskManager.createTask(258, this);
			bt.obj1 = initModel.getMsg_list();
			taskManager.submit(bt);
		}
	}
	
/////////////////////////////////////////Adapter Listener///////////////////////////////////////////////////	
	@Override
	public void onItemClick(View itemParnet, Object itemData) {
		switch(itemParnet.getId()){
		case R.id.groupchat_msg_content_rl:
			GroupMsg msg = (GroupMsg) itemData;
			if(msg.getType() == 4){
				ActivityNavigator.openEnvelopForGroup(mActivity, groupInfo.getFaction_id(), msg.getMsg_id()+"");
			}
			break;
		case R.id.groupchat_msg_face_iv://点击了头像,查看用户信息
			GroupMsg msg1 = (GroupMsg) itemData;
			ActivityNavigator.openGalleryByAccountAndType(mActivity, msg1.getBody().getAccount_id(), msg1.getBody().getAccount_type(), false);
			break;
		}
	}
	
	/**
	 * Only a long press on an avatar is consumed, and it opens the action menu; other long presses
	 * return false.
	 */
	@Override
	public boolean onItemLongClick(View itemParent, Object itemData) {
		boolean consumed = false;
		switch(itemParent.getId()){
		case R.id.groupchat_msg_face_iv:
			GroupMsg msg1 = (GroupMsg) itemData;
			showMsgActionMenu(msg1);
			consumed = true;
			break;
		}
		return consumed;
	}
	

	private void showMsgActionMenu(GroupMsg msgEntity) {
		if(!SleepApplication.getInstance().isGuest()&&msgEntity.getBody().getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()){
			//自己发的内容不给操作
			return;
		}
		if(!SleepApplication.getInstance().getAppConfig().isOpen()
				&& (msgEntity.getBody().getAccount_type() != 1
						|| !SleepApplication.getInstance().isGuest() && SleepApplication.getInstance().getCurrentUser().getType() != 0)){
			String[] menus = new String[] { "@Ta"};
			ArrayAdapter<String> adapter =new ArrayAdapter<String>(mActivity, R.layout.item_list_textview, menus);
			dialog = DialogHelper.createListDialog(mActivity, adapter, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int which,
						long id) {
					switch (which) {
					case 0:
						dismissMenuDialog();
						insertMention(msgEntity.getBody().getNickname(),
								msgEntity.getBody().getAccount_id());
						break;
					default:
						break;
					}
				}
			});
		}else{
			String[] menus = new String[] { "送礼","@Ta"};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.item_list_textview,
					menus);
			dialog = DialogHelper.createListDialog(mActivity,adapter,
					new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int which,
						long id) {
					switch (which) {
					case 0:
						dismissMenuDialog();
						//判断是否为游客
						if(SleepApplication.getInstance().isGuest()){
							ActivityNavigator.logout(mActivity, false);
							break;
						}
						User user = new User();
						user.setNickname(msgEntity.getBody().getNickname());
						user.setAccount_id(msgEntity.getBody().getAccount_id());
						showSendGiftDialog(user);
						break;
					case 1:
						dismissMenuDialog();
						insertMention(msgEntity.getBody().getNickname(),
								msgEntity.getBody().getAccount_id());
						break;
					default:
						break;
					}
				}
			});
		}
		if(dialog != null && !dialog.isShowing()){
			dialog.show();
		}
	}

	
	/**
	 * Holds the last action menu, so dismissMenuDialog can close it from the item handlers.
	 */
	private MenuDialog dialog;
	private void dismissMenuDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.cancel();
		}
	}
	
	//被@用户的昵称与id
	private HashMap<String, Integer> mentionUserIds = new HashMap<String, Integer>();
	
	private void insertMention(String screenName, int user_id){
		if(!StringUtils.isEmpty(screenName) && user_id != -1){
			int index = msgChatUserEdt.getSelectionStart();
			Editable edit = msgChatUserEdt.getText();
			edit.insert(index, "@" + screenName + " ");
			mentionUserIds.put(screenName, user_id);
		}
	}
	
	/**
	 * Keeps only the names the map knows, in list order, joined by commas with the trailing comma
	 * removed. For example, ["a","x","b"] with a→5 and b→8 gives "5,8"; when nothing matches, it
	 * returns an empty string.
	 */
	private String buildMentionIds(List<String> mentionIds){
		StringBuilder sb = new StringBuilder("");
		for(String id : mentionIds){
			if(mentionUserIds.containsKey(id)){
				sb.append(mentionUserIds.get(id)).append(",");
			}
		}
		if(sb.length() > 0){
			return sb.substring(0, sb.length()-1);
		}else{
			return sb.toString();
		}
	}
}
