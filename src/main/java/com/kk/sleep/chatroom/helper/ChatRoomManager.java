/*
 * Process-wide singleton that holds one ChatRoomHttpApi, created with the tag "ChatRoomManager",
 * and forwards room entry to RoomEnterGuard's singleton.
 */
package com.kk.sleep.chatroom.helper;

import android.app.Activity;

import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.http.api.ChatRoomHttpApi;

/**
 * Entry of the old chat room screens: their request group and room entry (through RoomEnterGuard).
 */
public class ChatRoomManager {

    private static ChatRoomManager instance;

    public final ChatRoomHttpApi httpApi = new ChatRoomHttpApi("ChatRoomManager");
    /**
     * A second name for the same api object, not a separate instance.
     */
    public final ChatRoomHttpApi roomRequest = httpApi;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ChatRoomManager getInstance() {
        if (instance == null) {
            instance = new ChatRoomManager();
        }
        return instance;
    }

    public void enterRoom(int roomId, int anchorId, Activity activity) {
        RoomEnterGuard.getInstance().enterRoom(roomId, anchorId, activity);
    }
}
