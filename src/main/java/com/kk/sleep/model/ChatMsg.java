/*
 * A call record built in code through setters alone, with no getters; it pairs the two account ids
 * with type, call_type, text, time and a needPoint flag.
 */
package com.kk.sleep.model;

/**
 * A local call record shown in a chat.
 */
public class ChatMsg {

    private int my_id;
    private int your_id;
    private int type;
    private int call_type;
    private String message;
    private long created_at;
    /**
     * needPoint defaults to false until setNeedPoint is called.
     */
    private boolean needPoint;

    public void setMy_id(int my_id) {
        this.my_id = my_id;
    }

    public void setYour_id(int your_id) {
        this.your_id = your_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setNeedPoint(boolean needPoint) {
        this.needPoint = needPoint;
    }
}
