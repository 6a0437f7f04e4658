package com.kk.sleep.model.chatroom;

/**
 * One mic seat. status tells whether the seat's mic is open, and mic_status gives the linked
 * user's stream state.
 */
public class Seat {
    public String gender;
    public String nick_name;
    public int user_id;          // 连麦用户ID
    public double seat_price;    // 票价
    public int seat_id;          // 麦位id
    public int is_anchor;        // 是否是主播(0否1是)
    public int status;           // 麦位状态(0未开麦1开麦)
    public String img_url;       // 头像地址
    public int mic_status;       // 连麦状态 0-普通用户 1-连麦用户(断流中) 2-连麦用户(直播中) 3-正在申请
    public int speak_status;     // 说话状态(1说话0不说话)
}
