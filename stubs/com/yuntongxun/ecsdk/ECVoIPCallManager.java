// Stand-in for the Yuntongxun IM/VoIP SDK: voice calls through the in-process switchboard; FarEnd plays the other party.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ECVoIPCallManager {

    public enum CallType {
        VOICE, VIDEO
    }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
    }

    public static class VoIPCall {
        public String callId;
        public CallType callType;
        public ECCallState callState;
        public String caller;
        public String callee;
        public boolean incoming;
        /** The error code of a failed call. */
        public int reason;
    }

    public interface OnVoIPListener {
        void onCallEvents(VoIPCall call);

        void onVideoRatioChanged(VideoRatio ratio);
    }

    private static final Map<String, VoIPCall> calls = new HashMap<>();
    private static OnVoIPListener listener;

    ECVoIPCallManager() {
    }

    public void setOnVoIPListener(OnVoIPListener onVoIPListener) {
        listener = onVoIPListener;
    }

    /** Returns the new call's id, or null when there is no one to call. */
    public String makeCall(CallType callType, String to) {
        if (TextUtils.isEmpty(to)) {
            return null;
        }
        VoIPCall call = new VoIPCall();
        call.callId = UUID.randomUUID().toString();
        call.callType = callType;
        call.caller = ECDevice.getUserid();
        call.callee = to;
        calls.put(call.callId, call);
        update(call, ECCallState.ECCALL_PROCEEDING);
        update(call, ECCallState.ECCALL_ALERTING);
        return call.callId;
    }

    public void acceptCall(String callId) {
        VoIPCall call = calls.get(callId);
        if (call != null && call.incoming && call.callState != ECCallState.ECCALL_ANSWERED) {
            update(call, ECCallState.ECCALL_ANSWERED);
        }
    }

    public void rejectCall(String callId, int reason) {
        calls.remove(callId);
    }

    public void releaseCall(String callId) {
        VoIPCall call = calls.remove(callId);
        if (call != null) {
            update(call, ECCallState.ECCALL_RELEASED);
        }
    }

    private static void update(final VoIPCall call, ECCallState state) {
        call.callState = state;
        final OnVoIPListener l = listener;
        final VoIPCall event = new VoIPCall();
        event.callId = call.callId;
        event.callType = call.callType;
        event.callState = state;
        event.caller = call.caller;
        event.callee = call.callee;
        event.incoming = call.incoming;
        event.reason = call.reason;
        if (l != null) {
            ECDevice.post(new Runnable() {
                @Override
                public void run() {
                    l.onCallEvents(event);
                }
            });
        }
    }

    /** The other party of a call: whoever stands for the far user (a test) answers, refuses, hangs up or calls in here. */
    public static class FarEnd {

        /** The id of the call placed here to callee that is not over yet, or null. */
        public static String placedTo(String callee) {
            for (VoIPCall call : calls.values()) {
                if (!call.incoming && call.callee.equals(callee)) {
                    return call.callId;
                }
            }
            return null;
        }

        public static void answer(String callId) {
            VoIPCall call = calls.get(callId);
            if (call != null && !call.incoming) {
                update(call, ECCallState.ECCALL_ANSWERED);
            }
        }

        public static void refuse(String callId, int reason) {
            VoIPCall call = calls.remove(callId);
            if (call != null) {
                call.reason = reason;
                update(call, ECCallState.ECCALL_FAILED);
            }
        }

        public static void hangUp(String callId) {
            VoIPCall call = calls.remove(callId);
            if (call != null) {
                update(call, ECCallState.ECCALL_RELEASED);
            }
        }

        /** Calls the logged-in user; returns the call id, or null when nobody is logged in to ring. */
        public static String call(String from, CallType callType) {
            if (ECDevice.getUserid() == null) {
                return null;
            }
            VoIPCall call = new VoIPCall();
            call.callId = UUID.randomUUID().toString();
            call.callType = callType;
            call.caller = from;
            call.callee = ECDevice.getUserid();
            call.incoming = true;
            call.callState = ECCallState.ECCALL_ALERTING;
            calls.put(call.callId, call);
            if (!ECDevice.ring(call.callId, from, callType)) {
                calls.remove(call.callId);
                return null;
            }
            return call.callId;
        }
    }
}
