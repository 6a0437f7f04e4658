package com.kk.sleep.utils;

/**
 * LogUtils under the older name some callers use.
 */
public class LogUtil extends LogUtils {
}
