package com.kk.sleep.status;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.PreferenceUtils;

/**
 * How far the user got through the first-login guide, kept in the app's preferences.
 */
public class GuideStatusUtil {

    private static final String KEY = "guide_status";

    public static void setStatus(int status) {
        PreferenceUtils.putInt(SleepApplication.getInstance(), KEY, status);
    }
}
