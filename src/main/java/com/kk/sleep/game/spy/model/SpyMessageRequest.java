/*
 * Sends a chat line. A quick message also carries quick_id, which otherwise stays 0.
 */
package com.kk.sleep.game.spy.model;

public class SpyMessageRequest {
    String content; //文字内容
    int quick_id; //快捷消息id

    /**
     * 文字发言
     */
    public SpyMessageRequest(String content) {
        this.content = content;
    }

    /**
     * 快捷留言
     */
    public SpyMessageRequest(String content, int quick_id) {
        this.content = content;
        this.quick_id = quick_id;
    }
}
