// Stand-in for Umeng feedback: told when a conversation sync has sent the user's replies.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

    void onReceiveDevReply(List<Reply> replies);

    void onSendUserReply(List<Reply> replies);
}
