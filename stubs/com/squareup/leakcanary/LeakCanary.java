// Stand-in for LeakCanary: a debug-only leak watcher; this one watches nothing.
package com.squareup.leakcanary;

import android.app.Application;

public class LeakCanary {

    public static void install(Application application) {
    }
}
