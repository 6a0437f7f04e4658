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

    public Request<?> joinMatchRecord(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().joinMatchRecord(callback, reqState);
        track(response, reqState);
        return null;
    }

    public Request<?> exitMatchRecord(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().getMatchRecordExit(callback, reqState);
        track(response, reqState);
        return null;
    }

    public Request<?> loveMatchRecord(int rankId, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().getMatchRecordLove(rankId, callback, reqState);
        track(response, reqState);
        return null;
    }

    public Request<?> getMatchRecordStatus(HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().getMatchRecordStatus(callback, reqState);
        track(response, reqState);
        return null;
    }

    /**
     * The four ints are positional and must match the order of the createRecord builder, since any
     * permutation compiles.
     */
    public Request<?> createRecord(
            int param1, int param2, int param3, int param4,
            HttpRequestHelper.ResultCallback<String> callback, RequestState reqState
    ) {
        Request<?> response = getQueue().createRecord(param1, param2, param3, param4, callback, reqState);
        track(response, reqState);
        return null;
    }

    public Request<?> endCall(String rankName, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().endCall(rankName, callback, reqState);
        track(response, reqState);
        return null;
    }

    /**
     * Same signature as endCall; only the queue builder differs.
     */
    public Request<?> keepAliveCall(String rankName, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().keepAliveCall(rankName, callback, reqState);
        track(response, reqState);
        return null;
    }

    /**
     * Same signature as loveMatchRecord, but built by getAccountDetail.
     */
    public Request<?> getAccountDetail(int rankId, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().getAccountDetail(rankId, callback, reqState);
        track(response, reqState);
        return null;
    }
}
