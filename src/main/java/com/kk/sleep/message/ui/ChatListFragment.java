/*
 * Shows the signed-in account's conversation list, read from the local message repository on a
 * background TaskManager and brought up to date by two network requests. A load runs task 513 to
 * read the stored message sets; when its obj2 flag is true, onSuccess then sends the message-list
 * request (769) and the system-message request (770). Their responses are parsed and saved by
 * tasks 514 and 517, which in turn rerun 513 so the list is redrawn from the database. Event-bus
 * messages trigger reloads, unread-count clearing and horn updates. Taps open a screen chosen by
 * set type, and long presses offer deletion; guests get an empty state and no loading.
 */
package com.kk.sleep.message.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.kk.sleep.R;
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
import com.kk.sleep.friend.ui.FriendApplyActivity;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.MessageAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.message.set.MessageSetAdapter;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.GroupInfo;
import com.kk.sleep.model.MessageDelteResponse;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.User;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.ConfirmDialog;
import com.kk.sleep.view.FeelingStateDialog;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own listener for list taps, background task results, HTTP results and
 * pull-to-refresh, so every callback works on the fields below.
 */
public class ChatListFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        TaskCallback, ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    private XListView listView;

    private MessageSetAdapter adapter;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same list object.
     */
    private List<MessageSetItem> chatItems;

    /**
     * Queues repository work: the RunCallback in initBackgroundTask does the work, and onSuccess
     * receives the same task object, so values written to obj1 or para1 in run are read back
     * there.
     */
    private TaskManager backgroundTask;

    /**
     * Starts true and is reread in initData and on event 7; while it is true, initData, reload and
     * event 7 submit no task 513.
     */
    private boolean guestMode = true;

    private MessageRepository messageDb;

    private UserRequests volleyRequest;

    private User user;

    /**
     * Only compared with mode_user and mode_sleep to pick analytics event names; any other value
     * logs no event.
     */
    private String mode = "mode_guest";

    private FeelingStateDialog menuDialog;

    private LoadingLayout loadingLayout;

    /**
     * Entries for the long-press dialog; whichever entry is chosen deletes the item, because
     * onStateChosen ignores the position.
     */
    protected List<String> menuItems;

    private BigHornView bigHornView;

    private RelativeLayout squareLayout;

    private MessageAPI messageApi;

    public static ChatListFragment newInstance() {

        ChatListFragment fragment = new ChatListFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        listView = (XListView) view.findViewById(R.id.msg_list);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.msg_loadinglayout);
        bigHornView = (BigHornView) view.findViewById(R.id.common_horn_view);
        squareLayout = (RelativeLayout) view.findViewById(R.id.msg_square_rl);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        LogUtils.debug("ChatListFragment", "onAttch");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bigHornView.release();
        RetrofitServiceProvider.cancelRequests(messageApi);
    }

    @Override
    protected void initData() {
        super.initData();
        EventBusHelper.register(this);
        // Used by deleteChatHistory; its pending calls are cancelled in onDestroy.
        messageApi = RetrofitServiceProvider.getService(MessageAPI.class);
        guestMode = SleepApplication.getInstance().isGuest();
        // The factory's product for 5 is cast to UserRequests; it sends requests 769 and 770,
        // whose results come back through onHttpSuccess and onHttpFail.
        volleyRequest = (UserRequests) getVolleyFactory().create(5);
        messageDb = MessageRepository.getInstance();
        initBackgroundTask();
        chatItems = new ArrayList<>();
        // The adapter holds chatItems itself, so later changes need only notifyDataSetChanged.
        adapter = new MessageSetAdapter(mActivity, chatItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        if (menuItems == null) {
            menuItems = new ArrayList<String>();
        }
        menuItems.add("删除");
        // Only pull-to-refresh is used; onLoadMore does nothing.
        listView.setPullLoadEnable(false);
        if (!guestMode) {
            user = SleepApplication.getInstance().getCurrentUser();
            mode = SleepApplication.getInstance().getMode();
            // obj2 true tells onSuccess to follow the stored load with both network requests.
            BackgroundTask task = backgroundTask.createTask(513, this);
            task.obj2 = true;
            backgroundTask.submit(task);
        } else {
            // Guests see the guest empty state and nothing is loaded; tapping reload in this state
            // calls ActivityNavigator.logout instead.
            loadingLayout.setEmptyText(R.string.guest_empty_str).setEmptyImage(R.drawable.msg_content_guest_icon).setStatus(1);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setXListViewListener(this);
        adapter.setItemClickListener(this);
        setOnClickListenerSingle(squareLayout);

        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {

            @Override
            public void onReload(View v) {
                if (guestMode)
                    ActivityNavigator.logout(mActivity, false);
                else {
                    // Signed-in reload shows status 3 and repeats the initial load, network
                    // requests included.
                    loadingLayout.setStatus(3);
                    BackgroundTask task = backgroundTask.createTask(513, ChatListFragment.this);
                    task.obj2 = true;
                    backgroundTask.submit(task);
                }
            }
        });
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            case R.id.msg_square_rl:
                ActivityNavigator.openSquare(mActivity, false);
                Analytics.onEvent(mActivity,R.string.V362_message_square);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh skips the stored load and sends both requests directly. The refresh
        // indicator is stopped by the task 513 that follows a saved response, or by onHttpFail.
        volleyRequest.getMessageList(this, new RequestState(769));
        // Read under the key "sys_message_list_time" plus the account id, default 0, and passed as
        // the starting point of the system-message request.
        int lastCheckTime = PreferenceUtils.getInt(SleepApplication.getInstance(), "sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);
        volleyRequest.getSysMessageList(lastCheckTime, SleepApplication.getInstance().getAccountId(), this,
                new RequestState(770));
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(View view, Object data) {
        view.getId();
    }

    /**
     * Reached only for set type 0, the one-to-one chats.
     */
    private void showDeleteConfirm(final MessageSetItem item) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.withTitle("提示").withMessage("删除后，将清空该聊天的消息记录").withButtons("取消", "删除").setCallback(new ConfirmDialog.ConfirmDialogCallback() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                showLoading("删除中...", true);
                // The server deletion runs first; the local conversation and the row are removed
                // only in its success callback.
                deleteChatHistory(item);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 清空对话记录
     *
     */
    private void deleteChatHistory(final MessageSetItem item) {
        messageApi.deleteMessage(item.getAccount_id())
                .enqueue(new ResponseCallback<ObjectResult<MessageDelteResponse>>() {
                    @Override
                    protected void onSuccess(ObjectResult<MessageDelteResponse> response) {
                        hideLoading();
                        // Task 516 deletes the local conversation with para1, the chat partner's
                        // account id.
                        BackgroundTask task = backgroundTask.createTask(516, ChatListFragment.this);
                        task.para1 = item.getAccount_id();
                        backgroundTask.submit(task);
                        // The row is removed at once, without waiting for task 516 to finish.
                        removeItem(item);
                    }

                    @Override
                    protected boolean interceptError(BaseError error) {
                        // On failure only the loading indicator is hidden, and the row and local
                        // data stay as they were.
                        hideLoading();

                        return false;
                    }
                });
    }

    /**
     * Removes by equality; when the last row goes, showEmptyState picks the guest or user empty
     * state.
     */
    private void removeItem(MessageSetItem item) {
        chatItems.remove(item);
        adapter.notifyDataSetChanged();

        if (chatItems.isEmpty()) {
            showEmptyState();
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            case 7:
                // login state changed
                if (guestMode != SleepApplication.getInstance().isGuest()) {
                    guestMode = SleepApplication.getInstance().isGuest();

                    if (guestMode) {
                        // On switching to guest mode the shown conversations are dropped, not
                        // reloaded.
                        chatItems.clear();
                        adapter.notifyDataSetChanged();
                        loadingLayout.setEmptyText(R.string.guest_empty_str).setEmptyImage(R.drawable.msg_content_guest_icon).setStatus(1);
                    } else {
                        user = SleepApplication.getInstance().getCurrentUser();
                        mode = SleepApplication.getInstance().getMode();
                        BackgroundTask task = backgroundTask.createTask(513, this);
                        task.obj2 = true;
                        backgroundTask.submit(task);
                    }
                }
                break;
            case 9:
                // Posted by onItemClick for the opened item: arg1 is its set type and arg2 the
                // account or faction id, and task 515 clears the matching unread count before a
                // reload.
                BackgroundTask task = backgroundTask.createTask(515, this);
                task.para1 = event.arg1;
                task.para2 = event.arg2;
                backgroundTask.submit(task);
                break;
            // Each of these event types only reloads the stored sets; obj2 false means no network
            // requests follow.
            case 18:
            case 19:
            case 33:
            case 38:
            case 57:
            case 71:
            case 86:
            case 89:
                BackgroundTask task2 = backgroundTask.createTask(513, this);
                task2.obj2 = false;
                backgroundTask.submit(task2);
                break;
            case 35:
                // Adds one horn to the horn view; event 41 replaces the whole list instead.
                BigHorn horn = (BigHorn) event.payload;
                bigHornView.addHorn(horn);
                break;
            case 41:
                List<BigHorn> horns = (List<BigHorn>) event.payload;
                bigHornView.setHorns(horns);
                break;
        }
    }

    /**
     * Both successful responses are handed to background tasks: the 769 body is parsed by task
     * 514, the 770 body by task 517.
     */
    public void dispatchHttpResponse(String response, RequestState state) {
        switch (state.requestCode) {
            case 769: {
                BackgroundTask task = backgroundTask.createTask(514, this);
                task.obj1 = response;
                backgroundTask.submit(task);
                break;
            }
            case 770:
                BackgroundTask task = backgroundTask.createTask(517, this);
                task.obj1 = (response);
                backgroundTask.submit(task);
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object response, RequestState state) {
        // Casts the response to String, so both requests must deliver their body as a String.
        dispatchHttpResponse((String) response, state);
    }

    @Override
    public void onHttpFail(int errorCode, String message, RequestState state) {
        switch (state.requestCode) {
            case 769: {
                // With no rows shown, the failure replaces the list with the error text and status
                // 2. Otherwise the rows are kept, the error is shown and the refresh indicator is
                // stopped.
                if (chatItems == null || chatItems.isEmpty()) {
                    loadingLayout.setErrorText(ErrorHandler.getErrorMessage(errorCode, message)).setStatus(2);
                } else {
                    ErrorHandler.showError(errorCode, message);
                    listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                    listView.stopRefresh();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 770:
                if (chatItems == null || chatItems.isEmpty()) {
                    loadingLayout.setErrorText(ErrorHandler.getErrorMessage(errorCode, message)).setStatus(2);
                } else {
                    ErrorHandler.showError(errorCode, message);
                    listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                    listView.stopRefresh();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void initBackgroundTask() {
        // The TaskManager is named after this class.
        backgroundTask = new TaskManager(this.getClass().getName(), new RunCallback() {

            @Override
            public void run(BackgroundTask task) throws Exception {
                switch (task.what) {
                    case 513: {
                        // Uses user, which initData and event 7 set before they submit 513 outside
                        // guest mode; the list goes back to onSuccess through obj1.
                        task.obj1 = messageDb.getMessageSets(user.getAccount_id());

                        break;
                    }
                    case 514:
                        List<MessageSetItem> sysSets = new ArrayList<MessageSetItem>();
                        // Parses the 769 body into message sets and saves them; onSuccess then
                        // reloads from the database.
                        MessageConverter.parseMessageList((String) task.obj1, sysSets);
                        messageDb.saveMessageSets(sysSets);
                        break;
                    case 516:
                        messageDb.deleteConversation(SleepApplication.getInstance().getAccountId(), task.para1);
                        break;
                    case 518:
                        // para1 here is the item's set type, taken from showItemMenu, not an
                        // account id.
                        messageDb.deleteMessageSet(SleepApplication.getInstance().getAccountId(), task.para1);
                        break;
                    case 515:
                        // set types 0 and 9 are cleared per account id, the others per set type
                        if (task.para1 != 0 && task.para1 != 9) {
                            // For example, para1 5 clears every unread count of set type 5 for the
                            // current account.
                            messageDb.clearAllMarkCount(SleepApplication.getInstance().getAccountId(), task.para1);
                        } else if (task.para1 == 0) {
                            // para2 is the chat partner's account id; for example, 42 clears only
                            // the count of the chat with account 42.
                            int chatAccountId = task.para2;
                            messageDb.clearMarkCount(SleepApplication.getInstance().getAccountId(), chatAccountId);
                        } else if (task.para1 == 9) {
                            // para2 comes from the item's account id field, which set-type 9 rows
                            // use for the faction id.
                            int factionId = task.para2;
                            messageDb.clearGroupMarkCount(SleepApplication.getInstance().getAccountId(), factionId);
                        }
                        break;
                    case 517:
                        // Nine holders are filled by parseSysMessageDicts from the 770 body; their
                        // counts decide which ones are saved.
                        MessageSysData sysMsg = new MessageSysData();
                        MessageSysData squareMsg = new MessageSysData();
                        MessageSysData feedbackMsg = new MessageSysData();
                        MessageSysData rewardMsg = new MessageSysData();
                        MessageSysData rewardNotifyMsg = new MessageSysData();
                        MessageSysData specialWishMsg = new MessageSysData();
                        MessageSysData spreadMsg = new MessageSysData();
                        MessageSysData beforeSleepmsg = new MessageSysData();
                        MessageSysData faceMsg = new MessageSysData();
                        Map<String, Object> dataMap = MessageConverter.parseSysMessageDicts((String) task.obj1, sysMsg,
                                squareMsg, feedbackMsg,
                                rewardMsg, rewardNotifyMsg, specialWishMsg, spreadMsg, beforeSleepmsg, faceMsg);
                        // Stores max_timestamp for the next system-message request. A missing key
                        // makes the unboxing throw, which ends the task before anything is saved.
                        PreferenceUtils.putInt(SleepApplication.getInstance(), PrefKeys.userScopedKey("sys_message_list_time"), ((Integer) dataMap.get("max_timestamp")).intValue());
                        PreferenceUtils.putBoolean(SleepApplication.getInstance(), PrefKeys.userScopedKey(PrefKeys.switchRewardMsgReceiver), ((Boolean) dataMap.get("reward_msg_switch")).booleanValue());
                        // Only the system and square counts decide the reload in onSuccess. For
                        // example, counts 0 and 3 give 3 and a reload, while a response with only
                        // feedback messages gives 0 and no reload.
                        task.para1 = Math.max(sysMsg.getCount(), squareMsg.getCount());

                        // Each holder is saved only when it carries at least one message.
                        if (sysMsg.getCount() != 0)
                            messageDb.saveSysMessages(SleepApplication.getInstance().getAccountId(), sysMsg);
                        if (squareMsg.getCount() != 0)
                            messageDb.saveSysMessages(SleepApplication.getInstance().getAccountId(), squareMsg);

                        if (feedbackMsg.getCount() != 0)
                            messageDb.saveSysMessages(SleepApplication.getInstance().getAccountId(), feedbackMsg);

                        if (rewardMsg.getCount() != 0)
                            messageDb.saveSysMessages(SleepApplication.getInstance().getAccountId(), rewardMsg);

                        if (rewardNotifyMsg.getCount() != 0)
                            messageDb.saveSysMessages(SleepApplication.getInstance().getAccountId(), rewardNotifyMsg);

                        if (specialWishMsg.getCount() != 0)
                            messageDb.saveSysMessages(SleepApplication.getInstance().getAccountId(), specialWishMsg);

                        if (spreadMsg.getCount() != 0)
                            messageDb.saveSysMessages(SleepApplication.getInstance().getAccountId(), spreadMsg);

                        if (beforeSleepmsg.getCount() != 0)
                            messageDb.saveSysMessages(SleepApplication.getInstance().getAccountId(), beforeSleepmsg);
                        if (faceMsg.getCount() != 0)
                            messageDb.saveSysMessages(SleepApplication.getInstance().getAccountId(), faceMsg);
                        break;
                }
            }
        });
    }

    private void showEmptyState() {
        // The empty text and image depend on guestMode.
        if (guestMode)
            loadingLayout.setEmptyText(R.string.guest_empty_str).setEmptyImage(R.drawable.msg_content_guest_icon).setStatus(1);
        else {
            loadingLayout.setEmptyText(R.string.user_empty_str).setEmptyImage(R.drawable.msg_empty_icon).setStatus(1);
        }
    }

    @Override
    public void onSuccess(BackgroundTask task) {
        switch (task.what) {
            case 513:
                // obj1 holds whatever the 513 run stored, so it is read back as the message-set
                // list.
                List<MessageSetItem> messageSetItems = (List<MessageSetItem>) task.obj1;
                chatItems.clear();
                // a failed query gives null, which the empty state below stands for
                if (messageSetItems != null) {
                    chatItems.addAll(messageSetItems);
                }
                adapter.notifyDataSetChanged();

                // Every 513 completion stops the pull-to-refresh indicator, including the reloads
                // that follow saved network responses.
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                listView.stopRefresh();
                if (messageSetItems == null || messageSetItems.isEmpty()) {
                    showEmptyState();
                } else {
                    loadingLayout.setStatus(0);
                }

                // also fetch the latest data from the server
                if ((Boolean) task.obj2) {
                    // obj2 is false for every other 513 submission, so a reload after a saved
                    // response never sends new requests and cannot loop.
                    volleyRequest.getMessageList(this, new RequestState(769));
                    int lastCheckTime = PreferenceUtils.getInt(SleepApplication.getInstance(), "sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);
                    volleyRequest.getSysMessageList(lastCheckTime, SleepApplication.getInstance().getAccountId(), this,
                            new RequestState(770));
                }
                break;
            case 514:

                // After task 514 saves the parsed list, the rows are rebuilt from the database.
                BackgroundTask task1 = backgroundTask.createTask(513, this);
                task1.obj2 = false;
                backgroundTask.submit(task1);
                break;
            case 515:
                // Reloads so the cleared unread counts show.
                BackgroundTask task3 = backgroundTask.createTask(513, this);
                task3.obj2 = false;
                backgroundTask.submit(task3);
                break;
            case 517:
                // para1 is the larger of the system and square counts set in task 517.
                if (task.para1 > 0) {
                    BackgroundTask task4 = backgroundTask.createTask(513, this);
                    task4.obj2 = false;
                    backgroundTask.submit(task4);
                }
                break;
        }
    }

    @Override
    public void onFailure(BackgroundTask task) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include list header views; taps on a header give a negative index and are
        // ignored.
        int realPos = position - listView.getHeaderViewsCount();
        if (realPos < 0) {
            return;
        }
        MessageSetItem item = chatItems.get(realPos);
        // Logs a click event named after the mode; other modes log nothing.
        if ("mode_user".equals(mode)) {
            Analytics.onEvent(mActivity,"V110_usermessage_clickbar");
        } else {
            if ("mode_sleep".equals(mode))
                Analytics.onEvent(mActivity,"V110_sleepmessage_clickbar");
        }
        // The set type chooses the screen. Type 0 builds a User from the row's fields for the chat
        // screen, and types without a branch open nothing but still clear counts below.
        if (item.getSet_type() == 0) {
            User usr = new User();
            usr.setAccount_id(item.getAccount_id());
            usr.setLogo_thumb_image_addr(item.getLogo_thumb_image_addr());
            usr.setNickname(item.getNickname());
            usr.setGender(item.getGender());

            ActivityNavigator.openUserChat(mActivity, usr);
        } else if (item.getSet_type() == 1) {
            if ("mode_user".equals(mode)) {
                Analytics.onEvent(mActivity,"V110_usermessage_clicksystemmessage");
            } else {
                if ("mode_sleep".equals(mode))
                    Analytics.onEvent(mActivity,"V110_sleepmessage_clicksystemmessage");
            }
            ActivityNavigator.openSysChat(mActivity);
        } else if (item.getSet_type() == 2) {
            Analytics.onEvent(mActivity,"V170_clicklittlehelper");
            ActivityNavigator.openHelperChat(mActivity);
        } else if (item.getSet_type() == 3) {
            Analytics.onEvent(mActivity,"V180_Chat_rewardmessage_click");
            ActivityNavigator.openRewardChat(mActivity);
        } else if (item.getSet_type() == 4) {
            ActivityNavigator.openBillChat(mActivity);
        } else if (item.getSet_type() == 5) {
            Analytics.onEvent(mActivity,"V200_Chat_dynamicmessage_click");
            ActivityNavigator.openDynamicChat(mActivity);
        } else if (item.getSet_type() == 6) {
            ActivityNavigator.openAttentionChat(mActivity);
        } else if (item.getSet_type() == 7) {
            ActivityNavigator.openNetSignChat(mActivity);
        } else if (item.getSet_type() == 8) {
            Analytics.onEvent(getActivity(), R.string.V300_clickfactioninformenter);
            ActivityNavigator.openGroupNoticeChat(mActivity);
        } else if (item.getSet_type() == 9) {
            Analytics.onEvent(getActivity(), R.string.V300_clickfactionmessageenter);
            // Type 9 rows carry the faction id in the account id field and its name and image in
            // the nickname and logo fields.
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.faction_id = item.getAccount_id();
            groupInfo.faction_img = item.getLogo_thumb_image_addr();
            groupInfo.faction_name = item.getNickname();

            ActivityNavigator.openGroupChat(mActivity, groupInfo);
        } else if (item.getSet_type() == 10) {
            // Type 10 passes the row's account id to the friend-apply screen as from_accountId.
            int accountId = item.getAccount_id();
            Bundle bundle = new Bundle();
            bundle.putInt("from_accountId", accountId);
            ActivityNavigator.openActivityWithBundle(mActivity, FriendApplyActivity.class, bundle, false);
        }

        // clear the unread count of the opened item
        EventMessage event = new EventMessage(9);
        // arg2 is set only for types 0 and 9, matching the per-id branches of task 515; other
        // types are cleared by arg1 alone.
        event.arg1 = item.getSet_type();
        if (item.getSet_type() == 0 || item.getSet_type() == 9)
            event.arg2 = item.getAccount_id();
        EventBusHelper.post(event);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int realPos = position - listView.getHeaderViewsCount();
        if (realPos >= 0) {
            MessageSetItem item = chatItems.get(realPos);
            showItemMenu(item);
        } else {
            // A long press on a header only reports the positions to analytics and shows no menu.
            MobclickAgent.reportError(mActivity, "the chatListFragment on Item LongClick position: " + " = " + position + " , datas'size = " + chatItems.size() + " , listview headviewCount =" + listView.getHeaderViewsCount());
        }

        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }

    private void showItemMenu(final MessageSetItem item) {
        // A new dialog is built for each long press, bound to the pressed item.
        menuDialog = new FeelingStateDialog(mActivity, menuItems);
        menuDialog.setListener(new FeelingStateDialog.OnStateChosenListener() {

            @Override
            public void onStateChosen(View view, int position) {
                // One-to-one chats go through the server deletion and its confirm dialog; other
                // set types are deleted locally with task 518 and removed at once.
                if (item.getSet_type() == 0) {
                    showDeleteConfirm(item);
                } else {
                    BackgroundTask task = backgroundTask.createTask(518, ChatListFragment.this);
                    task.para1 = item.getSet_type();
                    backgroundTask.submit(task);
                    removeItem(item);
                }

                if ("mode_user".equals(mode))
                    Analytics.onEvent(mActivity,"V110_usermessage_leftslipbar_delete");
                else {
                    if ("mode_sleep".equals(mode))
                        Analytics.onEvent(mActivity,"V110_sleepmessage_leftslipbar_delete");
                }
                menuDialog.dismiss();

            }
        });

        if (!menuDialog.isShowing())
            menuDialog.show();
    }
}
