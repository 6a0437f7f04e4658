/*
 * Read-only view of a chat message whose body is already a MessageTextBody object rather than JSON
 * text. There are no setters and no constructor, so its private fields stay at 0 or null unless
 * something writes them directly, for example by reflection.
 */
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

    public String getMessage_id() {
        return message_id;
    }

    public int getFrom_account_id() {
        return from_account_id;
    }

    public int getTo_account_id() {
        return to_account_id;
    }

    public int getType() {
        return type;
    }

    public MessageTextBody getBody() {
        return body;
    }
}
