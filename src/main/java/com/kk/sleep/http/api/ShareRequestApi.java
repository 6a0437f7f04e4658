/*
 * Declares two calls that report a String result; sendCheckCode matches the shape
 * LoginRequests.sendCheckCode forwards to the client.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface ShareRequestApi {

    Request<?> sendCheckCode(String p1, String p2,
                                ResultCallback<String> callback, RequestState state);

    Request<?> getMatchRecordLove(int p, ResultCallback<String> callback,
                                RequestState state);

}
