package com.kk.sleep.model;

/**
 * The body of a text or call message.
 */
public class MessageTextBody extends MessageBody {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
