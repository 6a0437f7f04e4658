/*
 * Fails fast in debug builds by throwing, and only logs the message otherwise.
 */
package com.kk.sleep.utils;

public class ErrorReporter {

	public static void reportError(String string) {
		if (LogUtils.isDebug()) {
			throw new IllegalStateException(string);
		} else {
			LogUtils.e("error", string);
		}
	}
}
