/*
 * Base live-room configuration holding the announcement, a pre-message block and the room record.
 */
package com.kk.sleep.model.chatroom;

/**
 * @方法功能: 直播配置类<br>
 */

public class BaseLiveConfig {
    public String announcement;
    public PreMsg pre_msg;
    public LiveRoomModule room;

    public class PreMsg{
        public long begin_time;
        public int type;
    }
}
