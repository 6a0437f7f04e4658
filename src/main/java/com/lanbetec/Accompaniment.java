/*
 * Holds process-wide statics: a handler on the main looper that runs posted work on the UI thread,
 * the application stored by init, and the downloader config.
 */
package com.lanbetec;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lanbetec.Downloader.Config;

@SuppressWarnings("unused")
public class Accompaniment {

    public final static Handler handler = new Handler(Looper.getMainLooper());

    public static Application application;
    public static Config     config;

    public static void init(Application app) {
        application = app;
    }

    public static void configDownloader(Config newConfig) {
        config = newConfig;
    }
}
