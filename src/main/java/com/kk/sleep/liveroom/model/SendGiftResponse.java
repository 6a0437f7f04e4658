/*
 * Gift-send reply: a status code plus data combining the sender's profile and grade with the
 * gift's id, name, unit and image, animation and audio references, and the room, count, payment,
 * anchor flag and balance values.
 */
package com.kk.sleep.liveroom.model;

public class SendGiftResponse {

    public int code;
    public DataBean data;

    public static class DataBean {
        public int msg_type;
        public int user_id;
        public String img_url;
        public String user_type;
        public String nick_name;
        public GradeBean grade;
        public String gender;

        public int gift_id;
        public String msg_data;
        public String gift_img_url;
        public String gift_gif_url;
        public String gift_audio_url;
        public String gift_audio_hash;
        public int room_id;
        public int numbers;

        public int is_anchor;
        public double pay_money;
        public int gift_gif_times;
        public int gift_gif_duration;
        public String gift_name;
        public String gift_unit; //礼物单位
        /**
         * A String here, while SendMessageResponse types time_capsule as a double.
         */
        public String time_capsule;
        public String flower_num; //获得的主播花朵

        /**
         * Grade name and number with a _min and _max range; nothing here keeps grade inside that
         * range.
         */
        public static class GradeBean {
            public int grade;
            public String name;
            public int _max;
            public int _min;
        }
    }

}
