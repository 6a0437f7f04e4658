/*
 * Wraps an enter-room reply: a status code and the entered room's RoomInfo.
 */
package com.kk.sleep.liveroom.model;

import com.kk.sleep.model.chatroom.RoomInfo;

public class EnterRoomResponse {

    public int code;
    public RoomInfo data;

}
