package com.kk.sleep.model;

/**
 * A chat message with its body parsed as text.
 */
public class MessageModel {

    private int created_at;
    private String message_id;
    private int from_account_id;
    private int to_account_id;
    private int type;
    private MessageTextBody body;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MessageTextBody getBody() {
        return body;
    }

    public void setBody(MessageTextBody body) {
        this.body = body;
    }
}
