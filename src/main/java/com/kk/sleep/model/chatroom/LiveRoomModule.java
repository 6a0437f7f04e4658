/*
 * One live room in a list, with ids, title, image, tag, listener count, status, host details and
 * several int flags and type codes. anchor_id is an int here, while ChatRoomObject stores it as a
 * String, so the two cannot be copied field for field.
 */
package com.kk.sleep.model.chatroom;

/**
 * 直播列表item model
 */

public class LiveRoomModule {
    public int account_id;
    public int room_id;
    public String title;
    public String img_url;
    public int tag_id;
    public String tag_name;
    public int listener_cnt;
    public int status;
    public String nickname;
    public int moment;
    public int type;
    public int forecast;
    public String begin_time;
    public String logo_thumb_image_addr;
    public int is_agora_live;
    public String rec_tag_url;
    public int total_ticket;
    public int subtype;
    public int anchor_id;
    public int game_type;
    public int is_rec;
}
