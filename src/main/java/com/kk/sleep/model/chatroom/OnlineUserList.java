/*
 * One user in the room's online list, with profile fields and int flags such as is_anchor,
 * is_manager and is_ban; it holds data only.
 */
package com.kk.sleep.model.chatroom;

/**
 * 直播间放闹人群列表item model
 */

public class OnlineUserList {
    public int account_id;
    public String img_url;
    public String nickname;
    public String gender;
    public int is_anchor;
    public int is_manager;
    public int is_grabbed;
    public int is_group_owner;
    public String prop_logo; // 道具
    public int is_ban;
}
