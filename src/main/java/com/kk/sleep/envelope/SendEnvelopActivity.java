/*
 * Picks the red-envelope sending screen from the intent's source code and passes it to
 * FragmentUtils.replaceFragmentNoStack for the activity's frame layout. Code 102 gives the group
 * screen with the group id, 100 the square screen with no id, and any other value the live-room
 * screen with the room id.
 */
package com.kk.sleep.envelope;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.chatroom.activity.LiveSendEnvelopeFragment;
import com.kk.sleep.group.ui.GroupSendEnvelopeFragment;
import com.kk.sleep.square.envelope.SquareSendEnvelopeFragment;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 红包发送容器
 */
public class SendEnvelopActivity extends BaseWorkerShowFragmentActivity {

    @Override
    protected void initData() {
        super.initData();
        // A missing source falls back to 100, so the square screen is the default.
        int source = getIntent().getIntExtra("extras_source", 100);
        int roomId = getIntent().getIntExtra("extras_room_id", -1);
        int groupId = getIntent().getIntExtra("extras_group_id", -1);
        // 100: 广场, 102: 群组, 其他: 直播间
        switch (source) {
            case 102:
                FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), GroupSendEnvelopeFragment.newInstance(groupId));
                break;
            case 100:
                FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), SquareSendEnvelopeFragment.newInstance());
                break;
            default:
                FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), LiveSendEnvelopeFragment.newInstance(roomId));
                break;
        }
    }
}
