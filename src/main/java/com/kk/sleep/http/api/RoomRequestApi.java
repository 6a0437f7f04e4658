/*
 * Declares calls that each return a Request<?> and report a String result through ResultCallback,
 * with RequestState last. Many share a signature: six take one int, four take three ints, two take
 * two ints and two take four ints. For these only the method name decides which request is built.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public interface RoomRequestApi {

    Request<?> requestSeatList(int id, ResultCallback<String> callback,
                          RequestState state);

    /**
     * Same shape as CourseRequests.getLoverApplyList, which forwards three ints to the client
     * builder of that name.
     */
    Request<?> getLoverApplyList(int p1, int p2, int p3,
                              ResultCallback<String> callback, RequestState state);

    Request<?> dismissFactionRequest(int id, ResultCallback<String> callback,
                          RequestState state);

    Request<?> updateRoomOperate(int p1, int p2, int p3,
                              ResultCallback<String> callback, RequestState state);

    /**
     * Same signature as requestLiveRoom below. Only the name selects the request.
     */
    Request<?> requestStreamUrl(int id, ResultCallback<String> callback,
                                    RequestState state);

    Request<?> requestLiveRoom(int id, ResultCallback<String> callback,
                          RequestState state);

    /**
     * requestLiveClose and shareFaction both take just two ints.
     */
    Request<?> requestLiveClose(int p1, int p2,
                            ResultCallback<String> callback, RequestState state);

    Request<?> payFaction(int p1, int p2, int p3,
                              ResultCallback<String> callback, RequestState state);

    Request<?> getSquareOnlineCount(ResultCallback<String> callback,
                                        RequestState state);

    /**
     * Same (int, callback, state) shape as the client createHeroCard that StudyRequests calls with
     * a cardType.
     */
    Request<?> createHeroCard(int id, ResultCallback<String> callback,
                                   RequestState state);

    /**
     * Same shape as AccompanimentRequests.getLiveMeteor.
     */
    Request<?> getLiveMeteor(ResultCallback<String> callback,
                               RequestState state);

    Request<?> shareFaction(int p1, int p2,
                            ResultCallback<String> callback, RequestState state);

    /**
     * p1 to p4 are all ints, as in requestLiveGift below.
     */
    Request<?> sendGiftWithCount(int p1, int p2, int p3, int p4,
                            ResultCallback<String> callback, RequestState state);

    /**
     * Same parameter list as requestSeatGrab. price is the third argument in both.
     */
    Request<?> requestLoveSeatGrab(int roomId, int seatId, float price,
                                 ResultCallback<String> callback, RequestState state);

    Request<?> requestMicOperate(int p1, int p2, int p3,
                                       ResultCallback<String> callback, RequestState state);

    Request<?> requestLiveGift(int p1, int p2, int p3, int p4,
                           ResultCallback<String> callback, RequestState state);

    /**
     * The String sits between the two ints here, while joinLiveRoom puts it last.
     */
    Request<?> requestLiveChat(int roomId, String msg, int msgType,
                                 ResultCallback<String> callback, RequestState state);

    Request<?> joinLiveRoom(int roomId, int isFirstTime, String id,
                                 ResultCallback<String> callback, RequestState state);

    /**
     * A double argument for price needs a cast to float, while an int argument widens without one.
     */
    Request<?> requestSeatGrab(int p1, int p2, float price,
                                ResultCallback<String> callback, RequestState state);

    Request<?> requestIdI(int id, ResultCallback<String> callback,
                               RequestState state);

}
