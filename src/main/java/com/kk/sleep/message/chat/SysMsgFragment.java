/*
 * Shows system messages for the current account from the local message store and refreshes them
 * from the server on pull-down. It follows the same task pattern as RewardMsgFragment, without the
 * do-not-disturb part. initData submits task 258 to list the stored messages. A pull sends request
 * code 1, and its JSON goes to task 257, which parses it into MessageSysModel, saves it and chains
 * task 258 when any messages arrived. onSuccess swaps the contents of sysItems, the list the
 * adapter shares, and ends the refresh.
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
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.model.MessageSysItem;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SysMsgFragment extends ShowLoadingTitleBarFragment implements TaskCallback,
        HttpRequestHelper.ResultCallback, XListView.XListViewListener{

    private XListView msgListView;
    /**
     * Shared with sysAdapter and only ever cleared and refilled in place.
     */
    private List<MessageSysItem> sysItems;
    private SysChatAdapter sysAdapter;
    private TaskManager backgroundTask;
    private UserRequests msgHttpApi;
    private MessageRepository messageDb;

    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        handleHttpSuccess((String) result, requestState);
    }

    public static SysMsgFragment newInstance() {
        return new SysMsgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sysmsg, container, false);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        msgListView = (XListView) v.findViewById(R.id.msg_list);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent("系统消息");

        // Load-more is disabled, and onLoadMore stays empty.
        msgListView.setPullLoadEnable(false);
        sysItems = new ArrayList<MessageSysItem>();
        sysAdapter = new SysChatAdapter(mActivity, sysItems);
        msgListView.setAdapter(sysAdapter);

        initBackgroundTask();
        msgHttpApi = (UserRequests) getVolleyFactory().create(5);
        messageDb = MessageRepository.getInstance();
        // Lists stored messages before any network call. The task manager, API and repository are
        // created first because the task callbacks use them.
        backgroundTask.submit(backgroundTask.createTask(258, this));
    }

    @Override
    protected void setListener() {
        super.setListener();
        msgListView.setXListViewListener(this);
    }

    @Override
    protected void onTabLeftClick(View v) {
        super.onTabLeftClick(v);
        // Posts event 9 with arg1 1; RewardMsgFragment posts the same event with arg1 3.
        EventMessage event = new EventMessage(9);
        event.arg1 = 1;
        EventBusHelper.post(event);
    }

    @Override
    public void onRefresh() {
        // lastTime is the per-account value stored under sys_message_list_time plus the account
        // id, and is 0 when unset. Unlike the reward list request, no account id is sent.
        int lastTime = PreferenceUtils.getInt(SleepApplication.getInstance() ,
                "sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);

        RequestState requestState = new RequestState(1);
        msgHttpApi.getSysMessageList(lastTime, this, requestState);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Request code 1 is the only one used here. The raw JSON goes to task 257 in obj1.
     */
    public void handleHttpSuccess(String result, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
                BackgroundTask msgRequest = backgroundTask.createTask(257, this);
                msgRequest.obj1 = result;
                backgroundTask.submit(msgRequest);
                break;
        }
    }

    @Override
    public void onHttpFail(int code, String msg, RequestState requestState) {
        // Shows the error for any failure, then for code 1 stops the pull indicator.
        ErrorHandler.showError(code);
        switch (requestState.requestCode) {
            case 1:
                msgListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                msgListView.stopRefresh();
                break;
        }
    }

    private void initBackgroundTask() {
        backgroundTask = new TaskManager(getClass().getName(), new RunCallback() {
            @Override
            public void run(BackgroundTask task) throws Exception {
                switch (task.what) {
                    case 257: {
                        // The reply is parsed straight into MessageSysModel, whose data field
                        // carries the count and the messages to save. para1 keeps the count, and a
                        // count of 0 skips both the save and the reload.
                        MessageSysData.MessageSysModel model = HttpRequestHelper.parseJson((String) task.obj1,
                                MessageSysData.MessageSysModel.class);
                        task.para1 = model.data.getCount();
                        if (model.data.getCount() != 0) {
                            // 存入数据库
                            messageDb.saveSysMessages(SleepApplication.getInstance().getAccountId(), model.data);
                            backgroundTask.submit(backgroundTask.createTask(258, SysMsgFragment.this));
                        }
                        break;
                    }

                    case 258:
                        // Passes argument 0 where RewardMsgFragment passes 3. The result goes back
                        // in obj2.
                        List<MessageSysItem> items = messageDb.getSysMessages(SleepApplication.getInstance().getAccountId(),
                                0);
                        task.obj2 = items;
                        break;

                }
            }
        });
    }

    @Override
    public void onSuccess(BackgroundTask task) {
        switch (task.what) {
            case 257:
                msgListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                msgListView.stopRefresh();
                break;
            case 258:
                // Clear followed by addAll keeps the adapter's list object. When task 257 chained
                // this task, stopRefresh runs once for each of them.
                sysItems.clear();
                sysItems.addAll((List<MessageSysItem>) task.obj2);
                sysAdapter.notifyDataSetChanged();

                msgListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                msgListView.stopRefresh();
                break;
        }
    }

    @Override
    public void onFailure(BackgroundTask task) {

    }
}
