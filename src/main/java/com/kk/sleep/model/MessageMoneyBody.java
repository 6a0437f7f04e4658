/*
 * Carries the payload of a red-envelope message as two strings, the envelope's id and the message
 * text, with plain getters and setters and no checks.
 */
package com.kk.sleep.model;

/**
 * 描述:红包消息
 */
public class MessageMoneyBody extends MessageBody {
    private String envelope_id;
    private String message;

    public String getEnvelope_id() {
        return envelope_id;
    }

    public void setEnvelope_id(String envelope_id) {
        this.envelope_id = envelope_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
