/*
 * Settlement reply: a code and a data block holding the live duration and a sleep_ticket string.
 */
package com.kk.sleep.model.chatroom;

/**
 * 该类用来描述直播结算信息
 */

public class LiveSummary {

    public int code;
    public DataBean data;

    public static class DataBean {

        public int live_duration;
        public String sleep_ticket;

    }
}
