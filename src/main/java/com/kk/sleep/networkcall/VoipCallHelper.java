/*
 * Static wrapper over the SDK's call and setup managers, where each method that reaches the SDK
 * does nothing, returns null or returns false when NetworkCallManager gives no manager. One shared
 * SDK listener, voipListener, is attached whenever a listener is set, a call is placed or a call
 * is accepted. That listener clears holdingCallId when the held call fails or is released, then
 * forwards the state to the VoipCallListener set last. holdingCallId is set by makeCall and
 * acceptCall and cleared by releaseCall or by those events, which is what isHoldingCall reports.
 */
package com.kk.sleep.networkcall;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;

/**
 * Voice calls over the SDK's call manager: places, answers, rejects and releases calls, and turns
 * the SDK's call states into VoipCallListener callbacks for the screen that listens.
 */
public class VoipCallHelper {

    public interface VoipCallListener {
        void onCallProceeding(String callId);

        void onCallFailed(ECError error, String callId, String from);

        void onCallAlerting(String callId);

        void onCallAnswered(String callId);

        void onMakeCallFailed(String callId, int reason);

        void onCallReleased(String callId);

        void onVideoRatioChanged(VideoRatio ratio);
    }

    /**
     * Only one listener exists at a time, and a later setCallListener replaces the earlier one.
     * Setting null stops forwarding, while holdingCallId is still kept up to date.
     */
    private static VoipCallListener callListener;
    /** The call in progress, placed or answered here; null when none. */
    private static String holdingCallId;

    private static final ECVoIPCallManager.OnVoIPListener voipListener = new ECVoIPCallManager.OnVoIPListener() {
        @Override
        public void onCallEvents(ECVoIPCallManager.VoIPCall call) {
            // Cleared before the listener check, so the held id is dropped even when no screen is
            // listening.
            if (call.callState == ECVoIPCallManager.ECCallState.ECCALL_FAILED
                    || call.callState == ECVoIPCallManager.ECCallState.ECCALL_RELEASED) {
                if (call.callId != null && call.callId.equals(holdingCallId)) {
                    holdingCallId = null;
                }
            }
            // Read once into a local so the null check and the callback below use the same
            // reference.
            VoipCallListener listener = callListener;
            if (listener == null) {
                return;
            }
            switch (call.callState) {
                case ECCALL_PROCEEDING:
                    listener.onCallProceeding(call.callId);
                    break;
                case ECCALL_ALERTING:
                    listener.onCallAlerting(call.callId);
                    break;
                case ECCALL_ANSWERED:
                    listener.onCallAnswered(call.callId);
                    break;
                // Failures reach the listener as onMakeCallFailed with the SDK's reason code, and
                // any state not listed is ignored.
                case ECCALL_FAILED:
                    listener.onMakeCallFailed(call.callId, call.reason);
                    break;
                case ECCALL_RELEASED:
                    listener.onCallReleased(call.callId);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onVideoRatioChanged(VideoRatio ratio) {
            if (callListener != null) {
                callListener.onVideoRatioChanged(ratio);
            }
        }
    };

    /**
     * Stores the listener even when no call manager exists yet; makeCall or acceptCall attach the
     * SDK listener later.
     */
    public static void setCallListener(VoipCallListener listener) {
        callListener = listener;
        ECVoIPCallManager manager = NetworkCallManager.getVoIPCallManager();
        if (manager != null) {
            manager.setOnVoIPListener(voipListener);
        }
    }

    public static VoipCallListener getCallListener() {
        return callListener;
    }

    /**
     * flag is 0 for a paid call and 1 for a random match call; the SDK's call carries no such
     * mark, so it stays with the caller. Returns the call id, or null when the call can't be made.
     */
    public static String makeCall(ECVoIPCallManager.CallType callType, String to, int flag) {
        ECVoIPCallManager manager = NetworkCallManager.getVoIPCallManager();
        if (manager == null) {
            return null;
        }
        // Re-attached before every call, so events still arrive when setCallListener ran before
        // the manager existed.
        manager.setOnVoIPListener(voipListener);
        String callId = manager.makeCall(callType, to);
        // A null id means the SDK did not start the call, and the previously held id is left as it
        // was.
        if (callId != null) {
            holdingCallId = callId;
        }
        return callId;
    }

    public static void acceptCall(String callId) {
        ECVoIPCallManager manager = NetworkCallManager.getVoIPCallManager();
        if (manager != null && callId != null) {
            manager.setOnVoIPListener(voipListener);
            // Set before acceptCall, so a failed or released event for this id raised during
            // acceptance still matches it and clears it.
            holdingCallId = callId;
            manager.acceptCall(callId);
        }
    }

    public static void rejectCall(String callId) {
        ECVoIPCallManager manager = NetworkCallManager.getVoIPCallManager();
        if (manager != null && callId != null) {
            // Rejecting leaves holdingCallId untouched, because a call only becomes held through
            // makeCall or acceptCall.
            manager.rejectCall(callId, 3);
        }
    }

    public static void releaseCall(String callId) {
        ECVoIPCallManager manager = NetworkCallManager.getVoIPCallManager();
        if (manager != null && callId != null) {
            manager.releaseCall(callId);
        }
        // Cleared even without a manager, so isHoldingCall turns false at once without waiting for
        // the released event. Releasing a different id keeps the held one.
        if (callId != null && callId.equals(holdingCallId)) {
            holdingCallId = null;
        }
    }

    public static boolean isHoldingCall() {
        return holdingCallId != null;
    }

    /**
     * Reads the current state from the SDK each time and flips it, since no mute or speaker state
     * is cached here.
     */
    public static void toggleMute() {
        ECVoIPSetupManager setup = NetworkCallManager.getVoIPSetupManager();
        if (setup != null) {
            setup.setMute(!setup.getMuteStatus());
        }
    }

    /**
     * Reports false when there is no setup manager, as isSpeakerOn does.
     */
    public static boolean isMute() {
        ECVoIPSetupManager setup = NetworkCallManager.getVoIPSetupManager();
        return setup != null && setup.getMuteStatus();
    }

    public static void toggleSpeaker() {
        ECVoIPSetupManager setup = NetworkCallManager.getVoIPSetupManager();
        if (setup != null) {
            setup.enableLoudSpeaker(!setup.getLoudSpeakerStatus());
        }
    }

    public static boolean isSpeakerOn() {
        ECVoIPSetupManager setup = NetworkCallManager.getVoIPSetupManager();
        return setup != null && setup.getLoudSpeakerStatus();
    }
}
