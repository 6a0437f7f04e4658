/*
 * Handles JPush broadcasts. A new registration id starts a one-time bind request for the current
 * account; the HTTP success callback records that the bind is done in preferences, and later
 * broadcasts skip the request. Custom messages and notifications take their event number from the
 * "event" field of the extras JSON. processCustomMessage then syncs data or posts EventBus events
 * for that number. Opening a notification starts MainActivity, with an action chosen by the event,
 * and cancels that notification. The static lastNotificationId cancels the previous notification
 * whenever a new one arrives, so at most one stays on screen.
 */
package com.kk.sleep.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.message.CustomMessageSyncUtil;
import com.kk.sleep.message.MessageNotifier;
import com.kk.sleep.model.InvitePushMessage;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver implements HttpRequestHelper.ResultCallback {

    private static final String TAG = "MessageReceiver";

    /**
     * Static, so it survives across receiver instances within the process. -1 means no
     * notification has been recorded yet.
     */
    private static int lastNotificationId = -1;
    /**
     * Set at the start of every onReceive. handleBindSuccess reads it later, when the bind request
     * calls back on this same instance.
     */
    private Context context;

    /**
     * Returns the integer "event" from the JSON in EXTRA_EXTRA, so extras {"event":3} give 3. The
     * result stays -1 when that key is missing, empty or fails to parse, and it is 0 when the JSON
     * has no "event" field, because optInt defaults to 0.
     */
    private static int getEventType(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        int event = -1;
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // Empty extras are skipped, so the event stays -1.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }


                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    event = json.optInt("event");
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return event;
    }

    /**
     * Builds a log-only description of the extras, with one line per bundle key. Each field of the
     * extras JSON gets its own line.
     */
    private static String describeExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        this.context = context;
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));

        // Runs when JPush hands out a registration id, which the server needs in order to push to
        // this account.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            bindJPushAccount(context, regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(getEventType(bundle), context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Event 11 notifications are removed right after they appear. They still go through
            // the message handling below, which triggers a sync.
            if (getEventType(bundle) == 11) {
                NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            }
            // Cancels the previous notification before recording the new id. The id of an event 11
            // notification is still recorded, even though it was just cancelled.
            if (lastNotificationId != -1) {
                NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(lastNotificationId);
            }
            lastNotificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            // Notifications and custom messages share the same handling, keyed by event number.
            processCustomMessage(getEventType(bundle), context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // 打开主界面
            int notifyId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifyId);
            int eventType = getEventType(bundle);

            Log.d(TAG, "type = " + eventType);
            // Events 1 and 2 open MainActivity with a dedicated action, and every other event
            // opens it plainly. FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not
            // an Activity.
            if (eventType == 1
                    || eventType == 2) {

                Intent i = new Intent(context, MainActivity.class);
                if (eventType == 1)
                    i.setAction("turn_main_and_become_sleep_ui");
                if (eventType == 2)
                    i.setAction("turn_main_and_become_sleep_fail_ui");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {

                Intent resultIntent = new Intent(context, MainActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(resultIntent);
            }
            // Removes the notification the user just opened.
            NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notifyId);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * When no user is logged in, only type 4 does anything, and it shows a system notification
     * with the message text. For a logged-in user, types 3 to 9 and 11 to 14 request a sync of
     * that type, and some types also parse the extras. Type 15 only posts an invite event. Any
     * other type, including -1 from missing extras, is ignored.
     */
    private void processCustomMessage(int type, Context context, Bundle bundle) {
        LogUtils.log(TAG, "processCustomMessage...type :" + type);
        String extraData = bundle.getString(JPushInterface.EXTRA_EXTRA);
        bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        if (SleepApplication.getInstance().getCurrentUser() == null) {
            switch (type) {
                case 4:
                    MessageNotifier.notifySysMessage(SleepApplication.getInstance().getApplicationContext(), null, message, true);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 4:
                case 6:
                case 7:
                case 8:
                case 5:
                case 11:
                case 12:
                case 13:
                    CustomMessageSyncUtil.requestSync(type);
                    break;
                // After the sync, the flower count is updated whenever flower_num is present.
                // Event 34 is posted only for a positive count, so flower_num 0 updates the stored
                // count without notifying anyone.
                case 3:
                case 9:
                    CustomMessageSyncUtil.requestSync(type);
                    try {
                        LogUtils.log(TAG, "extraData: " + extraData);
                        JSONObject jObject = new JSONObject(extraData);
                        if (jObject.has("flower_num")) {
                            //更新花朵
                            int flowerNum = jObject.optInt("flower_num");
                            SleepApplication.getInstance().updateFlowerNum(flowerNum);
                            if (flowerNum > 0) {
                                EventMessage event = new EventMessage(34);
                                event.arg1 = flowerNum;
                                EventBusHelper.post(event);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Posts event 100 carrying match_record_love_type, which defaults to 0 when
                // absent.
                case 14:
                    CustomMessageSyncUtil.requestSync(type);
                    try {
                        LogUtils.log(TAG, "extraData: " + extraData);
                        JSONObject jObject = new JSONObject(extraData);
                        int leaveType = jObject.optInt("match_record_love_type", 0);
                        EventMessage event = new EventMessage(100);
                        event.arg1 = leaveType;
                        EventBusHelper.post(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Does not request a sync. Builds an invite from the extras and posts it as event
                // 112. Missing fields become empty strings or 0, through optString and optInt.
                case 15:
                    try {
                        LogUtils.log(TAG, "收到谁是卧底邀请消息，message : " + message + " ,extraData: " + extraData);
                        JSONObject jObject = new JSONObject(extraData);
                        InvitePushMessage invitePushMessage = new InvitePushMessage();

                        invitePushMessage.nickname = jObject.optString("nickname");
                        invitePushMessage.logo_thumb_image_addr = jObject
                                .optString("logo_thumb_image_addr");
                        invitePushMessage.roomId = jObject.optInt("room_id");
                        invitePushMessage.message = message;

                        EventMessage event = new EventMessage(112);
                        event.payload = invitePushMessage;
                        EventBusHelper.post(event);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * The flag key is the account id followed by "have_bind", so account 42 uses "42have_bind".
     * The response body is not used.
     */
    public void handleBindSuccess(String result, RequestState requestState) {
        PreferenceUtils.putBoolean(context, SleepApplication.getInstance().getAccountId() + "have_bind", true);
    }

    @Override
    public void onHttpSuccess(Object object, RequestState requestState) {
        handleBindSuccess((String) object, requestState);
    }

    @Override
    public void onHttpFail(int statusCode, String rawData, RequestState requestState) {

    }

    /**
     * Sends the request only when the current account has no bind flag and the registration id is
     * non-empty. Its result arrives through onHttpSuccess or onHttpFail on this receiver.
     */
    private void bindJPushAccount(Context context, String regId) {
        boolean hasBind = PreferenceUtils.getBoolean(context, SleepApplication.getInstance().getAccountId() + "have_bind");
        if (!hasBind && !(StringUtils.isEmpty(regId))) {
            new BalanceRequest("receiver_bind_jpush").bindJPush(regId, this, new RequestState());
        }
    }
}
