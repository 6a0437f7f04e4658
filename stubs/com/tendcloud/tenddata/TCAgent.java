// Stand-in for TalkingData analytics: keeps its settings; sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static boolean LOG_ON = false;

    private static Context context;
    private static String appId;
    private static String channel;
    private static boolean reportUncaughtExceptions;

    public static void init(Context ctx, String id, String channelId) {
        context = ctx.getApplicationContext();
        appId = id;
        channel = channelId;
    }

    public static void setReportUncaughtExceptions(boolean report) {
        // Only stores the flag; unlike TalkingData, no crash handler is installed.
        reportUncaughtExceptions = report;
    }
}
