// Stand-in for the Yuntongxun IM/VoIP SDK: runs work on the main thread.
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.Looper;

public class ECHandlerHelper {

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void postDelayedRunnOnUI(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }
}
