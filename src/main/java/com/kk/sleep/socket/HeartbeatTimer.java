/*
 * Drives a connection's keep-alive on a java.util.Timer. Every 10 seconds, after a first 10-second
 * delay, it either writes a header-only heartbeat frame or, if the manager is no longer running,
 * tries to reconnect. start does nothing while a timer exists, and stop discards the timer so the
 * next start builds a new one.
 */
package com.kk.sleep.socket;

import com.kk.sleep.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatTimer {
    private BaseSocketManager manager;

    private static final String TAG = HeartbeatTimer.class.getSimpleName();
    private Timer timer;
    private TimerTask heartbeatTask;

    public void start() {
        if (timer == null) {
            timer = new Timer();

            heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    if (getManager().running) {
                        LogUtils.info(TAG, "sendheartBeat");
                        try {
                            int hps = 12;
                            LogUtils.debug(TAG, "hps:" + "---->" + hps);

                            // A header-only frame in sendPacket's layout: length 12, sid 1000 (the
                            // join packet's 0x03e8), message id 3 and key 0, with no body.
                            getManager().outputStream.writeInt(12);
                            getManager().outputStream.writeShort(1000);
                            getManager().outputStream.writeShort(3);
                            getManager().outputStream.writeInt(0);
                            getManager().outputStream.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed write marks the link down, so the next tick tries to
                            // reconnect.
                            getManager().running = false;
                        }
                    } else {
                        LogUtils.debug(TAG, "manager.isRunning=false");
                        try {
                            // connect() cancels this timer through close(); a successful
                            // connect() starts a new one, otherwise it is restarted below.
                            getManager().connect();
                        } catch (Exception e) {
                            getManager().running = false;
                            e.printStackTrace();
                        }
                        if (!getManager().running) {
                            // stop clears the timer first; without that, start would see an
                            // existing timer and schedule nothing.
                            HeartbeatTimer.this.stop();
                            HeartbeatTimer.this.start();
                        }
                    }
                }
            };
            timer.schedule(heartbeatTask, 10 * 1000, 10 * 1000);
        }
    }

    public void stop() {

        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }

        // Nulling both is what lets start create a new Timer, since a cancelled Timer cannot
        // schedule again.
        heartbeatTask = null;
        timer = null;
    }

    public BaseSocketManager getManager() {
        return manager;
    }

    public void setManager(BaseSocketManager manager) {
        this.manager = manager;
    }

}
