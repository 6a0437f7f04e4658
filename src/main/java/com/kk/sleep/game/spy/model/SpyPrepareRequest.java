/*
 * Sends the player's ready state as a single int, ready_status.
 */
package com.kk.sleep.game.spy.model;

public class SpyPrepareRequest {
    int ready_status;

    /**
     * @param ready_status 准备状态
     */
    public SpyPrepareRequest(int ready_status) {
        this.ready_status = ready_status;
    }
}
