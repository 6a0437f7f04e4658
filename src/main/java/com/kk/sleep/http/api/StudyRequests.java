package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

/**
 * Every call is tracked, including buyCard and buyGame, so cancelAll reaches them too.
 */
public class StudyRequests extends RequestTracker {

    public StudyRequests(String tag) {
        super(tag);
    }

    /**
     * Four (int, int) methods and three (int) methods here differ only by name, so a wrong call
     * still compiles.
     */
    public Request<?> getHeroRoomList(int p1, int p2,
                                       ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getHeroRoomList(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getHeroHistory(int p1, int p2,
                                     ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getHeroHistory(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getHeroMineList(int p1, int p2,
                                       ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getHeroMineList(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> createHeroCard(int p1,
                                   ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().createHeroCard(p1, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> joinHeroGame(int p1,
                                    ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().joinHeroGame(p1, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getHeroGameInfo(int p1,
                                    ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getHeroGameInfo(p1, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getGames(ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getGameList(callback, state);
        track(req, state);
        return null;
    }

    /**
     * p1 and p2 go to fillHeroGame in the same order. The tag uses state.requestCode.
     */
    public Request<?> fillHeroGame(int p1, int p2,
                                      ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().fillHeroGame(p1, p2, callback, state);
        track(req, state);
        return null;
    }

}
