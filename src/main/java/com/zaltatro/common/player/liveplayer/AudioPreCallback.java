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
		Log.e("z", "init_db");
		System.loadLibrary("ffmpeg");
		System.loadLibrary("apm-plugin-kugou");
		nativeInit();
	}

	// initialize
	public static native boolean nativeInit();

	public native void enableAudioPreProcessing(long instance);

	public native void disableAudioPreProcessing();

	public native void setRecordCheckParam(int lTime, int dTime);

}
