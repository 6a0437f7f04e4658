/*
 * Forwards list and ranking calls, all but getWallList without arguments, to the shared client,
 * files each built request with track and returns null. The tag is this instance's base tag
 * followed by state.requestCode, so cancelByIndex with that code reaches it. The numbered fetch
 * methods are named by position only; what each one sends is set by the builder in its body.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public class FetchRequests extends RequestTracker {

    public FetchRequests(String tag) {
        super(tag);
    }

    public Request<?> fetchFirst(ResultCallback<String> callback,
                                        RequestState state) {
        Request<?> req = getQueue().requestFactionAll(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> fetchSecond(
            ResultCallback<String> callback, RequestState state) {
        // fetchSecond sends getAlipayPriceList's request, while fetchSixth sends getPriceList's, a
        // different builder.
        Request<?> req = getQueue().getAlipayPriceList(callback,
                state);
        track(req, state);
        return null;
    }

    public Request<?> fetchThird(ResultCallback<String> callback,
                                        RequestState state) {
        // fetchThird and fetchSeventh both call getAreaList, as does
        // ScheduleRequests.getFindConfig; two of these on one instance with one requestCode share
        // a tag, which the set keeps once.
        Request<?> req = getQueue().getAreaList(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> fetchFourth(
            ResultCallback<String> callback, RequestState state) {
        // Same (callback, state) shape as ChatRequestApi.getDuobaoList, though this class does not
        // implement that interface.
        Request<?> req = getQueue().getDuobaoList(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> fetchFifth(ResultCallback<String> callback,
                                        RequestState state) {
        Request<?> req = getQueue().getRewardMessageList(callback,
                state);
        track(req, state);
        return null;
    }

    public Request<?> fetchSixth(ResultCallback<String> callback,
                                        RequestState state) {
        Request<?> req = getQueue().getPriceList(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> fetchSeventh(
            ResultCallback<String> callback, RequestState state) {
        // Same effect as fetchThird; only the RequestState passed in tells the two apart.
        Request<?> req = getQueue().getAreaList(callback,
                state);
        track(req, state);
        return null;
    }

    public Request<?> fetchEighth(
            ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getRewardOptions(callback,
                state);
        track(req, state);
        return null;
    }

    /**
     * wallType is sent to getWallList. The tag still uses state.requestCode, not wallType.
     */
    public Request<?> getWallList(int wallType, ResultCallback<String> callback,
                                       RequestState state) {
        Request<?> req = getQueue().getWallList(wallType, callback, state);
        track(req, state);
        return null;
    }
    public Request<?> getGlamourRankDay(ResultCallback<String> callback, RequestState state) {
        // The three glamour and three wealth rank methods differ only in the builder they call;
        // none takes an argument beyond callback and state.
        Request<?> req = getQueue().getGlamourRankDay(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getGlamourRankYesterday(ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getGlamourRankYesterday(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getGlamourRankAll(ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getGlamourRankAll(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getWealthRankDay(ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getWealthRankDay(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getWealthRankYesterday(ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getWealthRankYesterday(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getWealthRankAll(ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getWealthRankAll(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getTicketRankAll(ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getTicketRankAll(callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getSendTicketRankAll(ResultCallback<String> callback, RequestState state) {
        // Last of the rank calls; like the rest it returns null, so the caller cancels by
        // requestCode or with cancelAll.
        Request<?> req = getQueue().getSendTicketRankAll(callback, state);
        track(req, state);
        return null;
    }
}
