/*
 * Holds the shared room state that a heartbeat reply carries in its common block: seat and
 * online-user lists, counters, minimum seat and song prices, a top bed entry and, for game rooms,
 * the game room id plus socket and barrage details in two nested holders.
 */
package com.kk.sleep.liveroom.model;

import com.kk.sleep.model.chatroom.OnlineUserList;
import com.kk.sleep.model.chatroom.RoomInfo;
import com.kk.sleep.model.chatroom.Seat;

import java.util.List;

public class CommonBean {
    public int sleep_ticket; // 星光值
    public List<Seat> seat_list;
    public List<OnlineUserList> user_list;
    public int listener_cnt; // 在线数
    public int waiting_song_cnt; // 候唱人数
    public int min_seat_price; // 最小上麦价格
    public int game_type; // 游戏类型
    public int min_song_price; // 点歌最低价
    public String game_room_id; // 游戏房间号
    public GameSocketBean game_socket; // 游戏socket信息
    public GameBarrageBean game_barrage; // 游戏弹幕信息
    public RoomInfo.BedInfo top;

    public static class GameSocketBean {
        public String host;
        public int port;
    }

    public static class GameBarrageBean {
        public String url;
        public String text;
    }
}
