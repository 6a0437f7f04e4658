/*
 * Declares five calls that return a Request<?> and deliver a String result through ResultCallback,
 * with RequestState last. Two take no arguments, two take a pair of ints, and applyRecommend takes
 * a String, an int and a String.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface GiftRequestApi {

    /**
     * p1 and p3 are both Strings, so swapping them still compiles.
     */
    Request<?> applyRecommend(String p1, int p2, String p3,
                                ResultCallback<String> callback, RequestState state);

    Request<?> requestMysticGiftList(ResultCallback<String> callback,
                                RequestState state);

    Request<?> requestRecommendMine(ResultCallback<String> callback, RequestState state);

    /**
     * Same signature as requestRecommendPage. Only the name picks the request.
     */
    Request<?> requestRecommendAttentionSingle(int p1, int p2,
                                ResultCallback<String> callback, RequestState state);

    Request<?> requestRecommendPage(int p1, int p2,
                                ResultCallback<String> callback, RequestState state);

}
