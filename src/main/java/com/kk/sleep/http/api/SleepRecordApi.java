package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

/**
 * Every method builds its square or envelope request on the queue first, then calls track with the same state
 * object.
 */
public class SleepRecordApi extends RequestTracker {
    public SleepRecordApi(String mTag) {
        super(mTag);
    }

    /**
     * isTop and isBul are ints and atList is a String, all forwarded as given.
     */
    public Request<?> sendSquareMessage(
            int type,
            String message,
            int isTop,
            int isBul,
            String atList,
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state
    ) {
        Request<?> response = getQueue().sendSquareMessage(type, message, isTop, isBul, atList, callback, state);
        track(response, state);
        return null;
    }

    /**
     * envelopeMoney is the only float; envelopeNum and content follow it in that order.
     */
    public Request<?> sendRedEnvelopeSquare(
            float envelopeMoney,
            int envelopeNum,
            String content,
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state
    ) {
        Request<?> response = getQueue().sendRedEnvelopeSquare(envelopeMoney, envelopeNum, content, callback, state);
        track(response, state);
        return null;
    }

    public Request<?> openEnvelope(String envelopeId, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        Request<?> response = getQueue().openEnvelope(envelopeId, callback, state);
        track(response, state);
        return null;
    }

    /**
     * Same signature as openEnvelope; only the queue builder differs.
     */
    public Request<?> getEnvelopeInfo(String envelopeId, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        Request<?> response = getQueue().getEnvelopeInfo(envelopeId, callback, state);
        track(response, state);
        return null;
    }

    public Request<?> getSquareMessageList(
            int type, int minTimestamp, int pageSize,
            HttpRequestHelper.ResultCallback<String> callback, RequestState state
    ) {
        Request<?> response = getQueue().getSquareMessageList(type, minTimestamp, pageSize, callback, state);
        track(response, state);
        return null;
    }

    public Request<?> getSquareMessageInit(int historyNum, String atTimestamp, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        Request<?> response = getQueue().getSquareMessageInit(historyNum, atTimestamp, callback, state);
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
     * type comes before toId, and both are ints, so their order must be kept.
     */
    public Request<?> sendSquareCoins(int type, int toId, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        Request<?> response = getQueue().sendSquareCoins(type, toId, callback, state);
        track(response, state);
        return null;
    }

    public Request<?> sendSquareGift(int toId, int giftId, int giftNum, HttpRequestHelper.ResultCallback<String> callback, RequestState state) {
        Request<?> response = getQueue().sendSquareGiftToUser(toId, giftId, giftNum, callback, state);
        track(response, state);
        return null;
    }
}
