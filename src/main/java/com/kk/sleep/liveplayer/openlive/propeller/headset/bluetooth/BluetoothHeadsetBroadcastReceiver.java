/*
 * Turns Bluetooth headset connection broadcasts into plug events on the shared HeadsetManager
 * instance. A connected state reports plugged with type 2 and the device, and a disconnected state
 * reports unplugged with type 2. Connecting, disconnecting and any other state report nothing, and
 * audio and SCO state broadcasts are only logged.
 */
package com.kk.sleep.liveplayer.openlive.propeller.headset.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.kk.sleep.liveplayer.openlive.propeller.headset.HeadsetManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 蓝牙耳机状态变化监听事件
 */
public class BluetoothHeadsetBroadcastReceiver extends BroadcastReceiver {
    private static final Logger LOG = LoggerFactory.getLogger(BluetoothHeadsetBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int preState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, 0);
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            //蓝牙耳机连接状态发生改变
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
            // EXTRA_STATE falls back to 0 when absent, which equals the disconnected value, so a
            // broadcast without a state is handled as a disconnect.
            if (state == BluetoothHeadset.STATE_CONNECTED) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LOG.debug("AudioManager ACTION_CONNECTION_STATE_CHANGED " + device + " " + state);
                // Type 2 marks a Bluetooth headset for listeners, and the connected device travels
                // as the second extra value.
                HeadsetManager.getInstance().onHeadsetEvent(true, 2,
                        device);
            } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                LOG.debug("AudioManager ACTION_CONNECTION_STATE_CHANGED  " + state);
                HeadsetManager.getInstance().onHeadsetEvent(false, 2);
            }
        } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
            //蓝牙SCO音频连接的状态被改变
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
                    BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
            // Audio link changes are only logged and send no headset event, and the same holds for
            // SCO updates below.
            LOG.debug("AudioManager ACTION_AUDIO_STATE_CHANGED  " + state);
        } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            //当SCO音频连接的状态更新时
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0);
            LOG.debug("AudioManager ACTION_SCO_AUDIO_STATE_UPDATED  " + state);
        }
    }
}
