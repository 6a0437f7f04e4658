// Stand-in for the Yuntongxun IM/VoIP SDK: a notice about an IM message (this stand-in sends none).
package com.yuntongxun.ecsdk.im;

public class ECMessageNotify {
}
