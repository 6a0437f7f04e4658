/*
 * The parsed reply to a paid call or message; only the amount paid and the message info can be
 * read out.
 */
package com.kk.sleep.model;

/**
 * The reply to a paid call or message.
 */
public class CallBalanceModel {

    private String result;
    private String session_id;
    private float pay_time_capsule;
    private float time_capsule_balance;
    private MessageModel message_info;

    public float getPay_time_capsule() {
        return pay_time_capsule;
    }

    public MessageModel getMessage_info() {
        return message_info;
    }
}
