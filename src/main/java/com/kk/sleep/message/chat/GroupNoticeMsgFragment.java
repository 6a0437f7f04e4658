/*
 * Shows the current account's stored system messages of kind 8 in a pull-to-refresh list and
 * fetches new ones from the server. initData builds the list, adapter and task manager, then
 * submits task 258. That task reads the messages from MessageRepository on a background thread,
 * and its onSuccess replaces the list contents. A pull to refresh calls getFactionMessageList, and
 * the response is handed to task 257, which parses it, saves any messages and, if there were some,
 * submits task 258 again so the list reloads from the database. An event-bus message of type 96
 * also reloads the list.
 */
package com.kk.sleep.message.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import com.kk.sleep.model.GroupInfo;
import com.kk.sleep.model.MessageSysItemByGroup;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeMsgFragment extends ShowLoadingTitleBarFragment implements TaskCallback,
	ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener{
	
	private XListView msgList;
	private SystemNoticeAdapter adapter;
	
	/**
	 * Changed only in onSuccess for task 258, which clears and refills this same list before
	 * notifyDataSetChanged.
	 */
	private List<MessageSysItemByGroup> items;
	// API
	private UserRequests httpApi;
	
	private TaskManager backgroundTask;
	private MessageRepository dbHelper;
	
	@Override
	public void onHttpSuccess(Object result, RequestState state) {
		handleHttpResult((String) result, state);
	}
	
	public static GroupNoticeMsgFragment newInstance() {
		return new GroupNoticeMsgFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		// Registered here and unregistered in onDestroyView, so bus events arrive only while the
		// view exists.
		EventBusHelper.register(this);
		return inflater.inflate(R.layout.fragment_sysmsg, container, false);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBusHelper.unregister(this);
	}
	
	@Subscribe
	public void onEventMainThread(EventMessage event) {
		switch(event.type) {
		// Type 96 reloads the list from the database, and every other event type is ignored.
		case 96:
			loadLocalData();
			break;
		}
	}
	
	@Override
	protected void findView(View view) {
		super.findView(view);
		msgList = (XListView) view.findViewById(R.id.msg_list);
	}

	@Override
	protected void initData() {
		super.initData();
		setTitleContent("\u5708\u5b50\u901a\u77e5");
		// Only pull-to-refresh is used, and onLoadMore is empty.
		msgList.setPullLoadEnable(false);
		items = new ArrayList<MessageSysItemByGroup>();
		adapter = new SystemNoticeAdapter(mActivity, items);
		adapter.setItemClickListener(this);
		msgList.setAdapter(adapter);
		// Must run before loadLocalData, which submits through backgroundTask, and dbHelper is set
		// before that submit because the task's run callback reads it.
		createBackgroundTask();
		httpApi = (UserRequests) getVolleyFactory().create(5);
		dbHelper = MessageRepository.getInstance();
		loadLocalData();
		
		
	}

	@Override
	protected void setListener() {
		super.setListener();
		msgList.setXListViewListener(this);
		msgList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				MessageSysItemByGroup item = (MessageSysItemByGroup) parent.getAdapter().getItem(position);
				// Worked cases: type 5 opens the group detail screen, and type 4 or 3 with status
				// 0 opens the notice detail. Type 3 with status 1 and from_type -1 opens the group
				// chat. Any other combination, for example type 4 with status 1, does nothing.
				if(item.getType() == 5){
					ActivityNavigator.openGroupDetail(getActivity(), item.getFaction_id(), false);
				}else{
					boolean isApply = (item.getType() == 4) && item.getStatus() == 0;
	                boolean isInvite = (item.getType() == 3) && item.getStatus() == 0;

	                if(isApply || isInvite) {
	                	ActivityNavigator.openGroupNoticeDetail(getActivity(), item, false);
	                }
					
					if((item.getType() == 3)
							&&(item.getStatus() == 1)
							&&(item.getFrom_type() == -1)){
						// Only the faction id and name are filled in, and every other GroupInfo
						// field keeps its default.
						GroupInfo groupInfo = new GroupInfo();
						groupInfo.faction_id = item.getFaction_id();
						groupInfo.faction_name = item.getFaction_name();
						ActivityNavigator.openGroupChat(mActivity, groupInfo);
					}
				}
			}
		});
	}
	@Override
	protected void onTabLeftClick(View v) {
		super.onTabLeftClick(v);
		// Posts event type 9 with arg1 set to 8 on the bus for subscribers outside this class.
		EventMessage message = new EventMessage(9);
		message.arg1 = 8;
		EventBusHelper.post(message);
	}

	@Override
	public void onRefresh() {
		// The key adds the account id to a fixed prefix, so each account keeps its own last time,
		// and 0 is sent when none is stored.
		int lastTime = PreferenceUtils.getInt(SleepApplication.getInstance(), "sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);
		httpApi.getFactionMessageList(SleepApplication.getInstance().getAccountId(), lastTime, this, new RequestState(1));
	}

	@Override
	public void onLoadMore() {
		
	}
	
	public void handleHttpResult(String result, RequestState state) {
		switch(state.requestCode) {
		case 1:
			// Parsing and saving run in task 257 off the main thread, and its onSuccess only ends
			// the refresh.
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
		backgroundTask.submit(backgroundTask.createTask(258, this));
	}
	
	private void createBackgroundTask(){
		backgroundTask = new TaskManager(getClass().getName(), new RunCallback() {
			
			@Override
			public void run(BackgroundTask task) throws Exception {				
				switch(task.what) {
				case 257:
					// para1 records the parsed count, and with a count of 0 nothing is saved and
					// no reload is queued, so the list keeps its current rows.
					MessageSysData data = MessageConverter.parseFactionMessages((String)task.obj1);
					task.para1 = data.getCount();
					if (data.getCount() != 0) {
						dbHelper.saveSysMessages(SleepApplication.getInstance().getAccountId(), data);
						// Queued from the background thread so the shown list is rebuilt from the
						// database, including the rows just saved.
						loadLocalData();
					}
					break;
				case 258:
					// Reads kind 8 messages for the current account, and obj2 carries the
					// converted list to onSuccess.
					task.obj2 = MessageConverter.toTypedSysItems(dbHelper.getSysMessages(SleepApplication.getInstance().getAccountId(), 8));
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
			// Replaces the rows with the list read in task 258, so a repeated reload does not
			// duplicate entries.
			items.clear();
			items.addAll((List<MessageSysItemByGroup>) task.obj2);
			adapter.notifyDataSetChanged();
			msgList.setRefreshTime(TimeUtils.getCurrentDateTime());
			msgList.stopRefresh();
			break;					
		}
	}

	@Override
	public void onFailure(BackgroundTask task) {
		
	}

	@Override
	public void onItemClick(View view, Object data) {
		view.getId();
	}
}
