package com.kk.sleep.utils;

/**
 * PreferenceUtils under the name one caller uses: the same preferences file.
 */
public class PrefUtils extends PreferenceUtils {
}
