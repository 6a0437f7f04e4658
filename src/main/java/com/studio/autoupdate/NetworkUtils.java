/*
 * Classifies the active connection as wifi, mobile or none. A mobile connection counts as proxied
 * when the JVM property http.proxyHost is set.
 */
package com.studio.autoupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkUtils {

    /**
     * @return "wifi"、"mobile"，无网络时为 "none"
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 是否使用了 wap 代理（移动网络且设置了代理主机）
     */
    public static boolean isProxyEnabled(Context context) {
        return "mobile".equals(getNetworkType(context)) && !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }
}
