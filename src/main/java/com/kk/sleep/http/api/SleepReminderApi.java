/*
 * Implements GiftRequestApi by pairing each interface method with the queue builder of the same
 * name. Each one builds the request, passes it with the caller's RequestState to track, and
 * returns null. Arguments go through unchanged and in order, and nothing is stored between calls.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

public class SleepReminderApi extends RequestTracker implements GiftRequestApi {
	
	/**
	 * tag is handed to RequestTracker; this class adds no fields.
	 */
	public SleepReminderApi(final String tag) {
        super(tag);
    }
	
	@Override
	public Request<?> applyRecommend(
            final String token,
            final int id,
            final String content,
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state
    ) {
        // token, id and content are forwarded to applyRecommend in that order.
        Request<?> request;
        request = getQueue().applyRecommend(token, id, content, callback, state);
        // track receives the same state object that went to the builder, so both work with one
        // state per call.
        track(request, state);
        return null;
    }
	
	/**
	 * The two ints are forwarded with no range check, and a swapped pair still compiles.
	 */
	@Override
	public Request<?> requestRecommendPage(
            final int param1,
            final int param2,
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state
    ) {
        final Request<?> response = getQueue().requestRecommendPage(param1, param2, callback, state);
        track(response, state);
        return null;
    }

    /**
     * No data arguments; only the callback and state reach requestMysticGiftList.
     */
    @Override
    public Request<?> requestMysticGiftList(
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state
    ) {
        Request<?> request = getQueue().requestMysticGiftList(callback, state);
        track(request, state);
        return null;
    }

    @Override
    public Request<?> requestRecommendMine(
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state
    ) {
        // Like requestMysticGiftList, this builds from the callback and state alone.
        Request<?> request = getQueue().requestRecommendMine(callback, state);
        track(request, state);
        return null;
    }

    /**
     * Same int-pair signature as requestRecommendPage, but built by
     * requestRecommendAttentionSingle. Mixing the two up still compiles.
     */
    @Override
    public Request<?> requestRecommendAttentionSingle(
            final int param1,
            final int param2,
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state
    ) {
        final Request<?> response = getQueue().requestRecommendAttentionSingle(param1, param2, callback, state);
        track(response, state);
        // Returns null like every method here, so interface callers get no request object.
        return null;
    }

}
