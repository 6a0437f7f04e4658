/*
 * Builds location-upload and city-search calls through the queue from getQueue(), casts each
 * result to StringJsonRequest, passes it with its RequestState to the inherited track(), and
 * returns that same object, so callers here do get the request back.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.framework.StringJsonRequest;

public class LiveGiftRequests extends RequestTracker {
    public LiveGiftRequests(String namespace) {
        super(namespace);
    }

    public Request<?> uploadLocation(int accountId, double longitude, double latitude, String province, String city, String cityCode, String district, String adCode, ResultCallback<String> callback, RequestState state) {
        // The cast throws ClassCastException if the builder returns another Request type, while a
        // null result passes the cast and is tracked and returned as null.
        final StringJsonRequest request = (StringJsonRequest) getQueue().uploadLocation(accountId, longitude, latitude, province, city, cityCode, district, adCode, callback, state);
        track(request, state);
        return request;
    }

    public Request<?> searchCity(int type, String city, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        final StringJsonRequest request = (StringJsonRequest) getQueue().searchCity(type, city, pageIndex, pageSize, callback, state);
        track(request, state);
        return request;
    }
}
