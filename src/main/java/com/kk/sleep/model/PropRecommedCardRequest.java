/*
 * Carries just a public int room_id, accessed directly without getters.
 */
package com.kk.sleep.model;

public class PropRecommedCardRequest {
    
    public int room_id;
}
