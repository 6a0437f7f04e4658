/*
 * Keeps one chat-style line as plain public fields returned unchanged by the BaseTextMessage
 * getters. It can be built from a SpyGameSocketMessage or from explicit values. It can also be
 * built empty, with its fields assigned afterwards.
 */
package com.kk.sleep.game.spy.model;

/**
 * BaseTextMessage的实现
 */

public class BaseTextMessageImpl implements BaseTextMessage {

    public String userName;
    public String content;
    public int seatNumber;
    public int messageId;
    public boolean isFromSelf;
    public boolean isFromSystem;

    public BaseTextMessageImpl() {

    }

    /**
     * messageId comes from the socket message's quick_id. isFromSystem is always false on this
     * path, because SpyGameSocketMessage hard-codes that getter.
     */
    public BaseTextMessageImpl(SpyGameSocketMessage sgsm) {
        userName = sgsm.getTextUsername();
        content = sgsm.getTextContent();
        seatNumber = sgsm.getTextUserSeatNumber();
        messageId = sgsm.getTextMessageId();
        isFromSelf = sgsm.isTextFromSelf();
        isFromSystem = sgsm.isTextFromSystem();
    }

    /**
     * This constructor is the one that can mark a line as a system message. messageId is not set
     * here and stays 0.
     */
    public BaseTextMessageImpl(String userName, String content, int seatNumber, boolean isFromSelf,
                               boolean isFromSystem) {
        this.userName = userName;
        this.content = content;
        this.seatNumber = seatNumber;
        this.isFromSelf = isFromSelf;
        this.isFromSystem = isFromSystem;
    }

    @Override
    public String getTextUsername() {
        return userName;
    }

    @Override
    public String getTextContent() {
        return content;
    }

    @Override
    public int getTextUserSeatNumber() {
        return seatNumber;
    }

    @Override
    public int getTextMessageId() {
        return messageId;
    }

    @Override
    public boolean isTextFromSelf() {
        return isFromSelf;
    }

    @Override
    public boolean isTextFromSystem() {
        return isFromSystem;
    }
}
