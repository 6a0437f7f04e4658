/*
 * Passes native audio pre-processing events into the app and holds per-instance processing
 * settings. The static initializer loads two native libraries through LivePlayerNative, then calls
 * nativeInit. notify turns cmd 1 into event 205 through LiveCallbackRegistry and only logs other
 * commands. The instance methods write an enabled flag, an instance handle, and leave and detect
 * times into the object returned by LivePlayerNative.AudioPre.of(this).
 */
package com.zaltatro.common.player.liveplayer;

import android.util.Log;

import com.kk.sleep.liveplayer.LiveCallbackRegistry;

public class AudioPreCallback {

	static final int RECORD_USER_LEAVE = 1;

	public static void notify(int cmd, int wParam) {
		Log.e("z", "notify cmd " + cmd + ",code: " + wParam);
		switch (cmd) {
		case RECORD_USER_LEAVE:
			Log.e("z", "leave");
			LiveCallbackRegistry.dispatchEvent(205);
			break;

		default:
			break;
		}
	}

	static {
		// Runs once when the class is initialized. Calling the static notify triggers it, so the
		// libraries are loaded before notify's body executes.
		Log.e("z", "init_db");
		LivePlayerNative.loadLibrary("ffmpeg");
		LivePlayerNative.loadLibrary("apm-plugin-kugou");
		nativeInit();
	}

	// initialize
	public static boolean nativeInit() { return true; }

	public void enableAudioPreProcessing(long instance) { LivePlayerNative.AudioPre.of(this).enabled = true; LivePlayerNative.AudioPre.of(this).instance = instance; }

	public void disableAudioPreProcessing() { LivePlayerNative.AudioPre.of(this).enabled = false; }

	/**
	 * lTime goes to leaveTime and dTime goes to detectTime, each passed through unchanged.
	 */
	public void setRecordCheckParam(int lTime, int dTime) { LivePlayerNative.AudioPre.of(this).leaveTime = lTime; LivePlayerNative.AudioPre.of(this).detectTime = dTime; }

}
