/*
 * Turns the system's wired headset broadcast into a HeadsetManager event.
 */
package com.kk.sleep.liveplayer.openlive.propeller.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 有线耳机插拔监听事件; type 1 marks a wired headset.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // The state extra is 1 when plugged and 0 when unplugged; a missing extra defaults to
            // 0 and reads as unplugged.
            HeadsetManager.getInstance().onHeadsetEvent(intent.getIntExtra("state", 0) == 1, 1);
        }
    }
}
