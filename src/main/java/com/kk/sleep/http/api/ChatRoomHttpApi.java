/*
 * Each method builds a room request through getQueue and tracks it with the given state, returning
 * nothing, so results arrive only through the callback. The room id is an int everywhere except
 * getTopEnvelopes, which takes it as text.
 */
package com.kk.sleep.http.api;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.chatroom.ChatItem;

/**
 * Requests of the old chat room screens (sleep/v1/chat_room), answered in the old
 * {"status":0,"msg":...,"data":...} form.
 */
public class ChatRoomHttpApi extends RequestTracker {

    public ChatRoomHttpApi(String namespace) {
        super(namespace);
    }

    public void getRooms(int size, int page, ResultCallback<String> callback, RequestState state) {
        // Lists rooms with an empty search string; page comes before size in the queue call, the
        // reverse of this method's parameters.
        track(getQueue().getRoomSearch("", page, size, callback, state), state);
    }

    public void enterRoom(int roomId, int isAnchor, int isFirst, ResultCallback<String> callback, RequestState state) {
        track(getQueue().joinRoomByName(roomId, callback, state), state);
    }

    public void leaveRoom(int roomId, ResultCallback<String> callback, RequestState state) {
        track(getQueue().leaveRoom(roomId, callback, state), state);
    }

    public void sendChatMessage(int roomId, ChatItem item, ResultCallback<String> callback, RequestState state) {
        // Sends the item's type and msg fields rather than the item; a null item throws before any
        // request is built.
        track(getQueue().sendRoomMessage(roomId, item.type, item.msg, callback, state), state);
    }

    public void getSeats(int roomId, ResultCallback<String> callback, RequestState state) {
        track(getQueue().getRoomSeatList(roomId, callback, state), state);
    }

    public void setMicStatus(int roomId, int status, ResultCallback<String> callback, RequestState state) {
        // The account whose mic status changes is the one SleepApplication holds, read at call
        // time.
        track(getQueue().updateRoomOperate(roomId, SleepApplication.getInstance().getAccountId(), status, callback, state), state);
    }

    public void getUserCard(int roomId, int userId, ResultCallback<String> callback, RequestState state) {
        // The user card comes from requestLiveAlbum for that user in that room.
        track(getQueue().requestLiveAlbum(roomId, userId, callback, state), state);
    }

    public void getRoomInfo(int roomId, ResultCallback<String> callback, RequestState state) {
        track(getQueue().getRoomInfo(roomId, callback, state), state);
    }

    public void getOnlineUsers(int roomId, int page, int size, int type, ResultCallback<String> callback, RequestState state) {
        // page, size and type pass to getRoomUserList in the order given.
        track(getQueue().getRoomUserList(roomId, page, size, type, callback, state), state);
    }

    public void getTopEnvelopes(String roomId, ResultCallback<String> callback, RequestState state) {
        track(getQueue().getRoomEnvelopeList(roomId, callback, state), state);
    }

    public void getRoomStream(int roomId, ResultCallback<String> callback, RequestState state) {
        track(getQueue().getRoomStream(roomId, callback, state), state);
    }

    public void changeSeatMic(int roomId, int userId, int operate, ResultCallback<String> callback, RequestState state) {
        // operate is passed as given; the caller picks both the seat user and the mic action.
        track(getQueue().manageParticipantMic(roomId, userId, operate, callback, state), state);
    }

    public void sendFlower(int roomId, int giftId, int count, int toId, ResultCallback<String> callback, RequestState state) {
        // giftId, count and recipient id pass to presentRoomGift in that order.
        track(getQueue().presentRoomGift(roomId, giftId, count, toId, callback, state), state);
    }

    public void startMeteorShower(ResultCallback<String> callback, RequestState state) {
        // Takes no room id; only callback and state reach getLiveMeteor.
        track(getQueue().getLiveMeteor(callback, state), state);
    }
}
