/*
 * Response wrapper: a numeric code plus the common live configuration.
 */
package com.kk.sleep.model.chatroom;

public class CommonLiveConfigModule {
    public int code;
    public CommonLiveConfig data;
}
