/*
 * Coalesces push-triggered requests to sync chat (IM) and system messages from the server into the
 * local database, then announces what was saved. requestSync maps a push type to one of two lanes,
 * claims one of that lane's two seats and submits a query task. In the background, that task waits
 * for the lane's single token; its success callback starts the HTTP fetch, and the HTTP callback
 * parses the reply and submits a save task. The save callback posts an event, raises notifications
 * when the app is not in the foreground and may refresh balances. Each failure point on that path
 * hands the seat and token back through updateTaskSeatAfterRunning.
 */
package com.kk.sleep.message;

import com.kk.sleep.base.PrefKeys;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.utils.AppUtil;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class CustomMessageSyncUtil
{
    /**
     * The senders live for the class lifetime, and all their responses arrive at httpCallback,
     * which tells them apart by the RequestState request code.
     */
    private static UserRequests           messageHttpSender = new UserRequests("JpushCustomMessageUtil");
    private static BalanceRequest         balanceHttpSender = new BalanceRequest("JpushCustomMessageUtil");
    private static MessageRepository      messageDao        = MessageRepository.getInstance();
    /**
     * [taskTypeId][seat], taskTypeId 0:im message;1:system message
     */
    private static boolean[][]            taskSeats         = { { false, false }, { false, false } };
    /**
     * Capacity-one queue holding the IM lane's single run token. A query task must take it before
     * fetching, so only one IM fetch-and-save cycle runs at a time, and updateTaskSeatAfterRunning
     * puts it back.
     */
    private static LinkedBlockingQueue<String> imTaskQueue       = new LinkedBlockingQueue<String>(1);
    /**
     * Same one-token scheme for the system-message lane.
     */
    private static LinkedBlockingQueue<String> sysTaskQueue      = new LinkedBlockingQueue<String>(1);
    /**
     * Indexed by lane id (0 IM, 1 system), matching taskSeats and seatLocks, so the order of the
     * adds in the static block matters.
     */
    private static List<LinkedBlockingQueue<String>> taskQueues  = new ArrayList<LinkedBlockingQueue<String>>();

    /**
     * One lock per lane guards that lane's seat pair in taskSeats, so the two lanes never wait on
     * each other.
     */
    private static ReentrantLock          imSeatLock        = new ReentrantLock();
    private static ReentrantLock          sysSeatLock       = new ReentrantLock();

    /**
     * Values of BackgroundTask.what; they select the branch both in dbTaskRunner's run and in
     * taskCallback.
     */
    private static final int BG_QUERY_LATEST_IM_MSG_TIME_BY_ID    = 0;
    private static final int BG_QUERY_LATEST_SYS_MSG_TIME_BY_ID   = 1;
    private static final int BG_SAVE_LATEST_IM_MESSAGES           = 3;
    private static final int BG_SAVE_SYS_MESSAGES                 = 4;

    static
    {
        // Each lane starts with its token present, so the first query task can proceed without
        // waiting.
        imTaskQueue.add("running");
        sysTaskQueue.add("running");

        taskQueues.add(imTaskQueue);
        taskQueues.add(sysTaskQueue);
    }

    /**
     * Does the blocking work off the caller's thread: the query steps wait for the lane token and,
     * for the system lane, read the stored timestamp; the save steps write to the database.
     */
    private static TaskManager dbTaskRunner = new TaskManager("JpushCustomMessageUtil", new RunCallback()
    {
        @Override
        public void run(BackgroundTask task) throws Exception
        {
            switch (task.what)
            {
                case BG_QUERY_LATEST_IM_MSG_TIME_BY_ID:
                {
                    // Blocks until the previous IM cycle returns the token, so a second queued
                    // request waits here instead of fetching in parallel.
                    taskQueues.get(0).take();
                    break;
                }
                case BG_QUERY_LATEST_SYS_MSG_TIME_BY_ID:
                {
                    taskQueues.get(1).take();
                    // para1 carries the stored time, 0 when none is saved, to onSuccess, which
                    // passes it to getSysMessageList.
                    task.para1 = PreferenceUtils.getInt(SleepApplication.getInstance(), "sys_message_list_time" + SleepApplication.getInstance().getAccountId(), 0);
                    break;
                }
                case BG_SAVE_LATEST_IM_MESSAGES:
                {
                    // obj1 is the list parsed from the 256 response in httpCallback.
                    List<MessageSetItem> list = (List<MessageSetItem>) task.obj1;
                    messageDao.saveMessageSets(list);
                    LogUtils.log("JpushCustomMessageUtil", "BG_SAVE_LATEST_MESSAGES run insertMessageItem finished");
                    break;
                }
                case BG_SAVE_SYS_MESSAGES:
                {
                    List<?> list = (List<?>) task.obj1;
                    // The only producer of this task, httpCallback's 512 branch, always adds
                    // exactly nine holders, in the order they were passed to parseSysMessageDicts.
                    MessageSysData data1 = (MessageSysData) list.get(0);
                    MessageSysData data2 = (MessageSysData) list.get(1);
                    MessageSysData data3 = (MessageSysData) list.get(2);
                    MessageSysData data4 = (MessageSysData) list.get(3);
                    MessageSysData data5 = (MessageSysData) list.get(4);
                    MessageSysData data6 = (MessageSysData) list.get(5);
                    MessageSysData data7 = (MessageSysData) list.get(6);
                    MessageSysData data8 = (MessageSysData) list.get(7);
                    MessageSysData data9 = (MessageSysData) list.get(8);
                    // Groups with a count of 0 are skipped, so no write is made for them.
                    if (data1 != null && data1.getCount() != 0)
                    {
                        messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), data1);
                    }
                    if (data2 != null && data2.getCount() != 0)
                    {
                        messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), data2);
                    }
                    if (data3 != null && data3.getCount() != 0)
                    {
                        messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), data3);
                    }
                    if (data4 != null && data4.getCount() != 0)
                    {
                        messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), data4);
                    }
                    if (data5 != null && data5.getCount() != 0)
                    {
                        messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), data5);
                    }
                    if (data7 != null && data7.getCount() != 0)
                    {
                        messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), data7);
                    }
                    if (data6 != null && data6.getCount() != 0)
                    {
                        messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), data6);
                    }
                    if (data8 != null && data8.getCount() != 0)
                    {
                        messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), data8);
                    }
                    if (data9 != null && data9.getCount() != 0)
                    {
                        messageDao.saveSysMessages(SleepApplication.getInstance().getAccountId(), data9);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    });

    /**
     * Continues each lane after its background step. A finished query step starts the HTTP
     * request, and a finished save step releases the seat and announces the result. A failed step
     * releases the seat so later requests are not locked out.
     */
    private static TaskCallback taskCallback = new TaskCallback()
        {
            @Override
            public void onSuccess(BackgroundTask task)
            {
                switch (task.what)
                {
                    case BG_QUERY_LATEST_IM_MSG_TIME_BY_ID:
                    {
                        // Request code 256 marks the IM list fetch; httpCallback switches on it.
                        RequestState state = new RequestState(256);
                        messageHttpSender.getMessageList(httpCallback, state);
                        break;
                    }
                    case BG_QUERY_LATEST_SYS_MSG_TIME_BY_ID:
                    {
                        int localtime = task.para1;
                        // Request code 512 marks the system fetch.
                        RequestState state = new RequestState(512);
                        messageHttpSender.getSysMessageList(localtime, SleepApplication.getInstance().getAccountId(), httpCallback, state);
                        break;
                    }
                    case BG_SAVE_LATEST_IM_MESSAGES:
                    {
                        // The seat and token are released before notifying, so a waiting second
                        // request can begin its fetch at once.
                        updateTaskSeatAfterRunning(0);
                        List<MessageSetItem> list = (List<MessageSetItem>) task.obj1;
                        LogUtils.log("JpushCustomMessageUtil", "BG_SAVE_IM_MESSAGES task success!!!");
                        // Event code 18 carries the saved IM list to subscribers. It is posted in
                        // every case, while the notification is raised only when the screen is
                        // locked or the app is in the background.
                        EventMessage event = new EventMessage(18);
                        event.payload = list;
                        if (AppUtil.isScreenLockedOrBackground(SleepApplication.getInstance().getApplicationContext()))
                        {
                            MessageNotifier.notifyImMessages(list);
                        }
                        EventBusHelper.post(event);

                        checkBalanceUpdate(list);
                        break;
                    }
                    case BG_SAVE_SYS_MESSAGES:
                    {
                        updateTaskSeatAfterRunning(1);
                        // Only the first of the nine groups feeds the notification; the event
                        // below still carries all nine.
                        MessageSysData gvd = ((List<MessageSysData>) task.obj1).get(0);
                        if (AppUtil.isScreenLockedOrBackground(SleepApplication.getInstance().getApplicationContext()))
                        {
                            MessageNotifier.notifySysMessages(gvd);
                        }
                        EventMessage event = new EventMessage(19);
                        event.payload = task.obj1;
                        EventBusHelper.post(event);

                        LogUtils.log("JpushCustomMessageUtil", "BG_SAVE_SYS_MESSAGES task success!!!");
                        break;
                    }
                    default:
                        break;
                }
            }

            // Sends one balance refresh per message set that contains a message of type 3 or 4.
            // The break leaves only the inner loop, so two such sets give two queries. No query is
            // sent while the account id is 0.
            private void checkBalanceUpdate(List<MessageSetItem> list)
            {
                if (list != null && list.size() > 0)
                {
                    for (MessageSetItem item : list)
                    {
                        List<MessageNetItem> itemList = item.getMessage_list();
                        if (itemList != null && itemList.size() > 0)
                        {
                            for (MessageNetItem message : itemList)
                            {
                                // types 4 and 3 change the account balance
                                if (message.getType() == 4 
                                        || message.getType() == 3)
                                {
                                    int currentAccountId = SleepApplication.getInstance().getAccountId();
                                    LogUtils.log("JpushCustomMessageUtil", "checkIfNeedUpdateBalance find need to update balance accountId="+currentAccountId);
                                    if (currentAccountId != 0)
                                    {
                                        RequestState state = new RequestState(768);
                                        // The asking account id rides in page so the response can
                                        // be ignored if the user has switched accounts in the
                                        // meantime.
                                        state.page = currentAccountId;
                                        balanceHttpSender.queryBalance(currentAccountId, httpCallback, state);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(BackgroundTask task)
            {
                switch (task.what)
                {
                    case BG_QUERY_LATEST_IM_MSG_TIME_BY_ID:
                    {
                        updateTaskSeatAfterRunning(0);
                        LogUtils.log("JpushCustomMessageUtil", "BG_QUERY_LATEST_IM_MSG_TIME_BY_ID task failed!!!");
                        break;
                    }
                    case BG_QUERY_LATEST_SYS_MSG_TIME_BY_ID:
                    {
                        updateTaskSeatAfterRunning(1);
                        LogUtils.log("JpushCustomMessageUtil", "BG_QUERY_LATEST_SYS_MSG_TIME_BY_ID task failed!!!");
                        break;
                    }
                    case BG_SAVE_LATEST_IM_MESSAGES:
                    {
                        updateTaskSeatAfterRunning(0);
                        LogUtils.log("JpushCustomMessageUtil", "BG_SAVE_LATEST_IM_MESSAGES task failed!!!");
                        break;
                    }
                    case BG_SAVE_SYS_MESSAGES:
                    {
                        updateTaskSeatAfterRunning(1);
                        LogUtils.log("JpushCustomMessageUtil", "BG_SAVE_SYS_MESSAGES task failed!!!");
                        break;
                    }
                    default:
                        break;
                }
            }
        };

    /**
     * Receives all three kinds of HTTP response and routes them by request code: 256 and 512 turn
     * the body into a save task, and 768 updates the in-memory balances. A parse failure in either
     * sync branch releases the lane, since no save task will follow.
     */
    private static HttpRequestHelper.ResultCallback<String> httpCallback = new HttpRequestHelper.ResultCallback()
        {
            @Override
            public void onHttpSuccess(Object response, RequestState requestState)
            {
                handleHttpResponse((String) response, requestState);
            }

            public void handleHttpResponse(String data, RequestState state)
            {
                switch (state.requestCode)
                {
                    case 256:
                    {
                        ArrayList<MessageSetItem> imList = new ArrayList<MessageSetItem>();
                        try
                        {
                            MessageConverter.parseMessageList(data, imList);
                            // The seat and token stay held across this hand-off and are released
                            // in taskCallback once the save step ends.
                            BackgroundTask task = dbTaskRunner.createTask(BG_SAVE_LATEST_IM_MESSAGES, taskCallback);
                            task.obj1 = imList;
                            dbTaskRunner.submit(task);
                            LogUtils.log("JpushCustomMessageUtil", "HTTP_GET_IM_MSG suncess");
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            LogUtils.log("JpushCustomMessageUtil", "HTTP_GET_IM_MSG parse jason failed");
                            LogUtils.log("JpushCustomMessageUtil", "jason parse failed e" + e);
                            updateTaskSeatAfterRunning(0);
                        }
                        break;
                    }
                    case 512:
                    {
                        try
                        {
                            // parseSysMessageDicts fills these nine holders in place and returns
                            // the top-level fields; the order here fixes which group lands at
                            // which list index.
                            MessageSysData hmsg1 = new MessageSysData();
                            MessageSysData hmsg2 = new MessageSysData();
                            MessageSysData hmsg3 = new MessageSysData();
                            MessageSysData hmsg4 = new MessageSysData();
                            MessageSysData hmsg5 = new MessageSysData();
                            MessageSysData hmsg6 = new MessageSysData();
                            MessageSysData hmsg7 = new MessageSysData();
                            MessageSysData hmsg8 = new MessageSysData();
                            MessageSysData hmsg9 = new MessageSysData();
                            Map<String, Object> sysMessageFields = MessageConverter.parseSysMessageDicts(data, hmsg1, hmsg2, hmsg3, hmsg4, hmsg5, hmsg6, hmsg7, hmsg8, hmsg9);
                            // The newest timestamp is stored as the starting point for the next
                            // system fetch, and the reward-message switch is stored per user.
                            PreferenceUtils.putInt(SleepApplication.getInstance(), PrefKeys.userScopedKey("sys_message_list_time"), (Integer) sysMessageFields.get("max_timestamp"));
                            PreferenceUtils.putBoolean(SleepApplication.getInstance(), PrefKeys.userScopedKey(PrefKeys.switchRewardMsgReceiver), (Boolean) sysMessageFields.get("reward_msg_switch"));
                            BackgroundTask task = dbTaskRunner.createTask(BG_SAVE_SYS_MESSAGES, taskCallback);
                            List<MessageSysData> list = new ArrayList<MessageSysData>();
                            list.add(hmsg1);
                            list.add(hmsg2);
                            list.add(hmsg3);
                            list.add(hmsg4);
                            list.add(hmsg5);
                            list.add(hmsg6);
                            list.add(hmsg7);
                            list.add(hmsg8);
                            list.add(hmsg9);
                            task.obj1 = list;
                            dbTaskRunner.submit(task);
                            LogUtils.log("JpushCustomMessageUtil", "HTTP_GET_SYS_MESSAGE success");
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            LogUtils.log("JpushCustomMessageUtil", "HTTP_GET_SYS_MESSAGE parse jason failed");
                            LogUtils.log("JpushCustomMessageUtil", "jason parse failed e" + e);
                            updateTaskSeatAfterRunning(1);
                        }
                        break;
                    }
                    case 768:
                    {
                        LogUtils.log("JpushCustomMessageUtil", "HTTP_GET_NEW_BALANCE success");
                        try
                        {
                            JSONObject jsonObject = new JSONObject(data);
                            String newTimeCapsuleBalance = jsonObject.getJSONObject("data").getString("time_capsule_balance");  //新时光币余额
                            String newGoldCoinBalance = jsonObject.getJSONObject("data").getString("gold_coin_balance");  //新金币余额
                            String newRedBeanBalance = jsonObject.getJSONObject("data").getString("red_bean_balance");  //新红豆余额
                            int currentAccountId = SleepApplication.getInstance().getAccountId();
                            LogUtils.log("JpushCustomMessageUtil", "HTTP_GET_NEW_BALANCE success balanceAccountId="+state.page+",now accountId="+currentAccountId);
                            // Balances apply only if the account that asked is still signed in.
                            // For example, a query sent for account 42 whose reply arrives after a
                            // switch to 57 updates nothing.
                            if (currentAccountId == state.page)
                            {
                                SleepApplication.getInstance().updateTimeCapsuleBalance(newTimeCapsuleBalance);
                                SleepApplication.getInstance().updateGoldCoinBalance(newGoldCoinBalance);
                                SleepApplication.getInstance().updateRedBeanBalance(newRedBeanBalance);
                            }
                        } catch (Exception e)
                        {
                            LogUtils.log("JpushCustomMessageUtil", "HTTP_GET_BALANCE parse failed data="+data);
                        }
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onHttpFail(int retcode, String msg, RequestState requestState)
            {
                // A failed fetch frees its lane; the balance query holds no lane, so there is
                // nothing to release.
                switch (requestState.requestCode)
                {
                    case 256:
                    {
                        LogUtils.log("JpushCustomMessageUtil", "HTTP_GET_IM_MSG onHttpFail");
                        updateTaskSeatAfterRunning(0);
                        break;
                    }
                    case 512:
                    {
                        LogUtils.log("JpushCustomMessageUtil", "HTTP_GET_SYS_MESSAGE onHttpFail");
                        updateTaskSeatAfterRunning(1);
                        break;
                    }
                    case 768:
                    {
                        LogUtils.log("JpushCustomMessageUtil", "HTTP_GET_BALANCE onHttpFail");
                    }
                    default:
                        break;
                }
            }

        };

    private static ReentrantLock[] seatLocks = new ReentrantLock[] { imSeatLock, sysSeatLock };

    /**
     * Releases one seat of a lane and returns its token. If the second seat was taken, the pending
     * request moves up: [true,true] becomes [true,false], so seat 0 stays held for the queued task
     * that can now take the token. Otherwise [true,false] becomes [false,false]. Adding to an
     * already full queue throws IllegalStateException, which is caught and only logged.
     */
    private static void updateTaskSeatAfterRunning(int taskTypeId)
    {
        LogUtils.log("JpushCustomMessageUtil", "taskTypeId=" + taskTypeId + " before update task seat taskSeats[0]=" + taskSeats[taskTypeId][0] + ",taskSeats[1]=" + taskSeats[taskTypeId][1]+",size="+taskQueues.get(taskTypeId).size());
        seatLocks[taskTypeId].lock();
        try
        {
            if (taskSeats[taskTypeId][1])
            {
                taskSeats[taskTypeId][1] = false;
                taskSeats[taskTypeId][0] = true;
            } else
            {
                taskSeats[taskTypeId][0] = false;
            }
            try
            {
                taskQueues.get(taskTypeId).add("running");
            }catch(Exception e)
            {
                LogUtils.log("JpushCustomMessageUtil", "queue full exception in updateTaskSeatAfterRunning e="+e);
            }
        } finally
        {
            seatLocks[taskTypeId].unlock();
        }
        LogUtils.log("JpushCustomMessageUtil", "taskTypeId=" + taskTypeId + " after update task seat taskSeats[0]=" + taskSeats[taskTypeId][0] + ",taskSeats[1]=" + taskSeats[taskTypeId][1]+",size="+taskQueues.get(taskTypeId).size());
    }

    /**
     * 
     * @param taskTypeId
     *            0: im,1:sys
     * @return 0:first seat;1:second seat;-1:all seat is full
     */
    private static int takeTaskSeat(int taskTypeId)
    {
        int ret = 1;
        seatLocks[taskTypeId].lock();
        try
        {
            // Worked cases: an idle lane [false,false] gets seat 0 and becomes [true,false]; with
            // one running it gets seat 1 and becomes [true,true]; with both taken it gets -1 and
            // nothing changes.
            if (!taskSeats[taskTypeId][0])
            {
                taskSeats[taskTypeId][0] = true;
                ret = 0;
            } else if (!taskSeats[taskTypeId][1])
            {
                taskSeats[taskTypeId][1] = true;
                ret = 1;
            } else
            {
                ret = -1;
            }
        } finally
        {
            seatLocks[taskTypeId].unlock();
        }
        LogUtils.log("JpushCustomMessageUtil", "takeTaskSeat returned = " + ret+",size="+taskQueues.get(taskTypeId).size());
        return ret;
    }

    /**
     * Entry point for a push of type msgType: 3 and 9 use the IM lane, the listed system types use
     * the system lane, and any other type is ignored. When both seats are taken the request is
     * dropped, because the queued second task will still run a full fetch after the current one.
     */
    public static void requestSync(int msgType)
    {
        int taskTypeId = -1;
        switch (msgType)
        {
            case 3:
            case 9:
                taskTypeId = 0;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            case 12:
            case 13:
            case 14:
                taskTypeId = 1;
                break;
            default:
                break;
        }

        if (taskTypeId != -1)
        {
            int seatId = takeTaskSeat(taskTypeId);
            if (seatId != -1)
            {
                //运力没车：当有两个人占位时，程序就会按顺序执行一次任务
                BackgroundTask task;
                switch (taskTypeId)
                {
                    case 0:
                    {
                        task = dbTaskRunner.createTask(BG_QUERY_LATEST_IM_MSG_TIME_BY_ID, taskCallback);
                        dbTaskRunner.submit(task);
                        break;
                    }
                    case 1:
                    {
                        task = dbTaskRunner.createTask(BG_QUERY_LATEST_SYS_MSG_TIME_BY_ID, taskCallback);
                        dbTaskRunner.submit(task);
                        break;
                    }
                    default:
                        break;
                }

            }
        }
    }
}
