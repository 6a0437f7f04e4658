/*
 * Static display metrics, filled by SleepApplication at main-process startup.
 */
package com.kk.sleep.base;

public class ScreenConfig {
	
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	
}
