/*
 * Forwards three calls to the shared client; each built request is queued by track under this
 * instance's base tag plus state.requestCode, and the method returns null. getLoverApplyList has
 * the same (int, int, int) shape as RoomRequestApi.getLoverApplyList.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public class CourseRequests extends RequestTracker {

    public CourseRequests(String tag) {
        super(tag);
    }

    /**
     * p1 and p2 go to applyLover in the same order.
     */
    public Request<?> applyLover(int p1, String p2,
                                           ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().applyLover(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> handleLoverApply(int p1, int p2,
                                           ResultCallback<String> callback, RequestState state) {
        // p1 and p2 are both ints, so swapping them compiles and still sends a request.
        Request<?> req = getQueue().handleLoverApply(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getLoverApplyList(int p1, int p2, int p3,
                                         ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getLoverApplyList(p1, p2, p3, callback, state);
        track(req, state);
        return null;
    }


}
