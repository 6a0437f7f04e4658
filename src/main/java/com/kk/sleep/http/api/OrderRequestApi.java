package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface OrderRequestApi {

    /**
     * p3, p5 and p6 are all Strings and can be mixed up without a compile error.
     */
    Request<?> requestComplex(int p1, int p2, String p3, int p4, String p5,
                              String p6, ResultCallback<String> callback, RequestState state);

    /**
     * requestDual and requestDualAlt take the same two ints. Only the name tells them apart.
     */
    Request<?> requestDual(int p1, int p2,
                           ResultCallback<String> callback, RequestState state);

    Request<?> requestDualAlt(int p1, int p2,
                              ResultCallback<String> callback, RequestState state);

}
