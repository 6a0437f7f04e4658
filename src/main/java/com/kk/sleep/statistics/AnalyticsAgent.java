package com.kk.sleep.statistics;

import android.content.Context;

/**
 * Analytics under the name some callers use.
 */
public class AnalyticsAgent extends Analytics {

    public static void logEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackEventWithLabel(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void trackEventByRes(Context context, int eventRes) {
        onEvent(context, eventRes);
    }
}
