package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface OrderRequestApi {

    /**
     * objId, description and imageId are all Strings and can be mixed up without a compile error.
     */
    Request<?> createReport(int fromId, int objType, String objId, int type, String description,
                            String imageId, ResultCallback<String> callback, RequestState state);

    /**
     * requestDual and requestDualAlt take the same two ints. Only the name tells them apart.
     */
    Request<?> requestDual(int p1, int p2,
                           ResultCallback<String> callback, RequestState state);

    Request<?> requestDualAlt(int p1, int p2,
                              ResultCallback<String> callback, RequestState state);

}
