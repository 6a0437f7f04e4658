// Stand-in for Umeng feedback: a conversation whose sync marks pending user replies sent, on the main thread.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * sync clears pending replies; a main-thread post reports them sent, then no developer replies.
 */
public class Conversation {

    private final List<Reply> pending = new ArrayList<>();

    public void addUserReply(String content) {
        pending.add(new Reply(content));
    }

    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<>(pending);
        pending.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSendUserReply(sent);
                    listener.onReceiveDevReply(Collections.<Reply>emptyList());
                }
            }
        });
    }
}
