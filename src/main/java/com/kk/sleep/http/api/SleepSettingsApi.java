package com.kk.sleep.http.api;

import com.android.volley.Request;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;

/**
 * loadSettings and saveSettings share one signature and differ only in which queue builder they
 * call.
 */
public class SleepSettingsApi extends RequestTracker {
    public SleepSettingsApi(final String settingsKey) {
        super(settingsKey);
    }

    public Request<?> loadSettings(
            int userId,
            HttpRequestHelper.ResultCallback<String> callback,
            RequestState state
    ) {
        Request<?> request = getQueue().signIn(userId, callback, state);
        track(request, state);
        return null;
    }

    /**
     * Only userId is sent; no settings values are among the arguments.
     */
    public Request<?> saveSettings(
            int userId,
            HttpRequestHelper.ResultCallback<String> callback,
            RequestState state
    ) {
        Request<?> request = getQueue().getSignInfo(userId, callback, state);
        track(request, state);
        return null;
    }
}
