package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

/**
 * Every method here builds its request through getQueue(), passes it with its state to track(),
 * then returns null. Callers never get the Request back and learn the outcome only through the
 * callback and state.
 */
public class RoomRequests extends RequestTracker implements SearchRequestApi {
    /**
     * When this is built by RequestFactory.create, the namespace is that factory's name, so every
     * tracker from one factory shares it.
     */
    public RoomRequests(String namespace) {
        super(namespace);
    }

    /**
     * A null return is not a failure signal. The request has already been built and handed to
     * track() before this returns.
     */
    public Request<?> getFactionInfo(int roomId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionInfo(roomId, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionList(int first, int second, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestFactionList(first, second, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionSearch(String name, int first, int second, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestFactionSearch(name, first, second, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> getFactionCreateStatus(ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionCreateStatus(callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> getFactionChangeStatus(int id, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionChangeStatus(id, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionUpdate(int first, int second, int third, String firstText, String secondText, String thirdText, ResultCallback<String> callback, RequestState state) {
        // The three ints and then the three Strings reach the builder in the order they arrive.
        // Same-typed arguments can be swapped without a compile error, so both sides must stay
        // matched by position.
        final Request<?> request = getQueue().requestFactionUpdate(first, second, third, firstText, secondText, thirdText, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionCreate(String first, String second, String third, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestFactionCreate(first, second, third, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getRoomMessages(int roomId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getRoomMessages(roomId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> shareFaction(int roomId, int page, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().shareFaction(roomId, page, callback, state);
        track(request, state);
        return null;
    }

    /**
     * roomId, page and type are all ints, so a reordered call still compiles. The builder receives
     * them strictly by position.
     */
    public Request<?> transferFaction(int roomId, int page, int type, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().transferFaction(roomId, page, type, callback, state);
        track(request, state);
        return null;
    }

    /**
     * page and size reach the builder unchanged. Nothing here checks their range, so zero or
     * negative values go through as given.
     */
    public Request<?> getFactionNoticeList(int roomId, int page, int size, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionNoticeList(roomId, page, size, callback, state);
        track(request, state);
        return null;
    }

    /**
     * text is forwarded without a null check at this level.
     */
    public Request<?> getFactionMemberList(int roomId, int first, int second, int third, String text, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionLog(roomId, first, second, third, text, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> requestLoveLightOff(int roomId, int accountId, int toAccountId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestLoveLightOff(roomId, accountId, toAccountId, callback, state);
        track(request, state);
        return null;
    }

    /**
     * uid and token travel by position only. Passing one where the other is expected still
     * compiles.
     */
    public Request<?> deleteFactionNotice(int roomId, String uid, String token, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().updateFactionNotice(roomId, uid, token, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> publishFactionNotice(int roomId, String key, String token, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().publishFactionNotice(roomId, key, token, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> submitComment(int roomId, String name, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().submitComment(roomId, name, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> inviteMember(int roomId, int page, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().inviteMember(roomId, page, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> leaveFactionMember(int roomId, int page, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().leaveFactionMember(roomId, page, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> setFactionMemberPosition(int roomId, int code2, String token, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().setFactionMemberPosition(roomId, code2, token, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> dismissFactionRequest(int roomId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().dismissFactionRequest(roomId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> setFactionBg(int roomId, String owner, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().setFactionBg(roomId, owner, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> sendFactionMessage(int roomId, String token, String owner, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().sendFactionMessage(roomId, token, owner, callback, state);
        track(request, state);
        return null;
    }

    /**
     * The float value sits between an int and the callback. Its position must match
     * the builder requestFactionEnvelope exactly.
     */
    @Override
    public Request<?> requestFactionEnvelope(int first, String text, int second, float value, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestFactionEnvelope(first, text, second, value, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionEnvelopeOpen(String name, int value, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestFactionEnvelopeOpen(name, value, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> getFactionEnvelopeDetail(String name, int value, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getEnvelopeDetailForRoom(name, value, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> requestLoveTouched(int roomId, int accountId, int toAccountId, int giftId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestLoveTouched(roomId, accountId, toAccountId, giftId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getFactionChatInit(int roomId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionChatInit(roomId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getFactionChatList(int roomId, int page, int size, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionChatList(roomId, page, size, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionMsgStatus(String name, int value, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestFactionMsgStatus(name, value, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getFactionApplyList(int roomId, int page, int size, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionApplyList(roomId, page, size, callback, state);
        track(request, state);
        return null;
    }

    /**
     * Nothing here skips a repeat call. Each call goes to the builder and to track() again, even
     * with no arguments to vary.
     */
    public Request<?> getAudioRoomList(ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getAudioRoomList(callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getFactionGame(int roomId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionGame(roomId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getFactionHeat(ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionHeat(callback, state);
        track(request, state);
        return null;
    }

    public Request<?> sendGroupGift(int factionId, int toId, int giftNum, int giftId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().sendFactionGift(factionId, toId, giftNum, giftId, callback, state);
        track(request, state);
        return null;
    }
}
