/*
 * A socket client for match results. Its connect work runs on its own HandlerThread, which the
 * constructor starts. setConnectionInfo must be called before scheduleSend, because
 * getSocketConnections builds the one connection from the ip and port stored there. scheduleSend
 * posts sendTask, which connects and reports through stateListener. Incoming messages of type 1
 * are parsed into a MatchRetBean and handed to matchCallback. shutdown drops pending work, quits
 * the thread and closes the base socket.
 */
package com.kk.sleep.randomcall.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.kk.sleep.model.SocketConnection;
import com.kk.sleep.randomcall.model.MatchRetBean;
import com.kk.sleep.socket.BaseSocketManager;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MatchSocketClient extends BaseSocketManager {

    private HandlerThread workerThread;
    private WorkerHandler workerHandler;

    private int sessionId;
    private String ip;
    private int port;

    public MatchSocketClient() {
        super();
        // The thread starts in the constructor, so every instance owns a live looper until
        // shutdown.
        workerThread = new HandlerThread("worker thread:" + getClass().getSimpleName());
        workerThread.start();

        workerHandler = new WorkerHandler(workerThread.getLooper());
    }

    private Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            // This runs on the worker thread, so both listener callbacks arrive there, not on the
            // main thread.
            try {
                MatchSocketClient.this.connect();
                if (stateListener != null) {
                    stateListener.onSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (stateListener != null) {
                    stateListener.onFailure();
                }
            }
        }
    };

    @Override
    protected List<SocketConnection> getSocketConnections(int userId) {
        List<SocketConnection> conns = new ArrayList<>();

        SocketConnection conn = new SocketConnection();
        conn.ip = ip;
        conn.port = String.valueOf(port);
        conns.add(conn);

        return conns;
    }

    @Override
    protected void onMessage(String message) throws Exception {
        // An empty message is dropped. A message with no "type" key makes getInt throw, and the
        // exception passes out of onMessage.
        if (!StringUtils.isEmpty(message)) {
            JSONObject jsonObject = new JSONObject(message);
            int type_id = jsonObject.getInt("type");
            // type 1: 匹配结果信息
            if (type_id == 1) {
                MatchRetBean bean = JsonUtils.parseJson(message, MatchRetBean.class);
                if (matchCallback != null) {
                    matchCallback.onMatchResult(bean);
                }
            }
        }
    }

    /**
     * getRoomId and getPlatId both return the same sessionId.
     */
    @Override
    public int getRoomId() {
        return sessionId;
    }

    @Override
    public int getPlatId() {
        return sessionId;
    }

    public void setConnectionInfo(int sessionId, String ip, int port) {
        this.sessionId = sessionId;
        this.ip = ip;
        this.port = port;
    }

    private MatchStateListener stateListener;
    public void setStateListener(MatchStateListener listener) {
        this.stateListener = listener;
    }

    public void setMatchCallback(MatchCallback matchCallback) {
        this.matchCallback = matchCallback;
    }

    private MatchCallback matchCallback;

    public interface MatchStateListener {
        void onSuccess();

        void onFailure();
    }

    public interface MatchCallback {
        void onMatchResult(MatchRetBean bean);
    }

    /**
     * Each call queues another connect attempt on the worker thread; attempts run one after
     * another, not at the same time.
     */
    public void scheduleSend() {
        workerHandler.post(sendTask);
    }

    private class WorkerHandler extends Handler {
        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public void shutdown() {
        // Pending tasks are removed before the looper quits, so a queued connect that has not
        // started yet will not run.
        workerHandler.removeCallbacksAndMessages(null);
        workerThread.quit();
        super.close();
    }

    public boolean isRunning() {
        return running;
    }
}
