/*
 * Race bet request holding a room id, a money amount and a position.
 */
package com.kk.sleep.model.chatroom;

/**
 * 直播赛车投注信息
 */
public class RaceBetRequest {

    public int room_id;
    public long money;
    public int pos;

    public RaceBetRequest(int room_id, long money, int pos) {
        this.room_id = room_id;
        this.money = money;
        this.pos = pos;
    }

    /**
     * pos keeps its default of 0.
     */
    public RaceBetRequest(int room_id, long money) {
        this.room_id = room_id;
        this.money = money;
    }

    /**
     * money and pos keep their defaults of 0.
     */
    public RaceBetRequest(int room_id) {
        this.room_id = room_id;
    }
}
