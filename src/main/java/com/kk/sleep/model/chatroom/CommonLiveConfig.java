/*
 * Extends the base live config with a common block listing tags and an enable_agora flag.
 */
package com.kk.sleep.model.chatroom;

import java.util.List;

/**
 * @方法功能: 普通直播配置类<br>
 */

public class CommonLiveConfig extends BaseLiveConfig {
    public CommonConfig common;
    public class CommonConfig{
        public List<Tags> tags;
        public int enable_agora;
    }
}
