/*
 * Holds the fields shared by chat messages as plain mutable values, with a getter and a setter for
 * each. MessageNetItem extends it with the body and the balance fields. Because it is
 * Serializable, Java serialization can write an instance, or an instance of a subclass, as long as
 * every field the subclass adds is serializable too.
 */
package com.kk.sleep.model;

import java.io.Serializable;

/**
 * The fields a chat message has both as the server sends it and as it is stored.
 */
public class MessageItem implements Serializable {

    /**
     * Creation time kept as an int. Nothing here converts it or fixes its unit.
     */
    private int created_at;
    private String message_id;
    private String uuid;
    private int from_account_id;
    private int to_account_id;
    /**
     * send_status (an int) and send (a boolean) are separate fields. Setting one leaves the other
     * unchanged, so any caller that needs them to agree must set both.
     */
    private int send_status;
    private int type;
    private boolean send;

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getFrom_account_id() {
        return from_account_id;
    }

    public void setFrom_account_id(int from_account_id) {
        this.from_account_id = from_account_id;
    }

    public int getTo_account_id() {
        return to_account_id;
    }

    public void setTo_account_id(int to_account_id) {
        this.to_account_id = to_account_id;
    }

    public int getSend_status() {
        return send_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }
}
