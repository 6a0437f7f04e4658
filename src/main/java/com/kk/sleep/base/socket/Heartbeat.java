/*
 * A java.util.Timer sends a heartbeat packet (command 10020) through the socket manager every
 * interval milliseconds, the first one after one interval. Each tick checks isRunning; if the
 * manager is not running, or the send throws, the failure listener is called. The timer keeps
 * firing after a failure until stop is called, so the listener can be called on every later tick.
 * setSocketManager and setInterval must be called before start.
 */
package com.kk.sleep.base.socket;

import com.kk.sleep.http.retrofit.base.signing.ParamMap;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 心跳维持
 */
public class Heartbeat {
    /**
     * 常量定义
     */
    private static final String TAG = Heartbeat.class.getSimpleName();

    /**
     * 成员变量定义
     */
    private BaseSocketManager socketManager;
    private int interval;
    private Timer timer;
    private TimerTask task;
    private HeartbeatFailureListener failureListener;


    /**
     * 方法定义
     */
    public void start() {
        // start does nothing while a timer exists; stop clears it so the next start builds a new
        // one.
        if (timer == null) {
            timer = new Timer();
            task = new TimerTask() {
                public void run() {
                    if (socketManager.isRunning()) {
                        LogUtils.d(TAG, "send heartbeat");
                        try {
                            socketManager.sendPacket(0, 10020, 0, buildHeartbeatJson());
                        } catch (Exception e) {
                            notifyFailure();
                        }
                    } else {
                        notifyFailure();
                    }
                }
            };

            // An interval of zero or less schedules nothing, yet timer stays set, so later start
            // calls also do nothing until stop.
            if (interval > 0) {
                timer.schedule(task, interval, interval);
            } else {
                LogUtils.i(TAG, "心跳间隔不能小于等于0！！");
            }
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why both references are cleared here.
     */
    public void stop() {
        if (task != null)
            task.cancel();
        if (timer != null)
            timer.cancel();

        task = null;
        timer = null;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSocketManager(BaseSocketManager socketManager) {
        this.socketManager = socketManager;
    }

    public void setFailureListener(HeartbeatFailureListener listener) {
        failureListener = listener;
    }

    /**
     * The body is the JSON of a newly created ParamMap's parameters, with nothing added.
     */
    private String buildHeartbeatJson() {
        return JsonUtils.gson.toJson(new ParamMap().getParams());
    }

    private void notifyFailure() {
        if (failureListener != null)
            failureListener.onFailure();
    }

    // ==================================
    // 回调接口
    // ==================================
    public interface HeartbeatFailureListener {
        void onFailure();
    }
}
