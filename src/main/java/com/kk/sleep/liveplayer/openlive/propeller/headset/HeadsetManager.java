/*
 * One shared instance keeps the listener list the receivers feed and passes each event to every
 * listener in registration order.
 */
package com.kk.sleep.liveplayer.openlive.propeller.headset;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands wired and Bluetooth headset changes from the receivers to every registered listener.
 */
public class HeadsetManager {
    private static final HeadsetManager instance = new HeadsetManager();

    /**
     * Iteration walks a snapshot, so a listener may unregister itself during an event; addIfAbsent
     * keeps a listener from being called twice per event.
     */
    private final CopyOnWriteArrayList<HeadsetListener> listeners = new CopyOnWriteArrayList<>();

    public static HeadsetManager getInstance() {
        return instance;
    }

    public void registerListener(HeadsetListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(HeadsetListener listener) {
        listeners.remove(listener);
    }

    public void onHeadsetEvent(boolean isPlugged, Object... state) {
        for (HeadsetListener listener : listeners) {
            listener.onHeadsetEvent(isPlugged, state);
        }
    }
}
