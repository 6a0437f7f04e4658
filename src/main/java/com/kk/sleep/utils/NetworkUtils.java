/*
 * Reports the connection state through ConnectivityManager and finds the device's IPv4 address.
 * getNetworkType is the one source that isNetworkAvailable and isCallInWifiEnabled read, so both
 * follow its 0/1/2 codes. The warning switch is a static flag shared by the whole process and
 * never stored, so it is back to false after a process restart.
 */
package com.kk.sleep.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state. getNetworkType gives 0 without a connection, 1 on Wi-Fi and 2 on mobile data.
 */
public class NetworkUtils {

    /**
     * Read by isCallInWifiEnabled; it is false by default, so the mobile-data check stays active
     * until setWifiCheckDisabled(true) is called.
     */
    private static boolean wifiCheckDisabled = false;

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != 0;
    }

    /**
     * True when a call is about to go over mobile data and the user has not turned the warning off.
     */
    public static boolean isCallInWifiEnabled(Context context) {
        return !wifiCheckDisabled && getNetworkType(context) == 2;
    }

    public static void setWifiCheckDisabled(boolean disabled) {
        wifiCheckDisabled = disabled;
    }

    public static String getLocalIp(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A length of 4 keeps only IPv4 addresses. The first non-loopback match across
                    // all interfaces wins, and "" comes back when none is found or the lookup
                    // throws.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("NetworkUtils", e.toString());
        }
        return "";
    }
}
