/*
 * Identifies a round to pass by room id, round id and sub-round id.
 */
package com.kk.sleep.game.spy.model;

public class SpyPassRequest {
    int room_id;
    int round_id;
    int round_sub_id;

    public SpyPassRequest(int room_id, int round_id, int round_sub_id) {
        this.room_id = room_id;
        this.round_id = round_id;
        this.round_sub_id = round_sub_id;
    }

    /**
     * With only room_id given, round_id and round_sub_id stay 0.
     */
    public SpyPassRequest(int room_id) {
        this.room_id = room_id;
    }
}
