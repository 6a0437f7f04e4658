/*
 * Polls the heartbeat endpoint for the current room on its own HandlerThread, every 10 seconds,
 * and hands each room snapshot to the listener. start() sends one right away and cancels earlier
 * requests, scheduleHeartbeat() waits one full period first, and cancelHeartbeat() pauses polling.
 * stop() also quits the thread, so the instance cannot poll again.
 */
package com.kk.sleep.game.spy.session;

import android.os.Handler;
import android.os.HandlerThread;

import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.SpyGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;

public class HeartbeatManager {

    private HandlerThread thread;
    private Handler handler;

    private HeartbeatListener heartbeatListener;

    private int roomId;

    private SpyGameAPI api;

    public HeartbeatManager() {
        thread = new HandlerThread("worker thread:" + getClass().getSimpleName());
        thread.start();

        handler = new Handler(thread.getLooper());
        api = RetrofitServiceProvider.getService(SpyGameAPI.class);
    }

    public void setListener(HeartbeatListener listener) {
        heartbeatListener = listener;
    }

    public void setRoomId(int newId) {
        roomId = newId;
    }

    /**
     * The task reposts itself after each send, so the period runs from request to request, not
     * from each response.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat();

            handler.postDelayed(heartbeatTask, 10000);
        }
    };

    public void start() {
        // Pending requests for this API are cancelled so a response from before the restart is not
        // delivered along with the new one.
        RetrofitServiceProvider.cancelRequests(api);

        // Clearing the queue before posting keeps a single repeating chain; calling start() twice
        // without it would double the polling rate.
        handler.removeCallbacksAndMessages(null);
        handler.post(heartbeatTask);
    }

    public void scheduleHeartbeat() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(heartbeatTask, 10000);
    }

    public void cancelHeartbeat() {
        handler.removeCallbacksAndMessages(null);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        // Once the looper has quit, posts to this handler no longer run, so start() after stop()
        // sends nothing.
        thread.quit();
        RetrofitServiceProvider.cancelRequests(api);
    }

    private void sendHeartbeat() {
        // With roomId 0 no request is sent, but the task still reposts itself, so polling resumes
        // once setRoomId gives a nonzero id.
        if (roomId != 0) {
            api.heartbeat(roomId).enqueue(new ResponseCallback<ObjectResult<SpyJoinResponse>>() {
                @Override
                protected void onSuccess(ObjectResult<SpyJoinResponse> data) {
                    if (heartbeatListener != null) {
                        heartbeatListener.onHeartbeat(data.data);
                    }
                }

                @Override
                protected boolean interceptError(BaseError error) {
                    // Only these two codes reach the listener; every error returns true, so none
                    // falls through to the callback's other error handling.
                    if (error.code == 10118 || error.code == 10117) {
                        if (heartbeatListener != null) {
                            heartbeatListener.onHeartbeatError(error);
                        }
                    }

                    return true;
                }
            });
        }
    }

    @SuppressWarnings("UnusedParameters")
    public interface HeartbeatListener {
        void onHeartbeat(SpyJoinResponse response);
        void onHeartbeatError(BaseError error);
    }
}
