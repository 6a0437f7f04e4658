/*
 * Host-grab event details: the host's id, nickname and avatar, an amount and a countdown.
 */
package com.kk.sleep.liveroom.model;

public class RaceGrabHostInfo {
    public int hostAccountId; // 主持人用户id
    public String hostNickname; // 主持人昵称
    public String hostAvatarUrl; // 主持人头像url
    public long money;
    public int countdown; // 倒计时
}
