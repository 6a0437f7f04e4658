/*
 * Wraps live-room operations (leaving, creating, joining, heartbeats, seats, mics, gifts, chat,
 * room lists and the paired "Love" steps) as one-call methods. Each method builds its request from
 * the queue returned by getQueue(), passes that request and its RequestState to the inherited
 * track(), and then returns null, so the return value carries nothing and the response comes back
 * only through the ResultCallback. Methods marked @Override implement RoomRequestApi or the
 * superclass, and the rest exist only on this class. The class keeps no fields of its own, so its
 * calls need no particular order.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.chatroom.LiveRoomModule;

public class LiveRoomRequests extends RequestTracker implements RoomRequestApi {
    /**
     * The namespace goes to RequestTracker unchanged; when built by RequestFactory.create(20) it
     * is the factory's name, shared with every other tracker that factory creates.
     */
    public LiveRoomRequests(String namespace) {
        super(namespace);
    }

    public Request<?> requestLiveLeave(int roomId, ResultCallback<String> callback, RequestState state) {
        // The local exists only to reach track(), since the method returns null rather than the
        // request.
        final Request<?> request = getQueue().requestLiveLeave(roomId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> createLiveRoom(LiveRoomModule module, ResultCallback<String> callback, RequestState state) {
        // module is forwarded as one object, with no null check at this level.
        final Request<?> request = getQueue().createLiveRoom(module, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> getSquareOnlineCount(ResultCallback<String> callback, RequestState state) {
        // Takes no room or account id, only the callback and state, so nothing identifying a room
        // is sent from here.
        final Request<?> request = getQueue().getSquareOnlineCount(callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> joinLiveRoom(int roomId, int isFirstTime, String id, ResultCallback<String> callback, RequestState state) {
        // roomId, isFirstTime and id keep this order into the builder. A null id is not checked
        // here.
        final Request<?> request = getQueue().joinLiveRoom(roomId, isFirstTime, id, callback, state);
        // track() runs before the null return, so the request has already been handed over even
        // though the caller receives nothing.
        track(request, state);
        return null;
    }

    public Request<?> getLiveRoomHeartbeat(int roomId, int roomType, ResultCallback<String> callback, RequestState state) {
        // roomId and roomType are both ints forwarded by position, so swapping them still
        // compiles.
        final Request<?> request = getQueue().getLiveRoomHeartbeat(roomId, roomType, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestSeatGrab(int roomId, int seatId, float price, ResultCallback<String> callback, RequestState state) {
        // requestLoveSeatGrab has the same parameter list, so calling the wrong one of the two
        // compiles silently. Only the method name picks the builder.
        final Request<?> request = getQueue().requestSeatGrab(roomId, seatId, price, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> createHeroCard(int type, ResultCallback<String> callback, RequestState state) {
        // type is the only value sent, and any int passes through unchecked.
        final Request<?> request = getQueue().createHeroCard(type, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getLiveUserList(int roomId, int page, int size, ResultCallback<String> callback, RequestState state) {
        // page and size are not range checked, so zero or negative values reach the builder as
        // given; for example (roomId, 0, 20) asks for page 0 with size 20.
        final Request<?> request = getQueue().getLiveUserList(roomId, page, size, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestLiveRoom(int roomId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestLiveRoom(roomId, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestStreamUrl(int roomId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestStreamUrl(roomId, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestLiveChat(int roomId, String msg, int msgType, ResultCallback<String> callback, RequestState state) {
        // msg goes through without a null or empty check, and msgType follows it by position.
        final Request<?> request = getQueue().requestLiveChat(roomId, msg, msgType, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> dismissFactionRequest(int questionId, ResultCallback<String> callback, RequestState state) {
        // questionId is an int here but a String in requestLiveChat. The two calls take it in
        // different types and positions.
        final Request<?> request = getQueue().dismissFactionRequest(questionId, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> shareFaction(int first, int second, ResultCallback<String> callback, RequestState state) {
        // This calls the same queue builder as RoomRequests.shareFaction, where the two ints are
        // named factionId and toAccountId; here they go through as first and second.
        final Request<?> request = getQueue().shareFaction(first, second, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestSeatList(int roomId, ResultCallback<String> callback, RequestState state) {
        // Only roomId is sent; the seat list for paired rooms uses the separate
        // requestLoveSeatList builder further down.
        final Request<?> request = getQueue().requestSeatList(roomId, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestMicOperate(int roomId, int accountId, int operate, ResultCallback<String> callback, RequestState state) {
        // roomId, accountId and operate are all ints passed by position. payFaction also takes
        // three ints, so mixing up the two methods or their arguments compiles without complaint.
        final Request<?> request = getQueue().requestMicOperate(roomId, accountId, operate, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> payFaction(int userId, int quality, int value, ResultCallback<String> callback, RequestState state) {
        // userId, quality and value keep this order into the builder, with no checks on any of
        // them.
        final Request<?> request = getQueue().payFaction(userId, quality, value, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestLiveGift(int roomId, int giftId, int giftNum, int toId, ResultCallback<String> callback, RequestState state) {
        // Four ints arrive in a row and are forwarded in this order.
        final Request<?> request = getQueue().requestLiveGift(roomId, giftId, giftNum, toId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getLiveRoomListV2(int pageIndex, int pageSize, int type, ResultCallback<String> callback, RequestState state) {
        // pageIndex comes before pageSize here, while MessageRequests.getDuobaoHistory takes
        // pageSize first, so check the order when copying calls between them.
        final Request<?> request = getQueue().getLiveRoomListV2(pageIndex, pageSize, type, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> requestLoveNext(int roomId, ResultCallback<String> callback, RequestState state) {
        // Only roomId travels with this step, besides the callback and state.
        final Request<?> request = getQueue().requestLoveNext(roomId, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> updateRoomOperate(int roomId, int width, int height, ResultCallback<String> callback, RequestState state) {
        // width and height are both ints forwarded by position, so passing them swapped compiles.
        final Request<?> request = getQueue().updateRoomOperate(roomId, width, height, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> sendGiftWithCount(int seatIndex, int userId, int value, int otherValue, ResultCallback<String> callback, RequestState state) {
        // This has the same leading three ints as requestMicOperate, with otherValue
        // appended last.
        final Request<?> request = getQueue().sendGiftWithCount(seatIndex, userId, value, otherValue, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> requestLoveTouchedPublish(int roomId, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestLoveTouchedPublish(roomId, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> getLoverApplyList(int first, int second, int third, ResultCallback<String> callback, RequestState state) {
        // The three ints have no descriptive names here, so their meaning sits in the builder;
        // they reach it in the order given.
        final Request<?> request = getQueue().getLoverApplyList(first, second, third, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestLiveClose(int roomId, int closeType, ResultCallback<String> callback, RequestState state) {
        // closeType is not checked, so any int value reaches the builder.
        final Request<?> request = getQueue().requestLiveClose(roomId, closeType, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> requestLoveEnd(int roomId, int force, ResultCallback<String> callback, RequestState state) {
        // force is an int rather than a boolean and is forwarded exactly as given.
        final Request<?> request = getQueue().requestLoveEnd(roomId, force, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestLoveSeatGrab(int roomId, int seatId, float price, ResultCallback<String> callback, RequestState state) {
        // This has the same signature as requestSeatGrab but goes to a different builder. The
        // names are the only thing telling them apart.
        final Request<?> request = getQueue().requestLoveSeatGrab(roomId, seatId, price, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestIdI(int phaseCode, ResultCallback<String> callback, RequestState state) {
        final Request<?> request = getQueue().requestLoveNext(phaseCode, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> requestLoveSeatKick(int roomId, int accountId, int seatId, ResultCallback<String> callback, RequestState state) {
        // The order here is roomId, accountId, seatId, unlike the seat-grab calls, which put
        // seatId second, so reusing arguments from those calls needs care.
        final Request<?> request = getQueue().requestLoveSeatKick(roomId, accountId, seatId, callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> getLiveMeteor(ResultCallback<String> callback, RequestState state) {
        // Needs only the callback and state, so no room id is sent.
        final Request<?> request = getQueue().getLiveMeteor(callback, state);
        track(request, state);
        return null;
    }

    public Request<?> requestLoveTopic(int roomId, ResultCallback<String> callback, RequestState state) {
        // Only roomId goes to the builder.
        final Request<?> request = getQueue().requestLoveTopic(roomId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> getLoveSeatList(int roomId, ResultCallback<String> callback, RequestState state) {
        // The public name getLoveSeatList maps to the queue's requestLoveSeatList builder; search
        // for that name when tracing the call.
        final Request<?> request = getQueue().requestLoveSeatList(roomId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> changeMicState(int roomId, int accountId, int operate, ResultCallback<String> callback, RequestState state) {
        // This uses requestMicUserOperate, a different builder from requestMicOperate, although
        // both take roomId, accountId and operate in the same order.
        final Request<?> request = getQueue().requestMicUserOperate(roomId, accountId, operate, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> setMicSetting(int micStatus, ResultCallback<String> callback, RequestState state) {
        // micStatus is the only value sent, with no room id from here.
        final Request<?> request = getQueue().requestMicStatus(micStatus, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> holdHands(int roomId, int accountId, int toAccountId, ResultCallback<String> callback, RequestState state) {
        // This maps to the requestLoveConfession builder; accountId and toAccountId are both ints,
        // so swapping them compiles.
        final Request<?> request = getQueue().requestLoveConfession(roomId, accountId, toAccountId, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> giveUpHoldHands(int roomId, int accountId, ResultCallback<String> callback, RequestState state) {
        // This maps to the requestLoveGiveUp builder, with roomId first and accountId second.
        final Request<?> request = getQueue().requestLoveGiveUp(roomId, accountId, callback, state);
        track(request, state);
        return null;
    }
}
