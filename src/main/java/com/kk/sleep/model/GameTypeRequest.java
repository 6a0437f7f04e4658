/*
 * Carries one game_type number, fixed when the object is built.
 */
package com.kk.sleep.model;

public class GameTypeRequest {
    public int game_type;

    public GameTypeRequest(int game_type) {
        this.game_type = game_type;
    }
}
