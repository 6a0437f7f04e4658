/*
 * Host bet details: the host's identity, an amount stored as a long, the chosen position and a
 * countdown.
 */
package com.kk.sleep.liveroom.model;

public class RaceHostBetInfo {
    public int hostAccountId; // 主持人用户id
    public String hostNickname; // 主持人昵称
    public String hostAvatarUrl; // 主持人头像url
    public long money;
    public int position; // 位置
    public int countdown; // 倒计时
}
