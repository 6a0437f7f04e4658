/*
 * Describes a room at entry. It carries the room state, the two seat lists, usable props,
 * end-of-game audio and gifs, the countdown, the socket host and port, and a string room id in
 * agora. Every nested type is a public-field Serializable bean. Only the seat lists carry Gson
 * names; Gson maps every other field to a JSON key spelled the same as the field.
 */
package com.kk.sleep.game.spy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 卧底游戏进入房间返回
 */

public class SpyJoinResponse implements Serializable {

    public RoomBean room;
    public SeatsBean seats;
    public List<PropsBean> props; // 可以使用的道具
    public EndRecordConfig end_record_config; // 结束语配置列表
    /**
     * countdown shares its name with SpyGameSocketMessage.countdown, which is noted as the
     * speaking countdown there.
     */
    public int countdown;
    public SocketBean socket;
    public AgoraBean agora;

    public static class PropsBean implements Serializable {
        public String image_url;
        public int product_id;
        public int bean_price;
        public String prop_name;
    }

    /**
     * Each of the three outcomes gets an audio url, that audio's hash and a gif. win is for a
     * civilian victory, fail for an undercover victory and dogfall for a draw.
     */
    public static class EndRecordConfig implements Serializable {
        public String win_audio_url; // 平民胜利结束语
        public String win_audio_hash;
        public GifModel win_gif; // 胜利gif
        public String fail_audio_url; // 卧底胜利结束语
        public String fail_audio_hash;
        public GifModel fail_gif; // 卧底结束的gif
        public String dogfall_audio_url; // 平局结束语
        public String dogfall_audio_hash;
        public GifModel dogfall_gif; // 平局gif
    }

    public static class GifModel implements Serializable {
        public String gif_url;
        public int gif_times;
        public int gif_duration;
    }

    public static class SocketBean implements Serializable {
        public String host;
        public int port;
        public int room_id;
    }

    /**
     * agora's room_id is a String, while SocketBean and RoomBean hold room_id as an int.
     */
    public static class AgoraBean implements Serializable {
        public String room_id;
    }

    public static class RoomBean implements Serializable {
        public int room_id;
        public int owner_id;
        public int type; // 1 - 语音房间， 2 - 视频房间
        public int max_seat_cnt; // 房间最大上麦人数
        public int cur_seat_cnt; // 当前房间上麦人数
        public int status; // 1 - 正在游戏， 0 - 游戏结束. 用于在结算界面调起房间断线重接
        public int record_id;
        public int talking_seat_id; //正在发言的座位id
        public int round_status;
        public int round_id;
        public int round_index;
        public int round_sub_id;
        public String show_str; //当前轮次类型
    }

    public static class SeatsBean implements Serializable {
        /**
         * The JSON keys are l and r, and Gson maps them onto left and right. Renaming these Java
         * fields keeps parsing working, but changing the annotation values stops the lists from
         * being filled.
         */
        @SerializedName("l")
        public List<SeatBean> left;
        @SerializedName("r")
        public List<SeatBean> right;
    }

    public static class SeatBean implements Serializable {
        public int role; // 1 - 平民, 2 - 卧底
        public String card_name;
        public int seat_id; // 座位id
        public String nickname; // 昵称
        public String image_url; // 头像
        public int account_id;
        public int is_die; // 是否死亡
        public int is_owner; // 是否是房主
        public int ready_status; // 是否准备
        public int seat_pos_type; // 1 - 左侧座位， 2- 右侧座位
        public int can_voted; // 是否可被投票
        public int is_leave;
        public int is_pk;
    }
}
