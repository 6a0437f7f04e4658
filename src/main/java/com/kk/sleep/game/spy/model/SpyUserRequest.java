/*
 * Names one account, by accout_id, for a user lookup.
 */
package com.kk.sleep.game.spy.model;

public class SpyUserRequest {
    int accout_id;

    public SpyUserRequest(int accout_id) {
        this.accout_id = accout_id;
    }
}
