// Stand-in for the Yuntongxun IM/VoIP SDK: one IM message.
package com.yuntongxun.ecsdk;

/**
 * Messages start as SENDING; copy takes type, receiver, time and the same body object, but starts
 * again at SENDING.
 */
public class ECMessage {

    public enum Type {
        TXT
    }

    public enum MessageStatus {
        SENDING, SUCCESS, FAILED, RECEIVE
    }

    private final Type type;
    private String to;
    private ECMessageBody body;
    private long msgTime;
    private MessageStatus msgStatus = MessageStatus.SENDING;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    ECMessage copy() {
        ECMessage copy = new ECMessage(type);
        copy.to = to;
        copy.body = body;
        copy.msgTime = msgTime;
        return copy;
    }

    public Type getType() {
        return type;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgStatus(MessageStatus msgStatus) {
        this.msgStatus = msgStatus;
    }
}
