/*
 * Runs a private looper thread that creates and owns the RTC engine, so joins and teardown happen
 * on that thread in posting order. The caller starts the thread, then calls init, which blocks
 * until the looper exists and the engine is built; joinChannel, sendMessage and quit only post
 * work afterwards. Engine callbacks fan out through the EngineEventHandler to its two listener
 * lists.
 */
package com.kk.sleep.liveplayer.openlive.rtc.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kk.sleep.liveplayer.openlive.engine.EngineEventListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Looper thread that owns the RTC engine. Channel calls run on this thread; engine events go to
 * the listeners: joins and volumes (event 8) to the primary ones, local energy (event 7) and
 * errors (event 13) to the secondary ones.
 */
public class EngineWorkerThread extends Thread {
    private static final String APP_ID = "";

    private final Context context;
    private final EngineEventHandler eventHandler = new EngineEventHandler();
    /**
     * Volatile because run sets it on the worker thread while other threads read it; null until
     * run creates it.
     */
    private volatile Handler handler;
    private volatile RtcEngine rtcEngine;
    private String channelName;

    public EngineWorkerThread(Context context) {
        super("EngineWorkerThread");
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        Looper.prepare();
        // The handler is published under the lock init waits on, and notifyAll wakes init once the
        // looper is ready.
        synchronized (this) {
            handler = new Handler();
            notifyAll();
        }
        Looper.loop();
    }

    /**
     * Waits for the thread's looper, then creates the engine on it.
     */
    public void init() {
        boolean interrupted = false;
        synchronized (this) {
            while (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt does not end the wait, since the engine cannot be created
                    // without the handler; the interrupt flag is restored at the end instead.
                    interrupted = true;
                }
            }
        }
        runAndWait(new Runnable() {
            @Override
            public void run() {
                rtcEngine = RtcEngine.create(context, APP_ID, eventHandler);
            }
        });
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private void runAndWait(final Runnable runnable) {
        // Already on the worker thread: posting and then waiting would block the only thread that
        // can run the task, so it runs directly.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
            return;
        }
        final Object done = new Object();
        // The flag covers a task that finishes before the caller reaches wait, and spurious
        // wakeups.
        final boolean[] finished = {false};
        handler.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                synchronized (done) {
                    finished[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            while (!finished[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public EngineEventHandler getEventHandler() {
        return eventHandler;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public void joinChannel(final String channel, final int uid) {
        // handler must already be set, so these calls need init to have returned; the engine
        // exists by then because init's task ran before anything posted after it.
        channelName = channel;
        handler.post(new Runnable() {
            @Override
            public void run() {
                rtcEngine.joinChannel(null, channel, "", uid);
            }
        });
    }

    /**
     * Joins as the host, passing the stream address as the join's extra info.
     */
    public void sendMessage(final String channel, final String message, final int uid) {
        channelName = channel;
        handler.post(new Runnable() {
            @Override
            public void run() {
                rtcEngine.joinChannel(null, channel, message, uid);
            }
        });
    }

    /**
     * Leaves the channel, destroys the engine and ends the thread.
     */
    public void quit() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check lets quit run even if the engine was never created or was already
                // released.
                if (rtcEngine != null) {
                    rtcEngine.leaveChannel();
                    RtcEngine.destroy();
                    rtcEngine = null;
                }
                channelName = null;
                // Ending the loop makes run return, so the thread finishes after this task;
                // anything posted later is not run.
                Looper.myLooper().quit();
            }
        });
    }

    public static class EngineEventHandler extends IRtcEngineEventHandler {
        private final CopyOnWriteArrayList<EngineEventListener> listeners = new CopyOnWriteArrayList<>();
        private final CopyOnWriteArrayList<EngineEventListener> secondaryListeners = new CopyOnWriteArrayList<>();

        public void addListener(EngineEventListener listener) {
            listeners.addIfAbsent(listener);
        }

        public void addSecondaryListener(EngineEventListener listener) {
            secondaryListeners.addIfAbsent(listener);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (EngineEventListener listener : listeners) {
                listener.onJoinSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            for (EngineEventListener listener : listeners) {
                // The cast passes the whole array as one argument; without it Java would spread
                // the AudioVolumeInfo array into the varargs.
                listener.onEvent(8, (Object) speakers);
            }
            for (AudioVolumeInfo info : speakers) {
                // uid 0 is the local user
                if (info.uid == 0) {
                    for (EngineEventListener listener : secondaryListeners) {
                        // Secondary listeners get the local volume and whether it is above zero: a
                        // volume of 0 sends (0, false), a volume of 35 sends (35, true).
                        listener.onEvent(7, info.volume, info.volume > 0);
                    }
                }
            }
        }

        @Override
        public void onError(int err) {
            for (EngineEventListener listener : secondaryListeners) {
                // Only secondary listeners hear errors, with the engine's error code as the event
                // argument.
                listener.onEvent(13, err);
            }
        }
    }
}
