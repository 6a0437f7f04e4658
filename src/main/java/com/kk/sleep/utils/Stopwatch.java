package com.kk.sleep.utils;

import android.os.SystemClock;

/**
 * Measures how long something ran, from start() to stop() (or to now while running).
 */
public class Stopwatch {

    private long startTime;
    private long elapsed;
    private boolean running;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        elapsed = 0;
        running = true;
    }

    public void stop() {
        if (running) {
            elapsed = SystemClock.elapsedRealtime() - startTime;
            running = false;
        }
    }
}
