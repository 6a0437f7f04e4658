/*
 * Shows the signed-in account's dynamic-message list from the local message store and refreshes it
 * from the server on pull-down. initData builds an empty list, hands it to DynamicChatAdapter and
 * submits task 258, which reads stored system messages of category 5 and converts them into
 * dynamic items. A pull-down sends a request with request code 1, and its raw response goes to
 * task 257, which parses and saves it. Task 257 chains another 258 load only when the response
 * holds messages. Every success and failure path ends by stopping the list's refresh indicator.
 */
package com.kk.sleep.message.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.MessageSysItem;
import com.kk.sleep.model.MessageSysItemByDynamic;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own callback for background task results, adapter item clicks, HTTP results and
 * XListView pull events, so each callback switches on a code or view id to tell its sources apart.
 */
public class DynamicMsgFragment extends ShowLoadingTitleBarFragment
        implements TaskCallback, ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    private XListView listView;
    private DynamicChatAdapter adapter;
    private TaskManager taskManager;
    /**
     * The list passed to the adapter in initData. Loads refill this same instance with clear and
     * addAll and then notify the adapter, rather than assigning a new list.
     */
    private List<MessageSysItemByDynamic> dynamicMessages;
    private UserRequests messageRequest;
    private MessageRepository dbHelper;

    public static DynamicMsgFragment newInstance() {
        return new DynamicMsgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_msg, container, false);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        listView = (XListView) rootView.findViewById(R.id.msg_list);
    }

    @Override
    protected void initData() {
        super.initData();

        setTitleContent("动态消息");
        setTabRightBtnDrawable(R.drawable.more_selector);

        // Pull-up loading is switched off, so the list only drives onRefresh.
        listView.setPullLoadEnable(false);
        dynamicMessages = new ArrayList<>();
        adapter = new DynamicChatAdapter(mActivity, dynamicMessages);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);

        // The task manager has to exist before the first task is created and submitted below.
        initTaskManager();

        // The cast assumes the factory returns a UserRequests for key 5; any other type would
        // throw ClassCastException.
        messageRequest = (UserRequests) getVolleyFactory().create(5);

        dbHelper = MessageRepository.getInstance();

        // load the locally stored dynamic messages
        BackgroundTask task = taskManager.createTask(258, this);
        taskManager.submit(task);
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setXListViewListener(this);
    }

    @Override
    protected void onTabRightClick(View v) {
        super.onTabRightClick(v);
    }

    @Override
    protected void onTabLeftClick(View v) {
        super.onTabLeftClick(v);
        // The base class's left-click handling runs first; then event code 9 is posted with arg1 5
        // for any subscriber.
        EventMessage eventMessage = new EventMessage(9);
        eventMessage.arg1 = 5;
        EventBusHelper.post(eventMessage);
    }

    @Override
    public void onRefresh() {
        // The stored time is kept per account, for example under "sys_message_list_time42" for
        // account 42, and defaults to 0 when nothing is stored. Request code 1 is the code that
        // handleResponse and onHttpFail match on.
        int Mstime = PreferenceUtils.getInt(SleepApplication.getInstance(), "sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);
        messageRequest.requestDynamicMessages(Mstime, this, new RequestState(1));
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onHttpSuccess(Object volleyResult, RequestState state) {
        handleResponse((String) volleyResult, state);
    }

    /**
     * For code 1 the loading indicator is hidden, but the raw string is handed to task 257 instead
     * of being parsed here. The refresh indicator stays active until that task or its chained
     * reload reports back. Other codes only hide loading.
     */
    public void handleResponse(String response, RequestState state) {
        switch (state.requestCode) {
            case 1:
                hideLoading();
                BackgroundTask task = taskManager.createTask(257, this);
                task.obj1 = response;
                taskManager.submit(task);
                break;
            default:
                hideLoading();
                break;
        }
    }

    @Override
    public void onHttpFail(int errorNo, String strMsg, RequestState state) {
        // Every failure code goes to ErrorHandler. A failed refresh only stamps the refresh time
        // and stops the indicator, while other requests also show the message.
        ErrorHandler.handleErrorCode(errorNo);
        switch (state.requestCode) {
            case 1:
                hideLoading();
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                listView.stopRefresh();
                break;
            default:
                hideLoading();
                ErrorHandler.showError(errorNo, strMsg);
                break;
        }
    }

    /**
     * Does the work for both task codes: 257 parses and stores a server response, and 258 reads
     * the stored messages. Results reach onSuccess in the task's fields.
     */
    private void initTaskManager() {
        taskManager = new TaskManager(getClass().getName(), new RunCallback() {
            @Override
            public void run(BackgroundTask task) throws Exception {
                switch (task.what) {
                    case 257:
                        String response = (String) task.obj1;
                        MessageSysData sysData = MessageConverter.parseDynamicMessages(response);
                        // para1 records the parsed count. With a count of 0, nothing is saved and
                        // no reload is chained, so the list keeps its current rows.
                        task.para1 = sysData.getCount();
                        if (sysData.getCount() != 0) {
                            dbHelper.saveSysMessages(SleepApplication.getInstance().getAccountId(), sysData);
                            // Saving first means the chained reload reads the new rows. This
                            // fragment is the callback, so the reload's result reaches onSuccess
                            // just like the first load did.
                            BackgroundTask task1 = taskManager.createTask(258, DynamicMsgFragment.this);
                            taskManager.submit(task1);
                        }
                        break;
                    case 258:
                        // Reads category 5 of this account's system messages. obj2 carries the
                        // converted list to onSuccess, which casts it to
                        // List<MessageSysItemByDynamic>.
                        List<MessageSysItem> sysMessages = dbHelper.getSysMessages(SleepApplication.getInstance().getAccountId(), 5);
                        task.obj2 = MessageConverter.toTypedSysItems(sysMessages);
                        break;
                }
            }
        });
    }

    @Override
    public void onSuccess(BackgroundTask task) {
        // When a response held messages, both 257 and the chained 258 stop the refresh, so
        // stopRefresh can run twice for one pull.
        switch (task.what) {
            case 257:
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                listView.stopRefresh();
                break;
            case 258:
                // Replaces all rows while keeping the same list instance; an empty result leaves
                // the list empty.
                this.dynamicMessages.clear();
                this.dynamicMessages.addAll((List<MessageSysItemByDynamic>) task.obj2);
                adapter.notifyDataSetChanged();
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                listView.stopRefresh();
                break;
        }
    }

    @Override
    public void onFailure(BackgroundTask task) {
        // A failure of either task still stops the refresh indicator so the list does not stay in
        // its pulling state. No error is shown.
        switch (task.what) {
            case 257:
            case 258:
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                listView.stopRefresh();
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object data) {
        // Dispatches on the id of the clicked child view, and data is that row's
        // MessageSysItemByDynamic. Clicks on any other id do nothing.
        switch (view.getId()) {
            case R.id.sys_chat_iamge:
                Analytics.onEvent(mActivity, "V200_Chat_dynamicmessage_entermypage_click");
                MessageSysItemByDynamic dyItem = (MessageSysItemByDynamic) data;
                // The user type comes as a string, and Integer.valueOf throws
                // NumberFormatException for a non-numeric value.
                int type = Integer.valueOf(dyItem.getUser_type());
                ActivityNavigator.openGalleryByAccountAndType(mActivity, dyItem.getFrom_account_id(), type, false);
                break;
            case R.id.sys_top_rl:
                Analytics.onEvent(mActivity, "V200_Chat_dynamicmessage_enterdynamicInformation_click");
                MessageSysItemByDynamic dynamicItem = (MessageSysItemByDynamic) data;
                ActivityNavigator.openDynamicDetail(mActivity, dynamicItem.getDynamic_id(), false);
                break;
        }
    }
}
