package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface GiftRequestApi {

    /**
     * p1 and p3 are both Strings and can be swapped without a compile error.
     */
    Request<?> requestGiftMixed(String p1, int p2, String p3,
                                ResultCallback<String> callback, RequestState state);

    Request<?> requestMysticGiftList(ResultCallback<String> callback,
                                RequestState state);

    Request<?> requestRecommendMine(ResultCallback<String> callback, RequestState state);

    /**
     * Same signature as requestGiftPairA. Only the name picks the request.
     */
    Request<?> requestGiftPairB(int p1, int p2,
                                ResultCallback<String> callback, RequestState state);

    Request<?> requestGiftPairA(int p1, int p2,
                                ResultCallback<String> callback, RequestState state);

}
