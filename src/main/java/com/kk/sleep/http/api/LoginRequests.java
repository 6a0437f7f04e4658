/*
 * Forwards two client calls and tracks them like the other wrappers, but, unlike them, returns the
 * built request to the caller.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

import org.json.JSONException;

public class LoginRequests extends RequestTracker {

    public LoginRequests(String tag) {
        super(tag);
    }

    public Request<?> submitAlipayInfo(int accountId, String alipayAccount, String alipayName, String checkCode,
                                         ResultCallback<String> callback, RequestState state)
            throws JSONException {
        // If submitAlipayInfo throws JSONException, it leaves before track, so nothing is queued
        // under this instance's tags.
        Request<?> req = getQueue().submitAlipayInfo(accountId, alipayAccount, alipayName, checkCode,
                callback, state);
        track(req, state);
        return req;
    }

    public Request<?> sendCheckCode(String contact, String reason,
                                      ResultCallback<String> callback, RequestState state) {
        // Same (String, String, callback, state) shape as ShareRequestApi.sendCheckCode.
        Request<?> req = getQueue().sendCheckCode(contact, reason, callback,
                state);
        track(req, state);
        return req;
    }

}
