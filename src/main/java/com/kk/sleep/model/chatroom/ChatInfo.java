/*
 * Flat record for one chat room listing, mixing room fields, the host's nickname and images, and a
 * nested Anchor; it has no behaviour.
 */
package com.kk.sleep.model.chatroom;

public class ChatInfo {

    public int account_id;
    public String logo_thumb_image_addr;
    public String img_url;
    public Anchor anchor;
    public int room_id;
    public String nickname;
    public String title;
    public String topic;
    public String tag_name;
    public int listener_cnt;
    public int status;
    public String begin_time;
    public double price;
    public double ticket_price;
    public String tag;
    public int total_ticket;
    public String rec_tag_url;
    public int is_agora_live;
    public int count;

}
