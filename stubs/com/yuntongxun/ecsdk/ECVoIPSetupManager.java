// Stand-in for the Yuntongxun IM/VoIP SDK: a call's microphone and loudspeaker settings, set on the device's AudioManager.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.media.AudioManager;

public class ECVoIPSetupManager {

    private final AudioManager audioManager;

    ECVoIPSetupManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setMute(boolean mute) {
        audioManager.setMicrophoneMute(mute);
    }

    public boolean getMuteStatus() {
        return audioManager.isMicrophoneMute();
    }

    public void enableLoudSpeaker(boolean enable) {
        audioManager.setSpeakerphoneOn(enable);
    }

    public boolean getLoudSpeakerStatus() {
        return audioManager.isSpeakerphoneOn();
    }
}
