package com.kk.sleep.http.api;

import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.framework.StringJsonRequest;

public class PayRequests extends RequestTracker {
    public PayRequests(String s) {
        super(s);
    }

    /**
     * This returns the same request it tracks. phone is a String and is forwarded without
     * parsing.
     */
    public StringJsonRequest loginWithPassword(String phone, String password, String deviceId, String deviceUuid, ResultCallback<String> callback, RequestState state) {
        final StringJsonRequest request = getQueue().loginWithPassword(phone, password, deviceId, deviceUuid, callback, state);
        track(request, state);
        return request;
    }
}
