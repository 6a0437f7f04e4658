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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public float getPay_time_capsule() {
        return pay_time_capsule;
    }

    public void setPay_time_capsule(float pay_time_capsule) {
        this.pay_time_capsule = pay_time_capsule;
    }

    public float getTime_capsule_balance() {
        return time_capsule_balance;
    }

    public void setTime_capsule_balance(float time_capsule_balance) {
        this.time_capsule_balance = time_capsule_balance;
    }

    public MessageModel getMessage_info() {
        return message_info;
    }

    public void setMessage_info(MessageModel message_info) {
        this.message_info = message_info;
    }
}
