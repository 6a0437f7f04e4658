/*
 * Adds one display string, bodyMessage, to the system message for assistant notices; TEXT is its
 * only sub-type value.
 */
package com.kk.sleep.model;

/**
 * 描述: 系统小助手消息
 */
public class MessageSysItemByHelper extends MessageSysItem {
    //固定消息
    public static final int TEXT = 0;
    private String bodyMessage;

    public String getBodyMessage() {
        return bodyMessage;
    }

    public void setBodyMessage(String bodyMessage) {
        this.bodyMessage = bodyMessage;
    }
}
