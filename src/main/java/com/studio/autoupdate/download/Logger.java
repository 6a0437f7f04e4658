/*
 * Writes debug log lines only after setDebug(true); logging is off by default.
 */
package com.studio.autoupdate.download;

import android.util.Log;

public class Logger {

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null msg into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }
}
