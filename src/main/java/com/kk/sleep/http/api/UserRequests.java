package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

/**
 * This class implements TaskRequestApi only through requestTaskById. Every method returns null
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
     * The three leading ints go by position, followed by text and then the float score, in the
     * order the builder expects.
     */
    public Request<?> updateUserScore(int first, int second, int third, String text, float score, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().sendMessage(first, second, third, text, score, callback, state);
        track(request, state);
        return null;
    }

    /**
     * fetchUserByName, fetchUserByTag, fetchUserByPhone and fetchUserByEmail share one signature.
     * Only the method name selects the lookup, and none checks for null.
     */
    public Request<?> fetchUserByName(String name, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getEnvelopeRecord(name, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> fetchUserByTag(String tag, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().takeRedEnvelope(tag, callback, state);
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

    public Request<?> fetchUserFollowers(int userId, int page, int size, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().sendFlower(userId, page, size, callback, state);
        track(request, state);
        return null;
    }

    /**
     * topicId and unreadCount are both ints, and the two names are both Strings, so swapping
     * either pair still compiles. The builder takes them in this order.
     */
    public Request<?> updateUserNames(int topicId, int unreadCount, String firstContactName, String lastContactName, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().sendRoomEnvelope(topicId, unreadCount, firstContactName, lastContactName, callback, state);
        track(request, state);
        return null;
    }

    /**
     * This matches updateUserNames with a double score appended. The two share every other
     * parameter.
     */
    public Request<?> updateUserNamesScore(int topicId, int unreadCount, String firstContactName, String lastContactName, double score, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().sendTimeCapsuleImage(topicId, unreadCount, firstContactName, lastContactName, score, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> fetchUserByPhone(String phone, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().lookRedPacketImage(phone, callback, state);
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

    public Request<?> fetchUserByEmail(String email, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().setMessageSwitch(email, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestTaskById(int build_id, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getLiveConfig(build_id, callback, state);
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
