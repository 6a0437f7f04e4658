/*
 * Seat-list reply: a status code and the room's Seat entries.
 */
package com.kk.sleep.liveroom.model;

import com.kk.sleep.model.chatroom.Seat;

import java.util.List;

public class LiveRoomSeatListResponse {

    public int code;
    public List<Seat> data;

}
