/*
 * Process-wide singleton that owns the RTC engine worker thread and routes call audio between
 * speakerphone and earpiece according to headset state. getInstance creates it and runs init,
 * which starts the engine, registers wired and Bluetooth headset receivers and subscribes to
 * engine events. leaveChannel reverses this, waits for the engine thread to end and clears the
 * singleton, so the next getInstance builds a new one. headsetMode, written by onHeadsetEvent, is
 * the routing state read by onJoinSuccess and by the delayed speaker check on a private looper
 * thread. Engine events are translated into LiveCallbackRegistry dispatches.
 */
package com.kk.sleep.liveplayer.openlive;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.kk.sleep.liveplayer.LiveCallbackRegistry;
import com.kk.sleep.liveplayer.openlive.rtc.engine.EngineWorkerThread;
import com.kk.sleep.liveplayer.openlive.engine.EngineEventListener;
import com.kk.sleep.liveplayer.openlive.propeller.headset.HeadsetBroadcastReceiver;
import com.kk.sleep.liveplayer.openlive.propeller.headset.HeadsetListener;
import com.kk.sleep.liveplayer.openlive.propeller.headset.HeadsetManager;
import com.kk.sleep.liveplayer.openlive.propeller.headset.bluetooth.BluetoothHeadsetBroadcastReceiver;
import com.kk.sleep.model.chatroom.RoomInfo;
import com.kk.sleep.utils.LogUtils;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenLiveAudioManager implements EngineEventListener, HeadsetListener {
    private static final Logger logger = LoggerFactory.getLogger(OpenLiveAudioManager.class);

    private static OpenLiveAudioManager instance = null;

    private BluetoothProfile bluetoothProfile;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothHeadsetBroadcastReceiver bluetoothReceiver;

    private HeadsetBroadcastReceiver headsetReceiver;

    /**
     * True after the last onHeadsetEvent reported an insertion; selects earpiece over
     * speakerphone.
     */
    private boolean headsetMode;

    private EngineWorkerThread engine;

    /**
     * Private looper thread that runs speakerRunnable. It is started in registerReceivers, and its
     * handler stays null until run() has executed on that thread.
     */
    private LooperThread workerThread = new LooperThread();

    private class LooperThread extends Thread {
        public Handler handler;

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler();
            Looper.loop();
        }
    }

    /**
     * Double-checked lazy creation; init runs inside the lock before the instance is returned.
     */
    public static OpenLiveAudioManager getInstance(Context context) {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new OpenLiveAudioManager();
                    instance.init(context);
                }
            }
        }
        return instance;
    }

    /**
     * The engine thread is started before init is called on it. The engine == null guard turns
     * repeat calls into no-ops. This object subscribes as both primary and secondary listener of
     * the engine's event handler.
     */
    public synchronized void init(Context context) {
        if (engine == null) {
            EngineWorkerThread worker = new EngineWorkerThread(context);

            worker.start();
            worker.init();
            engine = worker;

            registerReceivers(context);

            engine.getEventHandler().addListener(this);
            engine.getEventHandler().addSecondaryListener(this);
        }
    }

    public synchronized void leaveChannel(Context context, RoomInfo roomInfo) {
        // Receivers are unregistered and any pending speaker check is removed before the engine is
        // quit. join blocks until the engine thread ends. Clearing engine and instance afterwards
        // makes isInitialized false and lets getInstance build a new manager.
        unregisterReceivers(context);
        if (workerThread.handler != null) {
            workerThread.handler.removeCallbacks(speakerRunnable);
        }

        engine.quit();
        try {
            engine.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        engine = null;

        instance = null;
    }

    public static boolean isInitialized() {
        return instance != null && instance.engine != null;
    }

    public final void joinChannel(String channelId, int uid) {
        // Recording and playback frames are both set to 44100 Hz, 2 channels and 1024 samples per
        // call before joining. The id goes through toChannelName, the same mapping sendMessage
        // uses.
        engine.getRtcEngine().setRecordingAudioFrameParameters(44100, 2, 0, 1024);
        engine.getRtcEngine().setPlaybackAudioFrameParameters(44100, 2, 0, 1024);
        engine.joinChannel(toChannelName(channelId), uid);
    }

    // test builds use a separate channel
    private String toChannelName(String channelId) {
        // For example, id "42" becomes "42_test" in test mode and stays "42" otherwise.
        if (LogUtils.isTestMode()) {
            return channelId + "_test";
        }
        return channelId;
    }

    public final void sendMessage(String channelId, String message, int uid) {
        engine.sendMessage(toChannelName(channelId), message, uid);
    }

    public void muteLocalAudio(boolean muted) {
        // Mutes only the outgoing local stream; remote audio keeps playing.
        engine.getRtcEngine().muteLocalAudioStream(muted);
    }

    private Runnable speakerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads engine once into a local, so a concurrent leaveChannel cannot null it between
            // the check and its use. After teardown the run does nothing.
            EngineWorkerThread current = engine;
            if (current == null) {
                return;
            }
            if (headsetMode) {
                current.getRtcEngine().setEnableSpeakerphone(false);
            } else {
                current.getRtcEngine().setEnableSpeakerphone(true);
            }
        }
    };

    public void scheduleSpeakerCheck() {
        // Removing before posting debounces, so repeated calls yield a single run 1200 ms after
        // the last call. This relies on the looper thread having already created its handler.
        workerThread.handler.removeCallbacks(speakerRunnable);
        workerThread.handler.postDelayed(speakerRunnable, 1200);
    }

    private void registerReceivers(Context context) {
        // Starts the speaker-check looper; a Thread can be started only once.
        workerThread.start();

        HeadsetManager.getInstance().registerListener(this);

        headsetReceiver = new HeadsetBroadcastReceiver();
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        bluetoothReceiver = new BluetoothHeadsetBroadcastReceiver();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The profile proxy is requested only when a headset is already connected, and it arrives
        // later in profileListener.
        if (bluetoothAdapter != null
                && BluetoothAdapter.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
            bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.HEADSET);

            bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        }
        // One receiver covers headset connection, headset audio and SCO audio state changes.
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(bluetoothReceiver, filter);
    }

    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                logger.debug("onServiceConnected " + profile + " " + proxy);
                bluetoothProfile = proxy;

                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                if (engine != null) {
                    // Speakerphone stays on only when the proxy lists no connected device; with
                    // one device connected it is turned off.
                    engine.getRtcEngine().setEnableSpeakerphone(!(devices != null && devices.size() > 0));
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            logger.debug("onServiceDisconnected " + profile);
            bluetoothProfile = null;
        }
    };

    private void unregisterReceivers(Context context) {
        // Each release is null-guarded and its field cleared, so a repeated call skips whatever
        // was already released.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothProfile);
            bluetoothProfile = null;
            bluetoothAdapter = null;
        }

        if (bluetoothReceiver != null) {
            context.unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }

        if (headsetReceiver != null) {
            context.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }

        HeadsetManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onHeadsetEvent(boolean insert, Object... headset) {
        // With insert true the speakerphone is turned off. headsetMode is recorded even without an
        // engine, so routing applied at join time and by the delayed check matches it.
        if (engine != null) {
            engine.getRtcEngine().setEnableSpeakerphone(!insert);
        }
        headsetMode = insert;
    }

    @Override
    public void onJoinSuccess(String channel, int uid, int elapsed) {
        // Notifies registered listeners with code 201, then reapplies the routing chosen by
        // headsetMode.
        LiveCallbackRegistry.dispatchEvent(201);
        if (headsetMode) {
            engine.getRtcEngine().setEnableSpeakerphone(false);
        } else {
            engine.getRtcEngine().setEnableSpeakerphone(true);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int quality) {

    }

    @Override
    public void onEvent(int event, Object... args) {
        // Other event codes are ignored. The casts assume event 8 carries an AudioVolumeInfo array
        // and event 7 an int and a boolean; any other payload throws ClassCastException.
        switch (event) {
            case 8:
                LiveCallbackRegistry.dispatchAudioVolume((IRtcEngineEventHandler.AudioVolumeInfo[]) args[0]);
                break;
            case 13:
                // Forwards code 203 together with the raw event number and 0.
                LiveCallbackRegistry.dispatchCommand(203, event, 0);
                break;
            case 7:
                LiveCallbackRegistry.dispatchStateChange((int) args[0], (boolean) args[1]);
                break;
        }
    }

    public void enableAudio(boolean enable) {
        // Switches the engine's whole audio module, unlike muteLocalAudio, which affects only the
        // outgoing stream.
        if (enable) {
            engine.getRtcEngine().enableAudio();
        } else {
            engine.getRtcEngine().disableAudio();
        }
    }
}
