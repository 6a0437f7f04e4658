/*
 * Declares ten calls, each returning a Request<?> and delivering a String result through
 * ResultCallback, with RequestState last. Three take a (String, int) pair:
 * requestFactionMsgStatus, requestFactionEnvelopeOpen and getFactionEnvelopeDetail, so only the
 * name separates them.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface SearchRequestApi {

    /**
     * Takes no request arguments, only callback and state.
     */
    Request<?> getFactionCreateStatus(ResultCallback<String> callback,
                              RequestState state);

    Request<?> requestFactionMsgStatus(String msgId, int status,
                                 ResultCallback<String> callback, RequestState state);

    /**
     * envelopeId then factionId, the same order getFactionEnvelopeDetail uses.
     */
    Request<?> requestFactionEnvelopeOpen(String envelopeId, int factionId,
                            ResultCallback<String> callback, RequestState state);

    Request<?> getFactionEnvelopeDetail(String envelopeId, int factionId,
                               ResultCallback<String> callback, RequestState state);

    /**
     * factionId alone, the same shape as the one-int calls of RoomRequestApi.
     */
    Request<?> getFactionChangeStatus(int factionId, ResultCallback<String> callback,
                            RequestState state);

    /**
     * keyword first, then pageIndex and pageSize, the same two ints requestFactionList takes
     * alone.
     */
    Request<?> requestFactionSearch(String keyword, int pageIndex, int pageSize,
                             ResultCallback<String> callback, RequestState state);

    /**
     * Takes the name, image and text in the same order as the Strings of requestFactionUpdate below.
     */
    Request<?> requestFactionCreate(String factionName,
                              String factionImg, String factionText, ResultCallback<String> callback,
                              RequestState state);

    /**
     * The float amount comes last, just before the callback.
     */
    Request<?> requestFactionEnvelope(int factionId, String words, int count,
                                   float amount, ResultCallback<String> callback, RequestState state);

    Request<?> requestFactionList(int pageIndex, int pageSize,
                             ResultCallback<String> callback, RequestState state);

    /**
     * Three Strings in a row: swapping name, bgImg and introduction still compiles.
     */
    Request<?> requestFactionUpdate(int factionId, int type, int payType,
                              String name, String bgImg, String introduction,
                              ResultCallback<String> callback, RequestState state);

}
