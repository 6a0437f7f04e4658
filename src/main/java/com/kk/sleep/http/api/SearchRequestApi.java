package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

/**
 * Callback and state always come last, as in the other request interfaces.
 */
public interface SearchRequestApi {

    Request<?> requestDefault(ResultCallback<String> callback,
                              RequestState state);

    Request<?> requestNamedOther(String name, int p1,
                                 ResultCallback<String> callback, RequestState state);

    Request<?> requestNamed(String name, int p1,
                            ResultCallback<String> callback, RequestState state);

    Request<?> requestNamedAlt(String name, int p1,
                               ResultCallback<String> callback, RequestState state);

    Request<?> requestIdAlt(int id, ResultCallback<String> callback,
                            RequestState state);

    Request<?> requestByName(String name, int p1, int p2,
                             ResultCallback<String> callback, RequestState state);

    /**
     * This overload takes pagename first. The overload below takes it last, after tag and obj, so
     * check the string order when switching between them.
     */
    Request<?> requestByNames(String pagename,
                              String tag, String obj, ResultCallback<String> callback,
                              RequestState state);

    /**
     * The float score comes last, just before the callback.
     */
    Request<?> requestWithFloatTag(int p1, String tag, int p2,
                                   float score, ResultCallback<String> callback, RequestState state);

    Request<?> requestByPair(int p1, int p2,
                             ResultCallback<String> callback, RequestState state);

    /**
     * Three Strings in a row: swapping tag, obj and pagename still compiles.
     */
    Request<?> requestWithStrings(int p1, int p2, int p3,
                              String tag, String obj, String pagename,
                              ResultCallback<String> callback, RequestState state);

}
