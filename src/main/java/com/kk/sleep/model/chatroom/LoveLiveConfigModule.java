/*
 * Response wrapper: a code plus the love live configuration.
 */
package com.kk.sleep.model.chatroom;

/**
 * @方法功能: 朋友直播配置<br>
 */

public class LoveLiveConfigModule {
    public int code;
    public LoveLiveConfig data;
}
