/*
 * Declares three calls that return a Request<?> and report a String result, with RequestState
 * last; getDuobaoList has the same shape as the builder FetchRequests.fetchFourth calls.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface ChatRequestApi {

    Request<?> getDuobaoList(ResultCallback<String> callback,
                                RequestState state);

    Request<?> requestDuobaoApply(String name, int p1,
                                ResultCallback<String> callback, RequestState state);

    Request<?> getDuobaoHistory(int p1, int p2, int p3,
                                 ResultCallback<String> callback, RequestState state);

}
