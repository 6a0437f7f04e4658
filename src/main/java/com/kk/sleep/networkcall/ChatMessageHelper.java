/*
 * Receives instant messages from the SDK, live and offline, and hands each text body to a
 * background TaskManager that parses it as JSON and either posts a topic event or updates stored
 * group messages before posting an event. A singleton holds the chat manager obtained from
 * NetworkCallManager, whose onInitialized registers this instance as the SDK's chat receive
 * listener. getInstance also creates the static background worker, which dispatchMessage needs
 * before any message arrives. Only text message bodies are processed; other body types are
 * dropped. sendMessage stamps and sends outgoing messages, marking them failed when no chat
 * manager is available.
 */
package com.kk.sleep.networkcall;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.model.GroupMsg;
import com.kk.sleep.model.JsonModel;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 聊天消息处理
 */
public class ChatMessageHelper implements TaskCallback, ECChatManager.OnDownloadMessageListener, OnChatReceiveListener
{
    /**
     * Read at construction and again by refreshChatManager before every send, so sends use the
     * manager the SDK returns at that moment.
     */
    private ECChatManager chatManager;

    private boolean stayOnline = false;

    /**
     * Set true by the first non-empty offline batch; nothing here resets it.
     */
    private boolean offlineFetched = false;

    private int offlineMessageCount = 0;

    /**
     * After each offline batch this holds that batch's final message.
     */
    private ECMessage lastOfflineMessage = null;

    /**
     * Public so other code can read the version last reported by onServicePersonVersion.
     */
    public int servicePersonVersion = 0;
    
    /**
     * Static and created by initBackgroundWorker; dispatchMessage dereferences it, so getInstance
     * must have run first.
     */
    private static TaskManager backgroundWorker;

    private static ChatMessageHelper instance;

    private ChatMessageHelper()
    {
        chatManager = NetworkCallManager.getChatManager();
    }

    /**
     * The first call constructs the helper, which reads the current chat manager, and then creates
     * the background worker; later calls return the same object.
     */
    public static ChatMessageHelper getInstance()
    {
        if (instance == null)
        {
            instance = new ChatMessageHelper();
            initBackgroundWorker();
        }
        return instance;
    }

  
    public static void initBackgroundWorker()
    {
        // Replaces any existing worker with a new TaskManager named after this class; its callback
        // runs each submitted task off the SDK's callback thread.
        backgroundWorker = new TaskManager(ChatMessageHelper.class.getName(), new RunCallback()
        {

            @Override
            public void run(BackgroundTask backgroundTask) throws Exception
            {

                // Only task code 1, the code dispatchMessage uses for text bodies, is handled;
                // other codes do nothing.
                switch (backgroundTask.what)
                {
                    case 1:
                        String msgBody = (String)backgroundTask.obj1;
                        LogUtils.d("ECSDK_Demo.IMChattingHelper","thread  handle the  message :" + msgBody);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(msgBody);
                            // A body without a type field counts as type 0 and, like any type
                            // other than 1 or 3, is ignored.
                            int type = 0;
                            if (jsonObject.has("type"))
                            {
                                type = jsonObject.getInt("type");
                            }
                            switch (type)
                            {
                                case 1:
                                	// Type 1 expects {"type":1,"body":{"topic":...}}; the topic
                                	// string becomes the payload of event 32, and a missing body
                                	// or topic posts nothing.
                                	if(jsonObject.has("body")){
                            			JSONObject jsonBody =jsonObject.getJSONObject("body");
                            			if(jsonBody.has("topic")){
                            				String topic = jsonBody.getString("topic");
                                			LogUtils.d("ECSDK_Demo.IMChattingHelper","the topic = "+topic);
                                			EventMessage msg = new EventMessage(32);
                                			msg.payload = topic;
                                			EventBusHelper.post(msg);
                            			}
                            			
                                	}
                                    break;
                                case 3:
                                    // Type 3 re-parses the whole string as a JsonModel wrapping a
                                    // GroupMsg.
                                    handleGroupMessage(msgBody);
                                    break;
                            }
                        }
                        catch (Exception e)
                        {
                            // JSON errors and any exception thrown by handleGroupMessage are
                            // logged here, so run returns normally.
                            LogUtils.d("ECSDK_Demo.IMChattingHelper","error:" + e.getMessage());
                        }
                        break;
                }

            }
        });
    }
    
    /**
     * Deserializes the envelope's data field as a GroupMsg, updates the local group message store
     * by its type, then posts event 89 with the GroupMsg for every type, including types with no
     * case.
     */
    private static void handleGroupMessage(String msgBody){
        JsonModel<GroupMsg> jsonModel = JsonUtils.fromJson(msgBody, new TypeToken<JsonModel<GroupMsg>>(){}.getType());
        GroupMsg msg = jsonModel.data;
        switch (msg.getType())
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 13:
            	// Types 0 to 6, 11 and 13 are stored as new group messages.
            	MessageRepository.getInstance().saveGroupMessage(msg, true);
                break;
            case 9:
            	// Type 9 deletes all of this account's stored messages for the message's faction.
            	MessageRepository.getInstance().deleteGroupMessages(SleepApplication.getInstance().getAccountId(), msg.getFaction_id());
            	break;
            case 10:
            	// Type 10 deletes the faction's messages only when to_account_id equals the
            	// logged-in account ID; for any other target it is stored like an ordinary
            	// message.
            	if (msg.getBody().getTo_account_id() == SleepApplication.getInstance().getAccountId())
                {
                    MessageRepository.getInstance().deleteGroupMessages(SleepApplication.getInstance().getAccountId(),
                            msg.getFaction_id());
                }
                else
                {
                	MessageRepository.getInstance().saveGroupMessage(msg,true);
                }
            	break;
        }
        
        EventMessage eventMsg = new EventMessage(89);
        eventMsg.payload = msg;
        EventBusHelper.post(eventMsg);
    }

    private void refreshChatManager()
    {
        chatManager = NetworkCallManager.getChatManager();
    }

    public static void sendMessage(ECMessage msg)
    {
        // The manager is refreshed first so a send after SDK re-initialization does not use an old
        // instance.
        getInstance().refreshChatManager();
        ECChatManager helper = getInstance().chatManager;
        if (helper != null)
        {
            msg.setMsgTime(System.currentTimeMillis());
            // The listener ignores completion and progress, so the send outcome is never reported
            // back to the caller.
            helper.sendMessage(msg, new ECChatManager.OnSendMessageListener()
            {

                @Override
                public void onSendMessageComplete(ECError error, ECMessage message)
                {
                }

                @Override
                public void onProgress(String msgId, int totalByte, int progress)
                {
                }
            });
        }
        else
        {
            // Without a chat manager the message is only marked FAILED; nothing is queued for
            // retry.
            msg.setMsgStatus(ECMessage.MessageStatus.FAILED);
        }
    }

    @Override
    public void OnReceivedMessage(ECMessage msg)
    {
        LogUtils.d("ECSDK_Demo.IMChattingHelper","[OnReceivedMessage] show notice true");
        // Null messages are dropped before dispatch.
        if (msg != null)
        {
            dispatchMessage(msg, true);
        }
    }

    /**
     * Synchronized so live and offline callbacks enqueue one at a time; each text body is queued
     * as task code 1 with the raw string in obj1 for the worker's run callback.
     */
    private synchronized void dispatchMessage(ECMessage msg, boolean showNotice)
    {
        ECMessageBody messageBody = msg.getBody();
        if (messageBody instanceof ECTextMessageBody)
        {
            String body = ((ECTextMessageBody)messageBody).getMessage();
            LogUtils.d("ECSDK_Demo.IMChattingHelper","message = "+body );
            
            BackgroundTask task = backgroundWorker.createTask(1, this);
            task.obj1 = body;
            backgroundWorker.submit(task);
        }
    }

    @Override
    public void onOfflineMessageCount(int count)
    {
        offlineMessageCount = count;
    }

    @Override
    public int onGetOfflineMessage()
    {
        // Returns a fixed 100 regardless of the count stored by onOfflineMessageCount.
        return 100;
    }

    @Override
    public void onReceiveOfflineMessage(List<ECMessage> msgs)
    {
        LogUtils.d("ECSDK_Demo.IMChattingHelper","[onReceiveOfflineMessage] show notice false");
        // A null batch returns before the loop and an empty one never enters it; only a non-empty
        // batch sets offlineFetched.
        if (msgs != null && !msgs.isEmpty())
        {
            if (!offlineFetched)
            {
                offlineFetched = true;
            }
        }
        if (msgs == null)
        {
            return;
        }
        Iterator<ECMessage> iterator = msgs.iterator();
        while (iterator.hasNext())
        {
            // Messages are dispatched in the order the SDK delivered them.
            lastOfflineMessage = iterator.next();

            dispatchMessage(lastOfflineMessage, false);
        }
    }

    @Override
    public void onReceiveOfflineMessageCompletion()
    {

    }

    @Override
    public void onServicePersonVersion(int serviceVersion)
    {
        servicePersonVersion = serviceVersion;
    }
    
    @Override
    public void onReceiveDeskMessage(ECMessage msg)
    {
        LogUtils.d("ECSDK_Demo.IMChattingHelper","[onReceiveDeskMessage] show notice true");
        // Desk messages take the same path as live messages.
        OnReceivedMessage(msg);
    }


    @Override
    public void onReceiveMessageNotify(ECMessageNotify ecMessageNotify)
    {

    }

    @Override
    public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage ecGroupNoticeMessage)
    {

    }

    @Override
    public void onDownloadMessageComplete(ECError ecError, ECMessage ecMessage)
    {

    }


    @Override
    public void onSoftVersion(String version, int mode) {
        
    }
    
    @Override
    public void onProgress(String msgId, int totalByte, int progressByte) {
        LogUtils.d("ECSDK_Demo.IMChattingHelper","[IMChattingHelper - onProgress] msgId: "+msgId+" , totalByte: "+totalByte+" , progressByte:"+progressByte);
    }


    @Override
    public void onSuccess(BackgroundTask backgroundTask)
    {
        // Task code 1 needs no follow-up after the worker finishes, so success and failure are
        // both no-ops.
        switch (backgroundTask.what)
        {
            case 1:

                break;
        }
    }

    @Override
    public void onFailure(BackgroundTask backgroundTask)
    {

    }
}
