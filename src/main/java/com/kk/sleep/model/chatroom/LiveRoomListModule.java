/*
 * Live list reply holding the room list and a glamour ranking list.
 */
package com.kk.sleep.model.chatroom;

import java.util.List;

/**
 * 直播列表model
 */

public class LiveRoomListModule {
    public List<LiveRoomModule> room_list;
    public List<GlamourRank> glamour_rank;
}
