package com.kk.sleep.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity the login flow runs in, without holding it alive.
 */
public class ActivityUtil {

    private static WeakReference<Activity> current;

    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
