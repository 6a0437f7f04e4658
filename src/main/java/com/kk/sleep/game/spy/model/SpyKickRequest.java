/*
 * Names the account to remove from the room, by account_id.
 */
package com.kk.sleep.game.spy.model;

public class SpyKickRequest {
    int account_id;

    public SpyKickRequest(int account_id) {
        this.account_id = account_id;
    }
}
