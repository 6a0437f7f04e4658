package com.kk.sleep.model;

/**
 * A stored chat message with its body parsed into the body class of its type.
 */
public class MessageDBItem extends MessageItem {

    private MessageBody body;

    public MessageBody getBody() {
        return body;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }
}
