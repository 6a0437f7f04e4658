/*
 * Exposes three ChatRequestApi calls: a list, its paged history and an apply action. Each builds
 * its request from getQueue(), hands it to track() with its RequestState, and returns null, so
 * results come back only through the callback.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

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
    public Request<?> getDuobaoHistory(int pageSize, int pageIndex, int type, ResultCallback<String> callback, RequestState state) {
        // pageSize comes before pageIndex here, the reverse of getLiveRoomListV2 and
        // requestFactionList, and both are forwarded as given.
        final Request<?> request = getQueue().getDuobaoHistory(pageSize, pageIndex, type, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestDuobaoApply(String duobaoId, int position, ResultCallback<String> callback, RequestState state) {
        // duobaoId and position are passed through without a null or range check at this
        // level.
        final Request<?> request = getQueue().requestDuobaoApply(duobaoId, position, callback, state);
        track(request, state);
        return null;
    }
}
