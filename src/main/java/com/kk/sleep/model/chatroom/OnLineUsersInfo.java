/*
 * Online users reply: a user count, an is_manager flag and the user list.
 */
package com.kk.sleep.model.chatroom;

import java.util.List;

/**
 * 直播间放闹人群列表信息
 */

public class OnLineUsersInfo {

    public int user_num;

    public int is_manager;

    public List<OnlineUserList> user_list;

}
