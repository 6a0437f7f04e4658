// Stand-in for Alibaba's feedback SDK: keeps the app context and extra info; it has no feedback page of its own.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class FeedbackAPI {

    public static Context mContext;

    private static String appKey;
    private static JSONObject appExtInfo;

    public static void init(Context context, String key) {
        mContext = context.getApplicationContext();
        appKey = key;
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    public static void openFeedbackActivity() {
        Log.d("FeedbackAPI", "feedback page asked for, ext info " + appExtInfo);
    }
}
