/*
 * Praises one player, to_id, within the game record record_id.
 */
package com.kk.sleep.game.spy.model;

public class SpyPraiseRequest {
    public int to_id;//被赞人id
    public int record_id;//所在局id

    public SpyPraiseRequest(int to_id, int record_id) {
        this.to_id = to_id;
        this.record_id = record_id;
    }
}
