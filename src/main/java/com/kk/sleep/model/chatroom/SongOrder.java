/*
 * Song-request record built on AccompanimentInfo, adding request status, price, sender and count
 * fields.
 */
package com.kk.sleep.model.chatroom;

import com.lanbetec.accompaniment.entity.AccompanimentInfo;

public class SongOrder extends AccompanimentInfo {
    /**
     * Values for status: 1 pending, 2 agreed, 3 refused.
     */
    public static final int WATING_OPERATE = 1;
    public static final int AGREE = 2;
    public static final int REFUSE = 3;

    public int status; // 状态,点歌状态(1待处理2同意3拒绝)
    public long created_at;
    public double time_capsule; // 点歌价格
    public String time_capsule_balance; // 时间胶囊
    public String from_nickname;
    public int song_key;
    /**
     * Static, so one value is shared by every SongOrder.
     */
    public static double min_price;
    public int count;
}
