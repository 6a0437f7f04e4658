/*
 * Shows a short Toast on the application context unless the same toastType was shown less than 500
 * ms ago. It returns whether a Toast was actually shown, and the last type and time are shared
 * statics.
 */
package com.kk.sleep.http.framework;

import android.widget.Toast;

import com.kk.sleep.base.SleepApplication;

/**
 * Toast防抖小工具
 *
 */
public class ToastThrottle {

    public static int lastToastType = 0;
    public static long lastToastTime = 0;

    public static final boolean showToastOnce(int toastType, String msg) {
        // abs lets a clock that moved backwards still count its distance as elapsed time. A
        // different type always shows at once, even within 500 ms.
        if (Math.abs(System.currentTimeMillis() - lastToastTime) > 500
                || lastToastType != toastType) {
            Toast.makeText(SleepApplication.getInstance(), msg,
                    Toast.LENGTH_SHORT).show();
            lastToastTime = System.currentTimeMillis();
            lastToastType = toastType;
            return true;
        }
        return false;
    }
}
