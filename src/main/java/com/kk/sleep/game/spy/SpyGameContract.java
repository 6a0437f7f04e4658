/*
 * Declares the two sides of the spy game screen. SpyGameView holds the calls that update what the
 * screen shows: players joining and leaving, rounds, votes, results, media, errors and which
 * actions are enabled. SpyGameStateListener holds the actions that are passed back from the
 * screen.
 */
package com.kk.sleep.game.spy;

import com.kk.sleep.chatroom.view.EnterInfoHost;
import com.kk.sleep.game.spy.model.BaseGiftMessage;
import com.kk.sleep.game.spy.model.BasePropMessage;
import com.kk.sleep.game.spy.model.BaseTextMessage;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.game.spy.model.SpyResultResponse;
import com.kk.sleep.game.spy.model.VoteResultMessageWrapper;
import com.kk.sleep.http.retrofit.base.model.BaseError;

import java.util.List;

/**
 * Callbacks between the spy game screen and the game state.
 */
public interface SpyGameContract {
    interface SpyGameView {

        void showPlayerLeft(int accountId);

        void showRoundTitle(int roundSubId, int roundIndex);

        /**
         * Carries the room, round, sub-round and record ids, a status code and whether the user
         * has already voted, all in one call.
         */
        void setRoundState(int roomId, int roundId, int roundSubId, int recordId, int status, boolean hasVoted);

        void showPlayerJoined(
                EnterInfoHost.EnterInfo enterInfo,
                int seatId,
                int accountId,
                String imageUrl,
                String nickname
        );

        void showGift(BaseGiftMessage message);

        void showProp(BasePropMessage message);

        void showText(BaseTextMessage message);

        void showJoined(SpyJoinResponse response);

        void showResult(SpyResultResponse result);

        void showVoteResult(VoteResultMessageWrapper message);

        void showError(BaseError error);

        void showRole(String role);

        void playAudio(String audioUrl, String hash);

        void playGif(String gifUrl, int times);

        /**
         * Takes seat ids, as markPkPlayers does, while showSpeakers and vote take account ids, so
         * callers must keep the two kinds of id apart.
         */
        void markVotable(List<Integer> seatIds);

        void showProcessing();


        void setVoting(boolean voting);
        void exitRoom(boolean left);
        void setOwner(int accountId);
        void showPrepared(int accountId);
        void showSpeakers(List<Integer> accountIds);
        void setSpeakEnabled(boolean enabled);
        void setVoteHintVisible(boolean visible);

        void hideProcessing();
        void showRoomDestroyed();
        void showOwnerActions();
        void showToast(String error);
        void updateStatus(String status, int countdown);
        void markPkPlayers(List<Integer> seatIds);
        void updateJoined(SpyJoinResponse response);

        /**
         * leaveType is a plain int code; this interface defines no values for it.
         */
        void showLeaveReason(int leaveType);
        void showSpeaker(int accountId, int seatId);


        void hideActions();
    }

    /**
     * Implemented by the game state side. The screen calls these methods for what the user does.
     */
    interface SpyGameStateListener {
        void onJoined(SpyJoinResponse response);
        void leaveRoom();
        void prepare();
        void startGame();
        void startSpeaking();
        void stopSpeaking();
        void passTurn();
        void pausePlay();

        void startPlay();

        void vote(int accountId);

        void setRole(int accountId, int role);

        void stopPlay();

        void release();

        void sendMessage(String message);

        /**
         * Same as sendMessage, with a quick message id added.
         */
        void sendQuickMessage(String message, int quickId);
    }

}
