/*
 * Serializable record of one horn entry: a type code from the constants below, sender and receiver
 * ids, types and nicknames, gift and reward details, text content, a creation time and an extra
 * string map.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.Map;

public class BigHorn implements Serializable {
    /**
     * Types 1 to 16 are spread over these constants; GRADE (5) is declared before ACHIEVE (4), so
     * order in the list does not follow value.
     */
    public static final int HORN_GIFT = 1;
    public static final int HORN_LABA = 2;
    public static final int HORN_REWARD =3;// 悬赏

    public static final int GRADE = 5; // 等级
    public static final int ACHIEVE = 4; // 成就
    public static final int DYNAMIC = 6;//发动态
    public static final int SQUARE_RED_ENVE = 7; // 广场红包
    public static final int LIVE_GIFT = 8;
    public static final int LIVE_SEAT = 9;
    public static final int LIVE_RED_ENVE = 10;
    public static final int LIVE_METEOR = 11;
    public static final int CHOOSE_SONG = 12;
    public static final int GROUP_UPGRADE = 13;
    public static final int LOVE = 14;
    public static final int MYSTIC_REWARD = 15;
    public static final int COMMON_HORN = 16;
    /**
     * REWARD_GOLD and REWARD_GIFT reuse 0 and 1, and REWARD_GIFT equals HORN_GIFT, so a value must
     * be read against the field it came from.
     */
    public static final int REWARD_GOLD= 0;
    public static final int REWARD_GIFT = 1;

    public int type;

    public int from_account_id;
    public int from_type;
    public String from_nickname;

    public int to_account_id;
    public int to_type;
    public String to_nickname;

    /**
     * num is a float, while gift_num below is an int.
     */
    public float num;

    public String gift_name;
    public int gift_num;//礼物数量
    public String gift_unit;

    public String reward_name;
    public String reward_time_capsule;
    public int reward_type;

    public String content;

    public int created_at;
    public Map<String, String> filler;

    public String trumpet_id;

    /**
     * Starts as an empty string, not null, unlike the other String fields.
     */
    public String song_name = "";

    public int display_type;


}
