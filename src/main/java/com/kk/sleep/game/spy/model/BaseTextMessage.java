package com.kk.sleep.game.spy.model;

/**
 * 类似于聊天msg的基本信息
 */

public interface BaseTextMessage extends Message {

    /**
     * 用户名
     */
    String getTextUsername();

    /**
     * 消息的内容
     */
    String getTextContent();

    /**
     * 发消息id的座位号
     */
    int getTextUserSeatNumber();

    /**
     * 消息的id
     */
    int getTextMessageId();

    /**
     * 是否是自己发送的
     */
    boolean isTextFromSelf();

    /**
     * 是否是系统发出的消息
     */
    boolean isTextFromSystem();
}
