/*
 * Handles the upload calls and the DownloadRequestApi call requestWithFlag in one pattern. Each
 * method asks the queue from getQueue to build a Volley request from its arguments, unchanged and
 * in order. It passes that request and the caller's RequestState to track, then returns null, so a
 * caller keeps only the callback and state it passed in.
 */
package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

/**
 * Implements DownloadRequestApi through requestWithFlag. The upload methods are further entry points
 * using the same build-then-track pattern.
 */
public class SleepContactApi extends RequestTracker implements DownloadRequestApi {
    /**
     * The tag goes only to the RequestTracker constructor; this class declares no fields of its
     * own.
     */
    public SleepContactApi(final String tag) {
        super(tag);
    }

    /**
     * The request is built before track is called because track takes the built object. The caller
     * gets null back, not the request.
     */
    public Request<?> uploadAvatar(final String name, final HttpRequestHelper.ResultCallback<String> callback, final RequestState state) {
        final Request<?> request = getQueue().uploadAvatar(name, callback, state);
        track(request, state);
        return null;
    }

    public Request<?> uploadPhoto(
            final String key,
            final String value,
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state
    ) {
        Request<?> request = getQueue().uploadPhoto(key, value, callback, state);
        track(request, state);
        return null;
    }

    /**
     * isEnabled is forwarded unchanged to the queue's requestWithFlag, with the same state object
     * later given to track.
     */
    @Override
    public Request<?> requestWithFlag(
            final String content,
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state,
            final boolean isEnabled
    ) {
        Request<?> request = getQueue().requestWithFlag(content, callback, state, isEnabled);
        track(request, state);
        return null;
    }

    /**
     * This tag is a per-call argument sent to uploadThumbImage on the queue. It is separate from
     * the tag passed to the constructor.
     */
    public Request<?> uploadThumbImage(
            final String content,
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state,
            final boolean isEnabled,
            final String tag
    ) {
        Request<?> request = getQueue().uploadThumbImage(content, callback, state, isEnabled, tag);
        track(request, state);
        return null;
    }

    /**
     * content is forwarded as given; a null or empty value reaches uploadAudio on the queue
     * unchanged.
     */
    public Request<?> uploadAudio(
            final String content,
            final HttpRequestHelper.ResultCallback<String> callback,
            final RequestState state
    ) {
        Request<?> request = getQueue().uploadAudio(content, callback, state);
        track(request, state);
        return null;
    }

}
