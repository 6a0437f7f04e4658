/*
 * Love-room seat-list reply. Each entry describes one seat: the occupant's id, nickname and
 * avatar, mic and seat status flags, seat type, confession flag and current price.
 */
package com.kk.sleep.liveroom.model;

import java.util.List;

public class LoveRoomSeatListResponse {

    public int code;
    public List<DataBean> data;

    public static class DataBean {
        public int is_off; // 是否关闭麦克风
        public int mic_status;
        public int is_handed;
        public int is_forbidden_mic; // 是否被禁麦
        public int is_touched;
        public int status; // 麦位状态
        public String img_url; // 上麦用户的头像
        public int seat_id; // 麦位id
        public int room_id; // 房间号
        public String nickname; // 上麦用户的昵称
        public int type; // 麦位类型
        public int account_id; // 上麦人用户id
        public int can_confession; // 是否可以告白
        public int love_type;
        /**
         * A float here, while LoveBean and CommonBean store min_seat_price as an int.
         */
        public float price; // 当前麦位价格

    }

}
