/*
 * Shows reward messages for the current account from the local message store and refreshes them
 * from the server on pull-down. initData lists the stored messages through task 258. A pull sends
 * an HTTP request under request code 1, and its JSON goes to task 257, which parses it, saves any
 * messages and, if there were any, chains task 258 to reload. Task results come back through
 * onSuccess, which swaps the contents of rewardItems, the list the adapter was built on. The title
 * bar's right button opens a dialog that toggles do-not-disturb under request code 2, and the
 * outcome is stored in a per-user preference.
 */
package com.kk.sleep.message.chat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.PrefKeys;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.DialogHelper;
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
import com.kk.sleep.model.MessageSysItem;
import com.kk.sleep.model.MessageSysItemByReward;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面-悬赏消息
 */
public class RewardMsgFragment extends ShowLoadingTitleBarFragment implements TaskCallback, ItemClickListener,
        HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    private XListView msgListView;
    /**
     * Backing list handed to rewardAdapter. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same object.
     */
    private List<MessageSysItemByReward> rewardItems;
    private RewardChatAdapter rewardAdapter;
    private TaskManager backgroundTask;
    private UserRequests msgHttpApi;
    private MessageRepository messageDb;
    /**
     * 勿扰模式对话框
     */
    private MenuDialog feelingStateDialog;
    /**
     * 勿扰提示对话框
     */
    private MenuDialog rewardTipDialog;

    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        // The cast assumes every response reaching this callback is a String of raw JSON.
        handleHttpSuccess((String) result, requestState);
    }

    public static RewardMsgFragment newInstance() {
        return new RewardMsgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rewardmsg, container, false);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        msgListView = (XListView) v.findViewById(R.id.msg_list);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent("悬赏消息");
        setTabRightBtnDrawable(R.drawable.more_selector);

        // Only pull-to-refresh is used; load-more is turned off and onLoadMore is empty.
        msgListView.setPullLoadEnable(false);
        rewardItems = new ArrayList<>();
        rewardAdapter = new RewardChatAdapter(mActivity, rewardItems);
        rewardAdapter.setItemClickListener(this);
        msgListView.setAdapter(rewardAdapter);

        // The task manager must exist before the submit below. msgHttpApi and messageDb must be
        // set before any task or refresh runs, since the callbacks use them.
        initBackgroundTask();
        msgHttpApi = (UserRequests) getVolleyFactory().create(5);
        messageDb = MessageRepository.getInstance();
        // Shows whatever is already stored before any network call.
        backgroundTask.submit(backgroundTask.createTask(258, this));
    }

    @Override
    protected void setListener() {
        super.setListener();
        msgListView.setXListViewListener(this);
    }

    @Override
    protected void onTabRightClick(View v) {
        super.onTabRightClick(v);
        showFeelingStateDialog();
    }

    @Override
    protected void onTabLeftClick(View v) {
        super.onTabLeftClick(v);
        // Posts event 9 with arg1 3; SysMsgFragment posts the same event with arg1 1.
        EventMessage event = new EventMessage(9);
        event.arg1 = 3;
        EventBusHelper.post(event);
    }

    /**
     * 显示勿扰对话框
     */
    private void showFeelingStateDialog() {

        // The preference defaults to true. While it is true, the single option offered is 开启勿扰模式;
        // otherwise it is 关闭勿扰模式. The value is read once here and captured by the item listener
        // below.
        final boolean isNoDisturb = PreferenceUtils.getBoolean(SleepApplication.getInstance(),
                PrefKeys.userScopedKey(PrefKeys.switchRewardMsgReceiver), true);
        String disturbedText = isNoDisturb ? "开启勿扰模式" : "关闭勿扰模式";

        View feelingStateView = LayoutInflater.from(mActivity).inflate(R.layout.dailog_feeling_state_choose, null);
        // A new dialog is built on every call and replaces the field, which the cancel and item
        // listeners then dismiss.
        feelingStateDialog = MenuDialog.makeNewDialog(mActivity, feelingStateView, new int[]{1, Gravity.BOTTOM}, R.style.dailogstyle);

        ListView listview = (ListView) feelingStateView.findViewById(R.id.choose_feeling_state_list);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mActivity, R.layout.item_list_only_textview, new String[]{disturbedText});
        listview.setAdapter(arrayAdapter);

        feelingStateView.findViewById(R.id.choose_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (feelingStateDialog != null)
                    feelingStateDialog.dismiss();
            }
        });

        if (!feelingStateDialog.isShowing())
            feelingStateDialog.show();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String disturbed = (String) parent.getAdapter().getItem(position);


                // The payload is the preference value to save once the server accepts, the inverse
                // of the value read above. Example: with the preference true, the user picks
                // 开启勿扰模式, so off is sent, and false is saved on success.
                RequestState requestState = new RequestState(2);
                requestState.payload = !isNoDisturb;
                if ("开启勿扰模式".equals(disturbed)) {
                    msgHttpApi.setMessageSwitch("off", RewardMsgFragment.this, requestState);
                    showLoading("开启中", false);
                } else if ("关闭勿扰模式".equals(disturbed)) {
                    msgHttpApi.setMessageSwitch("on", RewardMsgFragment.this, requestState);
                    showLoading("关闭中", false);
                }
                feelingStateDialog.dismiss();
            }
        });

    }

    /**
     * 显示悬赏勿扰提示对话框
     */
    private void showDndTipDialog() {
        // Built once on first use and reused after that. Both buttons read 知道了 and the cancel one
        // is hidden, so confirm is the visible button, and it only dismisses.
        if (rewardTipDialog == null) {
            DialogHelper.OnDialogClickListener mListener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onCancelClick(View v) {
                }

                @Override
                public void onComfirmClick(View v) {
                    rewardTipDialog.dismiss();
                }
            };

            rewardTipDialog = DialogHelper.createAlertDialog(mActivity, "提示", "开启勿扰模式成功，" +
                    "你将不再接受悬赏消息的任何推送和红点提示，需要进入下拉刷新。", null, null, mListener);
            DialogHelper.setButtonTexts(rewardTipDialog, "知道了", "知道了");
            DialogHelper.hideCancelButton(rewardTipDialog);
        }

        rewardTipDialog.show();
    }


    @Override
    public void onRefresh() {
        // lastTime comes from a per-account preference and is 0 when unset. It is sent along with
        // the account id, and the reply returns to handleHttpSuccess under request code 1.
        int lastTime = PreferenceUtils.getInt(SleepApplication.getInstance(),
                "sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);

        RequestState requestState = new RequestState(1);
        msgHttpApi.getRewardMessageList(lastTime, SleepApplication.getInstance().getAccountId(), this, requestState);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Code 1 passes the raw JSON to task 257, so parsing and saving happen in the task manager's
     * run callback, not here. Code 2 saves the payload as the new preference value: true gives a
     * toast, false shows the do-not-disturb tip dialog.
     */
    public void handleHttpSuccess(String result, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
                BackgroundTask msgRequest = backgroundTask.createTask(257, this);
                msgRequest.obj1 = result;
                backgroundTask.submit(msgRequest);
                break;
            case 2:
                hideLoading();

                boolean flag = (boolean) requestState.payload;
                PreferenceUtils.putBoolean(SleepApplication.getInstance(), PrefKeys.userScopedKey(PrefKeys.switchRewardMsgReceiver), flag);

                if (flag) {
                    showToast("关闭勿扰模式成功");
                } else {
                    showDndTipDialog();
                }
                break;
        }
    }

    @Override
    public void onHttpFail(int code, String msg, RequestState requestState) {
        // Shown for every failed request before the per-code cleanup.
        ErrorHandler.showError(code);

        switch (requestState.requestCode) {
            case 1:
                // A failed refresh still stops the pull indicator. A failed switch request only
                // hides the loading view, so the preference stays as it was.
                msgListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                msgListView.stopRefresh();
                break;
            case 2:
                hideLoading();
                break;
        }
    }

    private void initBackgroundTask() {
        backgroundTask = new TaskManager(getClass().getName(), new RunCallback() {
            @Override
            public void run(BackgroundTask task) throws Exception {
                switch (task.what) {
                    case 257: {
                        // para1 holds the message count. An empty reply saves nothing and chains
                        // no reload, so onSuccess for 257 only ends the refresh.
                        MessageSysData data = MessageConverter.parseRewardMessages((String) task.obj1);
                        task.para1 = data.getCount();
                        if (data.getCount() != 0) {
                            // 存入数据库
                            messageDb.saveSysMessages(SleepApplication.getInstance().getAccountId(), data);
                            backgroundTask.submit(backgroundTask.createTask(258, RewardMsgFragment.this));
                        }
                        break;
                    }

                    case 258:
                        // Reads the account's stored messages with argument 3. The rewardItems
                        // declared here is a new local list, not the field; it goes back in obj2
                        // and reaches the field only in onSuccess.
                        List<MessageSysItem> items = messageDb.getSysMessages(SleepApplication.getInstance().getAccountId(), 3);
                        List<MessageSysItemByReward> rewardItems = MessageConverter.toTypedSysItems(items);
                        task.obj2 = rewardItems;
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
                // Clear followed by addAll keeps the list object the adapter holds. When task 257
                // has chained this task, stopRefresh runs once for each of them.
                rewardItems.clear();
                rewardItems.addAll((List<MessageSysItemByReward>) task.obj2);
                rewardAdapter.notifyDataSetChanged();

                msgListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                msgListView.stopRefresh();
                break;
        }
    }

    @Override
    public void onFailure(BackgroundTask task) {
        // Any failed task, whether it was parsing, saving or loading, ends the pull indicator.
        msgListView.setRefreshTime(TimeUtils.getCurrentDateTime());
        msgListView.stopRefresh();
    }

    @Override
    public void onItemClick(View v, Object data) {
        // The adapter reports which child view was tapped. The header opens the reward detail for
        // the item's task id, and the avatar opens that user's gallery by account id and user
        // type; each logs its own analytics event.
        switch (v.getId()) {
            case R.id.sys_top_rl:
                MessageSysItemByReward messageData = (MessageSysItemByReward) data;
                ActivityNavigator.openDetailReward(mActivity, messageData.getTask_id());
                Analytics.onEvent(mActivity, "V180_Chat_rewardmessage_enterOfferarewardInformation_click");
                break;
            case R.id.sys_chat_iamge:
                messageData = (MessageSysItemByReward) data;
                ActivityNavigator.openGalleryByAccountAndType(mActivity, messageData.getAccount_id(),
                        messageData.getUser_type(), false);
                Analytics.onEvent(mActivity, "V180_Chat_rewardmessage_entermypage_click");
                break;
        }
    }
}
