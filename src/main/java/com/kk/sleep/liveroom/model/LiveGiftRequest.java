/*
 * Gift request with room, gift, count and recipient ids. The constructor takes room_id first,
 * which differs from the field order.
 */
package com.kk.sleep.liveroom.model;

public class LiveGiftRequest {
    public int gift_id;
    public int gift_num; // 礼物数量
    public int to_id;
    public int room_id;

    public LiveGiftRequest(int room_id, int gift_id, int gift_num, int to_id) {
        this.room_id = room_id;
        this.gift_id = gift_id;
        this.gift_num = gift_num;
        this.to_id = to_id;

    }
}
