package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

/**
 * Builds ranking requests through the shared queue and hands each to track with the caller's
 * RequestState. Arguments are forwarded unchanged.
 */
public class SleepRankApi extends RequestTracker {
    public SleepRankApi(final String term) {
        super(term);
    }

    public Request<?> loadTop(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().joinMatchRecord(callback, reqState);
        track(response, reqState);
        return null;
    }

    public Request<?> loadBottom(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().getMatchRecordExit(callback, reqState);
        track(response, reqState);
        return null;
    }

    public Request<?> loadRankById(int rankId, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().getMatchRecordLove(rankId, callback, reqState);
        track(response, reqState);
        return null;
    }

    public Request<?> loadMiddle(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().getMatchRecordStatus(callback, reqState);
        track(response, reqState);
        return null;
    }

    /**
     * The four ints are positional and must match the order of loadRankByFourIdsRequest, since any
     * permutation compiles.
     */
    public Request<?> loadRankByFourIds(
            int param1, int param2, int param3, int param4,
            HttpRequestHelper.ResultCallback<String> callback, RequestState reqState
    ) {
        Request<?> response = getQueue().createRecord(param1, param2, param3, param4, callback, reqState);
        track(response, reqState);
        return null;
    }

    public Request<?> loadRankByName(String rankName, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().endCall(rankName, callback, reqState);
        track(response, reqState);
        return null;
    }

    /**
     * Same signature as loadRankByName; only the queue builder differs.
     */
    public Request<?> loadRankByNameAlt(String rankName, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().keepAliveCall(rankName, callback, reqState);
        track(response, reqState);
        return null;
    }

    /**
     * Same signature as loadRankById, but built by loadRankByIdAltRequest.
     */
    public Request<?> loadRankByIdAlt(int rankId, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().getAccountDetail(rankId, callback, reqState);
        track(response, reqState);
        return null;
    }
}
