/*
 * Runs the love room screen on top of a room session owned by the ConnectionManager subclass in
 * connectionManager, which turns session events into seat, step and chat updates. onCreate reads
 * roomId and isAnchor, wires the views and then connects the socket, so every view exists before
 * any callback arrives. Seat taps open grab, function, choose, hold-hands or light-off flows, and
 * each flow ends by asking the manager for a fresh seat list. Chat items are kept in chatItems and
 * fully rebuilt into chatAdapter on the UI thread. onDestroy releases the manager, the message
 * request and the step countdown.
 */
package com.kk.sleep.liveroom;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseFragmentActivity;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveroom.connection.ConnectionManager;
import com.kk.sleep.liveroom.dialog.BaseLiveDialog;
import com.kk.sleep.liveroom.dialog.LoveChooseLoverDialog;
import com.kk.sleep.liveroom.dialog.LoveFunctionDialog;
import com.kk.sleep.liveroom.dialog.LoveGrabSeatFreeDialog;
import com.kk.sleep.liveroom.dialog.LoveGrabSeatNeedPayDialog;
import com.kk.sleep.liveroom.dialog.LoveHoldHandsDialog;
import com.kk.sleep.liveroom.dialog.LoveResultDialog;
import com.kk.sleep.liveroom.dialog.LoveRevealMysteryGiftDialog;
import com.kk.sleep.liveroom.dialog.LoveRulesDialog;
import com.kk.sleep.liveroom.dialog.ShareDialog;
import com.kk.sleep.liveroom.hero.ChatItemFactory;
import com.kk.sleep.liveroom.hero.SeatHelper;
import com.kk.sleep.liveroom.model.LoveRoomSeatListResponse;
import com.kk.sleep.liveroom.model.LoveRoomSocketInfo;
import com.kk.sleep.liveroom.request.BaseRoomRequest;
import com.kk.sleep.liveroom.view.LoveSeatActionLayout;
import com.kk.sleep.liveroom.view.LoveSeatLayout;
import com.kk.sleep.liveroom.view.LoveSeatView;
import com.kk.sleep.liveroom.view.LoveStepView;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.model.chatroom.OnlineUserList;
import com.kk.sleep.model.chatroom.RoomInfo;
import com.kk.sleep.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The love (blind-date) room: room type 1 of ActivityNavigator.openLiveRoom. Runs the room session
 * through ConnectionManager(this, 1), shows the seats, the step bar and the chat, and opens the love
 * dialogs from the seats.
 */
public class LoveRoomActivity extends BaseFragmentActivity implements LiveRoomListener, View.OnClickListener,
        LoveSeatView.SeatClickListener, LoveSeatActionLayout.StepChangeListener {

    private int roomId;
    private boolean isAnchor;
    private RoomInfo roomInfo;
    /**
     * Current step as last set by onSeatChanged; passed to LoveFunctionDialog when an occupied
     * seat is tapped.
     */
    private int step;

    private TextView titleText;
    private LoveStepView stepView;
    private LoveSeatLayout seatLayout;
    private LoveSeatActionLayout actionLayout;
    private EditText chatInput;
    private ArrayAdapter<CharSequence> chatAdapter;
    /**
     * Source of truth for the chat list; only changed on the UI thread through appendChatItem and
     * copied into chatAdapter by refreshChat.
     */
    private List<ChatItem> chatItems = new ArrayList<>();

    private ConnectionManager connectionManager = new ConnectionManager(this, 1) {

        @Override
        public void onRoomEntered() {
            showPrompt("网络不给力，正在重连");
        }

        @Override
        public void onRoomInfo(RoomInfo entity) {
            // roomInfo is stored before the null check, so a null entity also clears it before the
            // activity finishes.
            roomInfo = entity;
            if (entity == null) {
                finish();
                return;
            }
            titleText.setText(entity.title);
            // Unqualified call resolves to the ConnectionManager's own requestLoveSeatList, since
            // the activity has no such method.
            requestLoveSeatList();
            // The official tip is added only while the chat is still empty, so a later onRoomInfo
            // (for example after a reconnect) does not repeat it.
            if (chatItems.isEmpty()) {
                appendChatItem(ChatItemFactory.officialTip(entity, isAnchor));
            }
        }

        @Override
        public void onLoveStateUpdated(List<LoveRoomSeatListResponse.DataBean> seatList, RoomInfo info,
                                       int isPublished, int isEnd, int moment, int countdown) {
            showSeats(seatList);
            // moment becomes the step and countdown is passed on as the second argument to
            // stepView.updateStep.
            onSeatChanged(moment, countdown);
        }

        @Override
        public void onLoveSeatsUpdated(List<LoveRoomSeatListResponse.DataBean> seatList, RoomInfo info) {
            showSeats(seatList);
        }

        @Override
        public void onMicStateChanged(int accid, int mute, int mic) {
            seatLayout.updateMicStatus(mute, mic, accid);
        }

        @Override
        public void onLiveStarted() {
        }

        @Override
        public void onLiveStopped() {
        }

        @Override
        public void onOnlineUsers(List<OnlineUserList> onlineList) {
        }
    };

    /**
     * Built in a field initializer, so the factory receives the activity before onCreate runs.
     */
    private RoomRequests lightOffApi = (RoomRequests) new RequestFactory(this).create(19);

    private BaseRoomRequest messageRequest = new BaseRoomRequest(this) {
        @Override
        public void onGiftSent() {
        }

        @Override
        public void onRoomQueried(int page) {
        }

        @Override
        public void onMessageSent(ChatItem item) {
            // Marks the item sent and redraws; the item was already added to chatItems when the
            // user pressed send.
            item.status = 1;
            refreshChat();
        }

        @Override
        public void onMessageStatusChanged(ChatItem item, boolean upToScrollBottom) {
            refreshChat();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_room);
        // Without extras roomId stays 0 and isAnchor stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            roomId = bundle.getInt("roomId");
            isAnchor = bundle.getBoolean("isAnchor");
        }
        titleText = (TextView) findViewById(R.id.love_room_title);
        stepView = (LoveStepView) findViewById(R.id.love_room_step_view);
        seatLayout = (LoveSeatLayout) findViewById(R.id.love_room_seat_layout);
        actionLayout = (LoveSeatActionLayout) findViewById(R.id.love_room_action_layout);
        chatInput = (EditText) findViewById(R.id.love_room_chat_input);
        ListView chatList = (ListView) findViewById(R.id.love_room_chat_list);
        chatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<CharSequence>());
        chatList.setAdapter(chatAdapter);
        findViewById(R.id.love_room_send).setOnClickListener(this);
        findViewById(R.id.love_room_rules).setOnClickListener(this);
        findViewById(R.id.love_room_close).setOnClickListener(this);

        seatLayout.setRoomId(roomId);
        seatLayout.setOnSeatViewClickListener(this);
        actionLayout.setRoomId(roomId);
        actionLayout.setOnStepChangeListener(this);
        // Only the anchor sees the step controls.
        actionLayout.setVisibility(isAnchor ? View.VISIBLE : View.GONE);

        // Room parameters must be set before connectGameSocket, and both come last so callbacks
        // find the views and listeners in place.
        connectionManager.setRoomParams(roomId, isAnchor, 1);
        connectionManager.connectGameSocket();
    }

    @Override
    protected void onDestroy() {
        // Stops session callbacks and pending sends before super.onDestroy tears the activity
        // down.
        connectionManager.release();
        messageRequest.release();
        stepView.cancelCountDown();
        super.onDestroy();
    }

    public int getRoomId() {
        return roomId;
    }

    private void showSeats(List<LoveRoomSeatListResponse.DataBean> seatList) {
        // A null list is ignored, and the isDestroyed check drops seat data that arrives after the
        // activity is gone.
        if (seatList != null && !isDestroyed()) {
            seatLayout.setSeatData(seatList, 0);
            // The anchor's start control is enabled only while at least one seat is occupied.
            actionLayout.setStartEnabled(SeatHelper.hasAnyOccupiedSeat(seatList));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.love_room_send:
                // Trimmed text is used, so input made only of spaces is dropped without sending.
                String text = chatInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // The item is added to the chat before the request so it shows at once;
                // onMessageSent later marks it sent and redraws.
                ChatItem item = ChatItemFactory.selfChatMessage(text, -1, 0, true);
                appendChatItem(item);
                messageRequest.sendMessage(roomId, item);
                chatInput.setText("");
                break;
            case R.id.love_room_rules:
                new LoveRulesDialog(this).show();
                break;
            case R.id.love_room_close:
                finish();
                break;
        }
    }

    /* ===================== seats ===================== */

    @Override
    public void onAvatarClick(LoveRoomSeatListResponse.DataBean seat) {
        // account_id 0 marks an empty seat, which starts the grab flow; any other value opens the
        // function dialog for that seat's user.
        if (seat.account_id == 0) {
            grabSeat(seat);
        } else {
            // The anchor gets dialog mode 102, everyone else 101.
            LoveFunctionDialog dialog = new LoveFunctionDialog(this, isAnchor ? 102 : 101, seat);
            dialog.setStep(step);
            // The gift button shows only when the room's love data exists and its send_gift_flag
            // is 1.
            dialog.setGiftButtonShown(roomInfo.love != null && roomInfo.love.send_gift_flag == 1);
            dialog.show();
        }
    }

    private void grabSeat(LoveRoomSeatListResponse.DataBean seat) {
        // Only the free-seat path uses this listener; the paid path reports through a
        // SuccessListener, and both end in a seat list refresh.
        BaseLiveDialog.SeatListener seatListener = new BaseLiveDialog.SeatListener() {
            @Override
            public void onSeatTaken() {
                connectionManager.requestLoveSeatList();
            }
        };
        if (seat.price > 0) {
            LoveGrabSeatNeedPayDialog dialog = new LoveGrabSeatNeedPayDialog(this, roomId);
            dialog.setSeatNumber(seat.seat_id);
            // The seat price is narrowed to int for the paid dialog's minimum.
            dialog.setMinPrice((int) seat.price);
            dialog.setListener(new BaseLiveDialog.SuccessListener() {
                @Override
                public void onSuccess() {
                    connectionManager.requestLoveSeatList();
                }
            });
            dialog.show();
        } else {
            LoveGrabSeatFreeDialog dialog = new LoveGrabSeatFreeDialog(this, roomId);
            dialog.setSeatIndex(seat.seat_id);
            dialog.setSeatListener(seatListener);
            dialog.show();
        }
    }

    @Override
    public void onChooseClick(LoveRoomSeatListResponse.DataBean seat) {
        LoveChooseLoverDialog dialog = new LoveChooseLoverDialog(this);
        dialog.setSeatIndex(seat.seat_id);
        // Both choose and hold-hands build their list from the seats currently shown, so a stale
        // seat layout gives stale candidates.
        dialog.setCandidates(candidates());
        dialog.show();
    }

    @Override
    public void onHoldHandsClick(LoveRoomSeatListResponse.DataBean seat) {
        LoveHoldHandsDialog dialog = new LoveHoldHandsDialog(this);
        dialog.setRoomId(roomId);
        dialog.setCandidates(candidates());
        dialog.show();
    }

    @Override
    public void onLightOffClick(LoveRoomSeatListResponse.DataBean seat) {
        // Sends the current user's account id and the tapped seat's account id; success refreshes
        // the seats and failure goes to ErrorHandler.
        lightOffApi.requestLoveLightOff(roomId, SleepApplication.getInstance().getAccountId(), seat.account_id,
                new HttpRequestHelper.ResultCallback<String>() {
                    @Override
                    public void onHttpSuccess(String result, RequestState state) {
                        connectionManager.requestLoveSeatList();
                    }

                    @Override
                    public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
                        ErrorHandler.handleError(errorCode, errorMessage);
                    }
                }, new RequestState(205));
    }

    /**
     * Example: seats 1, 4 and 7 taken and seat 2 empty gives [1, 7]; with no seat data the list is
     * empty.
     */
    private List<LoveRoomSeatListResponse.DataBean> candidates() {
        List<LoveRoomSeatListResponse.DataBean> list = new ArrayList<>();
        if (seatLayout.getData() != null) {
            // taken seats other than the chooser's seat 4
            for (LoveRoomSeatListResponse.DataBean seat : seatLayout.getData()) {
                if (seat.seat_id != 4 && seat.account_id != 0) {
                    list.add(seat);
                }
            }
        }
        return list;
    }

    @Override
    public void onStepChanged(int newStep, int newSubStep) {
        // The new step is not applied here; the seat list refresh brings back state, and the step
        // arrives through onSeatChanged.
        connectionManager.requestLoveSeatList();
    }

    /* ===================== LiveRoomListener ===================== */

    @Override
    public void onLiveStarted() {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so these
        // listener callbacks can come from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seatLayout.resetGiveUp();
                seatLayout.hideMysteryGift();
            }
        });
    }

    @Override
    public void onSeatChanged(final int mode, final int seatId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored so later seat taps pass the current step into LoveFunctionDialog; the
                // action layout always gets sub-step 0.
                step = mode;
                seatLayout.setStep(mode);
                stepView.updateStep(mode, seatId);
                actionLayout.onStepChanged(mode, 0);
            }
        });
    }

    @Override
    public void onLoveSocketInfo(final LoveRoomSocketInfo socketInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the result dialog; restarting only refreshes the seats, and a null share
                // image path ends in a failure toast instead of the share dialog.
                LoveResultDialog dialog = new LoveResultDialog(LoveRoomActivity.this);
                dialog.setInfo(socketInfo);
                dialog.setListener(new LoveResultDialog.ActionListener() {
                    @Override
                    public void onRestart() {
                        connectionManager.requestLoveSeatList();
                    }

                    @Override
                    public void onShareReady(String shareImagePath) {
                        if (shareImagePath == null) {
                            Toast.makeText(LoveRoomActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ShareDialog share = new ShareDialog(LoveRoomActivity.this);
                        share.setShareText(shareImagePath);
                        share.setShareType(SleepApplication.getInstance().getAccountId());
                        share.show();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onLoveRoomUpdated(final LoveRoomSocketInfo socketInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks the mystery gift on the seats and shows the reveal dialog for the same
                // socket info.
                seatLayout.showMysteryGift(socketInfo);
                LoveRevealMysteryGiftDialog dialog = new LoveRevealMysteryGiftDialog(LoveRoomActivity.this);
                dialog.bindInfo(socketInfo);
                dialog.show();
            }
        });
    }

    @Override
    public void onMicUpdated(int state, int mute, int seatId) {
        // Mic and mute changes are not patched locally; the whole seat list is requested again.
        connectionManager.requestLoveSeatList();
    }

    @Override
    public void onLiveStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                actionLayout.showEndState();
            }
        });
    }

    @Override
    public void onMuteChanged(boolean isMuted) {
        connectionManager.requestLoveSeatList();
    }

    @Override
    public void onLockChanged(boolean isLocked) {
    }

    @Override
    public void onRoomClosed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoveRoomActivity.this, "直播已结束", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /* ===================== RoomView ===================== */

    @Override
    public void showTitle(String title) {
        // Only a null title has an effect, closing the room; the visible title is set in
        // onRoomInfo.
        if (title == null) {
            finish();
        }
    }

    @Override
    public void showGiftEffect(String name, String url, int width, int height) {
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void showUserMessage(int type, String message) {
    }

    @Override
    public void showSeatState(int state, int seatId, int prepare) {
        seatLayout.updateMicStatus(seatId, prepare, state);
    }

    @Override
    public void appendChatItem(final ChatItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatItems.add(item);
                refreshChat();
            }
        });
    }

    @Override
    public void showPrompt(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoveRoomActivity.this, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setPlaying(boolean is_playing) {
    }

    @Override
    public void showNotice(String msg) {
        // Uses the last stored roomInfo, which is still null before the first onRoomInfo.
        appendChatItem(ChatItemFactory.officialMessage(roomInfo, msg));
    }

    @Override
    public void showViewerCount(int count) {
    }

    @Override
    public void showError(String error) {
        // The toast is posted first, so it still appears while the activity finishes.
        showPrompt(error);
        finish();
    }

    @Override
    public void onEnterRoom() {
    }

    @Override
    public void onExitRoom() {
    }

    @Override
    public void refreshSeats() {
        connectionManager.requestLoveSeatList();
    }

    @Override
    public void showGameLayer() {
    }

    @Override
    public void hideGameLayer() {
    }

    @Override
    public void refreshChat() {
        // Rebuilds the whole adapter from chatItems on every call, so cost grows with the chat
        // length.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.clear();
                for (ChatItem item : chatItems) {
                    // hintmsg wins when present; otherwise the name and a full-width colon come
                    // before the message, e.g. userName "Ann" and msg "hi" give "Ann：hi", and an
                    // empty name gives just "hi".
                    String text = !TextUtils.isEmpty(item.hintmsg) ? item.hintmsg
                            : (!TextUtils.isEmpty(item.userName) ? item.userName + "：" : "") + item.msg;
                    // Html.fromHtml renders any markup inside the chat text.
                    chatAdapter.add(Html.fromHtml(text));
                }
            }
        });
    }

    @Override
    public boolean isActive() {
        // Both isActive and isForeground only report that the activity is not finishing.
        return !isFinishing();
    }

    @Override
    public boolean isForeground() {
        return !isFinishing();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
