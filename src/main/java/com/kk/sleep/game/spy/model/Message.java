package com.kk.sleep.game.spy.model;

/**
 * 聊天页面message的类型
 * 多样化messages
 */

public interface Message {
    // Marker interface. No required methods
}
