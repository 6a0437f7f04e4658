// Stand-in for the live player's native libraries (fdk-aac, rtmp, ffmpeg, liveplayer, HDACEngine,
// agora-rtc-sdk-jni, apm-plugin-kugou), which cannot load on this host. It keeps each player's play
// and record state and sends the player events (prepared, record started, error) back through
// PlayController.postEventFromNative, as the native player does; it fetches, decodes, records and
// pushes no audio.
package com.zaltatro.common.player.liveplayer;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One state object per PlayController, held weakly; setup writes a fresh non-zero id into the
 * player's mNativeContext by reflection, and release writes 0 and drops it. Events go through
 * postEventFromNative by reflection: what 1 after a non-empty source, 2 when recording starts, 5
 * with KPLAYER_ERROR_NO_SUCH_FILE for an empty source or save path. Play needs a set, error-free
 * source, pause needs playing, and recording begins only when startRecording follows startRecord;
 * a save path starting with rtmp sets pushing. Duration and record energy read 0.
 */
class LivePlayerNative {
    private static final String TAG = "LivePlayerNative";
    private static final AtomicLong nextContext = new AtomicLong(1);
    private static final Map<PlayController, LivePlayerNative> players = new WeakHashMap<>();

    /**
     * Loads the named library when the host has it; otherwise this stand-in takes its place.
     */
    static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "lib" + name + " is not on this host; the stand-in takes its place");
        }
    }

    static synchronized LivePlayerNative setup(PlayController player) {
        LivePlayerNative state = new LivePlayerNative(player);
        players.put(player, state);
        state.setContext(nextContext.getAndIncrement());
        return state;
    }

    static synchronized LivePlayerNative get(PlayController player) {
        LivePlayerNative state = players.get(player);
        return state != null ? state : setup(player);
    }

    private final PlayController player;
    private int playStatus = PlayController.KPLAYER_STATUS_IDLE;
    private int recordStatus = PlayController.KPLAYER_R_STATUS_IDLE;
    private boolean pushing;
    private String source;

    private LivePlayerNative(PlayController player) {
        this.player = player;
    }

    private void setContext(long context) {
        try {
            Field field = PlayController.class.getDeclaredField("mNativeContext");
            field.setAccessible(true);
            field.setLong(player, context);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void postEvent(int what, int arg1, int arg2) {
        try {
            Method method = PlayController.class.getDeclaredMethod("postEventFromNative",
                    Object.class, int.class, int.class, int.class);
            method.setAccessible(true);
            method.invoke(null, player, what, arg1, arg2);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void setPlaySource(String url, long position) {
        source = url;
        if (url == null || url.length() == 0) {
            playStatus = PlayController.KPLAYER_STATUS_ERROR;
            postEvent(5, PlayController.KPLAYER_ERROR_NO_SUCH_FILE, 0);
            return;
        }
        playStatus = PlayController.KPLAYER_STATUS_PREPARED;
        postEvent(1, 0, 0);
    }

    synchronized void startPlay() {
        if (source != null && playStatus != PlayController.KPLAYER_STATUS_ERROR) {
            playStatus = PlayController.KPLAYER_STATUS_PLAYING;
        }
    }

    synchronized void pausePlay() {
        if (playStatus == PlayController.KPLAYER_STATUS_PLAYING) {
            playStatus = PlayController.KPLAYER_STATUS_PAUSE;
        }
    }

    synchronized void stopPlay() {
        if (playStatus != PlayController.KPLAYER_STATUS_IDLE) {
            playStatus = PlayController.KPLAYER_STATUS_STOP;
        }
    }

    /**
     * A live stream has no known length.
     */
    synchronized long getPlayDurationMs() {
        return 0;
    }

    synchronized int getPlayStatus() {
        return playStatus;
    }

    synchronized void startRecord(String savePath) {
        if (savePath == null || savePath.length() == 0) {
            postEvent(5, PlayController.KPLAYER_ERROR_NO_SUCH_FILE, 0);
            return;
        }
        recordStatus = PlayController.KPLAYER_R_STATUS_PREPARING;
        pushing = savePath.startsWith("rtmp");
        postEvent(2, 0, 0);
    }

    /**
     * The record-started event's answer from the player.
     */
    synchronized void startRecording(boolean karaoke) {
        if (recordStatus == PlayController.KPLAYER_R_STATUS_PREPARING) {
            recordStatus = PlayController.KPLAYER_R_STATUS_RECORDING;
        }
    }

    synchronized void pauseRecord() {
        if (recordStatus == PlayController.KPLAYER_R_STATUS_RECORDING) {
            recordStatus = PlayController.KPLAYER_R_STATUS_PAUSE;
        }
    }

    synchronized void resumeRecord() {
        if (recordStatus == PlayController.KPLAYER_R_STATUS_PAUSE) {
            recordStatus = PlayController.KPLAYER_R_STATUS_RECORDING;
        }
    }

    synchronized void stopRecord() {
        if (recordStatus != PlayController.KPLAYER_R_STATUS_IDLE) {
            recordStatus = PlayController.KPLAYER_R_STATUS_STOP;
        }
        pushing = false;
    }

    synchronized int getRecordStatus() {
        return recordStatus;
    }

    /**
     * No microphone is read here, so the level is always silence.
     */
    synchronized int getRecordEnergy() {
        return 0;
    }

    synchronized void stopPush() {
        pushing = false;
    }

    synchronized void release() {
        stopPlay();
        stopRecord();
        playStatus = PlayController.KPLAYER_STATUS_IDLE;
        recordStatus = PlayController.KPLAYER_R_STATUS_IDLE;
        setContext(0);
        synchronized (LivePlayerNative.class) {
            players.remove(player);
        }
    }

    /**
     * Audio pre-processing (apm-plugin-kugou) of the record path: keeps whether it is on and its
     * silence-check times.
     */
    static class AudioPre {
        private static final Map<AudioPreCallback, AudioPre> states = new WeakHashMap<>();
        boolean enabled;
        long instance;
        int leaveTime;
        int detectTime;

        static synchronized AudioPre of(AudioPreCallback callback) {
            AudioPre state = states.get(callback);
            if (state == null) {
                state = new AudioPre();
                states.put(callback, state);
            }
            return state;
        }
    }
}
