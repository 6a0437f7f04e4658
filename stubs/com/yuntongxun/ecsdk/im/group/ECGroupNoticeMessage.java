// Stand-in for the Yuntongxun IM/VoIP SDK: an IM group notice (this stand-in sends none).
package com.yuntongxun.ecsdk.im.group;

public class ECGroupNoticeMessage {
}
