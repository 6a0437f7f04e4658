/*
 * Plain record for one chat room, holding identity, pricing, timing and access fields, with times
 * such as begin_time and server_time kept as strings.
 */
package com.kk.sleep.model.chatroom;

public class ChatRoomObject {

    public int room_id;
    public String anchor_id;
    public String title;
    public int status;
    public String ip;
    public String topic;
    public double price;
    public double ticket_price;
    public String end_time;
    public String begin_time;
    public int tag;
    public int type;
    public int forecast;
    public int forbidden;
    public String img_url;
    public int is_charge;
    public int limit_cnt;
    public String server_time;
}
