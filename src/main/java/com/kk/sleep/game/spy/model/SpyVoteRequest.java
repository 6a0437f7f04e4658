/*
 * Holds the three ids sent for one vote in the spy game: the round, the sub-round and the player
 * voted for.
 */
package com.kk.sleep.game.spy.model;

/**
 * 卧底游戏投票请求
 */
public class SpyVoteRequest {
    int round_id;
    int round_sub_id;
    int to_id;

    public SpyVoteRequest(int round_id, int round_sub_id, int to_id) {
        this.round_id = round_id;
        this.round_sub_id = round_sub_id;
        this.to_id = to_id;
    }
}
