/*
 * Listens for phone-state broadcasts and turns the state extra into one of three callbacks on the
 * single listener given to setOnPhoneStateListener. Other actions and unknown states are dropped.
 */
package com.kk.sleep.networkcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tells the call screen when the phone rings, is picked up or goes idle for a regular phone call.
 */
public class PhoneReceiver extends BroadcastReceiver {

    public interface OnPhoneStateListener {
        void onOffHook();

        void onIdle();

        void onRinging();
    }

    private OnPhoneStateListener listener;

    public void setOnPhoneStateListener(OnPhoneStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is set are lost, not queued.
        if (listener == null || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Calling equals on the constant first keeps a missing state extra, which comes back as
        // null, from throwing.
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            listener.onOffHook();
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            listener.onRinging();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            listener.onIdle();
        }
    }
}
