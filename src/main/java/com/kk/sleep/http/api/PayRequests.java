package com.kk.sleep.http.api;

import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.framework.StringJsonRequest;

public class PayRequests extends RequestTracker {
    public PayRequests(String s) {
        super(s);
    }

    /**
     * This returns the same request it tracks. amount is a String and is forwarded without
     * parsing.
     */
    public StringJsonRequest createPayOrder(String amount, String first, String second, String third, ResultCallback<String> callback, RequestState state) {
        final StringJsonRequest request = getQueue().loginWithPassword(amount, first, second, third, callback, state);
        track(request, state);
        return request;
    }
}
