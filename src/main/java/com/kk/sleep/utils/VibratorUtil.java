/*
 * Vibrates the device once for the given milliseconds through the system vibrator, and does
 * nothing for a null activity.
 */
package com.kk.sleep.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibratorUtil {
	
	public static void vibrate(Activity context,long milliseconds){
		if(null != context){
			Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);  
			vib.vibrate(milliseconds);
		}
	}
}
