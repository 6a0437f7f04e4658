/*
 * Builds a new header map on each call from app-wide state: a client id from the version, channel
 * and log build flag, plus the stored session when one exists. getHeaders returns the same map as
 * create, and applyErrorHint shows ErrorHandler's message for an error code.
 */
package com.kk.sleep.http;

import android.widget.TextView;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers every request to the app server carries: the client id and the login session.
 */
public class CommonHeaders {

    public static Map<String, String> create() {
        SleepApplication app = SleepApplication.getInstance();
        Map<String, String> headers = new HashMap<>();
        // The value takes the form android/<version name>/<channel>/debug or /release, the last
        // part following LogUtils.isDebug.
        headers.put("X-API-ID", "android/" + app.getVersionName() + "/" + app.getChannel()
                + (LogUtils.isDebug() ? "/debug" : "/release"));
        String session = PreferenceUtils.getString(app, "session_id");
        // A null or empty stored session leaves the session header out, so such a client sends
        // only the client id.
        if (session != null && session.length() > 0) {
            headers.put("X-SESSION-ID", session);
        }
        return headers;
    }

    public static Map<String, String> getHeaders() {
        return create();
    }

    public static void applyErrorHint(int errorCode, TextView tip) {
        tip.setText(ErrorHandler.getMessage(errorCode));
    }
}
