/*
 * Love-room socket message: message type and subtype, round timing flags, price, sender and
 * receiver profiles, text, animation and audio references, and gift details that reuse the gift
 * list entry type.
 */
package com.kk.sleep.liveroom.model;

import com.kk.sleep.model.Grade;

public class LoveRoomSocketInfo {
    public int price;
    public int is_published;
    public int is_end;
    public int countdown;
    public int moment;
    public int subtype;
    public int msg_type;
    public BodyBean from_body;
    public BodyBean to_body;
    public String msg_data;
    public int room_id;
    public String msg_gif;
    public LoveMysteryGiftBean.DataBean gift_info;
    public int is_mystic; // 是否神秘礼物
    public String msg_audio;
    public String msg_audio_hash;
    public int love_type;

    /**
     * Sender or receiver profile; gender and user_type are stored as strings, not ints.
     */
    public static class BodyBean {

        public Grade grade;
        public String img_url;
        public String nick_name;
        public String gender;
        public String user_type;
        public int user_id;

    }

}
