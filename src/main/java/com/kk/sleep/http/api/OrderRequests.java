package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public class OrderRequests extends RequestTracker {
    public OrderRequests(String namespace) {
        super(namespace);
    }

    /**
     * id, status and amount are three ints forwarded by position. The method returns null even
     * though the request is tracked.
     */
    public Request<?> fetchOrderDetail(int id, int status, int amount, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().signNetSign(id, status, amount, callback, state);
        track(request, state);
        return null;
    }
}
