/*
 * Starts or stops PollingService by explicit intent; start swallows any exception, stop does not.
 */
package com.kk.sleep.poll;

import android.content.Context;
import android.content.Intent;

public class PollingServiceStarter {
	public static void start(Context context) {
		try {
			context.startService(new Intent(context, PollingService.class));
		} catch (Exception e) {
			// ignore
		}
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, PollingService.class));
	}
}
