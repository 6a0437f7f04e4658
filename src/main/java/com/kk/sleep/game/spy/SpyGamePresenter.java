/*
 * Connects the game's connection manager to its view: join, heartbeat, voice-level and socket
 * events arrive through four listeners registered in the constructor, update a shared round state,
 * and are turned into view calls. The round state is roomId, roundId, roundSubId, recordId and
 * status. After each change it is pushed to the view through setRoundState, together with whether
 * this round already has a vote. User actions (leave, prepare, start, chat, pass, vote) send one
 * API request each, showing the processing indicator until the response arrives. Roles handed in
 * through setRole are held per account and written onto the seat lists of later join or heartbeat
 * responses.
 */
package com.kk.sleep.game.spy;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.chatroom.view.EnterInfoHost;
import com.kk.sleep.game.spy.helper.SpyDrawableCache;
import com.kk.sleep.game.spy.helper.SpyTextMessages;
import com.kk.sleep.game.spy.model.BaseGiftMessage;
import com.kk.sleep.game.spy.model.BasePropMessage;
import com.kk.sleep.game.spy.model.BaseTextMessage;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.game.spy.model.SpyMessageRequest;
import com.kk.sleep.game.spy.model.SpyPassRequest;
import com.kk.sleep.game.spy.model.SpyPrepareRequest;
import com.kk.sleep.game.spy.model.SpyResultResponse;
import com.kk.sleep.game.spy.model.SpyVoteRequest;
import com.kk.sleep.game.spy.model.VoteResultMessageWrapper;
import com.kk.sleep.game.spy.session.HeartbeatManager;
import com.kk.sleep.game.spy.session.LiveStreamManager;
import com.kk.sleep.game.spy.session.SpyGameSocket;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.liveroom.model.UserSpeakingInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpyGamePresenter implements SpyGameContract.SpyGameStateListener {

    private SpyGameContract.SpyGameView view;
    private SpyConnectionManager model;

    /**
     * Round state copied from the latest join, heartbeat, PK-round, vote-start or extra-info
     * event; each setRoundState call passes all five values plus hasVoted().
     */
    private int roomId;
    private int recordId;
    private int roundId;
    private int roundSubId;
    private int status;
    /**
     * Set only when a join finds this user's own seat, and used as the lookup key into the extras
     * map in onExtraInfo.
     */
    private String mySeatId;

    /**
     * Holds a key only after a vote request succeeds; only the presence of a key is checked, and
     * the map is cleared on every vote-start, PK-round and extra-info event.
     */
    private Map<String, Boolean> votedRecords = new HashMap<>(2);
    /**
     * Role per account id, filled by setRole and cleared by onExtraInfo or by any join or
     * heartbeat whose room status is not 2.
     */
    private SparseIntArray roleByAccount = new SparseIntArray(6);
    /**
     * Makes the welcome, host and seat-number texts appear once per presenter, even if later joins
     * also find this user's seat.
     */
    private boolean firstJoin = true;

    /**
     * The listeners are registered here, so events reaching the manager are forwarded to the view
     * from construction onward.
     */
    public SpyGamePresenter(SpyGameContract.SpyGameView view, SpyConnectionManager manager) {
        this.view = view;
        this.model = manager;

        bindCallbacks();
    }

    // key of the current round and sub-round, used to remember whether a vote was cast
    private String roundKey() {
        // Concatenates the two numbers as text, so roundId 3 with roundSubId 1 gives "31".
        return "" + roundId + roundSubId;
    }

    private boolean hasVoted() {
        // True only if a successful vote() stored this exact key since the last clear.
        return votedRecords.get(roundKey()) != null;
    }

    /**
     * With status 2, each seat in both lists gets its role from the map, or -1 when no role is
     * stored for that account; any other status empties the map, so no stored role survives a join
     * or heartbeat with another status.
     */
    private void assignRoles(SpyJoinResponse response) {
        if (response.room.status == 2) {
            List<SpyJoinResponse.SeatBean> left = response.seats.left;
            for (int i = 0; i < left.size(); i++) {
                left.get(i).role = roleByAccount.get(left.get(i).account_id, -1);
            }

            List<SpyJoinResponse.SeatBean> right = response.seats.right;
            for (int i = 0; i < right.size(); i++) {
                right.get(i).role = roleByAccount.get(right.get(i).account_id, -1);
            }
        } else {
            roleByAccount.clear();
        }
    }

    private void bindCallbacks() {
        model.setConnectionListener(new SpyConnectionManager.ConnectionListener() {
            @Override
            public void onJoinSuccess(SpyJoinResponse response) {
                // Roles are written onto the seats before showJoined, so the view receives seats
                // that already carry them.
                assignRoles(response);
                view.hideProcessing();
                view.showJoined(response);

                // When this user has no seat in the response, no texts are shown and mySeatId
                // keeps its previous value.
                SpyJoinResponse.SeatBean seatBean = SpyDrawableCache.findSelfSeat(response);
                if (seatBean != null) {
                    if (firstJoin) {
                        firstJoin = false;

                        view.showText(SpyTextMessages.welcomeMessage());
                        if (seatBean.is_owner == 1) {
                            view.showText(SpyTextMessages.hostMessage());
                        } else {
                            view.showText(SpyTextMessages.seatNumberMessage(seatBean.seat_id));
                        }
                    }

                    mySeatId = String.valueOf(seatBean.seat_id);
                }

                // Fields must be updated before setRoundState, because hasVoted reads roundId
                // and roundSubId to build the key.
                roomId = response.room.room_id;
                roundId = response.room.round_id;
                roundSubId = response.room.round_sub_id;
                recordId = response.room.record_id;
                status = response.room.status;

                view.setRoundState(roomId, roundId, roundSubId, recordId, status, hasVoted());
            }

            @Override
            public void onJoinError(BaseError error) {
                view.hideProcessing();
                view.showError(error);
            }
        });
        // Refreshes the same state fields as a join but shows no welcome texts, and calls
        // updateJoined instead of showJoined.
        model.setRoomListener(new HeartbeatManager.HeartbeatListener() {
            @Override
            public void onHeartbeat(SpyJoinResponse response) {
                assignRoles(response);
                roomId = response.room.room_id;
                roundId = response.room.round_id;
                roundSubId = response.room.round_sub_id;
                recordId = response.room.record_id;
                status = response.room.status;
                view.setRoundState(roomId, roundId, roundSubId, recordId, status, hasVoted());

                view.updateJoined(response);
            }

            @Override
            public void onHeartbeatError(BaseError error) {
                view.showError(error);
            }
        });
        model.setAgoraListener(new LiveStreamManager.SpeakingListener() {
            @Override
            public void onSpeaking(List<UserSpeakingInfo> speakers) {
                // Only speakers at volume 30 or above are passed on; volumes 45 and 20 give a list
                // with just the first speaker's id.
                List<Integer> recordList = new ArrayList<>();
                for (UserSpeakingInfo speakingInfo : speakers) {
                    if (speakingInfo.speakerVolume >= 30) {
                        recordList.add(speakingInfo.speakerUserId);
                    }
                }
                view.showSpeakers(recordList);
            }
        });
        model.setSocketListener(new SpyGameSocket.GameEventListener() {
            @Override
            public void onCardReveal(String gifUrl, int gifTimes) {
                // TextUtils.isEmpty is true for null as well as "", so either value skips the
                // animation.
                if (!TextUtils.isEmpty(gifUrl)) {
                    view.playGif(gifUrl, gifTimes);
                }
            }

            @Override
            public void onAudioPlay(String audioUrl, String audioHash) {
                // Playback needs both the URL and the hash; if either is null or empty the event
                // is ignored.
                if (!TextUtils.isEmpty(audioUrl) && !TextUtils.isEmpty(audioHash)) {
                    view.playAudio(audioUrl, audioHash);
                }
            }

            @Override
            public void onGameReset() {
                view.showRoomDestroyed();
            }

            @Override
            public void onPlayerKicked(int kickAccountId) {
                // The hide and host prompt apply only when the kicked account is this user and
                // status is not 2. setOwner runs for every kick.
                if (status != 2
                        && kickAccountId == SleepApplication.getInstance().getAccountId()) {
                    view.showOwnerActions();
                    view.showText(SpyTextMessages.hostMessage());
                    view.updateStatus("房主请提醒大家准备", -1);
                }
                view.setOwner(kickAccountId);
            }

            @Override
            public void onPropMessage(BasePropMessage message) {
                view.showProp(message);
            }

            @Override
            public void onGiftMessage(BaseGiftMessage message) {
                view.showGift(message);
            }

            @Override
            public void onTextMessage(BaseTextMessage message) {
                view.showText(message);
            }

            @Override
            public void onVoteResult(VoteResultMessageWrapper result, String msg) {
                // A vote result ends the voting phase in the view: speaking is re-enabled, the
                // hint is hidden, and the message is shown with duration -1.
                view.setSpeakEnabled(true);
                view.setVoteHintVisible(false);
                view.setVoting(false);
                view.showVoteResult(result);
                view.updateStatus(msg, -1);
            }

            @Override
            public void onPkRound(int roundPks, int roundId, int roundIndex, List<Integer> players) {
                // The parameter roundId shadows the field, so the field is written through the
                // outer instance; roundSubId takes the PK count. Clearing first makes hasVoted()
                // false for the new sub-round.
                votedRecords.clear();
                roundSubId = roundPks;
                SpyGamePresenter.this.roundId = roundId;
                view.setRoundState(roomId, SpyGamePresenter.this.roundId, roundSubId, recordId, status, hasVoted());
                view.markPkPlayers(players);
                view.showRoundTitle(roundPks, roundIndex);
            }

            @Override
            public void onPlayerPrepared(int accountId) {
                view.showPrepared(accountId);
            }

            @Override
            public void onPlayerVoteOut(int accountId) {
                view.showPlayerLeft(accountId);
            }

            @Override
            public void onSpeakTurn(int accountId, int seatId, String msg, int duration) {
                view.showSpeaker(accountId, seatId);
                view.updateStatus(msg, duration);
            }

            @Override
            public void onVoteStart(int roundId, int roundSubId, String msg, int duration, List<Integer> players) {
                // Clearing before the fields change means hasVoted() below is false, so the view
                // treats this round as not yet voted.
                votedRecords.clear();
                SpyGamePresenter.this.roundId = roundId;
                SpyGamePresenter.this.roundSubId = roundSubId;

                view.markVotable(players);
                view.setSpeakEnabled(false);
                view.setVoteHintVisible(true);
                view.setVoting(true);
                view.updateStatus(msg, duration);

                // These are the parameters, which equal the fields just assigned.
                view.setRoundState(roomId, roundId, roundSubId, recordId, status, hasVoted());
            }

            @Override
            public void onGameResult(SpyResultResponse response) {
                // The heartbeat restarts before the result is shown.
                model.restartHeartbeat();
                view.showResult(response);
            }

            @Override
            public void onExtraInfo(Map<String, String> extras, int recordId) {
                // A new record starts: stored roles and votes are dropped and status is set to 2
                // locally, so roles later stored through setRole are kept by assignRoles until a
                // join or heartbeat reports another status.
                roleByAccount.clear();
                votedRecords.clear();

                SpyGamePresenter.this.recordId = recordId;
                status = 2;
                view.setRoundState(roomId, SpyGamePresenter.this.roundId, roundSubId, SpyGamePresenter.this.recordId, status, hasVoted());
                // Only this user's own entry is shown; if the extras have no entry for mySeatId,
                // no role is shown.
                if (extras.containsKey(mySeatId)) {
                    String extra = extras.get(mySeatId);
                    view.showRole(extra);
                }
            }

            @Override
            public void onPlayerJoin(EnterInfoHost.EnterInfo enterInfo, int seatId, int accountId, String imageUrl, String nickname) {
                view.showPlayerJoined(enterInfo, seatId, accountId, imageUrl, nickname);
            }

            @Override
            public void onPlayerLeave(int accountId, int leaveType) {
                // Every departure updates the seat view, whoever left.
                view.showPlayerLeft(accountId);
                // The leave reason is shown only for this user.
                if (accountId == SleepApplication.getInstance().getAccountId()) {
                    view.showLeaveReason(leaveType);
                }
            }
        });
    }

    @Override
    public void onJoined(SpyJoinResponse response) {
        // The indicator is cleared in onJoinSuccess or onJoinError once the manager reports back.
        view.showProcessing();
        model.onJoined(response);
    }

    @Override
    public void leaveRoom() {
        view.showProcessing();
        // Sends SpyPassRequest with only roomId to exit. On failure the room is left too and the
        // error is intercepted (true); the other requests here return false.
        model.getApi().exit(new SpyPassRequest(roomId)).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult data) {
                view.hideProcessing();
                // The boolean passed to exitRoom is true here and false in the error branch,
                // telling the view whether the exit request succeeded.
                view.exitRoom(true);
            }

            @Override
            protected boolean interceptError(BaseError error) {
                view.hideProcessing();
                view.exitRoom(false);
                return true;
            }
        });
    }

    @Override
    public void prepare() {
        view.showProcessing();
        // After preparing succeeds, this user's own account id is marked through showPrepared.
        model.getApi().prepare(new SpyPrepareRequest(1)).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult data) {
                view.hideProcessing();
                view.showPrepared(SleepApplication.getInstance().getAccountId());
            }

            @Override
            protected boolean interceptError(BaseError error) {
                view.hideProcessing();
                return false;
            }
        });
    }

    @Override
    public void startGame() {
        view.showProcessing();
        model.getApi().start().enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult data) {
                view.hideProcessing();
                // On success the action controls are hidden; on failure only the indicator is
                // cleared, so the controls stay available.
                view.hideActions();
            }

            @Override
            protected boolean interceptError(BaseError error) {
                view.hideProcessing();
                return false;
            }
        });
    }

    @Override
    public void startSpeaking() {
        // Speaking, playback and release calls go straight to the manager, with no indicator and
        // no state change here.
        model.startSpeaking();
    }

    @Override
    public void stopSpeaking() {
        model.stopSpeaking();
    }

    @Override
    public void startPlay() {
        model.startPlay();
    }

    @Override
    public void sendMessage(String content) {
        view.showProcessing();
        model.getApi().sendMessage(new SpyMessageRequest(content)).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult data) {
                view.hideProcessing();
            }

            @Override
            protected boolean interceptError(BaseError error) {
                view.hideProcessing();
                return false;
            }
        });
    }

    @Override
    public void sendQuickMessage(String content, int quickId) {
        view.showProcessing();
        model.getApi().sendMessage(new SpyMessageRequest(content, quickId)).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult data) {
                view.hideProcessing();
            }

            @Override
            protected boolean interceptError(BaseError error) {
                view.hideProcessing();
                return false;
            }
        });
    }

    @Override
    public void passTurn() {
        view.showProcessing();
        // The round fields are read when the request is built, so the pass applies to the round
        // known at the moment of the call.
        model.getApi().pass(new SpyPassRequest(roomId, roundId, roundSubId)).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult data) {
                view.hideProcessing();
                view.hideActions();
            }

            @Override
            protected boolean interceptError(BaseError error) {
                view.hideProcessing();
                return false;
            }
        });
    }

    @Override
    public void vote(int accountId) {
        view.showProcessing();
        // An accountId of 0 is reported as abstaining ("已放弃"); any other value is reported as a cast
        // vote.
        final String votedKey = roundKey();
        model.getApi().vote(new SpyVoteRequest(roundId, roundSubId, accountId)).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult data) {
                // On failure only the indicator is cleared and no key is stored, so hasVoted()
                // stays false and the vote controls are left as they were.
                if (accountId != 0) {
                    view.showToast("投票成功");
                } else {
                    view.showToast("已放弃");
                }
                view.hideProcessing();
                view.setVoting(false);
                view.hideActions();

                // The key is computed when the request is built, from the round fields at that
                // moment.
                votedRecords.put(votedKey, true);
            }

            @Override
            protected boolean interceptError(BaseError error) {
                view.hideProcessing();
                return false;
            }
        });
    }

    @Override
    public void pausePlay() {
        model.pausePlay();
    }

    @Override
    public void stopPlay() {
        model.stopPlay();
    }

    @Override
    public void release() {
        model.release();
    }

    @Override
    public void setRole(int accountId, int role) {
        // A role stored here reaches the seat lists only on the next join or heartbeat whose
        // status is 2.
        roleByAccount.put(accountId, role);
    }
}
