// Stand-in for Umeng feedback: one reply of a feedback conversation.
package com.umeng.fb.model;

public class Reply {

    public final String content;
    public final long createdAt;

    public Reply(String content) {
        this.content = content;
        this.createdAt = System.currentTimeMillis();
    }
}
