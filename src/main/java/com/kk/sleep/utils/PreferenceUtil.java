package com.kk.sleep.utils;

/**
 * PreferenceUtils under the older name some callers use: the same preferences file.
 */
public class PreferenceUtil extends PreferenceUtils {
}
