/*
 * Sends num units of the prop product_id to the player to_id. The fields are private and set only
 * by the constructor.
 */
package com.kk.sleep.game.spy.model;

public class SpySendPropRequest {
    private int to_id;
    private int product_id;
    private int num;

    public SpySendPropRequest(int to_id, int product_id, int num) {
        this.to_id = to_id;
        this.product_id = product_id;
        this.num = num;
    }
}
