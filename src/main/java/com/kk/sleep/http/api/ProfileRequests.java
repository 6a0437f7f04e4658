/*
 * Forwards three calls to the shared client; each builds a request, hands it to track under this
 * instance's base tag plus state.requestCode, and returns null.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

public class ProfileRequests extends RequestTracker {

    public ProfileRequests(String tag) {
        super(tag);
    }

    public Request<?> getDragonList(int p1, int p2,
                                           ResultCallback<String> callback, RequestState state)  {
        Request<?> req = getQueue().getDragonList(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getDragonInfo(String p1, int p2,
                                       ResultCallback<String> callback, RequestState state)  {
        // Same (String, int) shape as the room envelope calls in AccompanimentRequests.
        Request<?> req = getQueue().getDragonInfo(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> buyDragon(int p1, int p2, String p3, int p4,
                                              ResultCallback<String> callback, RequestState state)  {
        // p1, p2 and p4 are ints and p3 a String; all four keep their order into buyDragon.
        Request<?> req = getQueue().buyDragon(p1, p2, p3, p4, callback, state);
        track(req, state);
        return null;
    }


}
