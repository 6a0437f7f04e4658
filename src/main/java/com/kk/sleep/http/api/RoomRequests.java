/*
 * Wraps faction operations, room messages, paired-room actions and gift sending as one-call
 * methods: lists, search, create and update, notices, members, envelopes, chat and heat. Each
 * method builds its request from the queue returned by getQueue(), passes it with its RequestState
 * to the inherited track(), and returns null, so the caller gets nothing back and the
 * ResultCallback carries the response. Methods marked @Override implement SearchRequestApi or the
 * superclass, and the others exist only here. The class keeps no fields, so its calls need no
 * particular order.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public class RoomRequests extends RequestTracker implements SearchRequestApi {
    public RoomRequests(String namespace) {
        // The namespace is handed to RequestTracker unchanged, and RequestFactory.create(19)
        // supplies its own name here.
        super(namespace);
    }

    public Request<?> getFactionInfo(int factionId, ResultCallback<String> callback, RequestState state) {
        // factionId is the only value sent, and it is not checked for zero or negative values
        // here.
        final Request<?> request = getQueue().getFactionInfo(factionId, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionList(int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        // pageIndex comes before pageSize, the same order as getFactionNoticeList and
        // getFactionApplyList, and neither is range checked.
        final Request<?> request = getQueue().requestFactionList(pageIndex, pageSize, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionSearch(String keyword, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        // keyword is passed through with no trimming or null check, so an empty string reaches the
        // builder as is.
        final Request<?> request = getQueue().requestFactionSearch(keyword, pageIndex, pageSize, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> getFactionCreateStatus(ResultCallback<String> callback, RequestState state) {
        // Takes no faction id, unlike getFactionChangeStatus, which needs one.
        final Request<?> request = getQueue().getFactionCreateStatus(callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> getFactionChangeStatus(int factionId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionChangeStatus(factionId, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionUpdate(int factionId, int type, int payType, String name, String bgImg, String introduction, ResultCallback<String> callback, RequestState state) {
        // Six values go by position, three ints and then three Strings, so swapping name, bgImg
        // and introduction still compiles, as does swapping type and payType.
        final Request<?> request = getQueue().requestFactionUpdate(factionId, type, payType, name, bgImg, introduction, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionCreate(String factionName, String factionImg, String factionText, ResultCallback<String> callback, RequestState state) {
        // factionName, factionImg and factionText are all Strings, so their order is the only
        // thing that keeps them apart.
        final Request<?> request = getQueue().requestFactionCreate(factionName, factionImg, factionText, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getRoomMessages(int roomId, ResultCallback<String> callback, RequestState state) {
        // Only roomId is sent to the builder.
        final Request<?> request = getQueue().getRoomMessages(roomId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> shareFaction(int factionId, int toAccountId, ResultCallback<String> callback, RequestState state) {
        // This calls the same queue builder as LiveRoomRequests.shareFaction, with factionId first
        // and toAccountId second.
        final Request<?> request = getQueue().shareFaction(factionId, toAccountId, callback, state);
        track(request, state);
        return null;
    }

    /**
     * factionId, toAccountId and moneyType are all ints, so a reordered call still compiles. The
     * builder receives them strictly by position.
     */
    public Request<?> transferFaction(int factionId, int toAccountId, int moneyType, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().transferFaction(factionId, toAccountId, moneyType, callback, state);
        track(request, state);
        return null;
    }

    /**
     * pageIndex and pageSize reach the builder unchanged. Nothing here checks their range, so
     * zero or negative values go through as given.
     */
    public Request<?> getFactionNoticeList(int factionId, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionNoticeList(factionId, pageIndex, pageSize, callback, state);
        track(request, state);
        return null;
    }

    /**
     * filterContent is forwarded without a null check at this level.
     */
    public Request<?> getFactionMemberList(int factionId, int type, int pageIndex, int pageSize, String filterContent, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionLog(factionId, type, pageIndex, pageSize, filterContent, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> requestLoveLightOff(int roomId, int accountId, int toAccountId, ResultCallback<String> callback, RequestState state) {
        // roomId, accountId and toAccountId are three ints forwarded in that order;
        // requestLoveTouched takes the same three and adds giftId after them.
        final Request<?> request = getQueue().requestLoveLightOff(roomId, accountId, toAccountId, callback, state);
        track(request, state);
        return null;
    }

    /**
     * title and content travel by position only. Passing one where the other is expected still
     * compiles.
     */
    public Request<?> deleteFactionNotice(int noticeId, String title, String content, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().updateFactionNotice(noticeId, title, content, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> publishFactionNotice(int factionId, String title, String content, ResultCallback<String> callback, RequestState state) {
        // publishFactionNotice has the same parameter list as deleteFactionNotice, so only the
        // method name picks the builder.
        final Request<?> request = getQueue().publishFactionNotice(factionId, title, content, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> submitComment(int roomId, String name, ResultCallback<String> callback, RequestState state) {
        // name is a String forwarded unchecked after roomId.
        final Request<?> request = getQueue().submitComment(roomId, name, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> inviteMember(int factionId, int toAccountId, ResultCallback<String> callback, RequestState state) {
        // factionId comes first and toAccountId second, the same shape as shareFaction, so a
        // swapped call compiles.
        final Request<?> request = getQueue().inviteMember(factionId, toAccountId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> leaveFactionMember(int factionId, int accountId, ResultCallback<String> callback, RequestState state) {
        // factionId comes first and accountId second, both forwarded unchecked.
        final Request<?> request = getQueue().leaveFactionMember(factionId, accountId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> setFactionMemberPosition(int factionId, int accountId, String type, ResultCallback<String> callback, RequestState state) {
        // type is a String here rather than an int as in requestFactionUpdate, so a numeric code
        // has to be passed as text.
        final Request<?> request = getQueue().setFactionMemberPosition(factionId, accountId, type, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> dismissFactionRequest(int factionId, ResultCallback<String> callback, RequestState state) {
        // LiveRoomRequests has a dismissFactionRequest with one int parameter that calls this same
        // queue builder.
        final Request<?> request = getQueue().dismissFactionRequest(factionId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> setFactionBg(int factionId, String bgImg, ResultCallback<String> callback, RequestState state) {
        // bgImg is forwarded as a String without checks; requestFactionUpdate also carries a bgImg
        // among its six values.
        final Request<?> request = getQueue().setFactionBg(factionId, bgImg, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> sendFactionMessage(int factionId, String content, String atList, ResultCallback<String> callback, RequestState state) {
        // content and atList are both Strings, so atList goes to the builder as a single String
        // and not a list, and the two can be swapped without a compile error.
        final Request<?> request = getQueue().sendFactionMessage(factionId, content, atList, callback, state);
        track(request, state);
        return null;
    }

    /**
     * The float amount sits between an int and the callback. Its position must match
     * the builder requestFactionEnvelope exactly.
     */
    @Override
    public Request<?> requestFactionEnvelope(int factionId, String words, int count, float amount, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestFactionEnvelope(factionId, words, count, amount, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionEnvelopeOpen(String envelopeId, int factionId, ResultCallback<String> callback, RequestState state) {
        // envelopeId, a String, comes before factionId here, the reverse of the int-first order
        // used by most faction calls.
        final Request<?> request = getQueue().requestFactionEnvelopeOpen(envelopeId, factionId, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> getFactionEnvelopeDetail(String envelopeId, int factionId, ResultCallback<String> callback, RequestState state) {
        // The queue builder used is getEnvelopeDetailForRoom, with envelopeId then factionId,
        // matching requestFactionEnvelopeOpen.
        final Request<?> request = getQueue().getEnvelopeDetailForRoom(envelopeId, factionId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> requestLoveTouched(int roomId, int accountId, int toAccountId, int giftId, ResultCallback<String> callback, RequestState state) {
        // Four ints arrive in the order roomId, accountId, toAccountId, giftId, and any swap among
        // them compiles.
        final Request<?> request = getQueue().requestLoveTouched(roomId, accountId, toAccountId, giftId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getFactionChatInit(int factionId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionChatInit(factionId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getFactionChatList(int factionId, int pageSize, int minTimestamp, ResultCallback<String> callback, RequestState state) {
        // pageSize sits between factionId and minTimestamp; minTimestamp is an int forwarded as
        // given.
        final Request<?> request = getQueue().getFactionChatList(factionId, pageSize, minTimestamp, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestFactionMsgStatus(String msgId, int status, ResultCallback<String> callback, RequestState state) {
        // msgId is a String and status an int, and status is not range checked here.
        final Request<?> request = getQueue().requestFactionMsgStatus(msgId, status, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getFactionApplyList(int factionId, int pageIndex, int pageSize, ResultCallback<String> callback, RequestState state) {
        // factionId, pageIndex and pageSize go by position, with no check that the page values are
        // positive.
        final Request<?> request = getQueue().getFactionApplyList(factionId, pageIndex, pageSize, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getAudioRoomList(ResultCallback<String> callback, RequestState state) {
        // Needs only the callback and state, so no id or page is sent from here.
        final Request<?> request = getQueue().getAudioRoomList(callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getFactionGame(int factionId, ResultCallback<String> callback, RequestState state) {
        // factionId is the only value sent.
        final Request<?> request = getQueue().getFactionGame(factionId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getFactionHeat(ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().getFactionHeat(callback, state);
        track(request, state);
        return null;
    }

    public Request<?> sendGroupGift(int factionId, int toId, int giftNum, int giftId, ResultCallback<String> callback, RequestState state) {
        // The queue builder is sendFactionGift, taking toId, giftNum, giftId in that order,
        // whereas LiveRoomRequests.requestLiveGift takes giftId before giftNum and puts toId last.
        final Request<?> request = getQueue().sendFactionGift(factionId, toId, giftNum, giftId, callback, state);
        track(request, state);
        return null;
    }
}
