// Stand-in for Umeng analytics: keeps the page/session/error records in memory and logs them; sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {
        final Context context;
        final String appKey;
        final String channel;
        final EScenarioType scenario;

        public UMAnalyticsConfig(Context context, String appKey, String channel, EScenarioType scenario) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
            this.scenario = scenario;
        }
    }

    private static final String TAG = "MobclickAgent";
    private static final List<String> records = new ArrayList<>();
    private static UMAnalyticsConfig config;
    private static boolean debugMode;
    private static boolean activityDurationTrack = true;

    public static void startWithConfigure(UMAnalyticsConfig umAnalyticsConfig) {
        // Only stores the config; Umeng's SDK starts its session tracking here.
        config = umAnalyticsConfig;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void openActivityDurationTrack(boolean open) {
        // Only stores the flag; onResume and onPause record the same either way, whereas in Umeng
        // it switches automatic activity page tracking.
        activityDurationTrack = open;
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        record("page start " + page);
    }

    public static void onPageEnd(String page) {
        record("page end " + page);
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    public static void onEventValue(Context context, String eventId, java.util.Map<String, String> map, int value) {
        record("event " + eventId + " " + map + " " + value);
    }

    public static void reportError(Context context, String error) {
        record("error " + error);
    }

    private static synchronized void record(String what) {
        records.add(what);
        if (debugMode) {
            Log.d(TAG, what);
        }
    }
}
