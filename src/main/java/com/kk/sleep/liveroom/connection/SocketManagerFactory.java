/*
 * Picks the socket handler for a room mode. Mode 0 builds a GameMessageManager and mode 1 a
 * LoveRoomSocketHandler, and each requires roomView to implement the matching listener interface.
 */
package com.kk.sleep.liveroom.connection;

import com.kk.sleep.chatroom.danmaku.ChatSocketHandler;
import com.kk.sleep.liveroom.GameListener;
import com.kk.sleep.liveroom.LiveRoomListener;
import com.kk.sleep.liveroom.RoomView;

public class SocketManagerFactory {

    public static ChatSocketHandler createManager(int liveRoomMode, RoomView roomView) {
        ChatSocketHandler sm = null;
        // Any mode other than 0 or 1 falls through and returns null, so callers must check the
        // result.
        switch (liveRoomMode) {
            case 0:
                if (roomView instanceof GameListener) {
                    sm = new GameMessageManager((GameListener) roomView);
                } else {
                    throw new IllegalArgumentException("iRoomActivity must implement ILiveRoomActivity");
                }
                break;
            case 1:
                if (roomView instanceof LiveRoomListener) {
                    sm = new LoveRoomSocketHandler((LiveRoomListener) roomView);
                } else {
                    throw new IllegalArgumentException("iRoomActivity must implement ILoveRoomActivity");
                }
                break;
        }
        return sm;
    }
}
