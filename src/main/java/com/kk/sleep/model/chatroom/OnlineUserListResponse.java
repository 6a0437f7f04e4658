/*
 * Response wrapper: a code plus the online users data.
 */
package com.kk.sleep.model.chatroom;

/**
 * 直播间放闹人群列表
 */

public class OnlineUserListResponse {

    public int code;

    public OnLineUsersInfo data;

}
