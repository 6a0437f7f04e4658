/*
 * Implements ShareRequestApi with two wrappers. Each builds a request through the queue, hands it
 * with the same RequestState to track, and returns null.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

public class SleepSyncApi extends RequestTracker implements
        ShareRequestApi {

    public SleepSyncApi(final String tag) {
        super(tag);
    }

    /**
     * musicId is passed to the queue's getMatchRecordLove, the same builder that
     * SleepRankApi.loveMatchRecord uses.
     */
    @Override
    public Request<?> getMatchRecordLove(
            int musicId,
            HttpRequestHelper.ResultCallback<String> responseCallback,
            RequestState requestState
    ) {
        Request<?> request = getQueue().getMatchRecordLove(
                musicId,
                responseCallback,
                requestState
        );
        track(request, requestState);
        return null;
    }

    /**
     * shareId and userId are both Strings, so their order must match sendCheckCode on the queue; a
     * swap still compiles.
     */
    @Override
    public Request<?> sendCheckCode(
            String shareId,
            String userId,
            HttpRequestHelper.ResultCallback<String> responseCallback,
            RequestState requestState
    ) {
        Request<?> request = getQueue().sendCheckCode(
                shareId,
                userId,
                responseCallback,
                requestState
        );
        track(request, requestState);
        return null;
    }
}
