package com.kk.sleep.model;

/**
 * The body of a message telling that a paid picture was opened.
 */
public class MessageOpenPictureBody extends MessageBody {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
