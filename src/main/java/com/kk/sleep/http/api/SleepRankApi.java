package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

/**
 * Builds random call requests through the shared queue and hands each to track with the caller's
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

    public Request<?> loveMatchRecord(int matchRecordId, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().getMatchRecordLove(matchRecordId, callback, reqState);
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
            int accountId, int callerId, int type, int matchRecordId,
            HttpRequestHelper.ResultCallback<String> callback, RequestState reqState
    ) {
        Request<?> response = getQueue().createRecord(accountId, callerId, type, matchRecordId, callback, reqState);
        track(response, reqState);
        return null;
    }

    public Request<?> endCall(String sessionId, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().endCall(sessionId, callback, reqState);
        track(response, reqState);
        return null;
    }

    /**
     * Same signature as endCall; only the queue builder differs.
     */
    public Request<?> keepAliveCall(String sessionId, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().keepAliveCall(sessionId, callback, reqState);
        track(response, reqState);
        return null;
    }

    /**
     * Same signature as loveMatchRecord, but built by getAccountDetail.
     */
    public Request<?> getAccountDetail(int accountId, HttpRequestHelper.ResultCallback<String> callback, RequestState reqState) {
        Request<?> response = getQueue().getAccountDetail(accountId, callback, reqState);
        track(response, reqState);
        return null;
    }
}
