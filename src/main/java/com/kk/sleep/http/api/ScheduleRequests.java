/*
 * Each method calls one builder on the shared client with its arguments in the same order, passes
 * the result with state to track, and returns null, including the six that satisfy UserRequestApi.
 * Cancelling therefore goes through cancelByIndex with the RequestState's requestCode or through
 * cancelAll.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper.ResultCallback;
import com.kk.sleep.http.framework.RequestState;

import org.json.JSONException;

/**
 * Implements UserRequestApi by forwarding each method to a client method, and adds
 * further calls. Every request is tracked under this instance's tag.
 */
public class ScheduleRequests extends RequestTracker implements UserRequestApi {

    /**
     * Each instance keeps its own tag set, so cancelAll here only cancels tags this instance
     * recorded.
     */
    public ScheduleRequests(String tag) {
        super(tag);
    }

    public Request<?> getFindConfig(ResultCallback<String> callback,
                                            RequestState state) {
        // Sends getAreaList's request, the same builder FetchRequests.fetchThird and fetchSeventh
        // use.
        Request<?> req = getQueue().getAreaList(callback,
                state);
        track(req, state);
        return null;
    }

    /**
     * A JSONException from submitPost propagates before track runs, so no request is queued or
     * tagged.
     */
    public Request<?> submitPost(int p1, String p2,
                                      String p3, int p4, ResultCallback<String> callback,
                                      RequestState state) throws JSONException{
        Request<?> req = getQueue().submitPost(p1, p2, p3, p4, callback, state);
        track(req, state);
        return null;
    }

    @Override
    public Request<?> getDynamicById(int requestCode, ResultCallback<String> callback, RequestState state) {
        // The parameter named requestCode is only a request argument; the tag suffix comes from
        // state.requestCode, so the two can differ.
        Request<?> req = getQueue().getDynamicById(requestCode,callback,state);
        track(req, state);
        return null;
    }

    @Override
    public Request<?> commentDynamicWithCapsule(int p1, int p2, int p3, String p4, float p5, ResultCallback<String> callback, RequestState state) {
        // p4 is the only String and p5 the only float; p1 to p3 are ints that can be swapped
        // without a compile error.
        Request<?> req = getQueue().commentDynamicWithCapsule(p1, p2, p3, p4, p5, callback, state);
        track(req, state);
        return null;
    }

    @Override
    public Request<?> commentDynamic(int p1, int p2, int p3, String p4, ResultCallback<String> callback, RequestState state) {
        // Like commentDynamicWithCapsule but without the float p5.
        Request<?> req = getQueue().commentDynamic(p1, p2, p3, p4, callback, state);
        track(req, state);
        return null;
    }

    @Override
    public Request<?> getDynamicComments(int p1, int p2, int p3, ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getDynamicComments(p1, p2, p3, callback, state);
        track(req, state);
        return null;
    }

    @Override
    public Request<?> deleteDynamic(int p, ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().deleteDynamic(p, callback, state);
        track(req, state);
        return null;
    }

    @Override
    public Request<?> sendDynamicFlower(int p1, int p2, ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().sendDynamicFlower(p1, p2, callback, state);
        track(req, state);
        return null;
    }

    /**
     * As with submitPost, a JSONException leaves nothing tracked.
     */
    public Request<?> submitPostWithAudio(int p1, String p2,
                                     String p3, String p4, int p5, int p6, ResultCallback<String> callback,
                                     RequestState state)throws JSONException {
        // p2 to p4 are three Strings and p5, p6 two ints; all six keep their order into the
        // builder.
        Request<?> req = getQueue().submitPostWithAudio(p1, p2, p3, p4, p5, p6, callback, state);
        track(req, state);
        return null;
    }

    /**
     * getHotDynamics and getDynamicByCategory take identical four ints. Only the name chooses
     * the builder, and with it the is_hot flag.
     */
    public Request<?> getHotDynamics(int p1, int p2, int p3, int p4,
                                      ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getHotDynamics(p1, p2, p3, p4, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getDynamicByCategory(int p1, int p2, int p3, int p4, ResultCallback<String> callback, RequestState state) {
        Request<?> req = getQueue().getDynamicByCategory(p1, p2, p3, p4, callback, state);
        track(req, state);
        return null;
    }

    public Request<?> getDynamicListByPage(int p1, int p2, int p3,
                                ResultCallback<String> callback, RequestState state) {
        // getDynamicListByPage takes three ints where getDynamicByCategory takes four.
        Request<?> req = getQueue().getDynamicListByPage(p1, p2, p3, callback, state);
        track(req, state);
        return null;
    }


}
