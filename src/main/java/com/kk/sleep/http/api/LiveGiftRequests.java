package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.framework.StringJsonRequest;

/**
 * Unlike most trackers, these methods return the built request itself after tracking it.
 */
public class LiveGiftRequests extends RequestTracker {
    public LiveGiftRequests(String namespace) {
        super(namespace);
    }

    public Request<?> uploadLocation(int id, double firstValue, double secondValue, String first, String second, String third, String fourth, String fifth, ResultCallback<String> callback, RequestState state) {
        // The cast assumes the queue builds a StringJsonRequest. Any other Request type throws
        // ClassCastException here, before track() runs.
        final StringJsonRequest request = (StringJsonRequest) getQueue().uploadLocation(id, firstValue, secondValue, first, second, third, fourth, fifth, callback, state);
        track(request, state);
        return request;
    }

    public Request<?> searchCity(int giftId, String recipientId, int quantity, int comboCount, ResultCallback<String> callback, RequestState state) {
        final StringJsonRequest request = (StringJsonRequest) getQueue().searchCity(giftId, recipientId, quantity, comboCount, callback, state);
        track(request, state);
        return request;
    }
}
