/*
 * Static logging helpers over android.util.Log, plus two public flags that other code reads
 * through isDebug and isTestMode. Debug-level calls go to Log.d, info to Log.i, warnings to Log.w
 * and errors to Log.e. The tag "sleep" is used when none is given, and every alias forwards to one
 * of these calls.
 */
package com.kk.sleep.utils;

import android.util.Log;

/**
 * Log output of the app. isDebug() also picks the test server and makes ErrorReporter throw;
 * isTestMode() picks the test voice channels.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "sleep";

    /**
     * Both flags start false and change only where other code assigns them. None of the logging
     * methods here read them, so output is written either way.
     */
    public static boolean debug = false;

    public static boolean testMode = false;

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null", since Log rejects a null
        // message with an exception.
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String msg) {
        log(msg);
    }

    public static void logMessage(String msg) {
        log(msg);
    }

    public static void logTagged(String tag, String msg) {
        log(tag, msg);
    }

    public static void logResponse(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * With a throwable, Log.e appends its stack trace to the entry.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
