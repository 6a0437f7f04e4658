/*
 * Gift message payload naming the gift with its images, count and unit, the sender's nickname, ids
 * and Grade, plus the room id and a raw msg_data string.
 */
package com.kk.sleep.model.chatroom;

import com.kk.sleep.model.Grade;

public class PresentRespones {
    public String gender;
    public int gift_id;
    public String msg_data;
    public int numbers;
    public String gift_img_url;
    public String img_url;
    public String gift_name;
    public int msg_type;
    public String nick_name;
    public String gift_gif_url;
    public String gift_unit;
    public int room_id;
    public int user_id;
    public int is_anchor;
    public Grade grade;
}
