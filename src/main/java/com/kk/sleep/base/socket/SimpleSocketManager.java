/*
 * Runs BaseSocketManager.connect on its own HandlerThread and relays the connected and error
 * callbacks to the main thread through a SocketCallback. The server is a single host and port set
 * with setSocketConfig; the user id and session id come from the application and its preferences.
 * Call setSocketConfig, then setCallback, then start, which may be repeated to reconnect; release
 * ends the worker thread and closes the socket.
 */
package com.kk.sleep.base.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.SocketConfig;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 只处理socket链接并回调结果的类
 */

public abstract class SimpleSocketManager extends BaseSocketManager {
    protected Handler workerHandler;
    protected Handler mainHandler;

    private HandlerThread workerThread;

    private String roomId;

    private String host;

    private int port;

    private SocketCallback callback;

    /**
     * Any exception from connect, such as a timeout, is reported on the main thread as error -1
     * with an empty message.
     */
    private Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            try {
                connect();
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onError(-1, "");
                        }
                    }
                });
            }
        }
    };

    /**
     * Each instance starts and owns one worker thread until release is called.
     */
    public SimpleSocketManager() {
        workerThread = new HandlerThread("worker thread:" + this.getClass().getSimpleName());
        workerThread.start();

        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setSocketConfig(String rId, String mHost, int mPort) {
        roomId = rId;
        host = mHost;
        port = mPort;
    }

    public void setRoomId(String rId) {
        roomId = rId;
    }

    /**
     * 启动socket连接逻辑
     */
    public void start() {
        // Only the room id is checked; an empty host or zero port makes getSocketConfigs return
        // null, and connect then returns without any callback.
        if (TextUtils.isEmpty(roomId)) {
            LogUtils.i("SimpleSocketManager", "you must call SimpleSocketManager#setSocketConfig() before start()");
            return;
        }
        // Posts run one after another on the worker thread, so repeated start calls queue separate
        // connect attempts.
        workerHandler.post(connectTask);
    }


    /**
     * 清理所有的socket连接
     */
    public void release() {
        // The callback is cleared first so already posted callbacks find it null. After quit, a
        // post to workerHandler is not run, so start no longer connects. close runs on the calling
        // thread.
        callback = null;
        mainHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
        workerThread.quit();
        close();
    }

    public void setCallback(SocketCallback notifier) {
        callback = notifier;
    }

    @Override
    public void onConnected() {
        // This is reached from the receiver thread once registration succeeds, hence the post to
        // the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onConnected();
                }
            }
        });
    }

    @Override
    public void onError(final int errorCode, final String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public final List<SocketConfig> getSocketConfigs() {
        List<SocketConfig> list = null;
        // A null result when either value is missing makes connect skip connecting.
        if (!TextUtils.isEmpty(host) && port != 0) {
            list = new ArrayList<>();
            list.add(new SocketConfig(host, port));
        }
        return list;
    }

    @Override
    public final String getRoomId() {
        return roomId;
    }

    @Override
    public final int getUserId() {
        return SleepApplication.getInstance().getAccountId();
    }

    @Override
    public final String getSessionId() {
        return PreferenceUtils.getString(SleepApplication.getInstance(), "session_id");
    }

    public interface SocketCallback {
        void onConnected();

        void onError(int errorCode, String message);
    }
}
