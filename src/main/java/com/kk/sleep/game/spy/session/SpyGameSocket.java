/*
 * Keeps one socket connection for a spy game room and turns its JSON messages into calls on
 * GameEventListener. connect(gameId, ip, port) stores the endpoint and runs the inherited
 * connect() on a private worker thread, and the outcome reaches ConnectionCallback on the main
 * thread. Each incoming text is parsed into a SpyGameSocketMessage and dispatched by msg_type to
 * one or more listener methods on the main thread. release must be the last call: it drops pending
 * posts on both threads, stops the worker thread and calls the base close().
 */
package com.kk.sleep.game.spy.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.kk.sleep.chatroom.view.EnterInfoHost;
import com.kk.sleep.socket.BaseSocketManager;
import com.kk.sleep.game.spy.model.BaseGiftMessage;
import com.kk.sleep.game.spy.model.BaseGiftMessageImpl;
import com.kk.sleep.game.spy.model.BasePropMessage;
import com.kk.sleep.game.spy.model.BasePropMessageImpl;
import com.kk.sleep.game.spy.model.BaseTextMessage;
import com.kk.sleep.game.spy.model.BaseTextMessageImpl;
import com.kk.sleep.game.spy.model.SpyGameSocketMessage;
import com.kk.sleep.game.spy.model.SpyResultResponse;
import com.kk.sleep.game.spy.model.VoteResultMessageWrapper;
import com.kk.sleep.model.SocketConnection;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 卧底游戏socket
 */
public class SpyGameSocket extends BaseSocketManager {

    /**
     * The endpoint is set by connect(int, String, int) and read back by getSocketConnections.
     */
    private String ip;
    private int port;

    /**
     * Returned as both the room id and the platform id; it is 0 until connect(int, String, int) is
     * first called.
     */
    private int gameId;

    /**
     * Read on the main thread inside each posted event, so it can be replaced or nulled between
     * receipt of a message and its delivery.
     */
    private GameEventListener listener;

    /**
     * Like the listener, it is read only when the posted result runs, so a callback set after
     * connecting still receives that result.
     */
    private ConnectionCallback callback;

    /**
     * Runs on the worker thread. Any exception from connect() is printed and turned into
     * onConnectFailed, so exactly one of the two callbacks is posted per attempt.
     */
    private Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            try {
                connect();
                // Success is posted only after connect() returns without throwing.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onConnected();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onConnectFailed();
                        }
                    }
                });
            }
        }
    };

    /**
     * Its looper backs workerHandler, so connect attempts run one at a time in the order they were
     * posted.
     */
    private HandlerThread workerThread = new HandlerThread("worker thread:" + this.getClass().getSimpleName());
    private Handler workerHandler;

    private Handler mainHandler;

    public SpyGameSocket() {
        super();
        // start must come before getLooper, since HandlerThread.getLooper returns null for a
        // thread that has not been started.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected List<SocketConnection> getSocketConnections(int socketIndex) {
        // Builds a single entry from the stored ip and port whatever socketIndex is; the port is
        // converted to a string for SocketConnection.
        List<SocketConnection> list = new ArrayList<>();
        SocketConnection socketConnection = new SocketConnection();
        socketConnection.ip = ip;
        socketConnection.port = String.valueOf(port);
        list.add(socketConnection);
        return list;
    }

    /**
     * Null or empty text is ignored. Types not listed below (7 and any others) are dropped
     * without a callback. Parse errors propagate to the caller. Each event is posted to the main
     * thread, and the listener is read only when the post runs.
     */
    @Override
    protected void onMessage(String text) throws Exception {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        // The parsed message is final so every posted runnable can read its fields later on the
        // main thread.
        final SpyGameSocketMessage socketMessage = JsonUtils.fromJson(text, SpyGameSocketMessage.class);

        // All events go through the same main-thread handler, so the listener receives them in the
        // order the messages arrived.
        switch (socketMessage.msg_type) {
            case 1: // 用户加入
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The whole socket message is passed as the enter info argument,
                            // alongside its own seat, account, image and nickname fields.
                            listener.onPlayerJoin(socketMessage, socketMessage.seat_id, socketMessage.account_id, socketMessage.image_url, socketMessage.nickname);
                        }
                    }
                });
                break;
            case 2: // 用户离开
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPlayerLeave(socketMessage.account_id, socketMessage.leave_type);
                        }
                    }
                });
                break;
            case 3: // 用户准备
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPlayerPrepared(socketMessage.account_id);
                        }
                    }
                });
                break;
            case 4: // 用户被踢
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPlayerKicked(socketMessage.account_id);
                        }
                    }
                });
                break;
            case 5: // 发牌
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Card dealing makes three calls in a fixed order: extra info with the
                            // card map and record id, then the card gif, then the audio.
                            listener.onExtraInfo(socketMessage.card, socketMessage.record_id);
                            listener.onCardReveal(socketMessage.gif.gif_url, socketMessage.gif.gif_times);
                            listener.onAudioPlay(socketMessage.audio_url, socketMessage.audio_hash);
                        }
                    }
                });
                break;
            case 6: // 发言
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSpeakTurn(socketMessage.account_id, socketMessage.seat_id, socketMessage.show_str,
                                    socketMessage.countdown);
                        }
                    }
                });
                break;
            case 8: // 投票
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Vote start is delivered before its audio, with the seat ids that may
                            // be voted on.
                            listener.onVoteStart(socketMessage.round_id, socketMessage.round_sub_id,
                                    socketMessage.show_str, socketMessage.countdown, socketMessage.vote_seat_ids);
                            listener.onAudioPlay(socketMessage.audio_url, socketMessage.audio_hash);
                        }
                    }
                });
                break;
            case 9: // 投票结果
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Vote result combines vote_result, die_ids and pk_seat_ids into one
                            // wrapper object before delivery.
                            listener.onVoteResult(new VoteResultMessageWrapper(socketMessage.vote_result,
                                    socketMessage.die_ids, socketMessage.pk_seat_ids), socketMessage.show_str);
                            listener.onAudioPlay(socketMessage.audio_url, socketMessage.audio_hash);
                        }
                    }
                });
                break;
            case 10: // pk
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Sub id comes first, then round id.
                            listener.onPkRound(socketMessage.round_sub_id, socketMessage.round_id,
                                    socketMessage.round_index, socketMessage.pk_seat_ids);
                            listener.onAudioPlay(socketMessage.audio_url, socketMessage.audio_hash);
                        }
                    }
                });
                break;
            case 11: // 游戏结束
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // A fresh SpyResultResponse is filled from eight message fields,
                            // msg_type included, and only then handed to the listener.
                            SpyResultResponse result = new SpyResultResponse();
                            result.setCards(socketMessage.cards);
                            result.setEnd_at(socketMessage.end_at);
                            result.setCreated_at(socketMessage.created_at);
                            result.setCivilian_card(socketMessage.civilian_card);
                            result.setUndercover_card(socketMessage.undercover_card);
                            result.setWinner_type(socketMessage.winner_type);
                            result.setMsg_type(socketMessage.msg_type);
                            result.setRecord_id(socketMessage.record_id);

                            listener.onGameResult(result);
                        }
                    }
                });
                break;
            case 12: //文字消息
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Text, gift and prop messages are each wrapped in an implementation
                            // built from the whole socket message.
                            listener.onTextMessage(new BaseTextMessageImpl(socketMessage));
                        }
                    }
                });
                break;
            case 13: // 送礼物消息
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGiftMessage(new BaseGiftMessageImpl(socketMessage));
                        }
                    }
                });
                break;
            case 14: // 前端重置
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGameReset();
                        }
                    }
                });
                break;
            case 15: // 踢人投票
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPlayerVoteOut(socketMessage.account_id);
                        }
                    }
                });
                break;
            case 16: //道具消息
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPropMessage(new BasePropMessageImpl(socketMessage));
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getRoomId() {
        return gameId;
    }

    @Override
    public int getPlatId() {
        return gameId;
    }

    /**
     * The fields are set before the post so the worker sees the new endpoint when connectTask
     * runs; a second call replaces them and queues another attempt.
     */
    public void connect(int gameId, String ip, int port) {
        this.gameId = gameId;
        this.ip = ip;
        this.port = port;
        workerHandler.post(connectTask);
    }

    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    public void setListener(GameEventListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the main handler first means no event or connection result posted earlier reaches
     * the listener or callback after release; the worker queue is cleared before its thread quits.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
        workerThread.quit();
        super.close();
    }

    /**
     * 游戏事件监听
     */
    public interface GameEventListener {
        void onPlayerJoin(EnterInfoHost.EnterInfo enter_info, int seat_id, int accountId, String image_url, String nickname);//用户加入

        void onGameReset();//游戏重置,前端清空UI

        void onPlayerLeave(int accountId, int leave_type);//用户离开

        void onPlayerPrepared(int accountId);//用户准备

        void onPlayerVoteOut(int accountId);//踢票投出一个用户

        void onPlayerKicked(int accountId); //房主踢一个用户

        void onSpeakTurn(int accountId, int seat_id, String show_str, int countdown); //说话

        void onVoteStart(int round, int sub, String show_str, int countdown, List<Integer> ids); //开始投票

        void onVoteResult(VoteResultMessageWrapper wrapper, String show_str); //投票结果

        void onPkRound(int sub, int round, int round_index, List<Integer> ids); //平票 pk 发言

        void onGameResult(SpyResultResponse result); //游戏结束 展示结果以及下一次游戏的准备

        void onTextMessage(BaseTextMessage message); //文字信息

        void onGiftMessage(BaseGiftMessage message); //送礼物信息

        void onPropMessage(BasePropMessage propMessage);//道具信息

        void onCardReveal(String gif_url, int gif_times); //发牌

        void onAudioPlay(String audio_url, String audio_hash); //卧底游戏接受到音频播放消息

        void onExtraInfo(Map<String, String> card, int record_id); //额外的信息
    }

    /**
     * 游戏连接回调接口
     */
    public interface ConnectionCallback {
        /**
         * Called on the main thread, at most once per connect attempt, either this or
         * onConnectFailed.
         */
        void onConnected();

        void onConnectFailed();
    }
}
