/*
 * Builds the check endpoint URL: a non-empty sleep.api.host system property wins, with /check/
 * appended; otherwise a fixed URL is chosen by debug mode.
 */
package com.kk.sleep.utils;

public class CheckConfig {

    public static String getCheckUrl() {
        String host = System.getProperty("sleep.api.host");
        if (host != null && host.length() > 0) {
            return host + "/check/";
        }
        return LogUtils.isDebug() ? "http://203.0.113.10/check/" : "http://app.example/check/";
    }

    public static String getCheckType() {
        return LogUtils.isDebug() ? "15" : "15";
    }

    public static String getCheckParam() {
		return LogUtils.isDebug() ? "" : "";
	}
}
