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
    /**
     * Implemented by the spy game screen. The game state side calls these methods to drive what is
     * shown.
     */
    interface SpyGameView {

        void showRound(int step);

        /**
         * Takes seconds, together with the step the countdown belongs to.
         */
        void showCountdown(int seconds, int step);

        void showVoteProgress(int roomId, int roundId, int roundSubId, int recordId, int status, boolean hasVoted);

        void showSpeakerMessage(
                EnterInfoHost.EnterInfo enterInfo,
                int micId,
                int index,
                String imagePath,
                String voicePath
        );

        void showGift(BaseGiftMessage message);

        void showProp(BasePropMessage message);

        void showText(BaseTextMessage message);

        void showJoined(SpyJoinResponse userInfo);

        void showResult(SpyResultResponse result);

        void showVoteResult(VoteResultMessageWrapper message);

        void showError(BaseError error);

        void showStatus(String status);

        void showRoleInfo(String nickName, String role);

        void showStatusWithCount(String status, int count);

        void showPlayerList(List<Integer> mics);

        void showReconnect();


        void setLoading(boolean loading);
        void setMicEnabled(boolean enable);
        /**
         * Takes milliseconds, whereas showCountdown takes seconds.
         */
        void setCountdown(int millis);
        void setRound(int step);
        void setVoteList(List<Integer> vote);
        void setRecording(boolean recording);
        void setVisible(boolean visible);

        void dismissDialogs();
        void hideLoading();
        void hideGame();
        void showToast(String error);
        void updateStatus(String status, int countdown);
        void updatePlayers(List<Integer> mics);
        void updateJoined(SpyJoinResponse userInfo);

        void showPrepareCount(int prepareCount);
        void showPlayerCount(int playerCount, int kickOutCount);


        void clearMessages();
    }

    /**
     * Game state events for the screen to react to.
     */
    interface SpyGameStateListener {
        void onJoined(SpyJoinResponse roles);
        void onStart();
        void onPrepare();
        void onGameStart();
        void onVote();
        void onVoteEnd();
        void onResult();
        void onNextRound();

        void onStartLoading();

        void onRoundChanged(int round);

        void onPlayerChanged(int waitCount, int gameCount);

        void onHide();

        void onReset();

        void onMessage(String message);

        /**
         * Same as onMessage, with a message type added.
         */
        void onMessageWithType(String message, int type);
    }

}
