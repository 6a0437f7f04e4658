/*
 * Joins a game room's socket and live stream and keeps the connection going. The join response
 * passed to onJoined supplies the socket room, host and port, plus a live stream room id. Once the
 * socket reports that it is connected, the connection listener is told, the retry count resets and
 * HeartbeatManager starts for the room. A failed socket connect, or a failed join request with a
 * code other than 10117 or 10118, cancels the heartbeat and queues another join request four
 * seconds later, up to a retry limit. A connectivity broadcast while not joined restarts that
 * retry budget, and release tears everything down once.
 */
package com.kk.sleep.game.spy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.bumptech.glide.c_2;
import com.kk.sleep.game.spy.model.SpyJoinRequest;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.game.spy.session.HeartbeatManager;
import com.kk.sleep.game.spy.session.LiveStreamManager;
import com.kk.sleep.game.spy.session.SpyGameSocket;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.SpyGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.liveplayer.InternalPlaybackManager;
import com.kk.sleep.utils.NetworkUtils;

public class SpyConnectionManager {
    public interface ConnectionListener {
        void onJoinSuccess(SpyJoinResponse roomInfo);
        void onJoinError(BaseError error);
    }

    private Context context;
    private SpyGameAPI api;
    /**
     * A second service handle used only by requestJoin and release, so requestJoin cancels calls
     * on this handle rather than on api, which getApi hands out.
     */
    private SpyGameAPI joinApi;
    private SpyJoinResponse joinResponse;
    private ConnectionListener listener;

    /**
     * True from the socket's onConnected until the next scheduleReconnect; the network receiver
     * acts only while this is false.
     */
    private boolean joined;

    private boolean released = false;

    private SpyGameSocket socketManager;
    private String agoraRoomId;
    private LiveStreamManager agoraManager;
    private HeartbeatManager roomManager;

    private SpyJoinResponse.SocketBean socketBean;

    /**
     * Counts join retries since the last successful connect or qualifying network change;
     * scheduleReconnect stops retrying once it goes above 4.
     */
    private int retryCount;
    private Handler handler;
    /**
     * Runs on handler after the 4 s delay. Because the count goes up before the request, the fifth
     * retry leaves retryCount at 5, so a failure after it is reported instead of retried.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            requestJoin();
        }
    };
    /**
     * Posted by stopSpeaking with a 500 ms delay and removed by startSpeaking.
     */
    private Runnable playerRunnable = new Runnable() {
        @Override
        public void run() {
            InternalPlaybackManager.pauseRecord();
        }
    };

    public SpyConnectionManager(Context context) {
        this.context = context;
        // Handler() binds to the Looper of the calling thread, so the constructor must run on a
        // thread that has one, such as the main thread; the retry and pause runnables run there.
        this.handler = new Handler();
        this.api = RetrofitServiceProvider.getService(SpyGameAPI.class);
        this.joinApi = RetrofitServiceProvider.getService(SpyGameAPI.class);

        registerNetworkReceiver();
        initSocket();
        initAgora();
        initRoom();
    }

    public SpyGameAPI getApi() {
        return api;
    }

    public void release(){
        if(!released) {
            // Drops any queued retry or delayed pause, so none of them runs after the parts below
            // are released.
            handler.removeCallbacksAndMessages(null);
            unregisterNetworkReceiver();
            releaseSocket();
            releaseAgora();
            releaseRoom();

            // Makes any later release call do nothing; Android throws if a receiver that is no
            // longer registered is unregistered again.
            released = true;
            RetrofitServiceProvider.cancelRequests(api);
            RetrofitServiceProvider.cancelRequests(joinApi);
        }
    }

    /**
     * Also the success path of requestJoin. The response is stored because onConnected later reads
     * joinResponse.room.room_id; roomInfo, its agora part and its socket part must all be
     * non-null.
     */
    public void onJoined(SpyJoinResponse roomInfo){
        this.joinResponse = roomInfo;
        this.agoraRoomId = roomInfo.agora.room_id;
        this.socketBean = roomInfo.socket;

        connectSocket(socketBean.room_id, socketBean.host, socketBean.port);
        joinAgoraRoom(agoraRoomId);
    }

    public void restartHeartbeat(){
        roomManager.start();
    }

    public void startSpeaking(){
        // Cancels a pause still pending from stopSpeaking, so speaking again within 500 ms of
        // stopping is not cut off by that delayed pause.
        handler.removeCallbacks(playerRunnable);
        agoraManager.startPublishing();
    }

    /**
     * Stops publishing 500 ms later. A repeated call restarts that delay, and startSpeaking
     * cancels it.
     */
    public void stopSpeaking(){
        handler.removeCallbacks(playerRunnable);
        handler.postDelayed(playerRunnable, 500);
    }

    public void startPlay(){
        agoraManager.startPlay();
    }

    public void stopPlay(){
        agoraManager.stopPlay();
    }

    public void pausePlay(){
        agoraManager.pausePlay();
    }

    public void setSocketListener(SpyGameSocket.GameEventListener callback){
        socketManager.setListener(callback);
    }

    public void setAgoraListener(LiveStreamManager.SpeakingListener callback){
        agoraManager.setSpeakingListener(callback);
    }

    public void setRoomListener(HeartbeatManager.HeartbeatListener callback){
        roomManager.setListener(callback);
    }

    public void setConnectionListener(ConnectionListener callback){
        listener = callback;
    }

    private void connectSocket(int roomId, String host, int port){
        socketManager.connect(roomId, host, port);
    }

    private void joinAgoraRoom(String id){
        agoraManager.joinChannel(id);
    }

    private void initSocket(){
        this.socketManager = new SpyGameSocket();
        this.socketManager.setCallback(new SpyGameSocket.ConnectionCallback() {
            @Override
            public void onConnected() {
                // The listener hears of success before joined and the heartbeat are set, and it
                // receives the response saved by onJoined.
                if(listener != null){
                    listener.onJoinSuccess(joinResponse);
                }
                // A successful connect restores the full retry budget.
                retryCount = 0;
                joined = true;
                roomManager.setRoomId(joinResponse.room.room_id);
                roomManager.scheduleHeartbeat();
            }

            @Override
            public void onConnectFailed() {
                scheduleReconnect();
            }
        });
    }

    private void initAgora(){
        this.agoraManager = new LiveStreamManager(context);
        this.agoraManager.setCallback(new LiveStreamManager.LiveCallback(){
            @Override
            public void onLiveReady() {
                // Publishing is stopped as soon as the stream is ready, so it only begins through
                // startSpeaking.
                agoraManager.stopPublishing();
            }

            @Override
            public void onLiveVolume(int local, int remote) {
                scheduleReconnect();
            }
        });
    }

    private void initRoom(){
        this.roomManager = new HeartbeatManager();
    }

    private void releaseSocket(){
        // The callback is cleared first so that a failure reported while the socket shuts down
        // does not schedule a reconnect.
        this.socketManager.setCallback(null);
        this.socketManager.release();
    }

    private void releaseAgora(){
        this.agoraManager.release();
    }

    private void releaseRoom(){
        this.roomManager.stop();
    }

    private void scheduleReconnect(){
        roomManager.cancelHeartbeat();
        joined = false;
        // Example: counting from 0, the retries run with retryCount 1 through 5, each 4 s apart. A
        // failure after the fifth retry finds retryCount at 5 and goes to the listener with code
        // 2.
        if(retryCount <= 4) {
            // Clears every pending callback on the handler, so repeated failures never stack up
            // retries; this also drops a pause queued by stopSpeaking.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(retryRunnable, 1000 * 4);
        } else {
            if(listener != null) {
                listener.onJoinError(
                        new BaseError("连接失败，请检查网络", 2)
                );
            }
        }
    }

    private void requestJoin(){
        // Cancels any earlier join request still pending on joinApi before sending this one.
        RetrofitServiceProvider.cancelRequests(joinApi);
        joinApi.join(new SpyJoinRequest(1, 0)).enqueue(new ResponseCallback<ObjectResult<SpyJoinResponse>>() {
            @Override
            protected void onSuccess(ObjectResult<SpyJoinResponse> data) {
                onJoined(data.data);
            }

            @Override
            protected boolean interceptError(BaseError err) {
                // These two codes go straight to the listener and are not retried, while any other
                // error queues another attempt; the method returns true on both paths.
                if(err.code == 10117 || err.code == 10118) {
                    if(listener != null) {
                        listener.onJoinError(err);
                    }
                } else {
                    scheduleReconnect();
                }
                return true;
            }
        });
    }

    /**
     * Starts true so that the first qualifying broadcast is ignored; it turns false only on a
     * broadcast where the network is available and the room is not joined.
     */
    private boolean skipNetworkChange = true;
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(NetworkUtils.isNetworkAvailable(context) && !joined){
                // The first broadcast comes right after registering; it is skipped.
                if(!skipNetworkChange) {
                    // Each later network recovery while not joined resets the budget, so up to
                    // five fresh retries follow, the first one 4 s later.
                    retryCount = 0;
                    scheduleReconnect();
                }
                skipNetworkChange = false;
            }
        }
    };

    private void registerNetworkReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterNetworkReceiver in release; Android throws if a receiver that was
        // never registered is unregistered.
        context.registerReceiver(networkReceiver, filter);

        c_2.a(networkReceiver);
    }

    private void unregisterNetworkReceiver(){
        context.unregisterReceiver(networkReceiver);

        c_2.b(networkReceiver);
    }
}
