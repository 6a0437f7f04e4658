/*
 * Sends a live-room heartbeat request every ten seconds on a java.util.Timer thread while the room
 * view reports it is in the foreground, and stops itself as soon as it is not. setRoomAndStart
 * must supply the room before the first tick, because the task reads roomId on every run. Each
 * call passes the same RequestState and whatever listener the field holds at that moment.
 */
package com.kk.sleep.chatroom.activity;

import com.kk.sleep.http.api.LiveRoomRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveroom.RoomView;
import com.kk.sleep.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ChatHeartBeat {

    private Timer timer;
    private TimerTask timerTask;
    private HttpRequestHelper.ResultCallback<String> listener;
    private RoomView connection;
    private RequestState heartBeatParams = new RequestState(128);
    private LiveRoomRequests heartBeatService;
    private int userId;
    private int roomId;

    public ChatHeartBeat(int userId, RoomView connection, HttpRequestHelper.ResultCallback<String> listener) {
        heartBeatService = (LiveRoomRequests) new RequestFactory(this).create(20);
        this.userId = userId;
        this.listener = listener;
        this.connection = connection;
    }

    public void setListener(HttpRequestHelper.ResultCallback<String> listener) {
        this.listener = listener;
    }

    public void start() {
        // start does nothing while a timer exists, so repeated calls never add a second schedule.
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Checked on every tick on the timer thread, so leaving the foreground ends
                    // the heartbeat at the next run.
                    if (connection.isForeground()) {
                        LogUtils.debug("z", "chatheartBeat");
                        heartBeatService.getLiveRoomHeartbeat(roomId, userId, listener, heartBeatParams);
                    } else {
                        stop();
                    }
                }
            };
            // The first run happens at once (delay 0), then every 10000 ms.
            timer.schedule(timerTask, 0L, 10000L);
        }
    }

    public void stop() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Nulling both lets a later start build a new Timer, since a cancelled Timer cannot
        // schedule again.
        timerTask = null;
        timer = null;
    }

    public void setRoomAndStart(int roomId) {
        this.roomId = roomId;
        start();
    }

    public void cancelRequest() {
        if (heartBeatService != null) {
            heartBeatService.cancelAll();
        }
    }

}
