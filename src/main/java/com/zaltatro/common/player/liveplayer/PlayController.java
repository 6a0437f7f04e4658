/*
 * Wraps a native media engine that plays streams, records audio or video to a file or URL,
 * converts and merges files, and pushes audio, behind one Java object. The constructor probes
 * which microphone formats the device supports and calls native_setup. Commands then go either to
 * native methods or through LivePlayerNative.get(this). Native events come back through
 * postEventFromNative and are handled by EventHandler on a looper thread, which caches the
 * duration, starts playback or recording, and forwards results to LiveCallbackRegistry or the
 * registered listeners. An optional mKaraokeMediaHelper is configured around each record start,
 * pause, resume and stop, and the camera objects exist only after initRecordVideo.
 */
package com.zaltatro.common.player.liveplayer;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.karaoke.media.KaraokeMediaHelper;
import com.kk.sleep.model.chatroom.RoomInfo;
import com.kk.sleep.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


public class PlayController {

    /**
     * Joins the headers into "Key: Value\r\n" lines in map iteration order, so {"A":"1","B":"2"}
     * becomes "A: 1\r\nB: 2\r\n". The result is handed to the native string overload.
     */
    public void setUnicomProxy(Map<String, String> headers) {
        StringBuffer sbr = new StringBuffer();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            sbr.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }
        setUnicomProxy(sbr.toString());
    }

    /**
     * Starts from position 0; use the two-argument overload to begin elsewhere.
     */
    public void setPlaySource(String url) {
        _setPlaySource(url, 0);
    }

    public void setPlaySource(String url, long startPos) {
        _setPlaySource(url, startPos);
    }

    /**
     * Rounds milliseconds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2. The result
     * is clamped to mDuration once it is known. For example, 61600 ms rounds to 62 and is cut back
     * to 61 if the cached duration is 61.
     */
    public int getPlayPosition() {
        int nPos = (int) ((getPlayPositionMs() + 500) / 1000);
        // mDuration is 0 before KPLAYER_PREPARED arrives and after stopPlay, and then no clamping
        // is done.
        if (mDuration != 0 && nPos > mDuration) {
            nPos = mDuration;
        }

        return nPos;
    }

    /**
     * Truncates rather than rounds, so 1999 ms gives 1.
     */
    public int getPlayRealPosition() {
        return (int) (getPlayRealPositionMs() / 1000);
    }

    public int getPlayDuration() {
        return (int) (getPlayDurationMs() / 1000);
    }

    /**
     * Keeps the view so that EventHandler can start it on KPLAYER_PREPARED and flush it on seek
     * completion. Hardware mode 1 is selected for this path.
     */
    public void setDisplay(VideoView videoView) {
        mVideoView = videoView;

        setVideoHardware(1);
    }

    /**
     * Drops any VideoView that was kept earlier and selects hardware mode 0, so later prepare and
     * seek events no longer touch a view.
     */
    public void setDisplay(GLSurfaceView gl) {
        mVideoView = null;
        setVideoHardware(0);
    }

    public void stopPlay() {

        // Resetting the cached duration stops getPlayPosition from clamping against the previous
        // source's length.
        mDuration = 0;

        if (mVideoView != null) {
            mVideoView.stop();
        }

        _stopPlay();
    }

    public void startRecord(String strSavePath, int nFormat) {
        startRecord(null, strSavePath, nFormat);
    }

    public void startRecord(String strAccompanyPath, String strSavePath, int nFormat) {
        startRecord(strAccompanyPath, 0, 0, strSavePath, nFormat);
    }

    /**
     * Every record overload, including the RecordParam one, puts the helper into the same starting
     * state (mode 1, source 0, volume 6, active) before the native start. The two shorter
     * overloads reach this one with a null accompaniment and 0/0 times.
     */
    public void startRecord(String strAccompanyPath, long nAccTime, long nAccEnd, String strSavePath,
                            int nFormat) {

        if (mKaraokeMediaHelper != null) {
            mKaraokeMediaHelper.reset();
            mKaraokeMediaHelper.setMode(1);
            mKaraokeMediaHelper.setSource(0);
            mKaraokeMediaHelper.setVolume(6);
            mKaraokeMediaHelper.setActive(1);
        }

        _startRecord(strAccompanyPath, nAccTime, nAccEnd, strSavePath, nFormat);
    }

    public void startRecord(PlayController.RecordParam param) {
        if (mKaraokeMediaHelper != null) {
            mKaraokeMediaHelper.reset();
            mKaraokeMediaHelper.setMode(1);
            mKaraokeMediaHelper.setSource(0);
            mKaraokeMediaHelper.setVolume(6);
            mKaraokeMediaHelper.setActive(1);
        }
        _startRecord(param);
    }

    /**
     * The helper is shut down only when a recording is actually running. In that case the native
     * pause goes first, and a 200 ms wait follows before the helper is deactivated and released.
     * In any other state only the native pause runs.
     */
    public void pauseRecord() {
        if (mKaraokeMediaHelper != null && getRecordStatus() == KPLAYER_R_STATUS_RECORDING) {

            _pauseRecord();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mKaraokeMediaHelper.setActive(0);
            mKaraokeMediaHelper.release();
        } else {
            _pauseRecord();
        }
    }

    /**
     * The flag is set only after the native call returns. getIsMicForbid reports this flag and
     * does not query the native side.
     */
    public void forbidMic() {
        _forbidMic();
        IsMicForbid = true;
    }

    public void resumeMic() {
        _resumeMic();
        IsMicForbid = false;
    }

    /**
     * Reactivates the helper only from the paused record state, which mirrors pauseRecord. In
     * every case the native resume follows.
     */
    public void resumeRecord() {
        if (mKaraokeMediaHelper != null && getRecordStatus() == KPLAYER_R_STATUS_PAUSE) {
            mKaraokeMediaHelper.reset();
            mKaraokeMediaHelper.setActive(1);
        }
        _resumeRecord(true);
    }

    /**
     * The helper receives the volume shifted by 6, so an input of 0 gives 6, the same level that
     * the record start sets. The native side receives the unshifted value.
     */
    public void setRecordVolume(int nVolume) {

        if (mKaraokeMediaHelper != null) {
            mKaraokeMediaHelper.setVolume(nVolume + 6);
        }
        _setRecordVolume(nVolume);
    }

    public void setPlayVolumeForMixer(int nVolume) {
        if (mKaraokeMediaHelper != null) {
            mKaraokeMediaHelper.setVolume(nVolume + 6);
        }
        _setPlayVolumeForMixer(nVolume);
    }

    public void setRecordVolumeForMixer(int nVolume) {
        if (mKaraokeMediaHelper != null) {
            mKaraokeMediaHelper.setVolume(nVolume + 6);
        }
        _setRecordVolumeForMixer(nVolume);
    }

    public boolean getIsMicForbid() {
        return IsMicForbid;
    }

    public void stopRecord() {
        Log.w(TAG, "call stop record haha\n");
        stopRecord(false);
    }

    /**
     * When a helper exists, the native stop is always requested with true, whatever bBak says, and
     * the helper is then deactivated and released. Without a helper, bBak is passed through.
     */
    public void stopRecord(boolean bBak) {
        if (mKaraokeMediaHelper != null) {
            _stopRecord(true);
            mKaraokeMediaHelper.setActive(0);
            mKaraokeMediaHelper.release();
        } else {
            _stopRecord(bBak);
        }
    }

    public void startConvert(String strSrcPath, String strDstPath) {
        startConvert(strSrcPath, strDstPath, 0);
    }

    public void startConvert(String pcmSrcPath, String strDstPath, String strAccompanyPath) {
        startConvert(pcmSrcPath, strDstPath, 0, strAccompanyPath);
    }

    @Override
    protected void finalize() {
        release();
    }

    /**
     * Entry point for native events. It only queues a Message carrying what/arg1/arg2 on
     * mEventHandler, so all handling happens on that handler's looper thread. If the reference is
     * null, or no handler was created, the event is silently dropped.
     */
    private static void postEventFromNative(Object aplay_ref, int what, int arg1, int arg2) {
        PlayController player = (PlayController) aplay_ref;
        if (player == null || player.mEventHandler == null) {
            return;
        }

        Message m = player.mEventHandler.obtainMessage(what, arg1, arg2);
        player.mEventHandler.sendMessage(m);
    }

    public void setOnStartConvertListener(OnStartConvertListener listener) {
        mOnStartConvertListener = listener;
    }

    public void setOnConvertCompletionListener(OnConvertCompletionListener listener) {
        mOnConvertCompletionListener = listener;
    }

    public void setOnMergeCompletionListener(OnMergeCompletionListener listener) {
        mOnMergeCompletionListener = listener;
    }

    public void setOnMergeSegmentCompletionListener(OnMergeSegmentCompletionListener listener) {
        mOnMergeSegmentCompletionListener = listener;
    }

    public void setOnMergeSegmentUpdateListener(OnMergeSegmentUpdateListener listener) {
        mOnMergeSegmentUpdateListener = listener;
    }

    public interface OnStartConvertListener {
        void onStartConvert(PlayController aplay);
    }

    public interface OnConvertCompletionListener {
        void onCompletion(PlayController aplay);
    }

    public interface OnMergeCompletionListener {
        void onCompletion(PlayController aplay);
    }

    public interface OnMergeSegmentCompletionListener {
        void onCompletion(PlayController aplay);
    }

    public interface OnMergeSegmentUpdateListener {
        void onUpdate(PlayController aplay, int nProgress);
    }


    /**
     * Returns null until initRecordVideo has created the camera loader.
     */
    public List<Camera.Size> getSupportPrevideSizes() {
        if (mCameraLoader != null)
            return mCameraLoader.getSupportPrevideSizes();
        return null;
    }

    /**
     * The order matters: the view is bound first, then the helper picks a camera, then the loader
     * gets the preview size before setUpCamera. The loader falls back to camera id 0 when
     * hasFrontCamera reports -1. The true flag marks the GL rendering path, and the SurfaceView
     * overload passes false.
     */
    public void initRecordVideo(Activity activity, GLSurfaceView glSurfaceView, int mWidth,
                                int mHeight) {
        mCameraView = new CameraView(activity, this, true);
        mCameraView.setGLSurfaceView(glSurfaceView);
        mCameraHelper = new CameraHelper(activity);
        int iCamid = mCameraHelper.hasFrontCamera();
        if (iCamid == -1)
            iCamid = 0;
        mPriviewWidth = mWidth;
        mPriviewHeight = mHeight;
        mCameraLoader = new CameraLoader(iCamid, activity, mCameraHelper, mCameraView);
        mCameraLoader.setPreviewSize(mPriviewWidth, mPriviewHeight);
        mCameraLoader.setUpCamera();
    }

    public void initRecordVideo(Activity activity, SurfaceView surfaceView, int mWidth, int mHeight) {
        mCameraView = new CameraView(activity, this, false);
        mCameraView.setSurfaceView(surfaceView);

        mCameraHelper = new CameraHelper(activity);
        int iCamid = mCameraHelper.hasFrontCamera();
        if (iCamid == -1)
            iCamid = 0;

        mPriviewWidth = mWidth;
        mPriviewHeight = mHeight;
        mCameraLoader = new CameraLoader(iCamid, activity, mCameraHelper, mCameraView);
        mCameraLoader.setPreviewSize(mPriviewWidth, mPriviewHeight);
        mCameraLoader.setUpCamera();

    }

    public void switchCamera() {
        if (mCameraLoader != null) {
            mCameraLoader.switchCamera();
        }
    }

    public void startRecordVideo2(int width, int height, String path, int bitrate) {
        startRecordVideo(width, height, path, bitrate);
    }

    public void startRecordVideo2(int width, int height, String path, int bitrate,
                                  VideoRecordParam videoParams) {
        startRecordVideo(width, height, path, bitrate, videoParams);
    }

    public static int get16x9Width(int width, int height) {
        if (width * 9 < height * 16) {
            height = width * 9 / 16;
            height = height - height % 4;
        } else {
            height = height * 16 / 9;
            width = height - height % 4;
        }
        return width;
    }

    public static int get16x9Height(int width, int height) {
        if (width * 9 < height * 16) {
            width = width * 9 / 16;
            height = width - width % 4;
        } else {
            width = height * 16 / 9;
            width = width - width % 4;
        }
        return height;
    }

    public void stopRecordVideo() {
        stopRecord();
    }

    /**
     * Rendering is paused before the camera is released, and each step is skipped when
     * initRecordVideo has not run.
     */
    public void releaseCameraResources() {
        if (mCameraView != null)
            mCameraView.pauseRender();

        if (mCameraLoader != null)
            mCameraLoader.releaseCamera();

    }

    /**
     * Does nothing unless both the view and the loader exist, that is, after initRecordVideo. The
     * render request is issued before the preview starts.
     */
    public void startPreview() {
        if (mCameraView != null && mCameraLoader != null) {
            mCameraView.requestRender();
            mCameraLoader.startPreview();
        }
    }

    /**
     * Selecting a room always rewinds to its first RTMP URL.
     */
    public void SetRoomSource(RoomInfo info) {
        mRoomInfo = info;
        mRTMPIndex = 0;
    }

    /**
     * The room's current RTMP URL is used as the record destination, with no accompaniment.
     * Nothing happens when there is no room, the URL array is null, or the index is past its end,
     * for example with an empty array.
     */
    public void startRoomRecord(int nFormat) {
        if (mRoomInfo != null && mRoomInfo.rtmp_url != null && mRTMPIndex < mRoomInfo.rtmp_url.length) {
            startRecord(null, mRoomInfo.rtmp_url[mRTMPIndex], nFormat);
        }
    }

    public void startRoomPlay() {
        if (mRoomInfo != null && mRoomInfo.rtmp_url != null && mRTMPIndex < mRoomInfo.rtmp_url.length) {
            setPlaySource(mRoomInfo.rtmp_url[mRTMPIndex]);
            startPlay();
        }
    }

    static {

        LivePlayerNative.loadLibrary("fdk-aac");
        LivePlayerNative.loadLibrary("rtmp");
        LivePlayerNative.loadLibrary("ffmpeg");
        LivePlayerNative.loadLibrary("liveplayer");
        LivePlayerNative.loadLibrary("HDACEngine"); 

        LivePlayerNative.loadLibrary("agora-rtc-sdk-jni");
        LivePlayerNative.loadLibrary("apm-plugin-kugou");
        AudioPreCallback.nativeInit();
        native_init();
    }

    /**
     * Values of Message.what posted by postEventFromNative and dispatched in
     * EventHandler.handleMessage.
     */
    private static final int KPLAYER_NOP = 0;
    private static final int KPLAYER_PREPARED = 1;
    private static final int KPLAYER_STARTRECORD = 2;
    private static final int KPLAYER_PLAYBACK_COMPLETE = 3;
    private static final int KPLAYER_SEEKCOMPLETION = 4;
    private static final int KPLAYER_ERROR = 5;
    private static final int KPLAYER_INFO = 6;
    private static final int KPLAYER_STARTCONVERT = 7;
    private static final int KPLAYER_CONVERT_COMPLETE = 8;
    private static final int KPLAYER_MERGE_COMPLETE = 9;
    private static final int KPLAYER_MERGE_SEGMENT_COMPLETE = 10;
    private static final int KPLAYER_MERGESEGMENT_UPDATE = 11;
    private static final int KPLAYER_PUSHREADY = 13;
    public static final int KPLAYER_ERROR_NONE = 0;

    public static final int KPLAYER_ERROR_NO_SUCH_FILE = 1;

    public static final int KPLAYER_ERROR_BROKEN_FILE = 2;

    public static final int KPLAYER_ERROR_CONNECT_FAILED = 3;

    public static final int KPLAYER_ERROR_NOSTREAM = 4;

    public static final int KPLAYER_ERROR_UNKNOWN = 5;

    public static final int KPLAYER_ERROR_WRITEFRAME_FAILED = 6;

    public static final int KPLAYER_STATUS_PREPARING = 1;

    public static final int KPLAYER_STATUS_PLAYING = 3;

    public static final int KPLAYER_STATUS_PAUSE = 4;

    public static final int KPLAYER_STATUS_ERROR = 5;

    public static final int KPLAYER_STATUS_PREPARED = 2;

    public static final int KPLAYER_STATUS_IDLE = 0;

    public static final int KPLAYER_STATUS_STOP = 6;

    public static final int KPLAYER_INFO_BUFFERING_START = 0;

    public static final int KPLAYER_INFO_BUFFERING_END = 1;

    public static final int KPLAYER_INFO_RECORD_HAS_STARTED = 2;

    public static final int KPLAYER_FORMAT_AUTO = 0;

    public static final int KPLAYER_FORMAT_M4A = 1;

    public static final int KPLAYER_FORMAT_FLV = 2;

    public static final int KPLAYER_FORMAT_WAV = 3;

    public static final int KPLAYER_FORMAT_AMR = 4;

    public static final int KPLAYER_FORMAT_MP4 = 5;
    public static final int KPLAYER_FORMAT_WAV_NORMAL = 6;
    public static final int KPLAYER_FORMAT_M4A_1TRACK = 7;


    public static final int KPLAYER_FORMAT_PCM = 8;
    public static final int KPLAYER_VIDEO_UNKNOWN = 0;

    public static final int KPLAYER_VIDEO_AVC = 1;

    public static final int KPLAYER_VIDEO_MPEG = 2;

    public static final int KPLAYER_CMD_PLAY_MUTE = 2;

    public static final int KPLAYER_CMD_PLAY_UNMUTE = 3;

    public static final int KPLAYER_CMD_RECEIVE_AUDIO_ONLY = 0;

    public static final int KPLAYER_CMD_RECEIVE_AUDIO_VIDEO = 1;

    /**
     * Values returned by getRecordStatus. pauseRecord and resumeRecord check RECORDING and PAUSE
     * before they touch the helper.
     */
    public static final int KPLAYER_R_STATUS_IDLE = 0;

    public static final int KPLAYER_R_STATUS_PREPARING = 1;

    public static final int KPLAYER_R_STATUS_RECORDING = 2;

    public static final int KPLAYER_R_STATUS_PAUSE = 3;

    public static final int KPLAYER_R_STATUS_STOP = 4;

    public static final int SPEED_NORMAL = 0;

    public static final int SPEED_QUARTER = 1;

    public static final int SPEED_HALF = 2;

    public static final int SPEED_DOUBLE = 3;

    public static final int SPEED_FOUR_TIMES = 4;


    public static final int V_PROFILE_NONE = 1;

    public static final int V_PROFILE_BASELINE = 0;

    public static final int V_PROFILE_MAIN = 2;

    public static final int V_PROFILE_HIGH = 3;
    private static final String TAG = "PlayController";
    private OnStartConvertListener mOnStartConvertListener;
    private OnConvertCompletionListener mOnConvertCompletionListener;
    private OnMergeCompletionListener mOnMergeCompletionListener;
    private OnMergeSegmentCompletionListener mOnMergeSegmentCompletionListener;
    private OnMergeSegmentUpdateListener mOnMergeSegmentUpdateListener;
    /**
     * handleMessage discards every event while this is 0. getNativeContext passes it to the audio
     * pre-processing setup on KPLAYER_PUSHREADY.
     */
    private long mNativeContext;
    private PlayController.EventHandler mEventHandler;
    private VideoView mVideoView;
    private KaraokeMediaHelper mKaraokeMediaHelper;
    /**
     * Duration in whole seconds, cached on KPLAYER_PREPARED and cleared by stopPlay; 0 means
     * unknown.
     */
    private int mDuration;
    private boolean IsMicForbid;
    private CameraView mCameraView;
    private CameraHelper mCameraHelper;
    private CameraLoader mCameraLoader;
    private int mPriviewWidth;
    private int mPriviewHeight;
    private RoomInfo mRoomInfo;
    private int mRTMPIndex;
    /**
     * Created on the first KPLAYER_PUSHREADY and reused for later ones.
     */
    public AudioPreCallback mPushService;

    public PlayController() {
        mEventHandler = null;
        mVideoView = null;
        mKaraokeMediaHelper = null;
        mDuration = 0;
        IsMicForbid = false;
        mCameraView = null;
        mCameraHelper = null;
        mCameraLoader = null;
        mPriviewWidth = 0;
        mPriviewHeight = 0;
        mRTMPIndex = 0;
        Looper looper;
        // Events are delivered on the creating thread's looper when it has one, otherwise on the
        // main looper.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // Bit flags marking the recording configurations the device does not support
        int nRecBufSize = 0;
        if (AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT) < 0)
            nRecBufSize |= 1;
        if (AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) < 0)
            nRecBufSize |= 2;

        if (AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT) < 0)
            nRecBufSize |= 4;
        if (AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) < 0)
            nRecBufSize |= 8;

        if (AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT) < 0)
            nRecBufSize |= 16;
        if (AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) < 0)
            nRecBufSize |= 32;

        native_setup(this, nRecBufSize);
    }

    public boolean isRecording() {
        return getRecordStatus() == KPLAYER_R_STATUS_RECORDING;
    }

    /**
     * The helper is kept only if it constructs and initialize() returns true; otherwise it stays
     * null. With a null helper every karaoke branch in the record methods is skipped.
     */
    public PlayController(Context c) {
        this();
        try {
            mKaraokeMediaHelper = new KaraokeMediaHelper(c);

            if (!mKaraokeMediaHelper.initialize()) {
                mKaraokeMediaHelper = null;
            }
        } catch (Exception e) {
            mKaraokeMediaHelper = null;
            e.printStackTrace();

        }
    }

    public long getNativeContext() {

        return mNativeContext;
    }

    private void native_setup(Object object, int nRecBufSize) { LivePlayerNative.setup(this); }

    private static final void native_init() { }


    public native byte[] getVideoFrame();

    public native byte[] getVideoExtradata();

    public native long getVideoFramePts();

    public native int getVideoWidth();

    public native int getVideoHeight();

    public native int getVideoType();

    public native void sendCommand(int nCmd);

    public native void setPlaySpeed(int nParam);

    public native void setProxyServer(String strName, int nPortNum);

    public native void setComment(String strComment);


    public void startPlay() { LivePlayerNative.get(this).startPlay(); }

    private void _stopPlay() { LivePlayerNative.get(this).stopPlay(); }

    public native void seekTo(int nInSecond);

    public void pausePlay() { LivePlayerNative.get(this).pausePlay(); }

    public void release() { LivePlayerNative.get(this).release(); }

    public native void setVoiceMoveStep(int step);

    public native void changeFilterType(int filtertype, int format);

    private void _setPlaySource(String url, long nPos) { LivePlayerNative.get(this).setPlaySource(url, nPos); }

    public int getPlayStatus() { return LivePlayerNative.get(this).getPlayStatus(); }

    public native long getPlayPositionMs();

    public native long getPlayRealPositionMs();

    public long getPlayDurationMs() { return LivePlayerNative.get(this).getPlayDurationMs(); }

    native long masterClock();

    public native void enableExtendAudioTrack(boolean bEnable);

    public native boolean isExtendAudioTrackEnabled();

    public native int getAudioTrackCount();

    public native void setPlayVolume(int nVolume);

    public native float getPlayVolumeRate();

    public native double getVolumeRatio();

    public native void setVolumeRatio(double density);

    public native void setHeadsetMode(int nPlugin);

    public native void setArea(int left, int top, int width, int height);

    public native void setUnicomProxy(String strHeader);


    public native void setRotation(int rotation, int mirrow, int direction);



    public native void setRTMPTimeout(int timeout);

    public native void setVideoHardware(int hardware);

    public native void setDisplayRecordVideo(boolean bFlag);

    private void startRecording(boolean bRecord) { LivePlayerNative.get(this).startRecording(bRecord); }

    public native void setRecordVolumeRate(float leftVolume, float rightVolume);

    public native float getRecordVolumeRate();

    /**
     * Every record overload ends here or in the native RecordParam variant.
     */
    public void _startRecord(String strAccompanyPath, long nAccTime, long nAccEnd,
                                    String strSavePath, int nFormat) { LivePlayerNative.get(this).startRecord(strSavePath); }

    public native void _startRecord(Object param);

    public native void pausePartRecord();

    public native void resumePartRecord(long nAccPos, String strSavePath, int nFormat,
                                        boolean bSplit);

    private void _pauseRecord() { LivePlayerNative.get(this).pauseRecord(); }

    public native void _forbidMic();

    public native void _resumeMic();

    private void _resumeRecord(boolean bFlag) { LivePlayerNative.get(this).resumeRecord(); }

    private native void _setPlayVolumeForMixer(int nVolume);

    private native void _setRecordVolume(int nVolume);

    private native void _setRecordVolumeForMixer(int nVolume);

    public void _stopRecord(boolean bBak) { LivePlayerNative.get(this).stopRecord(); }


    public int getRecordStatus() { return LivePlayerNative.get(this).getRecordStatus(); }

    public native int getRecordPitch();

    public int getRecordEnergy() { return LivePlayerNative.get(this).getRecordEnergy(); }

    public native void startConvert(String strSrcPath, String strDstPath, int nFormat);

    public native void startConvert(String strSrcPath, String strDstPath, int nFormat,
                                    String strAccompanyPath);

    public native void stopConvert();

    public native int getConvertStatus();

    public native long getConvertPositionMs();

    public native long getConvertDurationMs();

    public native void mergeFile(String strDstPath, ArrayList<FileSegment> wavesegments);

    public native void mergeSegmentFile(String strDstPath,
                                        ArrayList<FileSegment> filesegments);

    public native void setRecodeDisplayArea(int area_left, int area_top, int area_right,
                                            int area_bottom);

    public native void setDisplay(Object surface);

    public native void render(byte[] data, int width, int height);

    public native void render();


    private native void startRecordVideo(int format, int fps, String recordPath,
                                         int inputPixelFormat);

    private native void startRecordVideo(int format, int fps, String recordPath,
                                         int inputPixelFormat, Object paramObj);

    public void stopPush() { LivePlayerNative.get(this).stopPush(); }


    public native void setPushDataSource(String pushUrl, int streamType, int extend);

    public native int pushPcmAudioData(byte[] data, int size);


    /**
     * Runs on the looper chosen in the constructor, so listeners and LiveCallbackRegistry
     * dispatches happen on that thread and never on the native thread.
     */
    private class EventHandler extends Handler {
        private PlayController player;

        public EventHandler(PlayController aplay, Looper looper) {
            super(looper);
            player = aplay;
        }

        @Override
        public void handleMessage(Message msg) {
            if (player.mNativeContext == 0) {
                Log.w(TAG, "player went away with unhandled events");
                return;
            }

            Log.w("jdoe", "player controll msg.what:" + msg.what);
            switch (msg.what) {
                case KPLAYER_PLAYBACK_COMPLETE:
                    com.kk.sleep.liveplayer.LiveCallbackRegistry.dispatchEvent(202);
                    stopPlay();
                    break;
                case KPLAYER_PREPARED:
                    // The duration is cached before playback starts so that getPlayPosition can
                    // clamp from the first position query onward.
                    mDuration = (int) player.getPlayDuration();
                    com.kk.sleep.liveplayer.LiveCallbackRegistry.dispatchEvent(200);
                    startPlay();
                    if (mVideoView != null) {
                        mVideoView.start(player);
                    }
                    break;
                case KPLAYER_INFO:
                    com.kk.sleep.liveplayer.LiveCallbackRegistry.dispatchCommand(204, msg.arg1, msg.arg2);
                    break;
                case KPLAYER_ERROR:
                    LogUtils.error(TAG, "Error (" + msg.arg1 + ","
                            + Integer.toHexString(msg.arg2) + ")");
                    com.kk.sleep.liveplayer.LiveCallbackRegistry.dispatchCommand(203, msg.arg1, msg.arg2);
                    break;
                case KPLAYER_SEEKCOMPLETION:
                    Log.d(TAG, "seek completion");
                    if (mVideoView != null) {
                        mVideoView.flush();
                    }
                    break;
                // The boolean passed to startRecording reports whether the karaoke helper is
                // available.
                case KPLAYER_STARTRECORD:
                    com.kk.sleep.liveplayer.LiveCallbackRegistry.dispatchEvent(201);
                    if (mKaraokeMediaHelper != null) {
                        startRecording(true);
                    } else {
                        startRecording(false);
                    }
                    break;

                case KPLAYER_STARTCONVERT:

                    if (mOnStartConvertListener != null)
                        mOnStartConvertListener.onStartConvert(player);
                    break;
                // The listener runs first, and stopConvert is called after it returns.
                case KPLAYER_CONVERT_COMPLETE:
                    if (mOnConvertCompletionListener != null)
                        mOnConvertCompletionListener.onCompletion(player);

                    stopConvert();
                    break;

                case KPLAYER_MERGE_COMPLETE:
                    if (mOnMergeCompletionListener != null)
                        mOnMergeCompletionListener.onCompletion(player);
                    break;
                case KPLAYER_MERGE_SEGMENT_COMPLETE:
                    if (mOnMergeSegmentCompletionListener != null)
                        mOnMergeSegmentCompletionListener.onCompletion(player);
                    break;
                case KPLAYER_MERGESEGMENT_UPDATE:
                    if (mOnMergeSegmentUpdateListener != null)
                        mOnMergeSegmentUpdateListener.onUpdate(player, msg.arg1);
                    break;
                // Enables audio pre-processing against the current native context each time this
                // event arrives, reusing the callback object once it exists.
                case KPLAYER_PUSHREADY: {
                    Log.e("z", "push ready");
                    if (mPushService == null) {
                        mPushService = new AudioPreCallback();
                    }

                    mPushService.enableAudioPreProcessing(getNativeContext());
                }

                break;
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
            }
        }
    }

    /**
     * Argument object for startRecord(RecordParam). By default it records FLV at 64000 with no
     * accompaniment, a 0 to 0 ms range, and null mute interval lists. destpath has no default and
     * must be set.
     */
    public static class RecordParam {
        public String destpath;
        public String accompany = null;
        public long startMs = 0;
        public long endMs = 0;
        public int formattype = PlayController.KPLAYER_FORMAT_FLV;
        public String accompany2 = null;
        public List<PlayController.Interval> accompany2MuteIntervals;
        public List<PlayController.Interval> recordMuteIntervals;
        public int bitrate = 64000;
    }

    /**
     * A span in milliseconds, used for the mute lists in RecordParam.
     */
    public static class Interval {
        public long startMs;
        public long endMs;
    }

    /**
     * Extra options for startRecordVideo2. The defaults are: bitrate and fps 0, crf -1, baseline
     * profile, crop to fill, no OpenGL, audio recorded, and no accompaniment.
     */
    public static class VideoRecordParam {
        public int v_bit_rate = 0;
        public boolean v_cut_pic_to_fill_target = true;
        public boolean v_use_open_gl = false;
        public int v_profile = V_PROFILE_BASELINE;

        public int v_fps = 0;
        public int v_crf = -1;
        public boolean r_record_audio = true;
        public String accompany = null;
        public long startMs = 0;
        public long endMs = 0;
    }
}
