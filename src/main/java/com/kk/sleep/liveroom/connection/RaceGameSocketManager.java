/*
 * Runs the race game socket. The constructor installs a callback that resets the retry count on
 * connect and schedules a reconnect on error. Incoming text is parsed into RaceSocketMessage and
 * turned into listener calls according to msg_type. Each RaceGameListener event call is posted
 * through the inherited mainHandler, and reconnect attempts run through workerHandler. Both
 * listener fields are checked for null, so events that arrive before a listener is set are
 * dropped.
 */
package com.kk.sleep.liveroom.connection;

import android.util.Log;

import com.kk.sleep.base.socket.SimpleSocketManager;
import com.kk.sleep.liveroom.model.RaceGrabHostInfo;
import com.kk.sleep.liveroom.model.RaceHostBetInfo;
import com.kk.sleep.liveroom.model.RacePlayerBetInfo;
import com.kk.sleep.liveroom.model.RaceResultInfo;
import com.kk.sleep.liveroom.model.RaceSocketRegisterInfo;
import com.kk.sleep.model.chatroom.RaceSocketMessage;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;

/**
 * Des: 赛马游戏socket
 */

public class RaceGameSocketManager extends SimpleSocketManager{

    private RaceGameListener raceListener;
    private boolean connected;
    /**
     * Reconnects attempted since the last successful connect. onConnected resets it to 0.
     */
    private int retryCount;
    private ConnectionListener connectionListener;

    public RaceGameSocketManager() {
        super();
        setCallback(new SocketCallback() {
            @Override
            public void onConnected() {
                // Resetting here gives each new connection the full number of retries.
                retryCount = 0;
                connected = true;
                if (connectionListener != null) {
                    connectionListener.onConnected();
                }
            }

            @Override
            public void onError(int errType, String error) {
                // Every error, whatever its type, takes the same retry path.
                retryConnect();
            }
        });
    }

    /**
     * Starts the connection through the inherited start(). Any errors then drive retryConnect.
     */
    public void connect2() {
        start();
    }

    @Override
    public void onRegistered(String msg) {
        // Parsing happens on the calling thread. Only the listener call is posted, and a listener
        // that is still null when it runs is skipped.
        final RaceSocketRegisterInfo registerInfo = JsonUtils.parse(msg, RaceSocketRegisterInfo.class);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (raceListener != null) {
                    raceListener.onRegister(registerInfo);
                }
            }
        });
    }

    @Override
    public void onMessage(String message) throws Exception {
        LogUtils.debug("RaceGameSocketManager", "receiveMsg = [" + message + "]");
        // Messages are dropped, not queued, while no listener is set or the listener reports
        // itself inactive.
        if(raceListener==null || !raceListener.isActive()){
            return;
        }
        RaceSocketMessage body = JsonUtils.parse(message, RaceSocketMessage.class);
        final RaceSocketMessage.MsgBean msgBean = body.msg;
        // msg_type is compared with char escapes, so '\1' is the value 1, up to '\6'. Other values
        // are ignored.
        switch (msgBean.msg_type){
            case '\1':    //庄家信息通知
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RaceHostBetInfo info = new RaceHostBetInfo();
                        info.hostAvatarUrl = msgBean.master_image;
                        info.hostNickname = msgBean.master_nickname;
                        info.hostAccountId = msgBean.master_id;
                        info.position = msgBean.master_pos;
                        info.money = msgBean.master_money;
                        info.countdown = msgBean.countdown;
                        raceListener.onHostBet(info);
                    }
                });
                break;
            case '\2':    //玩家投注信息通知
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RacePlayerBetInfo info = new RacePlayerBetInfo();
                        info.accountId = msgBean.account_id;
                        info.position = msgBean.pos;
                        info.money = msgBean.money;
                        raceListener.onPlayerBet(info);
                    }
                });
                break;
            case '\3':    //游戏结果通知
                // Unlike the other cases, the result object is filled before posting, so only the
                // listener call runs later.
                final RaceResultInfo info = new RaceResultInfo();
                info.setAni_param(msgBean.ani_param);
                info.setEnd_type(msgBean.end_type);
                info.setMy_ret(msgBean.my_ret);
                info.setRank(msgBean.rank);
                info.setIs_master(msgBean.is_master);
                info.setMaster_pos(msgBean.master_pos);
                info.setRed_bean(msgBean.red_bean);
                info.setCountdown(msgBean.countdown);
                info.setMaster_money(msgBean.master_money);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        raceListener.onResult(info);
                    }
                });
                break;
            case '\4':    //倒计时通知
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        raceListener.onCountdown(msgBean.countdown);
                    }
                });
                break;
            case '\5':
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        raceListener.onRaceReset();
                    }
                });
                break;
            case '\6':    //抢庄信息通知
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RaceGrabHostInfo info = new RaceGrabHostInfo();
                        info.hostAvatarUrl = msgBean.master_image;
                        info.hostNickname = msgBean.master_nickname;
                        info.hostAccountId = msgBean.master_id;
                        info.money = msgBean.master_money;
                        info.countdown = msgBean.countdown;
                        raceListener.onGrabHost(info);
                    }
                });
                break;

        }
    }

    /**
     * isActive is called directly from onMessage; every other method is invoked through
     * mainHandler.
     */
    public interface RaceGameListener {
        boolean isActive();
        void onRegister(RaceSocketRegisterInfo info);
        void onCountdown(int countdown);
        void onHostBet(RaceHostBetInfo info);
        void onPlayerBet(RacePlayerBetInfo info);
        void onResult(RaceResultInfo info);
        void onRaceReset();
        void onGrabHost(RaceGrabHostInfo info);
    }

    public void setRaceListener(RaceGameListener listener) {
        this.raceListener = listener;
    }

    /**
     * Each run counts one attempt, then calls start() again. A failure there comes back through
     * onError.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryCount ++;
            start();
        }
    };

    private void retryConnect() {
        connected = false;
        // A retryCount of 0 to 3 schedules another try after 3000 ms, so four retries happen
        // before onConnectFailed. removeCallbacks keeps at most one retry pending when errors
        // repeat.
        if (retryCount <= 3) {
            workerHandler.removeCallbacks(retryRunnable);
            workerHandler.postDelayed(retryRunnable, 3000);
        } else {
            Log.d("RaceGameSocketManager", "retryConnect: 连接失败，请检查网络");
            if (connectionListener != null) {
                connectionListener.onConnectFailed();
            }
        }
    }

    public void setConnectionListener(ConnectionListener callback) {
        connectionListener = callback;
    }

    public interface ConnectionListener {

        void onConnected();
        void onConnectFailed();

    }
}
