/*
 * Shows the current account's stored system messages of kind 7 in a pull-to-refresh list and
 * fetches new ones from the server. initData creates the list and adapter, builds the task manager
 * through loadLocalData and submits task 258 to read the messages from MessageRepository in the
 * background. A pull to refresh calls getNetSignMessageList, and task 257 parses the response,
 * saves it and, if it held any messages, queues task 258 to reload. A failed background task also
 * ends the refresh.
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
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.MessageSysItemByNetSign;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class NetSignMsgFragment extends ShowLoadingTitleBarFragment implements TaskCallback,
ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener{

	private XListView msgList;
	private NetSignAdapter adapter;

	private List<MessageSysItemByNetSign> items;
    // API
	private UserRequests httpApi;

	private TaskManager backgroundTask;
	private MessageRepository dbHelper;

	@Override
	public void onHttpSuccess(Object result, RequestState state) {
		handleHttpResult((String) result, state);
	}

	public static NetSignMsgFragment newInstance() {
		return new NetSignMsgFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		// Inflates the fragment_sysmsg layout, and only msg_list is looked up from it.
		return inflater.inflate(R.layout.fragment_sysmsg, container, false);
	}

	@Override
	protected void findView(View view) {
		super.findView(view);
		msgList = (XListView) view.findViewById(R.id.msg_list);
	}

	@Override
	protected void initData() {
		super.initData();
		setTitleContent("\u5973\u795e\u94c3\u58f0");
		msgList.setPullLoadEnable(false);
		items = new ArrayList<MessageSysItemByNetSign>();
		adapter = new NetSignAdapter(mActivity, items);
		adapter.setItemClickListener(this);
		msgList.setAdapter(adapter);
		// Creates backgroundTask only, and the first read is submitted below after dbHelper is
		// set, because the run callback uses dbHelper.
		loadLocalData();

		httpApi = (UserRequests) getVolleyFactory().create(5);
		dbHelper = MessageRepository.getInstance();
		backgroundTask.submit(backgroundTask.createTask(258, this));
	}

	@Override
	protected void setListener() {
		super.setListener();
		msgList.setXListViewListener(this);	
	}

	@Override
	protected void onTabLeftClick(View v) {
		super.onTabLeftClick(v);
		EventMessage message = new EventMessage(9);
		// Posts event type 9 with arg1 set to 7 on the bus for subscribers outside this class.
		message.arg1 = 7;
		EventBusHelper.post(message);
	}

	@Override
	public void onRefresh() {
		// Each account keeps its own last time under the prefixed key, and 0 is sent when none is
		// stored.
		int lastTime = PreferenceUtils.getInt(SleepApplication.getInstance(), "sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);
		// The account id comes before lastTime in this request.
		httpApi.getNetSignMessageList(SleepApplication.getInstance().getAccountId(), lastTime, this, new RequestState(1));
	}

	@Override
	public void onLoadMore() {

	}

	public void handleHttpResult(String result, RequestState state) {
		switch(state.requestCode) {
		case 1:
			// The raw response travels to the background thread in obj1 of task 257.
			BackgroundTask task = backgroundTask.createTask(257, this);
			task.obj1 = result;
			backgroundTask.submit(task);
			break;
		}
	}

	@Override
	public void onHttpFail(int code, String reason, RequestState state) {
		// The refresh indicator is stopped on failure too, so the list leaves its refreshing
		// state.
		ErrorHandler.handleError(code);
		switch(state.requestCode) {
		case 1:
			msgList.setRefreshTime(TimeUtils.getCurrentDateTime());
			msgList.stopRefresh();
			break;
		}
	}

	private void loadLocalData() {
		backgroundTask = new TaskManager(getClass().getName(), new RunCallback() {

			@Override
			public void run(BackgroundTask task) throws Exception {
				switch(task.what) {
				case 257:
					MessageSysData data = MessageConverter.parseNetSignMessages((String)task.obj1);
					// para1 holds the parsed count, and a count of 0 skips both the save and the
					// reload, leaving the shown rows unchanged.
					task.para1 = data.getCount();
					if (data.getCount() != 0) {
						dbHelper.saveSysMessages(SleepApplication.getInstance().getAccountId(), data);
						// The reload is queued from inside the background run with the fragment as
						// callback, so onSuccess case 258 refreshes the list.
						backgroundTask.submit(backgroundTask.createTask(258, NetSignMsgFragment.this));
					}
					break;
				case 258:
					// Kind 7 selects this list's messages, and obj2 carries the converted list to
					// onSuccess.
					task.obj2 = MessageConverter.toTypedSysItems(dbHelper.getSysMessages(SleepApplication.getInstance().getAccountId(), 7));
					break;
				}
			}
		});
	}

	@Override
	public void onSuccess(BackgroundTask task) {
		switch(task.what) {
		case 257:
			msgList.setRefreshTime(TimeUtils.getCurrentDateTime());
			msgList.stopRefresh();
			break;
		case 258:
			// Clears before adding so a reload replaces rows instead of duplicating them.
			items.clear();
			items.addAll((List<MessageSysItemByNetSign>) task.obj2);
			adapter.notifyDataSetChanged();
			msgList.setRefreshTime(TimeUtils.getCurrentDateTime());
			msgList.stopRefresh();
			break;
		}
	}

	@Override
	public void onFailure(BackgroundTask task) {
		// When a background task fails, the refresh indicator is stopped here as well.
		msgList.setRefreshTime(TimeUtils.getCurrentDateTime());
		msgList.stopRefresh();
	}

	@Override
	public void onItemClick(View view, Object data) {
		view.getId();
	}
}
