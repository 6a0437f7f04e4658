// Stand-in for the Agora RTC SDK: a voice channel engine with no network or audio of its own; it keeps its settings, routes the speakerphone and reports joins/leaves.
package io.agora.rtc;

import android.content.Context;
import android.media.AudioManager;

public class RtcEngine {

    private final AudioManager audioManager;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private boolean audioEnabled = true;
    private boolean localAudioMuted;
    private int[] recordingParameters;
    private int[] playbackParameters;

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(context.getApplicationContext(), handler);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        if (handler != null) {
            // Calls the handler at once on the caller's thread with elapsed 0, unlike the Agora
            // SDK, where joining is asynchronous and this callback arrives later from its own
            // thread.
            handler.onJoinChannelSuccess(channelName, uid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            if (handler != null) {
                handler.onLeaveChannel();
            }
        }
        return 0;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        recordingParameters = new int[] {sampleRate, channel, mode, samplesPerCall};
        return 0;
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        playbackParameters = new int[] {sampleRate, channel, mode, samplesPerCall};
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        audioManager.setSpeakerphoneOn(enabled);
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    /**
     * Does nothing in this stub, unlike the SDK, whose destroy releases the engine.
     */
    public static void destroy() {
    }
}
