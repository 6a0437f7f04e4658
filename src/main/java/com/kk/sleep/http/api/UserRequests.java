package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

/**
 * This class implements TaskRequestApi only through getLiveConfig. Every method returns null
 * after track(), so the callback is the only route to the response.
 */
public class UserRequests extends RequestTracker implements TaskRequestApi {
    public UserRequests(String namespace) {
        super(namespace);
    }

    public Request<?> getMessageList(ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getMessageList(callback, state);
        track(request, state);
        return null;
    }

    /**
     * The three leading ints go by position, followed by the message and then the float time
     * capsule, in the order the builder expects.
     */
    public Request<?> sendMessage(int fromAccountId, int toAccountId, int type, String message, float timeCapsule, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().sendMessage(fromAccountId, toAccountId, type, message, timeCapsule, callback, state);
        track(request, state);
        return null;
    }

    /**
     * getEnvelopeRecord, takeRedEnvelope, lookRedPacketImage and setMessageSwitch share one
     * signature. Only the method name selects the request, and none checks for null.
     */
    public Request<?> getEnvelopeRecord(String envelopeId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getEnvelopeRecord(envelopeId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> takeRedEnvelope(String envelopeId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().takeRedEnvelope(envelopeId, callback, state);
        track(request, state);
        return null;
    }

    /**
     * getAccountMessageHistory and sendFlower both take three ints. Calling the wrong one compiles,
     * and only the builder differs.
     */
    public Request<?> getAccountMessageHistory(int fromAccountId, int timestamp, int pageSize, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getAccountMessageHistory(fromAccountId, timestamp, pageSize, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getMessageDescription(ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getMessageDescription(callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getSysMessageList(int timestamp, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getSysMessageList(timestamp, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> sendFlower(int fromAccountId, int toAccountId, int num, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().sendFlower(fromAccountId, toAccountId, num, callback, state);
        track(request, state);
        return null;
    }

    /**
     * fromAccountId and toAccountId are both ints, and imgHash and imgUri are both Strings, so
     * swapping either pair still compiles. The builder takes them in this order.
     */
    public Request<?> sendImageMessage(int fromAccountId, int toAccountId, String imgHash, String imgUri, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().sendRoomEnvelope(fromAccountId, toAccountId, imgHash, imgUri, callback, state);
        track(request, state);
        return null;
    }

    /**
     * This matches sendImageMessage with a double time capsule appended. The two share every other
     * parameter.
     */
    public Request<?> sendTimeCapsuleImage(int fromAccountId, int toAccountId, String imgHash, String imgUri, double timeCapsule, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().sendTimeCapsuleImage(fromAccountId, toAccountId, imgHash, imgUri, timeCapsule, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> lookRedPacketImage(String messageId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().lookRedPacketImage(messageId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getTrumpetList(int timestamp, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getTrumpetList(timestamp, callback, state);
        track(request, state);
        return null;
    }

    /**
     * accountId is not forwarded: the builder takes only the timestamp.
     */
    public Request<?> getSysMessageList(int timestamp, int accountId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getSysMessageList(timestamp, callback, state);
        track(request, state);
        return null;
    }

    /**
     * accountId is forwarded as a plain int, and nothing checks it here.
     */
    public Request<?> getHelperMessageList(int timestamp, int accountId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getHelperMessageList(timestamp, accountId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getPutForwardMessageList(int timestamp, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getPutForwardMessageList(timestamp, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getRewardMessageList(int timestamp, int accountId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getRewardMessageList(callback, state);
        track(request, state);
        return null;
    }

    public Request<?> setMessageSwitch(String onOff, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().setMessageSwitch(onOff, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> getLiveConfig(int liveType, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getLiveConfig(liveType, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> requestDynamicMessages(int timestamp, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getDynamicMessageList(timestamp, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getNetSignMessageList(int accountId, int timestamp, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getNetSignMessageList(accountId, timestamp, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getFactionMessageList(int accountId, int timestamp, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionMessageList(accountId, timestamp, callback, state);
        track(request, state);
        return null;
    }
}
