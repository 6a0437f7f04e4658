/*
 * Gift list reply: a status code and gift entries carrying cost, name, unit, icon, animation and
 * audio references, and playback counts.
 */
package com.kk.sleep.liveroom.model;

import java.util.List;

public class LoveMysteryGiftBean {

    public int code;
    public List<DataBean> data;

    public static class DataBean {

        public int gift_type;
        public String gift_icon_addr;
        public int gift_id;
        public float gift_cost;
        public String gift_name;
        /**
         * A plain flag with no logic in this class; it starts as false.
         */
        public boolean check;
        public String gift_gif_addr;
        public String gift_micro_addr;
        public String audio_hash;
        public int gift_gif_times; // 播放次数
        public int gift_gif_duration; // 播放时长
        public String gift_unit; //礼物单位
    }
}
