/*
 * Runs a live room session for a RoomView on its own worker thread. connectGameSocket waits there
 * until playback binds, then 0.8 s later sends the enter-room request, whose reply stores
 * roomInfo, starts publishing or playback, connects the chat socket and heartbeat and sets seats
 * and the game socket. HTTP results come back through onHttpSuccess or onHttpFail and are routed
 * by request code, and failed joins retry after 10 s. Subclasses react through abstract and empty
 * hooks, and release must be called to stop the thread, sockets and playback.
 */
package com.kk.sleep.liveroom.connection;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.chatroom.activity.ChatHeartBeat;
import com.kk.sleep.chatroom.danmaku.ChatSocketHandler;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.LiveRoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveplayer.InternalPlaybackManager;
import com.kk.sleep.liveplayer.ILivePlayerStateListener.LivePlayerStateListenerStub;
import com.kk.sleep.liveroom.RoomView;
import com.kk.sleep.liveroom.model.CommonBean;
import com.kk.sleep.liveroom.model.EnterRoomResponse;
import com.kk.sleep.liveroom.model.HeartbeatResponse;
import com.kk.sleep.liveroom.model.LiveRoomSeatListResponse;
import com.kk.sleep.liveroom.model.LoveBean;
import com.kk.sleep.liveroom.model.LoveRoomSeatListResponse;
import com.kk.sleep.liveroom.model.StreamResponse;
import com.kk.sleep.model.chatroom.OnlineUserList;
import com.kk.sleep.model.chatroom.RoomInfo;
import com.kk.sleep.model.chatroom.Seat;
import com.kk.sleep.pay.Base64Util;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

public abstract class ConnectionManager implements HttpRequestHelper.ResultCallback {

    private static final String TAG = "ConnectionManager";

    /**
     * Runs on workerThread's looper, so the bind wait, join request, chat connection and Agora
     * join execute one at a time in the order they were posted.
     */
    protected WorkerHandler handler;
    private HandlerThread workerThread;

    private ChatSocketHandler chatSocket;
    private RaceGameSocketManager gameSocket;
    private ChatHeartBeat chatRoomManager;

    private RoomView view;
    /**
     * Volatile because release clears it on the caller's thread while waitForPlayerReady polls it
     * on the worker thread; null means released and ends the bind loop.
     */
    private volatile Context context;

    private RequestFactory httpRequester;
    private LiveRoomRequests roomApi;

    private RoomInfo roomInfo;

    private boolean isHost;
    private int roomType;
    private int roomId;
    private int ticketMode = 1;// 首次进房请求为 1, 之后为 0
    /**
     * True when audio goes through the Agora channel instead of plain recording or stream
     * playback; viewers follow it in startLiveSession, and mic changes and seat lists switch it.
     */
    private boolean agoraLive;
    /**
     * Stays -1 for guests or when the user is on no seat; only updateSeatList sets it.
     */
    private int micSeatId;// 上麦位置
    /**
     * Counts join failures in a row; a successful enter-room reply resets it to 0.
     */
    private long failCount;

    private RaceGameSocketManager.RaceGameListener gameStateCallback;// 游戏状态回调
    private RaceGameSocketManager.ConnectionListener gameCallback;
    private LivePlayerStateListenerStub playerCallback;

    /**
     * The worker thread starts at once, so every instance must later be released to quit it.
     */
    public ConnectionManager(RoomView roomView, int type) {

        roomType = type;
        view = roomView;
        context = view.getContext();

        workerThread = new HandlerThread("worker:" + getClass().getSimpleName());
        workerThread.start();
        handler = new WorkerHandler(workerThread.getLooper());

        chatSocket = SocketManagerFactory.createManager(roomType, roomView);
        httpRequester = new RequestFactory(this);
        roomApi = (LiveRoomRequests) httpRequester.create(20);
    }

    public void setGameStateCallback(RaceGameSocketManager.RaceGameListener l) {
        gameStateCallback = l;
    }

    public void setConnectionListener(RaceGameSocketManager.ConnectionListener l) {
        gameCallback = l;
    }

    public void setPlayerCallback(LivePlayerStateListenerStub l) {
        playerCallback = l;
    }

    /**
     * mode replaces the ticket mode sent with the next join request; after that request it is
     * forced to 0.
     */
    public void setRoomParams(int id, boolean host, int mode) {
        roomId = id;
        isHost = host;
        ticketMode = mode;
    }

    /**
     * Clearing every pending task first drops any queued join or reconnect before a fresh bind
     * wait is queued. Removing the listener before adding it keeps TAG registered only once.
     */
    public void connectGameSocket() {

        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 等待Player bind 成功
                boolean bindSuccess = waitForPlayerReady();

                if (bindSuccess) {
                    // 重新注册播放器状态监听
                    InternalPlaybackManager.removeListener(TAG);
                    InternalPlaybackManager.addListener(TAG, playerCallback);

                    scheduleHeartbeat();
                }
            }
        });
    }

    /**
     * Stops recording and queues a new join request 0.8 s later, replacing any join still pending.
     */
    public void restartStreaming() {
        InternalPlaybackManager.stopRecording();

        scheduleHeartbeat();
    }

    /**
     * The delay applies before the join task is even queued, so with 10000 the request goes out
     * about 10.8 s later.
     */
    public void scheduleReconnect(long delay) {
        InternalPlaybackManager.stopRecording();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleHeartbeat();
            }
        }, delay);
    }

    /**
     * Sends the enter-room request with code 102, so its reply goes to handleEnterRoomResponse.
     * Only the first run sends the starting ticket mode; every later run sends 0.
     */
    private Runnable heartbeatTask = new Runnable() {

        @Override
        public void run() {
            roomApi.joinLiveRoom(roomId, ticketMode, "", ConnectionManager.this,
                    new RequestState(102));
            ticketMode = 0;
        }
    };

    /**
     * Blocks the worker thread, trying to bind once a second until it works. Returns false only
     * once context is null, which release causes; an interrupt is printed and the loop carries on.
     */
    private boolean waitForPlayerReady() {
        boolean bindSuccess = false;

        // 等待Player bind 成功
        while (!bindSuccess) {
            Context ctx = context;
            if (ctx == null) {
                return false;
            }
            bindSuccess = InternalPlaybackManager.bind(ctx);
            if (!bindSuccess) {
                try {
                    Thread.sleep(1000); // 降低重试频率
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Removing first keeps at most one join pending, and a second call within 0.8 s restarts the
     * delay.
     */
    private void scheduleHeartbeat() {
        handler.removeCallbacks(heartbeatTask);
        handler.postDelayed(heartbeatTask, 800);// 0.8s 后请求
    }

    /**
     * Unbind still gets the context, which is cleared only afterwards and so also ends any bind
     * loop. A host stops recording and a viewer stops playback. After the worker thread quits,
     * runnables posted to handler no longer run.
     */
    public void release() {
        InternalPlaybackManager.removeListener(TAG);
        InternalPlaybackManager.releaseLive();

        if (!isHost) {
            InternalPlaybackManager.stopPlayback();
        } else {
            InternalPlaybackManager.stopRecording();
        }

        InternalPlaybackManager.unbind(context);

        handler.removeCallbacksAndMessages(null);
        workerThread.quit();

        if (chatRoomManager != null) {
            chatRoomManager.stop();
        }

        if (chatSocket != null) {
            chatSocket.close();
        }

        if (gameSocket != null) {
            gameSocket.release();
        }

        context = null;

        if (httpRequester != null) {
            httpRequester.cancelAll();
        }

        if (chatRoomManager != null) {
            chatRoomManager.cancelRequest();
        }
    }

    public boolean isAgoraLive() {
        return agoraLive;
    }

    public void setAgoraLive(boolean isLive) {
        agoraLive = isLive;
    }

    public void resumeStream() {
        InternalPlaybackManager.reset();
    }

    public void stopStream() {
        InternalPlaybackManager.pauseRecord();
    }

    public void startPlayer() {
        InternalPlaybackManager.stopRecording();
    }

    public void pausePlayer() {
        InternalPlaybackManager.resumeRecord();
    }

    public void stopPlayer() {
        InternalPlaybackManager.startPlayback();
    }

    public void resetPlayer() {
        InternalPlaybackManager.stopPlayback();
    }

    public void setVolume(float volume) {
        InternalPlaybackManager.setVolume(volume);
    }

    /**
     * Drops the live session and asks for the stream URL; the code-120 reply stores it and
     * restarts the session. updateSeatList calls this after clearing agoraLive, so a viewer then
     * falls back to plain playback.
     */
    public void requestStreamInfo() {

        LogUtils.debug(TAG, "getStreamInfo");
        InternalPlaybackManager.releaseLive();
        roomApi.requestStreamUrl(roomId, ConnectionManager.this,
                new RequestState(120));
    }

    /**
     * 1 means go on mic and 2 means go off. The action is stored in state.page and the account in
     * state.type so handleLiveStateResult reads them back from the code-200 reply; on = true gives
     * page 1 and the mic-up branch.
     */
    public void switchMicState(boolean on) {
        int user_act = on ? 1 : 2;
        int id = SleepApplication.getInstance().getAccountId();
        RequestState state = new RequestState(200);
        state.page = user_act;
        state.type = id;
        roomApi.changeMicState(roomId, id, user_act, this, state);
    }

    /**
     * The API receives 1 or 0 while state.type keeps 1 or 2; code 201 is acted on only when the
     * request fails, where ErrorHandler gets the error.
     */
    public void updateMicSetting(boolean isOpen) {

        RequestState state = new RequestState(201);
        state.type = isOpen ? 1 : 2;
        roomApi.setMicSetting(isOpen ? 1 : 0, this, state);
    }

    public void requestSeatList() {
        roomApi.requestSeatList(roomId, this, new RequestState(104));
    }

    public void requestLoveSeatList() {
        roomApi.getLoveSeatList(roomId, this,
                new RequestState(105));
    }

    public void requestRoomStatus() {
        roomApi.requestLiveRoom(roomId, this,
                new RequestState(203));
    }

    /**
     * Restarts the game socket only if initGameSocket created one earlier and it has stopped.
     */
    public void ensureGameConnected() {
        if (gameSocket != null && !gameSocket.isRunning()) {
            gameSocket.start();// 重连socket
        }
    }

    /**
     * Type 0 closes the game socket; type 1 starts it only if it exists and is stopped. Without a
     * socket bean only the room id changes and the stored host and port stay, which is the
     * heartbeat path since it passes null. Other types do nothing.
     */
    public void onGameSocketChange(int gameType, String gameRoomId, CommonBean.GameSocketBean gameSocketBean) {
        if (gameType == 0) {
            LogUtils.debug(TAG, "需要关闭赛三国游戏socket");
            if (gameSocket != null) {
                gameSocket.close();
            }
        } else if (gameType == 1 && gameSocket != null && !gameSocket.isRunning()) {
            LogUtils.debug(TAG, "需要开启赛三国游戏socket");
            if (gameSocketBean != null) {
                gameSocket.setSocketConfig(gameRoomId, gameSocketBean.host, gameSocketBean.port);
            } else {
                gameSocket.setRoomId(gameRoomId);
            }
            gameSocket.start();
        }
    }

    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        dispatchResponse((String) result, state);
    }

    /**
     * Routes a successful reply by its request code to the matching parser; codes not listed, such
     * as 201 and 203, are ignored.
     */
    public void dispatchResponse(String result, RequestState state) {
        switch (state.requestCode) {
            case 128: {// 心跳
                handleHeartbeatResponse(result);
            }
            break;
            case 102: {// 进房
                handleEnterRoomResponse(result);
            }
            break;
            case 120: {// 拉流信息
                handleStreamResponse(result);
            }
            break;
            case 200: {// 上下麦
                handleLiveStateResult(state);

            }
            break;
            case 104: {// 麦位列表
                handleSeatListResponse(result);
            }
            break;
            case 105: {// 相亲麦位列表
                handleLoveSeatList(result);
            }
            break;

            default:
                break;
        }

    }

    @Override
    public void onHttpFail(int code, String msg, RequestState state) {

        switch (state.requestCode) {
            case 128: {
                if (code == 10092) {
                    view.showTitle(null);
                }

                else {
                    restartStreaming();
                }
                break;
            }
            case 102: {
                if (code == 10092) {
                    view.showTitle(null);
                    return;
                }
                failCount++;
                if (failCount > 2) {
                    onRoomEntered();
                }
                if (chatRoomManager != null) {
                    chatRoomManager.stop();
                }
                scheduleReconnect(10 * 1000);
                break;
            }
            case 200:
            case 201:
            case 202: {
                ErrorHandler.handleError(code, msg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads roomInfo, so it is queued only from the enter-room handler; any failure while
     * connecting is printed and not retried here.
     */
    private void connectMessageServer() {

        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    chatSocket.setConnections(roomInfo.msgsvr_url);
                    chatSocket.setStatus(roomId);
                    chatSocket.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Creates the chat heartbeat once and reuses it on later joins, only pointing it at the
     * current room.
     */
    private void initChatRoom() {
        if (chatRoomManager == null) {
            chatRoomManager = new ChatHeartBeat(roomType, view, this);
            chatRoomManager.setListener(this);
        }
        chatRoomManager.setRoomAndStart(roomId);
    }

    private void joinAgoraChannel() {

        handler.post(new Runnable() {

            @Override
            public void run() {
                //选择Agora频道
                InternalPlaybackManager.logMessage(String
                        .valueOf(SleepApplication.getInstance().getAccountId()));
                InternalPlaybackManager.startLive(String.valueOf(roomId), isHost,
                        SleepApplication.getInstance().getAccountId());
            }
        });
    }

    /**
     * roomInfo must already be set. A host picks Agora or plain recording from is_agora_live and
     * stores the choice in agoraLive; a viewer only follows agoraLive as last set, joining the
     * channel or playing the stream.
     */
    private void startLiveSession() {

        // 首先设置roomInfo & 是否为主播
        InternalPlaybackManager.setRoomInfo(roomInfo, isHost);

        if (isHost) {
            if (roomInfo.is_agora_live == 1) {
                joinAgoraChannel();
                agoraLive = true;
            } else {
                InternalPlaybackManager.startRecording();
                agoraLive = false;
            }
        } else {
            if (agoraLive) {
                joinAgoraChannel();
            } else {
                InternalPlaybackManager.startPlayback();
            }
        }
    }

    /**
     * conference_param holds Base64 text of a JSON object whose SIP, STUN and push address values
     * are copied into the same RoomInfo. Any decode or parse failure is printed and leaves the
     * fields as they were.
     */
    private void parseConferenceParams(RoomInfo entity) {
        try {
            JSONObject game = new JSONObject(new String(Base64Util.decode(entity.conference_param)));
            entity.sip_domain = game.optString("sip_domain");
            entity.sip_port = game.optString("sip_port");
            entity.stun_port = game.optString("stun_port");
            entity.stun_domain = game.optString("stun_server");
            entity.agora_rtmp_stream = game.optString("push_stream_addr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new URL and restarts the session so playback picks it up.
     */
    private void handleStreamResponse(String result) {

        StreamResponse response = JsonUtils.fromJson(result, StreamResponse.class);
        roomInfo.rtmp_url = response.data.url;
        startLiveSession();
    }

    /**
     * Refreshes ticket, seats, online users and game state from the common part. The game socket
     * is only started or closed here, never created, since null goes in for the socket bean. The
     * topic is copied only when roomInfo already has love info.
     */
    private void handleHeartbeatResponse(String result) {
        HeartbeatResponse response = JsonUtils.fromJson(result, HeartbeatResponse.class);
        if (response.data.common != null) {
            onRoomJoined(response.data.common.sleep_ticket);
            updateSeatList(response.data.common.seat_list);
            onOnlineUsers(response.data.common.user_list);
            onGameSocketChange(response.data.common.game_type, response.data.common.game_room_id, null);
            onUserMessage(response.data.common.game_type, response.data.common.game_room_id);
        }

        if (response.data.love != null) {
            if (response.data.love.topic != null && roomInfo.love != null) {
                roomInfo.love.topic = response.data.love.topic;
            }
            LoveBean b = response.data.love;
            onLoveStateUpdated(b.seat_list, roomInfo, b.is_published, b.is_end, b.moment, b.countdown);
        }
    }

    public void onLoveStateUpdated(List<LoveRoomSeatListResponse.DataBean> seat_list, RoomInfo i, int is_published, int is_end, int moment, int countdown) {
        //nothing
    }

    /**
     * A success resets failCount. roomInfo is set and decoded before anything reads it; then the
     * session starts, the host's recording follows the mic state, the chat socket and heartbeat
     * start, and seats, users and game socket come from the common part.
     */
    private void handleEnterRoomResponse(String result) {
        failCount = 0;
        EnterRoomResponse response = JsonUtils.fromJson(result, EnterRoomResponse.class);
        roomInfo = response.data;
        parseConferenceParams(roomInfo);

        onRoomInfo(roomInfo);

        // 先设置 agora streaming
        startLiveSession();

        // check mic state
        updateMicState();

        connectMessageServer();
        initChatRoom();

        if (response.data.common != null) {
            onRoomJoined(response.data.common.sleep_ticket);
            updateSeatList(response.data.common.seat_list);
            onOnlineUsers(response.data.common.user_list);

            initGameSocket(response);
        }

        if (response.data.love != null) {
            LoveBean b = response.data.love;
            onLoveStateUpdated(b.seat_list, roomInfo, b.is_published, b.is_end, b.moment, b.countdown);
        }

    }

    /**
     * Called from onHttpFail on each join failure once three or more have failed in a row.
     */
    public abstract void onRoomEntered();

    public abstract void onRoomInfo(RoomInfo entity);

    /**
     * Creates the game socket once and only when the reply carries socket details; it starts only
     * when game_type is 1 and otherwise waits for onGameSocketChange.
     */
    private void initGameSocket(EnterRoomResponse response) {
        // 初始化游戏socket
        CommonBean.GameSocketBean gameSocketBean = response.data.common.game_socket;
        if (gameSocketBean != null && gameSocket == null) {
            gameSocket = new RaceGameSocketManager();
            gameSocket.setRaceListener(gameStateCallback);
            gameSocket.setSocketConfig(String.valueOf(response.data.common.game_room_id),
                    gameSocketBean.host, gameSocketBean.port);
            gameSocket.setConnectionListener(gameCallback);

            if (response.data.common.game_type == 1) {
                if (!gameSocket.isRunning()) {
                    gameSocket.start();
                }
            } else {
                LogUtils.debug(TAG, "赛三国游戏没有开启, 不进行socket初始化");
            }
        }
    }

    /**
     * page holds the mic action and type the account, as switchMicState stored them. Going on mic
     * while not on Agora sets the flag, resets the player and restarts the session, so a viewer
     * now joins the channel; already on Agora, only pausePlayer runs. Other actions do nothing.
     */
    private void handleLiveStateResult(RequestState state) {
        int type = state.page;
        int account = state.type;
        switch (type) {
            case 1: {
                if (!agoraLive) {
                    agoraLive = true;
                    onLiveStarted();

                    resetPlayer();
                    startLiveSession();
                } else {
                    pausePlayer();
                }
                onMicStateChanged(account, 1, 1);

                break;
            }
            case 2: {
                stopStream();
                onMicStateChanged(account, 0, 0);
                break;
            }
        }
    }

    /**
     * The mic counts as closed when mic_status is 0 or status is 2, and only a host's recording
     * follows it; onLiveStopped runs in every case.
     */
    private void updateMicState() {
        // 麦状态
        int mode = roomInfo.mic_status;
        boolean closed = (mode == 0 || roomInfo.status == 2);

        if (isHost) {
            if (closed) {
                InternalPlaybackManager.pauseRecord();
            } else {
                InternalPlaybackManager.resumeRecord();
            }
        }

        onLiveStopped();
    }

    private void handleSeatListResponse(String result) {
        LiveRoomSeatListResponse response = JsonUtils.fromJson(result, LiveRoomSeatListResponse.class);
        updateSeatList(response.data);
    }

    /**
     * Pads the list in place to four seats with placeholders whose seat_id is their index, so two
     * seats from the server gain seats 2 and 3. micSeatId becomes the seat_id matching the own
     * account, else -1 for guests, a zero account or no match. A viewer off mic, or in a room
     * whose is_agora_live is not 1, leaves Agora once.
     */
    private void updateSeatList(List<Seat> seatList) {
        if (seatList == null) {
            return;
        }

        // 补足 4 个麦位
        for (int i = seatList.size(); i < 4; i++) {
            Seat seat = new Seat();
            seat.nick_name = "";
            seat.seat_id = i;
            seat.img_url = "";
            seatList.add(i, seat);
        }

        int own = SleepApplication.getInstance().getAccountId();
        boolean isGuest = SleepApplication.getInstance().isGuest();
        if (isGuest) {
            micSeatId = -1;
        } else {

            for (int i = 0; i < seatList.size(); i++) {
                Seat seat = seatList.get(i);
                if (own == 0 || own != seat.user_id) {
                    micSeatId = -1;
                } else {
                    micSeatId = seat.seat_id;
                    break;
                }
            }
        }

        // 观众模式，且不在麦上， 切换回视频
        if (!isHost && (micSeatId == -1 || roomInfo.is_agora_live != 1)) {
            if (agoraLive) {
                agoraLive = false;
                requestStreamInfo();
            }
        }
        if (seatList != null) {
            onSeatsUpdated(seatList, roomInfo, micSeatId);
        }
    }

    /**
     * Empty hook that receives the padded list and micSeatId.
     */
    public void onSeatsUpdated(List<Seat> seat_list, RoomInfo i, int seatId) {
        // nothing
    }

    private void handleLoveSeatList(String result) {
        LoveRoomSeatListResponse seatListEntity = JsonUtils.fromJson(result, LoveRoomSeatListResponse.class);
        onLoveSeatsUpdated(seatListEntity.data, roomInfo);
    }

    public void onLoveSeatsUpdated(List<LoveRoomSeatListResponse.DataBean> seat_list, RoomInfo i) {
        // nothing
    }

    public void onRoomJoined(int sleepTicket) {
        // nothing
    }

    public void onUserMessage(int game_type, String msg) {
        // nothing
    }

    /**
     * Receives 1 and 1 after going on mic and 0 and 0 after going off.
     */
    public abstract void onMicStateChanged(int accid, int mute, int mic);

    public abstract void onLiveStarted();

    public abstract void onLiveStopped();

    public abstract void onOnlineUsers(List<OnlineUserList> onlineList);

    /**
     * Handles messages as a plain Handler does; runnables posted to it run on the worker thread.
     */
    public class WorkerHandler extends Handler {

        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
