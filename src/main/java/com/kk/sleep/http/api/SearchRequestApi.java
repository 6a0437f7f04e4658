package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

/**
 * Callback and state always come last, as in the other request interfaces.
 */
public interface SearchRequestApi {

    Request<?> getFactionCreateStatus(ResultCallback<String> callback,
                              RequestState state);

    Request<?> requestFactionMsgStatus(String name, int p1,
                                 ResultCallback<String> callback, RequestState state);

    Request<?> requestFactionEnvelopeOpen(String name, int p1,
                            ResultCallback<String> callback, RequestState state);

    Request<?> getFactionEnvelopeDetail(String name, int p1,
                               ResultCallback<String> callback, RequestState state);

    Request<?> getFactionChangeStatus(int id, ResultCallback<String> callback,
                            RequestState state);

    Request<?> requestFactionSearch(String name, int p1, int p2,
                             ResultCallback<String> callback, RequestState state);

    /**
     * This overload takes pagename first. The overload below takes it last, after tag and obj, so
     * check the string order when switching between them.
     */
    Request<?> requestFactionCreate(String pagename,
                              String tag, String obj, ResultCallback<String> callback,
                              RequestState state);

    /**
     * The float score comes last, just before the callback.
     */
    Request<?> requestFactionEnvelope(int p1, String tag, int p2,
                                   float score, ResultCallback<String> callback, RequestState state);

    Request<?> requestFactionList(int p1, int p2,
                             ResultCallback<String> callback, RequestState state);

    /**
     * Three Strings in a row: swapping tag, obj and pagename still compiles.
     */
    Request<?> requestFactionUpdate(int p1, int p2, int p3,
                              String tag, String obj, String pagename,
                              ResultCallback<String> callback, RequestState state);

}
