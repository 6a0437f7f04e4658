// Stand-in for the Yuntongxun IM/VoIP SDK: the device (init, login, listeners) and an in-process switchboard that delivers IM messages and calls;
// a second connection of the logged-in account (other login parameters) ends this device's connection with error 175004.
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A valid login stores the params and user, builds new chat and call managers, and posts
 * onConnect, CONNECT_SUCCESS and the waiting mailbox; logout nulls the user and those managers, so
 * their getters give null until login again. Params are compared by reference, so an equal copy
 * for the logged-in user counts as another device. deliver copies each message as RECEIVE, posting
 * it to the listener if it is addressed to the logged-in user, else queuing it by receiver. A
 * negative onGetOfflineMessage takes every queued message, else at most that many: 5 waiting and 3
 * wanted delivers 3 and keeps 2.
 */
public class ECDevice {

    /** Extras of the pending intent sent for an incoming call. */
    public static final String CALLID = "ECDevice.callid";
    public static final String CALLER = "ECDevice.caller";
    public static final String CALLTYPE = "ECDevice.calltype";

    /** Sent when a message has no receiver. */
    static final int NO_RECEIVER = 170002;
    /** Sent to a connection that another connection of the same account has replaced. */
    static final int KICKED_OFF = 175004;

    public enum ECConnectState {
        CONNECT_FAILED, CONNECTING, CONNECT_SUCCESS
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception e);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Messages waiting for users who are not logged in here; they get them at login. */
    private static final Map<String, List<ECMessage>> mailboxes = new HashMap<>();

    private static Context context;
    private static boolean initialized;
    private static String userid;
    /** The login parameters of this device's connection; other parameters for its account are another device. */
    private static ECInitParams connection;
    private static PendingIntent pendingIntent;
    private static OnChatReceiveListener chatReceiveListener;
    private static OnECDeviceConnectListener connectListener;
    private static ECChatManager chatManager;
    private static ECVoIPCallManager callManager;
    private static ECVoIPSetupManager setupManager;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initial(Context ctx, final InitListener listener) {
        context = ctx.getApplicationContext();
        initialized = true;
        setupManager = new ECVoIPSetupManager(context);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static void unInitial() {
        userid = null;
        initialized = false;
        pendingIntent = null;
        chatReceiveListener = null;
        connectListener = null;
        setupManager = null;
    }

    public static void setPendingIntent(PendingIntent intent) {
        pendingIntent = intent;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        chatReceiveListener = listener;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    public static void login(ECInitParams params) {
        final boolean ok = initialized && params.validate();
        if (ok && userid != null && userid.equals(params.getUserid()) && connection != params) {
            // The account connects from another device: this device's connection ends.
            userid = null;
            chatManager = null;
            callManager = null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (connectListener != null) {
                        connectListener.onConnectState(ECConnectState.CONNECT_FAILED,
                                new ECError(KICKED_OFF, "logged in on another device"));
                    }
                }
            });
            return;
        }
        if (ok) {
            connection = params;
            userid = params.getUserid();
            chatManager = new ECChatManager();
            callManager = new ECVoIPCallManager();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener == null) {
                    return;
                }
                if (ok) {
                    connectListener.onConnect();
                    connectListener.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(ECError.SUCCESS, ""));
                    deliverOffline();
                } else {
                    connectListener.onConnectState(ECConnectState.CONNECT_FAILED,
                            new ECError(ECError.NOT_CONNECTED, "invalid login"));
                }
            }
        });
    }

    public static void logout(final OnLogoutListener listener) {
        userid = null;
        chatManager = null;
        callManager = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    public static ECChatManager getECChatManager() {
        return chatManager;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return callManager;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return setupManager;
    }

    static String getUserid() {
        return userid;
    }

    static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Hands a sent message to its receiver: at once when that is the logged-in user, else at its next login. */
    static synchronized ECError deliver(ECMessage message) {
        if (userid == null) {
            return new ECError(ECError.NOT_CONNECTED, "not logged in");
        }
        if (TextUtils.isEmpty(message.getTo())) {
            return new ECError(NO_RECEIVER, "no receiver");
        }
        final ECMessage received = message.copy();
        received.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        if (received.getTo().equals(userid) && chatReceiveListener != null) {
            final OnChatReceiveListener listener = chatReceiveListener;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.OnReceivedMessage(received);
                }
            });
        } else {
            List<ECMessage> mailbox = mailboxes.get(received.getTo());
            if (mailbox == null) {
                mailbox = new ArrayList<>();
                mailboxes.put(received.getTo(), mailbox);
            }
            mailbox.add(received);
        }
        return new ECError(ECError.SUCCESS, "");
    }

    private static synchronized void deliverOffline() {
        List<ECMessage> mailbox = mailboxes.get(userid);
        if (chatReceiveListener == null || mailbox == null || mailbox.isEmpty()) {
            return;
        }
        chatReceiveListener.onOfflineMessageCount(mailbox.size());
        int wanted = chatReceiveListener.onGetOfflineMessage();
        int count = wanted < 0 ? mailbox.size() : Math.min(wanted, mailbox.size());
        List<ECMessage> fetched = new ArrayList<>(mailbox.subList(0, count));
        mailbox.subList(0, count).clear();
        chatReceiveListener.onReceiveOfflineMessage(fetched);
        chatReceiveListener.onReceiveOfflineMessageCompletion();
    }

    /** Tells the app of an incoming call through the pending intent it set. */
    static boolean ring(String callId, String caller, ECVoIPCallManager.CallType type) {
        if (pendingIntent == null || context == null) {
            return false;
        }
        Intent extras = new Intent();
        extras.putExtra(CALLID, callId);
        extras.putExtra(CALLER, caller);
        extras.putExtra(CALLTYPE, type);
        try {
            pendingIntent.send(context, 0, extras);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }
}
