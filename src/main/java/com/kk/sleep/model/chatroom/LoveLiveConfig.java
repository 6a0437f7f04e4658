/*
 * Extends the base live config with a love block listing the allowed love types, each a type code
 * and a name, plus start and end strings.
 */
package com.kk.sleep.model.chatroom;

import java.util.List;

/**
 * @方法功能: 朋友直播配置类<br>
 */

public class LoveLiveConfig extends BaseLiveConfig {
    public LoveConfig love;
    public class LoveConfig{
         public List<LoveType> allow_love_type;
         public String love_start;
         public String love_end;
    }
    public class LoveType{
        public int type;
        public String name;
    }
}
