/*
 * Bet reply carrying red_bean as a string.
 */
package com.kk.sleep.model.chatroom;

/**
 * 直播赛车红豆投注后回馈
 */
public class RaceBetResponse {


    public String red_bean;
}
