/*
 * Shows the attention message list, loading stored messages through a task manager and syncing
 * from the server on pull-to-refresh. Startup and each successful sync submit task 258. Its run
 * step loads the account's stored messages into obj2, and onSuccess copies them into the adapter's
 * list. A refresh response with request code 1 goes to task 257, which parses and saves it. Task
 * 257 queues 258 only when the parsed count is nonzero. Every path ends by stamping the refresh
 * time and stopping the refresh indicator.
 */
package com.kk.sleep.message.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.MessageSysItemByAttention;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注消息列表
 */
public class AttentionListFragment extends ShowLoadingTitleBarFragment implements TaskCallback,
	ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

	private XListView messageList;
	private AttentionListAdapter adapter;
	/**
	 * Backing list handed to the adapter. It is cleared and refilled in place so the adapter keeps
	 * the same reference.
	 */
	private List<MessageSysItemByAttention> messages;

	private UserRequests volleyService;
	private TaskManager taskManager;
	private MessageRepository dbHelper;

	@Override
	public void onHttpSuccess(Object response, RequestState requestState) {
		handleSysMessage((String) response, requestState);
	}

	public static AttentionListFragment newInstance() {
		return new AttentionListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sysmsg, container, false);
	}

	@Override
	protected void findView(View parentView) {
		super.findView(parentView);
		messageList = (XListView) parentView.findViewById(R.id.msg_list);
	}

	@Override
	protected void initData() {
		super.initData();
		setTitleContent("关注");
		// The task manager must exist before the first submit. dbHelper is also set before that
		// submit, because the run callback reads it when the task runs.
		messages = new ArrayList<>();
		adapter = new AttentionListAdapter(mActivity, messages);
		messageList.setAdapter(adapter);
		messageList.setPullLoadEnable(false);
		initTaskManager();
		dbHelper = MessageRepository.getInstance();
		volleyService = (UserRequests) getVolleyFactory().create(5);
		// The first load reads stored messages only. initData sends no network request; the server
		// is contacted from onRefresh.
		taskManager.submit(taskManager.createTask(258, this));
	}

	@Override
	protected void setListener() {
		super.setListener();
		messageList.setXListViewListener(this);
		adapter.setItemClickListener(this);
	}

	@Override
	public void onItemClick(View v, Object data) {
		switch (v.getId()) {
			case R.id.attention_view: {
				MessageSysItemByAttention item = (MessageSysItemByAttention) data;
				// Type 0 opens a chat with the sender and type 1 enters the sender's room. Other
				// types do nothing.
				if (item.getType() == 0) {
					openUserProfile(item);
				} else if (item.getType() == 1) {
					RoomEnterGuard.getInstance().enterRoom(item.getRoom_id(), item.getFrom_account_id(), mActivity);
				}
			}
			break;
		}
	}

	@Override
	protected void onTabLeftClick(View v) {
		super.onTabLeftClick(v);
		// arg1 tells which screen closed: set type 6 here, 4 in BillMsgFragment.
		EventMessage msg = new EventMessage(9);
		msg.arg1 = 6;
		EventBusHelper.post(msg);
	}

	@Override
	public void onRefresh() {
		// The sync starts from a time stored per account under a key suffixed with the account id.
		// It defaults to 0 when nothing is saved.
		int start_time = PreferenceUtils.getInt(SleepApplication.getInstance(),
			"sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);

		RequestState requestState = new RequestState(1);
		volleyService.getSysMessageList(start_time, SleepApplication.getInstance().getAccountId(), this, requestState);
	}

	@Override
	public void onLoadMore() {

	}

	public void handleSysMessage(String response, RequestState requestState) {
		// The raw response is handed to task 257, so parsing and saving happen in the task's run
		// step rather than here.
		switch (requestState.requestCode) {
			case 1: {
				hideLoading();
				BackgroundTask task = taskManager.createTask(257, this);
				task.obj1 = response;
				taskManager.submit(task);
			}
			break;
		}
	}

	@Override
	public void onHttpFail(int errorCode, String errorMsg, RequestState requestState) {
		ErrorHandler.handleError(errorCode);
		// Only the refresh request, code 1, stops the indicator. Other codes only get the error
		// handling.
		switch (requestState.requestCode) {
			case 1: {
				messageList.setRefreshTime(TimeUtils.getCurrentDateTime());
				messageList.stopRefresh();
			}
			break;
		}
	}

	@Override
	public void onSuccess(BackgroundTask bgTask) {
		switch (bgTask.what) {
			case 257: { // 同步关注消息成功
				messageList.setRefreshTime(TimeUtils.getCurrentDateTime());
				messageList.stopRefresh();
			}
			break;

			case 258: {
				messages.clear();
				// Replaces the whole list with what run stored in obj2. After a sync this shows
				// the full stored set, not just the new messages.
				messages.addAll((List<MessageSysItemByAttention>) bgTask.obj2);
				adapter.notifyDataSetChanged();
				messageList.setRefreshTime(TimeUtils.getCurrentDateTime());
				messageList.stopRefresh();
			}
			break;
		}
	}

	@Override
	public void onFailure(BackgroundTask task) {
		messageList.setRefreshTime(TimeUtils.getCurrentDateTime());
		messageList.stopRefresh();
	}

	private void initTaskManager() {
		taskManager = new TaskManager(getClass().getName(), new RunCallback() {
			@Override
			public void run(BackgroundTask bgTask) throws Exception {

				switch (bgTask.what) {

					case 257: { // 保存所有关注消息列表, 然后请求显示
						MessageSysData sysData = MessageConverter.parseAttentionMessages((String) bgTask.obj1);
						// para1 holds the parsed count. When it is 0, nothing is saved and no
						// reload is queued, so the list stays as it was.
						bgTask.para1 = sysData.getCount();
						if (sysData.getCount() != 0) {
							dbHelper.saveSysMessages(SleepApplication.getInstance().getAccountId(), sysData);
							taskManager.submit(taskManager.createTask(258,
								AttentionListFragment.this));
						}
					}
					break;

					case 258: { // 把数据存入task， 然后显示
						// Loads this account's stored messages, passing 6, and converts them to
						// attention items for onSuccess to copy.
						bgTask.obj2 = MessageConverter.toTypedSysItems(dbHelper.getSysMessages(SleepApplication
							.getInstance().getAccountId(), 6));
					}
					break;
				}
			}
		});
	}

	private void openUserProfile(MessageSysItemByAttention item) {
		// Builds a User from the sender id, avatar, nickname and gender carried in the message. No
		// user lookup is made.
		User user = new User();
		user.setAccount_id(item.getFrom_account_id());
		user.setLogo_thumb_image_addr(item.getUser_image_url());
		user.setNickname(item.getNickname());
		user.setGender(item.getGender());

		ActivityNavigator.openUserChat(mActivity, user);
	}

}
