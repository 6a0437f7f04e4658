package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

/**
 * Every method builds its record request on the queue first, then calls track with the same state
 * object.
 */
public class SleepRecordApi extends RequestTracker {
    public SleepRecordApi(String mTag) {
        super(mTag);
    }

    /**
     * startDate and endDate are ints and timezoneOffset is a String, all forwarded as given.
     * Nothing here orders the dates or parses the offset.
     */
    public Request<?> sendSquareMessage(
            int searchType,
            String code,
            int startDate,
            int endDate,
            String timezoneOffset,
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state
    ) {
        Request<?> response = getQueue().sendSquareMessage(searchType, code, startDate, endDate, timezoneOffset, callback, state);
        track(response, state);
        return null;
    }

    /**
     * ratioValue is the only float; score and searchKey follow it in that order.
     */
    public Request<?> sendRedEnvelopeSquare(
            float ratioValue,
            int score,
            String searchKey,
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state
    ) {
        Request<?> response = getQueue().sendRedEnvelopeSquare(ratioValue, score, searchKey, callback, state);
        track(response, state);
        return null;
    }

    public Request<?> openEnvelope(String recordName, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        Request<?> response = getQueue().openEnvelope(recordName, callback, state);
        track(response, state);
        return null;
    }

    /**
     * Same signature as openEnvelope; only the queue builder differs.
     */
    public Request<?> getEnvelopeInfo(String recordName, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        Request<?> response = getQueue().getEnvelopeInfo(recordName, callback, state);
        track(response, state);
        return null;
    }

    public Request<?> getSquareMessageList(
            int paramA, int paramB, int paramC,
            HttpRequestHelper.ResultCallback<String> callback, RequestState state
    ) {
        Request<?> response = getQueue().getSquareMessageList(paramA, paramB, paramC, callback, state);
        track(response, state);
        return null;
    }

    public Request<?> getSquareMessageInit(int recordId, String code, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        Request<?> response = getQueue().getSquareMessageInit(recordId, code, callback, state);
        track(response, state);
        return null;
    }

    public Request<?> getSquareOnlineCount(HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        Request<?> response = getQueue().getSquareOnlineCount(callback, state);
        track(response, state);
        return null;
    }

    /**
     * Same three-int signature as getSquareMessageList. Choosing the wrong method still compiles.
     */
    public Request<?> getFactionMembers(
            int paramA, int paramB, int paramC,
            HttpRequestHelper.ResultCallback<String> callback, RequestState state
    ) {
        Request<?> response = getQueue().getFactionMembers(paramA, paramB, paramC, callback, state);
        track(response, state);
        return null;
    }

    /**
     * recordId comes before score, and both are ints, so their order must be kept.
     */
    public Request<?> sendSquareCoins(int recordId, int score, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        Request<?> response = getQueue().sendSquareCoins(recordId, score, callback, state);
        track(response, state);
        return null;
    }

    public Request<?> sendSquareGift(int toId, int giftId, int giftNum, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        Request<?> response = getQueue().sendSquareGiftToUser(toId, giftId, giftNum, callback, state);
        track(response, state);
        return null;
    }
}
