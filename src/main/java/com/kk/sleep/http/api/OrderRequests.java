package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public class OrderRequests extends RequestTracker {
    public OrderRequests(String namespace) {
        super(namespace);
    }

    /**
     * accountId, status and sentinelKey are three ints forwarded by position. The method returns
     * null even though the request is tracked.
     */
    public Request<?> signNetSign(int accountId, int status, int sentinelKey, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().signNetSign(accountId, status, sentinelKey, callback, state);
        track(request, state);
        return null;
    }
}
