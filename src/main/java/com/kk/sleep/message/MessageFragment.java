/*
 * Shows the signed-in user's conversation and message-set list, reading it from the local message
 * repository and refreshing it from the server. A load is a background task 513 whose result fills
 * the adapter; when its obj2 flag is true, it also fires two HTTP requests (769 for the message
 * list, 770 for system messages). Their responses are parsed and saved by tasks 514 and 517, which
 * then resubmit 513 with obj2 false, so the list reloads from the database without another network
 * round. Bus events from elsewhere trigger reloads, mark-as-read updates, guest/login switches and
 * horn banner updates; guests see only an empty prompt.
 */
package com.kk.sleep.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.PrefKeys;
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
import com.kk.sleep.message.rule.RuleActivity;
import com.kk.sleep.message.set.MessageSetAdapter;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.User;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MessageFragment extends ShowLoadingTitleBarFragment implements TaskCallback,
        ItemClickListener, HttpRequestHelper.ResultCallback<String>, XListView.XListViewListener {

    private XListView listView;
    /**
     * Shown while the first load or a retry is in flight; hidden by HTTP success or failure, or by
     * a non-empty 513 result.
     */
    private View loadingLayout; // 加载时的页面
    private View emptyView;
    private TextView emptyText; // 无消息的提示语

    /**
     * Backing list owned by the adapter; it is cleared and refilled in place so the adapter keeps
     * the same list reference.
     */
    private List<MessageSetItem> messages;
    private MessageSetAdapter adapter;
    private UserRequests messageApi;
    /**
     * Set only for non-guests; task 513 reads its account id, so 513 must not run before this is
     * assigned.
     */
    private User user;
    private MessageRepository messageDao;
    /**
     * Runs every background step through the RunCallback built in initTaskManager and reports
     * results to onSuccess.
     */
    private TaskManager taskManager;
    private BigHornView bigHornView;

    /**
     * Starts as guest with "mode_guest" until initData or a type-7 event reads the real state;
     * analytics events and the empty-state text are only chosen for "mode_user" and "mode_sleep".
     */
    private boolean isGuest = true;
    private String mode = "mode_guest";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in initData; without it the detached fragment would keep
        // receiving bus events.
        EventBusHelper.unregister(this);
    }

    @Override
    protected void findView(View contentView) {
        super.findView(contentView);
        listView = (XListView) contentView.findViewById(R.id.msg_list);
        loadingLayout = contentView.findViewById(R.id.loading_layout);
        emptyView = contentView.findViewById(R.id.msg_empty_view);
        emptyText = (TextView) contentView.findViewById(R.id.msg_empty_content);
        bigHornView = (BigHornView) contentView.findViewById(R.id.common_horn_view);
    }

    @Override
    protected void initData() {
        super.initData();

        // Registered before any task runs, so the type-9 events this fragment posts from
        // onItemClick reach its own onEventMainThread.
        EventBusHelper.register(this);

        isGuest = SleepApplication.getInstance().isGuest();

        // title text 赋值
        setTitleContent("消息");

        messageApi = (UserRequests) getVolleyFactory().create(5);
        messageDao = MessageRepository.getInstance();

        initTaskManager();

        // The adapter is created even for guests, so setListener and the event handlers can always
        // use it.
        messages = new ArrayList<MessageSetItem>();
        adapter = new MessageSetAdapter(mActivity, messages);
        // The list view shows emptyView whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        // Only pull-to-refresh is wired; loading further pages is turned off.
        listView.setPullLoadEnable(false);

        hideLoading();

        // 只有非游客才初始化数据
        if (!isGuest) {
            user = SleepApplication.getInstance().getCurrentUser();
            mode = SleepApplication.getInstance().getMode();

            // obj2 true asks onSuccess to follow the local load with the two server requests, so
            // cached sets appear first and fresh data replaces them.
            BackgroundTask task = taskManager.createTask(513, this);
            task.obj2 = true;
            taskManager.submit(task);

            if ("mode_user".equals(mode)) {
                emptyText.setText("这里空空哒，快去找哄睡师聊天吧~");
            } else if ("mode_sleep".equals(mode)) {
                emptyText.setText("这里空空哒，快去找人聊天吧~");
            }
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setXListViewListener(this);
        adapter.setItemClickListener(this);
        // Taps on the empty view reach onClick below, where a signed-in user retries the full
        // load.
        setOnClickListener(emptyView);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.msg_empty_view:
                if (!isGuest) {
                    // Same full load as in initData: local sets first, then both server requests;
                    // the loading layer replaces the empty view until a response arrives.
                    BackgroundTask task = taskManager.createTask(513, this);
                    task.obj2 = true;
                    taskManager.submit(task);
                    loadingLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void reSetRightImage(TextView rightTitle) {
        rightTitle.setText("规则说明");
        rightTitle.setTextSize(14);
        super.reSetRightImage(rightTitle);
    }

    @Override
    protected void onTabRightClick(View button) {
        // Logs a mode-specific analytics event (none for guests) before opening the rule screen.
        if ("mode_user".equals(mode)) {
            Analytics.onEvent(mActivity, "V110_usermessage_clickrule");
        } else if ("mode_sleep".equals(mode)) {
            Analytics.onEvent(mActivity, "V110_sleepmessage_clickrule");
        }
        ActivityNavigator.openActivity(mActivity, RuleActivity.class, false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes straight to the server without reading the local sets first; the
        // refresh indicator stops when the follow-up 513 reload succeeds or a request fails.
        messageApi.getMessageList(MessageFragment.this, new RequestState(769));

        // lastTime is 0 when nothing is stored under this account's key, so the system message
        // request starts from zero.
        int lastTime = PreferenceUtils.getInt(SleepApplication.getInstance(),
                "sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);
        messageApi.getSysMessageList(lastTime, SleepApplication.getInstance().getAccountId(), this,
                new RequestState(770));
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(View view, Object data) {
        switch (view.getId()) {
            case R.id.contact_rl_content:
                if ("mode_user".equals(mode)) {
                    Analytics.onEvent(mActivity, "V110_usermessage_clickbar");
                } else if ("mode_sleep".equals(mode)) {
                    Analytics.onEvent(mActivity, "V110_sleepmessage_clickbar");
                }

                MessageSetItem item = (MessageSetItem) data;
                // Set type 0 is a one-to-one chat, opened with a User built only from the item's
                // id, avatar, nickname and gender; types 1 to 7 each open their own screen, and
                // any other type opens nothing.
                if (item.getSet_type() == 0) {
                    User user = new User();
                    user.setAccount_id(item.getAccount_id());
                    user.setLogo_thumb_image_addr(item.getLogo_thumb_image_addr());
                    user.setNickname(item.getNickname());
                    user.setGender(item.getGender());
                    ActivityNavigator.openUserChat(mActivity, user);
                } else if (item.getSet_type() == 1) {
                    if ("mode_user".equals(mode)) {
                        Analytics.onEvent(mActivity, "V110_usermessage_clicksystemmessage");
                    } else if ("mode_sleep".equals(mode)) {
                        Analytics.onEvent(mActivity, "V110_sleepmessage_clicksystemmessage");
                    }
                    ActivityNavigator.openSysChat(mActivity);
                } else if (item.getSet_type() == 2) {
                    Analytics.onEvent(mActivity, "V170_clicklittlehelper");
                    ActivityNavigator.openHelperChat(mActivity);
                } else if (item.getSet_type() == 3) {
                    Analytics.onEvent(mActivity, "V180_Chat_rewardmessage_click");
                    ActivityNavigator.openRewardChat(mActivity);
                } else if (item.getSet_type() == 4) {
                    ActivityNavigator.openBillChat(mActivity);
                } else if (item.getSet_type() == 5) {
                    Analytics.onEvent(mActivity, "V200_Chat_dynamicmessage_click");
                    ActivityNavigator.openDynamicChat(mActivity);
                } else if (item.getSet_type() == 6) {
                    ActivityNavigator.openAttentionChat(mActivity);
                } else if (item.getSet_type() == 7) {
                    ActivityNavigator.openNetSignChat(mActivity);
                }
                // 通知将该消息集合标为已读
                EventMessage messageUpdate = new EventMessage(9);
                // arg1 carries the set type and arg2 the partner account id, which is only filled
                // for type 0; task 515 uses the same split to pick which unread count to clear.
                messageUpdate.arg1 = item.getSet_type();
                if (item.getSet_type() == 0) {
                    messageUpdate.arg2 = item.getAccount_id();
                }
                // This event comes back to this fragment's onEventMainThread as type 9, which
                // submits task 515 and then reloads the list.
                EventBusHelper.post(messageUpdate);
                break;
            case R.id.contact_delete_tv:
                MessageSetItem mst = (MessageSetItem) data;
                // Type-0 items are deleted as a conversation keyed by partner account id (task
                // 516); every other set is deleted by its set type (task 518).
                if (mst.getSet_type() == 0) {
                    // 删除消息集合
                    BackgroundTask task = taskManager.createTask(516,
                            this);
                    task.para1 = ((MessageSetItem) data).getAccount_id();
                    taskManager.submit(task);
                } else {
                    BackgroundTask task = taskManager.createTask(518, this);
                    task.para1 = mst.getSet_type();
                    taskManager.submit(task);
                }

                if ("mode_user".equals(mode)) {
                    Analytics.onEvent(mActivity, "V110_usermessage_leftslipbar_delete");
                } else if ("mode_sleep".equals(mode)) {
                    Analytics.onEvent(mActivity, "V110_sleepmessage_leftslipbar_delete");
                }

                // The row is removed from the screen at once, without waiting for the background
                // delete; remove drops the first element equal to data.
                messages.remove(data);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage message) {
        BackgroundTask task;
        switch (message.type) {
            case 7:
                // 游客状态变化时重新加载列表
                if (isGuest != SleepApplication.getInstance().isGuest()) {
                    isGuest = SleepApplication.getInstance().isGuest();
                    if (isGuest) {
                        messages.clear();
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.INVISIBLE);
                        emptyText.setText("需要登录才可以查看消息哦~");
                    } else {
                        emptyView.setVisibility(View.INVISIBLE);
                        user = SleepApplication.getInstance().getCurrentUser();
                        mode = SleepApplication.getInstance().getMode();
                        BackgroundTask taskUser = taskManager.createTask(
                                513, this);
                        taskUser.obj2 = true;
                        taskManager.submit(taskUser);
                        emptyView.setVisibility(View.INVISIBLE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        if ("mode_user".equals(mode)) {
                            emptyText.setText("这里空空哒，快去找哄睡师聊天吧~");
                        } else if ("mode_sleep".equals(mode)) {
                            emptyText.setText("这里空空哒，快去找人聊天吧~");
                        }
                    }
                }
                break;
            case 9:
                // Clears unread marks in the background; its success resubmits 513 so the badge
                // counts on screen update.
                task = taskManager.createTask(515, this);
                task.para1 = message.arg1;
                task.para2 = message.arg2;
                taskManager.submit(task);
                break;
            case 18:
            case 19:
            case 33:
            case 38:
            case 57:
            case 71:
                // These event types only reload the list from the local repository; obj2 false
                // means no server request follows.
                task = taskManager.createTask(513, this);
                task.obj2 = false;
                taskManager.submit(task);
                break;
            case 35:
                BigHorn bigHorn = (BigHorn) message.payload;
                // A single horn is added to the banner, while type 41 below replaces the whole
                // horn list.
                bigHornView.addHorn(bigHorn);
                break;
            case 41:
                List<BigHorn> mCommonList = (List<BigHorn>) message.payload;
                bigHornView.setHorns(mCommonList);
                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(String response, RequestState params) {
        switch (params.requestCode) {
            case 769:
                // The raw message list response is parsed and saved off the UI path by task 514,
                // whose success reloads the list from the repository.
                BackgroundTask task = taskManager.createTask(514,
                        this);
                task.obj1 = response;
                taskManager.submit(task);
                break;
            case 770:
                // The system message response goes to task 517, which stores the new timestamp and
                // the reward-message switch and saves each non-empty group.
                BackgroundTask totalTask = taskManager.createTask(
                        517, this);
                totalTask.obj1 = response;
                taskManager.submit(totalTask);
                break;
            default:
                break;
        }
        // Runs for any request code, so the loading layer hides as soon as either of the two
        // requests succeeds, even if the other is still pending.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHttpFail(int code, String response, RequestState params) {
        ErrorHandler.showError(code);
        // 失败了, 关闭刷新条
        switch (params.requestCode) {
            case 769:
            case 770:
                // On failure of either list request the loading layer is removed and the refresh
                // indicator stopped, so pull-to-refresh does not stay stuck; the refresh time is
                // stamped even though nothing new arrived.
                loadingLayout.setVisibility(View.GONE);
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                listView.stopRefresh();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void initTaskManager() {
        taskManager = new TaskManager(getClass().getName(), new RunCallback() {

            @Override
            public void run(BackgroundTask task) throws Exception {
                switch (task.what) {
                    case 513:
                        // obj1 is overwritten with the loaded list for onSuccess; it relies on
                        // user having been set for a signed-in account.
                        task.obj1 = messageDao.getMessageSets(user.getAccount_id());
                        break;

                    case 514:
                        List<MessageSetItem> sysMessageList = new ArrayList<MessageSetItem>(); // 消息集合
                        String response = (String) task.obj1;
                        // The parsed list is only saved here; the follow-up 513 reads it back from
                        // the repository to display it.
                        MessageConverter.parseMessageList(response, sysMessageList);
                        messageDao.saveMessageSets(sysMessageList);

                        break;

                    case 515:
                        // A nonzero para1 is a set type and clears every mark in that set; para1 0
                        // means a one-to-one chat, whose partner id is in para2.
                        if (task.para1 != 0) {
                            messageDao.clearAllMarkCount(SleepApplication.getInstance().getAccountId(), task.para1);
                        } else {
                            int id = task.para2;
                            messageDao.clearMarkCount(SleepApplication.getInstance().getAccountId(), id);
                        }
                        break;

                    case 516:
                        messageDao.deleteConversation(SleepApplication.getInstance().getAccountId(), task.para1);
                        break;

                    case 517:
                        MessageSysData SExtion = new MessageSysData();
                        MessageSysData SBoard = new MessageSysData();
                        MessageSysData SCommon = new MessageSysData();
                        MessageSysData SLilServer = new MessageSysData();
                        MessageSysData SHorn = new MessageSysData();
                        MessageSysData SNull = new MessageSysData();
                        MessageSysData SDynamic = new MessageSysData();
                        String responseTotal = (String) task.obj1;
                        // Seven named groups are filled in by the parser; the two trailing objects
                        // also receive data but are never saved.
                        Map<String, Object> resultData = MessageConverter.parseSysMessageDicts(responseTotal, SCommon, SExtion,
                                SBoard, SLilServer, SNull, SHorn, SDynamic, new MessageSysData(), new MessageSysData());
                        // The stored max_timestamp becomes lastTime for the next system message
                        // request, so later requests start from this point.
                        PreferenceUtils.putInt(SleepApplication.getInstance(),
                                PrefKeys.userScopedKey("sys_message_list_time"),
                                ((Integer) resultData.get("max_timestamp")).intValue());

                        PreferenceUtils.putBoolean(SleepApplication.getInstance(),
                                PrefKeys.userScopedKey(PrefKeys.switchRewardMsgReceiver),
                                ((Boolean) resultData.get("reward_msg_switch")).booleanValue());

                        // The reload decision uses only the common and extension group counts:
                        // example, counts 0 and 3 give para1 3, so onSuccess reloads; 0 and 0 give
                        // 0 and no reload, even if other groups were saved.
                        task.para1 = Math.max(SCommon.getCount(), SExtion.getCount());

                        // Empty groups are skipped so that only groups with at least one message
                        // are written to the repository.
                        if (SCommon.getCount() != 0) {
                            messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), SCommon);
                        }
                        if (SExtion.getCount() != 0) {
                            messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), SExtion);
                        }
                        if (SBoard.getCount() != 0) {
                            messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), SBoard);
                        }
                        if (SLilServer.getCount() != 0) {
                            messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), SLilServer);
                        }
                        if (SNull.getCount() != 0) {
                            messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), SNull);
                        }
                        if (SHorn.getCount() != 0) {
                            messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), SHorn);
                        }
                        if (SDynamic.getCount() != 0) {
                            messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), SDynamic);
                        }
                        break;

                    case 518:
                        // 删除系统消息集合
                        messageDao.deleteMessageSet(SleepApplication.getInstance().getAccountId(), task.para1);
                        break;

                    default:
                        break;
                }
            }

        });
    }

    @Override
    public void onSuccess(BackgroundTask task) {
        switch (task.what) {
            case 513:
                // Refills the adapter in place and stops any running pull-to-refresh with the
                // current time as its label.
                List<MessageSetItem> list = (List<MessageSetItem>) task.obj1;
                messages.clear();
                messages.addAll(list);
                adapter.notifyDataSetChanged();
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                listView.stopRefresh();

                // An empty result leaves the loading layer as it was, so it stays visible until
                // the server answers.
                if (list.size() > 0) {
                    loadingLayout.setVisibility(View.INVISIBLE);
                }
                // emptyView根据task标示启动现实影藏
                if ((Boolean) task.obj2) {
                    emptyView.setVisibility(View.INVISIBLE);
                    messageApi.getMessageList(MessageFragment.this, new RequestState(
                            769));

                    int lastTime = PreferenceUtils.getInt(SleepApplication.getInstance(),
                            "sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);
                    messageApi.getSysMessageList(lastTime, SleepApplication.getInstance().getAccountId(), this,
                            new RequestState(770));
                }
                break;
            case 514:
                // Shows the freshly saved message sets by reading them back without another server
                // request.
                BackgroundTask taskMsg = taskManager.createTask(513, this);
                taskMsg.obj2 = false;
                taskManager.submit(taskMsg);
                break;
            case 515:
                BackgroundTask taskMS = taskManager.createTask(513, this);
                taskMS.obj2 = false;
                taskManager.submit(taskMS);
                break;
            case 517:
                // para1 is the larger of the common and extension counts set by task 517; zero
                // means neither group changed, so no reload.
                if (task.para1 > 0) {
                    BackgroundTask taskMsgQuery = taskManager.createTask(
                            513, this);
                    taskMsgQuery.obj2 = false;
                    taskManager.submit(taskMsgQuery);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(BackgroundTask task) {

    }

}
