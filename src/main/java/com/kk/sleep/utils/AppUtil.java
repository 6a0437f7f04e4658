/*
 * Gathers static helpers that work over an Android Context: the package version and manifest
 * metadata, a persistent device identifier, model and channel strings, platform checks, foreground
 * and lock state, dialog sizing and display metrics. The methods share no state except the
 * identifier. getDeviceUuid keeps it in two places, a hidden file under StoragePaths.appDir and
 * the "device_uuid" preference, and copies it between them so that each store can restore the
 * other. Failed package or file lookups are caught and turned into a fallback value instead of
 * being thrown.
 */
package com.kk.sleep.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.kk.sleep.common.constant.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AppUtil {

    public static String defaultText = "";

    /**
     * 获取应用的版本号
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            // If the package manager cannot find this package, the method returns the fixed
            // "1.0.0" instead of throwing.
            versionName = "1.0.0";
        }

        return versionName;
    }

    /**
     * Reads one string from the application's manifest meta-data. A failed package lookup is
     * swallowed and leaves the result null, and a key with no entry also gives null.
     */
    public static String getMetaDataString(Context context, String key) {
        String metaString = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaString = appInfo.metaData.getString(key);
        } catch (NameNotFoundException e) {
        }

        return metaString;
    }

    /**
     * Passes the call straight to the telephony service with no caching or fallback, so any
     * permission error from the platform reaches the caller.
     */
    public static String getTelephonyDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Finds the identifier in three steps: the hidden file's contents if it has any, else the
     * saved preference, else a fresh UUID. The value it settles on is written back to both stores.
     * Example: if app data is cleared but the file remains, the file value is read and restored
     * into preferences; if the file is deleted, the preference value is written to a new file.
     */
    public static String getDeviceUuid(Context context) {

        String deviceUuid = null;

        String appDir = StoragePaths.appDir;
        // appDir is joined to the name with no separator, so the file sits inside that folder only
        // when appDir ends with one.
        File file = new File(appDir + ".device_uuid");
        LogUtils.d("AppUtil", "file.path = " + file.getPath());

        FileInputStream in = null;

        try {

            if (file.exists()) {
                in = new FileInputStream(file);
                // The buffer is sized from available() and filled by one read, and the file's
                // bytes become the identifier text.
                int len = in.available();
                byte[] buffer = new byte[len];
                in.read(buffer);
                deviceUuid = new String(buffer);
                PreferenceUtils.putString(context, "device_uuid", deviceUuid);
                LogUtils.d("AppUtil", "file .deviceUuid = " + deviceUuid);
            } else {
                LogUtils.d("AppUtil", "file  not exists,create the file");
                // This creates an empty file and leaves deviceUuid null, so the fallback below
                // runs and fills the file.
                file.createNewFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty file also reaches this branch, so a fresh install and a blank file both end
        // with a value written to the file and to preferences.
        if (StringUtils.isEmpty(deviceUuid)) {
            deviceUuid = PreferenceUtils.getString(context, "device_uuid");

            if (StringUtils.isEmpty(deviceUuid)) {
                deviceUuid = UuidUtils.generateUuid();
            }

            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                out.write(deviceUuid.getBytes());
                // Write failures are ignored. The preference write below still runs, so the next
                // call can recover the same value from preferences.
                out.close();
            } catch (Exception e) {
            }

            PreferenceUtils.putString(context, "device_uuid", deviceUuid);
        }

        LogUtils.d("AppUtil", "device id  = " + deviceUuid);

        return deviceUuid;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getChannel(Context context) {
        return com.meituan.android.walle.WalleChannelReader.getChannel(context.getApplicationContext(), "0");
    }

    // Samsung 5.0
    public static boolean isSamsungLollipop() {
        // True only on API level 21 exactly, because the same bound is passed as min and max, and
        // only when the manufacturer string matches case-insensitively.
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung") && isSdkInRange(android.os.Build.VERSION_CODES.LOLLIPOP, android.os.Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean isSdkInRange(int min, int max) {
        return android.os.Build.VERSION.SDK_INT >= min && android.os.Build.VERSION.SDK_INT <= max;
    }

    /**
     * Returns true when this package has no running process at foreground or visible importance,
     * or when the keyguard is restricting input. A null process list leaves backgroundFlag true,
     * so the app then counts as being in the background. Example: a visible, unlocked app gives
     * false || false = false.
     */
    public static boolean isScreenLockedOrBackground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        boolean backgroundFlag = true, lockedFlag = false;

        List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();

        if (procList != null) {
            backgroundFlag = true;
            for (RunningAppProcessInfo info : procList) {
                if (info.processName.equals(context.getPackageName())) {
                    if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || info.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        backgroundFlag = false;
                    }
                }
            }

        }

        lockedFlag = km.inKeyguardRestrictedInputMode();

        return (backgroundFlag || lockedFlag);

    }

    public static void setDialogFullScreen(Dialog dialog) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The current attributes are copied first so the window's other settings are kept, and
        // only width and height are then changed to fill the screen.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context falls back to the system-wide resources instead of throwing.
        Resources res = null != context ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

}
