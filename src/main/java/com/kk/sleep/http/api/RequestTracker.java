/*
 * Base for the request wrappers: holds the client from SleepApiClient.getInstance(), a base tag
 * and the full tags filed so far. Subclasses build, then call track; cancelAll and cancelByIndex
 * pass recorded tags to cancelByTag.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

public class RequestTracker {

    protected final String tag;
    protected final Set<String> tags;
    protected final SleepApiClient queue;

    public RequestTracker(String prefix) {
        // Object.toString() gives class name and hash code, so base tags of separate instances
        // usually differ.
        tag = buildTag(prefix);
        tags = new HashSet<>();
        queue = SleepApiClient.getInstance();
        LogUtils.e("volley_http", "my tag is " + tag);
    }
    private String buildTag(String suffix){
        return toString() + "@" + suffix;
    }
    public void track(final Request<?> req, final RequestState state) {
        // Base tag T with requestCode 3 gives T3; cancelByIndex(3) rebuilds T3 and cancels only if
        // it was tracked.
        String tag = this.tag + state.requestCode;
        queue.addRequest(req, tag);
        tags.add(tag);
    }

    public void cancelAll() {
        for(String tag:tags){
            queue.cancelByTag(tag);
        }
    }
    public void cancelByIndex(int index){
        String tag = this.tag + index;
        String cancelTag = null;
        for(String t:tags){
            if(tag.equals(t)){
                cancelTag = t;
                break;
            }
        }
        if(cancelTag!=null){
            queue.cancelByTag(cancelTag);
        }
    }

    public SleepApiClient getQueue() {
        return queue;
    }

}
