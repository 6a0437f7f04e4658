/*
 * One player's bet: account id, position and amount stored as a long.
 */
package com.kk.sleep.liveroom.model;

public class RacePlayerBetInfo {
    public int accountId; // 用户id
    public int position; // 位置
    public long money; // 押注金额
}
