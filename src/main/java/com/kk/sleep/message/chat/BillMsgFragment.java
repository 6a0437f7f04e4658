/*
 * Shows withdrawal voucher messages with the same load and sync cycle as the attention list. Task
 * 258 reads the account's stored messages into obj2, and onSuccess copies them into the adapter's
 * list. A pull-to-refresh response is parsed and saved by task 257, which queues 258 only when it
 * parsed a nonzero count. The title bar's right tab becomes a text button that logs an analytics
 * event and opens the withdrawal record screen. A click on the guide content opens a web page.
 */
package com.kk.sleep.message.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.mine.pruse.ExchangeBillActivity;
import com.kk.sleep.model.MessageSysItemByBill;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class BillMsgFragment extends ShowLoadingTitleBarFragment implements TaskCallback, ItemClickListener,
	HttpRequestHelper.ResultCallback, XListView.XListViewListener {

	private XListView messageList;
	private BillMsgAdapter adapter;
	private List<MessageSysItemByBill> messages;

	private UserRequests volleyService;
	private TaskManager taskManager;
	private MessageRepository dbHelper;

	@Override
	public void onHttpSuccess(Object response, RequestState requestState) {
		handleBillMessage((String) response, requestState);
	}

	public static BillMsgFragment newInstance() {
		return new BillMsgFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_billmsg, container, false);
	}

	@Override
	protected void findView(View parentView) {
		super.findView(parentView);
		messageList = (XListView) parentView.findViewById(R.id.msg_list);
	}

	@Override
	protected void initData() {
		super.initData();
		setTitleContent("提现凭证");
		messageList.setPullLoadEnable(false);
		messages = new ArrayList<MessageSysItemByBill>();
		adapter = new BillMsgAdapter(mActivity, messages);
		adapter.setItemClickListener(this);
		messageList.setAdapter(adapter);
		initTaskManager();
		// dbHelper is assigned before the first submit because the run callback reads it when task
		// 258 runs.
		volleyService = (UserRequests) getVolleyFactory().create(5);
		dbHelper = MessageRepository.getInstance();
		// Only stored messages load at startup. The server is contacted on pull-to-refresh.
		taskManager.submit(taskManager.createTask(258, this));
	}

	@Override
	protected void setListener() {
		super.setListener();
		messageList.setXListViewListener(this);
	}

	@Override
	protected void onTabLeftClick(View v) {
		super.onTabLeftClick(v);
		EventMessage msg = new EventMessage(9);
		// arg1 tells which screen closed: set type 4 here, 6 in AttentionListFragment.
		msg.arg1 = 4;
		EventBusHelper.post(msg);
	}

	@Override
	public void reSetRightImage(TextView rightTabImageView) {
		// Text, size and color are set before calling super, so super receives the already styled
		// view.
		rightTabImageView.setText("提现记录");
		rightTabImageView.setTextSize(14);
		rightTabImageView.setTextColor(ImageUtils.getColor(R.color.com_night_blue_text_color));
		super.reSetRightImage(rightTabImageView);
	}

	@Override
	protected void onTabRightClick(View v) {
		super.onTabRightClick(v);
		// 统计
		Analytics.onEvent(mActivity, "V190_chat_withdrawCashchat_withdrawCashlist_click");
		ActivityNavigator.openActivity(mActivity, ExchangeBillActivity.class, false);
	}

	@Override
	public void onRefresh() {
		// Starts from the per-account time stored under the same preference key the attention list
		// reads, defaulting to 0. Unlike that list, this request sends no account id.
		int start_time = PreferenceUtils.getInt(SleepApplication.getInstance(),
			"sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);

		RequestState requestState = new RequestState(1);
		volleyService.getPutForwardMessageList(start_time, this, requestState);
	}

	@Override
	public void onLoadMore() {
	}

	public void handleBillMessage(String response, RequestState requestState) {
		// For request code 1, the unparsed response goes to task 257 so parsing and saving run in
		// the task.
		switch (requestState.requestCode) {
			case 1: {
				BackgroundTask bgTask = taskManager.createTask(257, this);
				bgTask.obj1 = response;
				taskManager.submit(bgTask);
			}
			break;
		}
	}

	@Override
	public void onHttpFail(int errorCode, String errorMsg, RequestState requestState) {
		ErrorHandler.handleError(errorCode);
		// Only the refresh request stops the indicator. Any other code only gets the error
		// handling.
		switch (requestState.requestCode) {
			case 1: {
				messageList.setRefreshTime(TimeUtils.getCurrentDateTime());
				messageList.stopRefresh();
			}
			break;
		}
	}

	private void initTaskManager() {
		taskManager = new TaskManager(getClass().getName(), new RunCallback() {
			@Override
			public void run(BackgroundTask bgTask) throws Exception {
				switch (bgTask.what) {

					case 257: {
						// Uses the message-list parser. para1 records the count, and a count of
						// zero skips both saving and the reload.
						MessageSysData sysData = MessageConverter.parseMsgListMessages((String) bgTask.obj1);
						bgTask.para1 = sysData.getCount();
						if (sysData.getCount() != 0) {
							dbHelper.saveSysMessages(SleepApplication.getInstance().getAccountId(), sysData);
							taskManager.submit(taskManager.createTask(258, BillMsgFragment.this));
						}
					}
					break;

					case 258: {
						// Loads this account's stored messages, passing 4, and converts them to
						// typed items for onSuccess.
						bgTask.obj2 = MessageConverter.toTypedSysItems(dbHelper.getSysMessages(SleepApplication.getInstance().getAccountId(),
							4));
					}
					break;
				}
			}
		});
	}

	@Override
	public void onSuccess(BackgroundTask bgTask) {
		switch (bgTask.what) {
			case 257: {
				messageList.setRefreshTime(TimeUtils.getCurrentDateTime());
				messageList.stopRefresh();
			}
			break;

			case 258: {
				messages.clear();
				// The cast expects run to have stored a list of bill items. The list is replaced
				// in place so the adapter keeps its reference.
				messages.addAll((List<MessageSysItemByBill>) bgTask.obj2);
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

	@Override
	public void onItemClick(View v, Object data) {
		switch (v.getId()) {
			// Only the guide content view is handled. It opens the page URL from
			// ApiUrls.getCenterYdUrl.
			case R.id.bill_guide_content: {
				ActivityNavigator.openWebView(mActivity, ApiUrls.getCenterYdUrl(), false);
			}
			break;
		}
	}
}
