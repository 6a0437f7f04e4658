package com.kk.sleep.http.api;

import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

/**
 * Requests of the old chat room screens (sleep/v1/chat_room), answered in the old
 * {"status":0,"msg":...,"data":...} form.
 */
public class ChatRoomHttpApi extends RequestTracker {

    public ChatRoomHttpApi(String namespace) {
        super(namespace);
    }

    public void getRooms(int size, int page, ResultCallback<String> callback, RequestState state) {
        track(getQueue().getRoomSearch("", page, size, callback, state), state);
    }
}
