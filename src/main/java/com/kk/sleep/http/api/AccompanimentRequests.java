/*
 * Forwards each call to one builder on the shared client and tracks the result, so every request
 * goes out tagged for later cancelling. Each method passes its arguments in order to a getQueue()
 * builder, gives the built request and state to track, and returns null. track files the request
 * under this instance's base tag plus state.requestCode, so the caller reaches it later through
 * cancelByIndex with that code or through cancelAll. Several builders have a different name from
 * the method that calls them, so the body, not the method name, says what is sent.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.lanbetec.accompaniment.entity.AccompanimentInfo;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

/**
 * Inherits the queue, base tag and tag set from RequestTracker; the String given to the
 * constructor ends the base tag.
 */
public class AccompanimentRequests extends RequestTracker implements ApiService {

    /**
     * Two instances built with the same tag string usually still get different base tags, since
     * each base tag starts with the object's own toString().
     */
    public AccompanimentRequests(String tag) {
        super(tag);
    }

    /**
     * Forwards code to requestLiveLeave. code is only a request argument, and the tag comes from
     * state.requestCode.
     */
    public Request<?> requestLiveLeave(int code, ResultCallback<String> callback,
                                       RequestState state) {
        Request<?> req = getQueue().requestLiveLeave(code,callback,state);
        // track reads state.requestCode before queueing, so a null state throws there and the
        // built request is never added to the queue.
        track(req, state);
        // Returns null, not req; to stop this request the caller uses cancelByIndex with the same
        // requestCode.
        return null;
    }
    /**
     * Same signature as the method above but calls joinHeroGame. Only the name tells them apart.
     */
    public Request<?> joinHeroGame(int code,
                                       ResultCallback<String> callback, RequestState state) {
        // Reaches the same client joinHeroGame as StudyRequests.joinHeroGame; each class files it
        // under its own base tag.
        Request<?> req = getQueue().joinHeroGame(code,callback,state);
        track(req, state);
        return null;
    }

    /**
     * Declared by ApiService, which this class implements. The four ints go to requestLiveRoomSearch
     * unchanged.
     */
    @Override
    public Request<?> getLiveTicketList(int p1, int p2, int p3, int p4, ResultCallback<String> callback,
                                              RequestState state) {
        // The request sent is the one requestLiveRoomSearch builds; the name getLiveTicketList
        // comes from ApiService.
        Request<?> req = getQueue().requestLiveRoomSearch(p1, p2, p3, p4, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> subscribeRoom(int subscriber, int sleeperId, int roomId,
                                           ResultCallback<String> callback, RequestState state) {
        // subscriber, sleeperId and roomId are all ints, so a swapped order compiles;
        // cancelSubscribe takes the first two in the same positions.
        Request<?> req = getQueue().subscribeRoom(subscriber, sleeperId, roomId, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> cancelSubscribe(int subscriber, int sleeperId,
                                          ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().cancelSubscribe(subscriber, sleeperId, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getLiveMeteor(ResultCallback<String> callback, RequestState state) {
        // No request arguments, the same (callback, state) shape as RoomRequestApi.getLiveMeteor.
        Request<?> req = getQueue().getLiveMeteor(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> requestMicUserOperate(int p1, int p2, int p3,
                                         ResultCallback<String> callback, RequestState state) {
        // p1 to p3 keep their order into requestMicUserOperate; since all are ints, the compiler
        // does not catch a swap.
        Request<?> req = getQueue().requestMicUserOperate(p1, p2, p3, callback, state);
        track(req, state);
        return null;
    }

    /**
     * info is handed on as-is to addAccompaniment.
     */
    public Request<?> addAccompaniment(AccompanimentInfo info,
                                      ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().addAccompaniment(info, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getAccompanimentList(int p1, int p2, int p3,
                                 ResultCallback<String> callback, RequestState state) {
        // Two requests with one requestCode on this instance share one tag string, which the set
        // stores once; cancelByIndex then passes that single tag to cancelByTag.
        Request<?> req = getQueue().getAccompanimentList(p1, p2, p3, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> deleteAccompaniment(int p1,
                                 ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().deleteAccompaniment(p1, callback, state);
        track(req, state);
        return null;
    }

    /**
     * p2 is a float here, while chooseSong takes a double. p1 to p5 keep
     * their order for the builder.
     */
    public Request<?> sendRoomRedEnvelope(int p1, float p2, int p3, int p4, String p5,
                                      ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().sendRoomRedEnvelope(p1, p2, p3, p4, p5, callback, state);
        track(req, state);
        return null;
    }

    /**
     * Same (String, int) shape as openRoomEnvelope. Only the name decides between
     * getEnvelopeDetailForRoom and openRoomEnvelope.
     */
    public Request<?> getEnvelopeDetailForRoom(String p1, int p2,
                                           ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getEnvelopeDetailForRoom(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getRoomAccompaniment(int p1, int p2, int p3,
                                 ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getRoomAccompaniment(p1, p2, p3, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> openRoomEnvelope(String p1, int p2,
                                      ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().openRoomEnvelope(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    /**
     * p2 is a double, unlike the float in sendRoomRedEnvelope. An int or float argument
     * widens to it without a cast.
     */
    public Request<?> chooseSong(int p1, double p2, AccompanimentInfo info,
                                           ResultCallback<String> callback, RequestState state) {
        // The request comes from sendAccompanimentGift; p1, p2 and info keep their order.
        Request<?> req = getQueue().sendAccompanimentGift(p1, p2, info, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> setSongStatus(int p1, int p2, int p3,
                                 ResultCallback<String> callback, RequestState state) {
        // Follows the same three-int pattern as getRoomAccompaniment above.
        Request<?> req = getQueue().setSongStatus(p1, p2, p3, callback, state);
        track(req, state);
        return null;
    }

    /**
     * Same (int, int) signature as getLiveUserInfo. Only the name selects getLiveGameState over
     * requestLiveAlbum.
     */
    public Request<?> playLiveGame(int p1, int p2,
                                      ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getLiveGameState(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getLiveUserInfo(int p1, int p2,
                                      ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().requestLiveAlbum(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getRoomEnvelopeList(String p1,
                                       ResultCallback<String> callback, RequestState state) {
        // Takes only a String, unlike the envelope calls above that add an int after it.
        Request<?> req = getQueue().getRoomEnvelopeList(p1, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> setLiveUserBan(int p1, int p2, int p3,
                                       ResultCallback<String> callback, RequestState state) {
        // Built by requestLiveManage; the three ints keep their order.
        Request<?> req = getQueue().requestLiveManage(p1, p2, p3, callback, state);
        track(req, state);
        return null;
    }
}
