/*
 * Race switch notice: a game type, an is_closing flag and a message.
 */
package com.kk.sleep.model.chatroom;

/**
 * 直播间赛车开关通知
 */
public class RaceGameTypeResponse {

    public int game_type;
    public int is_closing;
    public String msg;
}
