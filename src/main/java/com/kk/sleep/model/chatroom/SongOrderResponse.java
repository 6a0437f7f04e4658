/*
 * Response wrapper pairing a numeric code with one SongOrder.
 */
package com.kk.sleep.model.chatroom;

public class SongOrderResponse {
    public int code;
    public SongOrder data;
}
