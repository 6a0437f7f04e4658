/*
 * Carries the id of the single user to invite, in to_id.
 */
package com.kk.sleep.game.spy.model;

public class InviteRequest {
    public int to_id;//被邀请人id

    public InviteRequest(int to_id) {
        this.to_id = to_id;
    }
}
