/*
 * Manager list reply: a max_cnt limit and the managers as OnlineUserList entries.
 */
package com.kk.sleep.model.chatroom;

import java.util.List;

/**
 * 管理员列表返回信息
 */

public class LiveManagerInfo {

    public int max_cnt;

    public List<OnlineUserList> managers;

}
