/*
 * Send-message reply: a status code and the remaining time_capsule balance as a double.
 */
package com.kk.sleep.liveroom.model;

public class SendMessageResponse {

    public int code;
    public DataBean data;

    public static class DataBean {

        public double time_capsule; // 时光币余额
    }

}
