/*
 * A process-wide singleton that passes the RoomView callbacks of one ChatSocketHandler on to the
 * chat room activity currently registered with setActivity. Callers give it the server list and
 * the room id, then connect, and disconnect closes the handler. Most callbacks map onto a single
 * activity method, and several RoomView callbacks are left empty. isActive, isForeground and
 * getContext all depend only on whether an activity is registered.
 */
package com.kk.sleep.chatroom.helper;

import android.content.Context;

import com.kk.sleep.chatroom.activity.ChatRoomActivity;
import com.kk.sleep.chatroom.danmaku.ChatSocketHandler;
import com.kk.sleep.liveroom.RoomView;
import com.kk.sleep.model.SocketConnection;
import com.kk.sleep.model.chatroom.ChatItem;

import java.util.List;

/**
 * Room socket of the old chat room screen: ChatSocketHandler reads the room's messages, and each
 * is handed to the ChatRoomActivity set with setActivity (none set: messages are dropped).
 */
public class ChatSocketManager implements RoomView {

    private static ChatSocketManager instance;

    /**
     * The handler is created with this manager as its view; preParse is overridden to do nothing.
     */
    private final ChatSocketHandler socket = new ChatSocketHandler(this) {
        @Override
        public void preParse(String message, int msg_type) {
        }
    };
    /**
     * Volatile, so a write from setActivity is seen by whichever thread delivers the socket
     * callbacks; setting null unregisters the screen.
     */
    private volatile ChatRoomActivity activity;

    public static synchronized ChatSocketManager getInstance() {
        if (instance == null) {
            instance = new ChatSocketManager();
        }
        return instance;
    }

    public void setActivity(ChatRoomActivity activity) {
        this.activity = activity;
    }

    public void setServerUrl(List<SocketConnection> servers) {
        socket.setConnections(servers);
    }

    public void setRoomId(int roomId) {
        // The room id is handed to the handler through its setStatus method.
        socket.setStatus(roomId);
    }

    /**
     * Any exception from the handler's connect propagates to the caller.
     */
    public void connect() throws Exception {
        socket.connect();
    }

    public void disconnect() {
        socket.close();
    }

    /**
     * A title message does not set any text; it makes the activity reload the room info, the same
     * as refreshChat.
     */
    @Override
    public void showTitle(String title) {
        activity.reloadRoomInfo();
    }

    @Override
    public void showGiftEffect(String imageUrl, String name, int userId, int sum) {
        activity.showThrone(imageUrl, name, userId, sum);
    }

    /**
     * The flag is read as the microphone state: true turns the mic on, false marks it forbidden.
     */
    @Override
    public void setLoading(boolean micOn) {
        if (micOn) {
            activity.setMicOn();
        } else {
            activity.setMicForbidden();
        }
    }

    @Override
    public void showUserMessage(int type, String message) {
    }

    @Override
    public void showSeatState(int userId, int micStatus, int speakStatus) {
        activity.updateSeatMic(userId, micStatus, speakStatus);
    }

    @Override
    public void appendChatItem(ChatItem item) {
        activity.appendChatItem(item);
    }

    @Override
    public void showPrompt(final String toast) {
        // The field is read once, so the posted runnable shows the toast on the same activity even
        // if setActivity changes it before the runnable runs. runOnUiThread moves the toast onto
        // the main thread.
        final ChatRoomActivity target = activity;
        target.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                target.showToast(toast);
            }
        });
    }

    @Override
    public void setPlaying(boolean allowed) {
        activity.onMicPermissionChanged(allowed);
    }

    @Override
    public void showNotice(String msg) {
        activity.showDialogMessage(msg);
    }

    @Override
    public void showViewerCount(int count) {
    }

    @Override
    public void showError(String error) {
        activity.showWarning(error);
    }

    /**
     * Entering the room maps to the activity's anchor-back state, and exiting maps to its busy
     * state.
     */
    @Override
    public void onEnterRoom() {
        activity.onAnchorBack();
    }

    @Override
    public void onExitRoom() {
        activity.showBusyState();
    }

    @Override
    public void refreshSeats() {
        activity.refreshSeats();
    }

    @Override
    public void showGameLayer() {
    }

    @Override
    public void hideGameLayer() {
    }

    @Override
    public void refreshChat() {
        activity.reloadRoomInfo();
    }

    @Override
    public boolean isActive() {
        // Both this and isForeground report only whether an activity is registered.
        return activity != null;
    }

    @Override
    public boolean isForeground() {
        return activity != null;
    }

    @Override
    public Context getContext() {
        return activity;
    }
}
