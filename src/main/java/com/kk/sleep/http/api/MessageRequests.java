package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

/**
 * This class implements ChatRequestApi. As in the other trackers, each method tracks the request
 * it builds and returns null, so results arrive only through the callback.
 */
public class MessageRequests extends RequestTracker implements ChatRequestApi {
    public MessageRequests(String namespace) {
        super(namespace);
    }


    @Override
    public Request<?> getDuobaoList(ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getDuobaoList(callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> getDuobaoHistory(int first, int second, int third, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getDuobaoHistory(first, second, third, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestDuobaoApply(String recipient, int messageType, ResultCallback<String> callback, RequestState state) {
        // recipient and messageType are passed through without a null or range check at this
        // level.
        final Request<?> request = getQueue().requestDuobaoApply(recipient, messageType, callback, state);
        track(request, state);
        return null;
    }
}
