/*
 * Declares six calls that ScheduleRequests implements by forwarding each to the client builder of
 * the same name and returning null. Each reports a String result through ResultCallback, with
 * RequestState last.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface UserRequestApi {

    /**
     * requestCode here is a request argument; tag codes come from RequestState.
     */
    Request<?> getDynamicById(int requestCode, ResultCallback<String> callback,
                           RequestState state);

    Request<?> commentDynamicWithCapsule(int p1, int p2, int p3, String p4, float p5,
                                ResultCallback<String> callback, RequestState state);

    Request<?> commentDynamic(int p1, int p2, int p3, String p4,
                                 ResultCallback<String> callback, RequestState state);

    Request<?> getDynamicComments(int p1, int p2, int p3,
                             ResultCallback<String> callback, RequestState state);

    Request<?> deleteDynamic(int p, ResultCallback<String> callback,
                             RequestState state);

    Request<?> sendDynamicFlower(int p1, int p2,
                            ResultCallback<String> callback, RequestState state);


}
