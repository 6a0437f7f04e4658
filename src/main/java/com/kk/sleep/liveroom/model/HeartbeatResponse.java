/*
 * Heartbeat reply: a status code plus data holding common room state and love-room state.
 */
package com.kk.sleep.liveroom.model;

public class HeartbeatResponse {
    public int code;
    public DataBean data;

    public static class DataBean {
        public CommonBean common;
        public LoveBean love;
    }

}
