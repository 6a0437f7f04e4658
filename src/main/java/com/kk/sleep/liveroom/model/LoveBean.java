/*
 * Love-room state inside a heartbeat: round timing and end flags, the current topic, duration
 * values, minimum seat price, seats, online users and a gift-sending flag.
 */
package com.kk.sleep.liveroom.model;

import com.kk.sleep.model.chatroom.OnlineUserList;

import java.util.ArrayList;
import java.util.List;

public class LoveBean {
    public int moment;
    public int countdown;
    public int is_published;
    public TopicBean topic;
    public ArrayList<Integer> duration;
    public int is_end;
    public int min_seat_price; // 最小上麦价格
    public int love_type;
    /**
     * Reuses the entry type of LoveRoomSeatListResponse, so both replies describe seats the same
     * way.
     */
    public List<LoveRoomSeatListResponse.DataBean> seat_list;
    public int send_gift_flag; // 是否可发送礼物
    public List<OnlineUserList> user_list;

    public static class TopicBean {
        public String topic_desc;
        public int topic_id;
    }

}
