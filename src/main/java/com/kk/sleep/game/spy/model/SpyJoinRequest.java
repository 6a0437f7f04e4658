/*
 * Asks to enter room_id. is_recover is 1 for a re-entry and 0 for a normal entry.
 */
package com.kk.sleep.game.spy.model;

public class SpyJoinRequest {
    int is_recover; // 1 - 重新进入, 0 - 正常进入
    int room_id;

    public SpyJoinRequest(int is_recover, int room_id) {
        this.is_recover = is_recover;
        this.room_id = room_id;
    }
}
