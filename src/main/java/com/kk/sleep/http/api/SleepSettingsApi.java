/*
 * Wraps two sign-in calls. Each builds a request from a user id through the queue, passes it with
 * the caller's state to track, and returns null.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

/**
 * signIn and getSignInfo share one signature and differ only in which queue builder they
 * call.
 */
public class SleepSettingsApi extends RequestTracker {
    public SleepSettingsApi(final String settingsKey) {
        super(settingsKey);
    }

    /**
     * userId is forwarded as given; zero or negative values are not checked.
     */
    public Request<?> signIn(
            int userId,
            HttpRequestHelper.ResultCallback<String> callback,
            RequestState state
    ) {
        Request<?> request = getQueue().signIn(userId, callback, state);
        track(request, state);
        // null is returned, not the tracked request.
        return null;
    }

    public Request<?> getSignInfo(
            int userId,
            HttpRequestHelper.ResultCallback<String> callback,
            RequestState state
    ) {
        Request<?> request = getQueue().getSignInfo(userId, callback, state);
        track(request, state);
        return null;
    }
}
