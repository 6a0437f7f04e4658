package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

import org.json.JSONException;

public class LoginRequests extends RequestTracker {

    public LoginRequests(String tag) {
        super(tag);
    }

    /**
     * If the client call throws JSONException, track never runs, so nothing is queued or tagged
     * for cancelAll.
     */
    public Request<?> loginComposite(int code, String p1, String p2, String p3,
                                         ResultCallback<String> callback, RequestState state)
            throws JSONException {
        Request<?> req = getQueue().submitAlipayInfo(code, p1, p2, p3,
                callback, state);
        track(req, state);
        return req;
    }

    /**
     * track both queues the request and records its tag. Cancel it with cancelByIndex using
     * state.requestCode.
     */
    public Request<?> loginSimple(String p1, String p2,
                                      ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().sendCheckCode(p1, p2, callback,
                state);
        track(req, state);
        return req;
    }

}
