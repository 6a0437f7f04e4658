/*
 * Forwards eight calls to the shared client; each built request is filed by track under this
 * instance's base tag plus state.requestCode, and the method returns null. The three list methods
 * take pageIndex then pageSize, three more take a single int, fillHeroGame takes two and getGames
 * none.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public class StudyRequests extends RequestTracker {

    public StudyRequests(String tag) {
        super(tag);
    }

    public Request<?> getHeroRoomList(int pageIndex, int pageSize,
                                       ResultCallback<String> callback, RequestState state) {
        // pageIndex and pageSize are both ints, so swapping them compiles without warning.
        Request<?> req = getQueue().getHeroRoomList(pageIndex, pageSize, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getHeroHistory(int pageIndex, int pageSize,
                                     ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getHeroHistory(pageIndex, pageSize, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getHeroMineList(int pageIndex, int pageSize,
                                       ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getHeroMineList(pageIndex, pageSize, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> createHeroCard(int cardType,
                                   ResultCallback<String> callback, RequestState state) {
        // Same builder shape as RoomRequestApi.createHeroCard.
        Request<?> req = getQueue().createHeroCard(cardType, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> joinHeroGame(int gameKey,
                                    ResultCallback<String> callback, RequestState state) {
        // Reaches the same client joinHeroGame as AccompanimentRequests.joinHeroGame; on separate
        // instances the two are tracked under different base tags.
        Request<?> req = getQueue().joinHeroGame(gameKey, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getHeroGameInfo(int gameKey,
                                    ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getHeroGameInfo(gameKey, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getGames(ResultCallback<String> callback, RequestState state) {
        // getGames sends the request built by getGameList and takes no arguments.
        Request<?> req = getQueue().getGameList(callback, state);
        track(req, state);
        return null;
    }

    /**
     * gameKey and fillingVal go to fillHeroGame in the same order. The tag uses state.requestCode.
     */
    public Request<?> fillHeroGame(int gameKey, int fillingVal,
                                      ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().fillHeroGame(gameKey, fillingVal, callback, state);
        track(req, state);
        return null;
    }

}
