/*
 * Runs the screen of one spy-game room: two seat lists for the players, a chat and event list, a
 * set of action buttons, gift and prop flights between seats, and end-of-game animations. onCreate
 * builds a SpyConnectionManager and a SpyGamePresenter from the join response that start passed
 * in. From then on the presenter drives the screen through the SpyGameView callbacks, and user
 * actions go back to it as presenter calls. Most callbacks change SeatBean fields in place and
 * then notify the matching adapter, while bindRoom replaces both seat lists and rebuilds the
 * buttons and status from a full room snapshot. The fields roomStatus, mySeat, isOwner, isDead and
 * hasVoted carry state between callbacks and decide which exit dialog and which action button are
 * shown.
 */
package com.kk.sleep.game.spy;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseFragmentActivity;
import com.kk.sleep.chatroom.danmaku.GiftAnimQueue;
import com.kk.sleep.chatroom.danmaku.VoipPackagePlayer;
import com.kk.sleep.chatroom.view.EnterInfoHost;
import com.kk.sleep.chatroom.view.VipEnterAnimationLayout;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.spy.adapter.BaseSeatViewBinder;
import com.kk.sleep.game.spy.adapter.ChatGiftViewBinder;
import com.kk.sleep.game.spy.adapter.ChatPropViewBinder;
import com.kk.sleep.game.spy.adapter.ChatSpyResultViewBinder;
import com.kk.sleep.game.spy.adapter.ChatTextViewBinder;
import com.kk.sleep.game.spy.adapter.ChatVoteResultViewBinder;
import com.kk.sleep.game.spy.adapter.LeftSeatViewBinder;
import com.kk.sleep.game.spy.adapter.RightSeatViewBinder;
import com.kk.sleep.game.spy.dialog.SpyIdCardDialog;
import com.kk.sleep.game.spy.dialog.SpyInputDialog;
import com.kk.sleep.game.spy.dialog.SpyInviteDialog;
import com.kk.sleep.game.spy.dialog.SpyResultDialog;
import com.kk.sleep.game.spy.dialog.SpySettingDialog;
import com.kk.sleep.game.spy.dialog.SpyUserInfoDialog;
import com.kk.sleep.game.spy.dialog.SpyVoteResultDialog;
import com.kk.sleep.game.spy.helper.SpyAudioPlayer;
import com.kk.sleep.game.spy.helper.SpyDrawableCache;
import com.kk.sleep.game.spy.helper.SpySeatUtils;
import com.kk.sleep.game.spy.helper.SpyTextMessages;
import com.kk.sleep.game.spy.model.BaseGiftMessage;
import com.kk.sleep.game.spy.model.BasePropMessage;
import com.kk.sleep.game.spy.model.BaseTextMessage;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.game.spy.model.SpyResultResponse;
import com.kk.sleep.game.spy.model.VoteResultMessageWrapper;
import com.kk.sleep.game.spy.widget.SpyCountdownView;
import com.kk.sleep.game.spy.widget.SpyQuickMessageView;
import com.kk.sleep.game.spy.widget.SpyRoleView;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.liveroom.anim.AnimItem;
import com.kk.sleep.liveroom.anim.PathAnimController;
import com.kk.sleep.liveroom.anim.PathData;
import com.kk.sleep.liveroom.anim.PathImagView;
import com.kk.sleep.model.chatroom.VoipPackage;
import com.kk.sleep.recommendation.SpaceItemDecoration;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.VibratorUtil;
import com.kk.sleep.view.ConfirmDialog;
import com.kk.sleep.view.EnterSpyMsgDialog;
import com.kk.sleep.view.LoadingDialog;
import com.kk.sleep.view.StrokeTextView;
import com.kk.sleep.view.gif.AnimationListener;
import com.kk.sleep.view.gif.GifImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SpyGameActivity extends BaseFragmentActivity
        implements View.OnClickListener, SpyGameContract.SpyGameView {

    /**
     * getSeatPosition and buildGiftAnimation subtract this view's measured width and height so
     * that flying gifts are centred on avatars and on the middle of the screen.
     */
    @BindView(R.id.pathImageView) PathImagView pathImagView;

    /**
     * showRoundTitle formats this with the round index when roundSubId is 1 or below 0.
     */
    @BindString(R.string.spy_game_round_format)
    String mRoundFormat;
    /**
     * bindRoom formats this with the own seat id while the player has not readied up.
     */
    @BindString(R.string.spy_game_prepare_hint_format) String mPrepareHintFormat;

    @BindView(R.id.step_title) StrokeTextView mStepTitle;
    @BindView(R.id.countdown_view) SpyCountdownView mCountdownView;
    @BindView(R.id.step_description) TextView mStepDescription;
    @BindView(R.id.network_hint_view) View mNetworkHintView;
    @BindView(R.id.lottie_animation_view) LottieAnimationView mLottieAnimationView; // 礼物动画
    @BindView(R.id.action_prepare_indicator) ImageView mActionPrepareIndicator;
    @BindView(R.id.enter_animation_layout) VipEnterAnimationLayout mEnterAnimationLayout; // 进房播报

    @BindView(R.id.settings) ImageView mSettings; // 设置
    @BindView(R.id.exit) ImageView mExit; // 退出房间
    @BindView(R.id.invite) ImageView mInviteImageView; // 邀请
    @BindView(R.id.game_role_info) TextView mGameRoleInfo;

    @BindView(R.id.player_list_left) RecyclerView mPlayerListLeft; // 左边玩家列表
    @BindView(R.id.player_list_right) RecyclerView mPlayerListRight; // 右边玩家列表

    @BindView(R.id.speaking_animation_view) ImageView mSpeakingAnimationView;
    @BindView(R.id.spy_gif_iv) GifImageView mGifImageView;

    @BindView(R.id.message_view) RecyclerView mMessageView; // 消息列表
    @BindView(R.id.vote_hint_view) ImageView mVoteHintView; // 投票提示
    @BindView(R.id.quick_message_view) SpyQuickMessageView mQuickMessageView; // 快捷语View
    @BindView(R.id.speak) ImageView mSpeak; // 按住说话
    @BindView(R.id.chat) ImageView mChat; // 聊天
    @BindView(R.id.quick_message_button) ImageView mQuickMessageButton; // 快捷语按钮

    @BindView(R.id.gift_view_stub) ViewStub mGiftViewStub;

    @BindView(R.id.action_prepare) ImageView mActionPrepare; // 准备按钮

    @BindView(R.id.action_start_game) ImageView mActionStartGame; // 房主==>开始游戏

    @BindView(R.id.action_give_up_vote) ImageView mActionGiveUpVote; // 弃票

    @BindView(R.id.action_pass) ImageView mActionPass; // 本轮说完，PASS

    @BindView(R.id.role_view) SpyRoleView mRoleView;

    /**
     * These are the same list instances given to the adapters in initSeatLists, so callbacks edit
     * SeatBean fields here and then call notifyDataSetChanged on the matching adapter.
     */
    private List<SpyJoinResponse.SeatBean> leftSeats;
    private List<SpyJoinResponse.SeatBean> rightSeats;
    private MultiTypeAdapter leftAdapter;
    private MultiTypeAdapter rightAdapter;
    private BaseSeatViewBinder leftBinder;
    private BaseSeatViewBinder rightBinder;
    /**
     * Backing list of messageAdapter. Every add goes through trimMessages first, which keeps the
     * list near 100 entries.
     */
    private List<Object> messages;
    private MultiTypeAdapter messageAdapter;
    private LinearLayoutManager messageLayoutManager;

    /**
     * Both are created in onCreate only when the join response extra is present; otherwise they
     * stay null and the activity finishes.
     */
    private SpyConnectionManager view;
    private SpyGameContract.SpyGameStateListener presenter;

    private int roomStatus; // 房间状态
    /**
     * roomId and recordId change only in setRoundState. bindRoom passes the room's round
     * values to showRoundTitle without storing them.
     */
    private int roomId;
    private int recordId;
    /**
     * Cached once in initComponents and used by buildGiftAnimation for the centre point of every
     * gift path.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * bindRoom computes this from the own seat's is_owner flag, and resetRoundUi reads it to
     * choose the start button over the prepare button.
     */
    private boolean isOwner; // 是否是房主
    /**
     * showVoteResult or bindRoom sets this true when the own seat dies, and resetRoundUi sets it
     * back to false. onExitClicked reads it to choose the exit dialog.
     */
    private boolean isDead;
    /**
     * Only setRoundState writes this. bindRoom reads it in the voting round_status to decide
     * whether to turn voting on.
     */
    private boolean hasVoted;
    /**
     * bindRoom finds this in the response. It is null when the own account has no seat there, and
     * then every own-seat check in the callbacks fails.
     */
    private SpyJoinResponse.SeatBean mySeat; // 自己的座位
    /**
     * Built in initComponents before any state method runs, because each of those methods calls
     * start or cancel on it.
     */
    private ObjectAnimator hintAnimator; // 准备的动画
    private LoadingDialog loadingDialog;
    private PathAnimController giftAnimator; // 礼物动画协调
    /**
     * Kept only so that showResult can dismiss the last vote result dialog.
     */
    private SpyVoteResultDialog voteResultDialog; // 投票结果弹窗
    /**
     * Set only in showJoined, not in updateJoined. The play*Gif methods do nothing while it or its
     * gif model is null.
     */
    private SpyJoinResponse.EndRecordConfig endRecordConfig; // gif和语音
    /**
     * Set only in showJoined and passed to every user info dialog opened from a seat avatar.
     */
    private ArrayList<SpyJoinResponse.PropsBean> props;

    /**
     * onCreate reads the response back with getSerializableExtra under this same key.
     */
    public static void start(Context context, SpyJoinResponse response) {
        Intent intent = new Intent(context, SpyGameActivity.class);
        intent.putExtra("extras_spy_join_response", response);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止锁屏或者熄灭屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_spy_game);

        // The views must be bound before the init methods below, which use the bound fields. The
        // init methods run before the presenter is created, so the adapters and binders already
        // exist when it calls back.
        ButterKnife.bind(this);
        EventBusHelper.register(this);

        initComponents();
        initMessageList();
        initSeatLists(); // 左边和右边的玩家列表
        initListeners();

        // Without the extra no presenter is built, which is why onDestroy checks presenter for
        // null.
        if (getIntent() == null || getIntent().getSerializableExtra("extras_spy_join_response") == null) {
            showToast("非法参数");
            finish();
        } else {
            Analytics.onEvent(this, R.string.V370_underroom_initialization);
            SpyJoinResponse response = (SpyJoinResponse) getIntent().getSerializableExtra("extras_spy_join_response");
            view = new SpyConnectionManager(this);
            presenter = new SpyGamePresenter(this, view);
            presenter.onJoined(response);
        }
    }

    /**
     * Only intents carrying share_page_type are handled, and share_room_id reads as 0 when absent.
     * Submitting the dialog calls presenter.leaveRoom.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() == null) {
            return;
        }
        if (intent.getExtras().containsKey("share_page_type")) {
            EnterSpyMsgDialog.newInstance(intent.getExtras().getInt("share_room_id"))
                    .setSubmitCallback(new EnterSpyMsgDialog.SubmitCallback() {
                        @Override public void onSubmit() {
                            super.onSubmit();
                            presenter.leaveRoom();
                        }
                    }).showAllowingStateLoss(getSupportFragmentManager());
        }
    }

    @Override protected void onDestroy() {
        // The gift queue and both players are shared singletons, so they are cleared and stopped
        // here. Pending handler tasks, such as the 3-second check from showResult, are dropped as
        // well.
        super.onDestroy();
        EventBusHelper.unregister(this);
        GiftAnimQueue.getInstance().clear(); // 清空礼物队列
        VoipPackagePlayer.getInstance().stop(); // 停止语音播放
        SpyAudioPlayer.getInstance().stop(); // 停止音效播放
        if (presenter != null) {
            presenter.release();
        }
        mUiHandler.removeCallbacksAndMessages(null);
        // Stops any gif that is still loading into the result view.
        ImageLoader.getInstance().cancelDisplayTask(mGifImageView);
    }

    /**
     * Only type 55 is handled. arg1 of 1 (a voice call ended) starts the room's play again, and any
     * other arg1 (a call started) stops it.
     */
    @Subscribe public void onEventMainThread(EventMessage msg) {
        if (msg.type == 55) {
            if (msg.arg1 == 1) {
                presenter.startPlay();
                presenter.pausePlay();
            } else {
                presenter.stopPlay();
            }
        }
    }

    @Override public void onBackPressed() {
        // Back is routed through the exit button, so it gets the same confirmation dialogs instead
        // of the default finish.
        mExit.performClick();
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is first offered to the quick message view so it can collapse on taps
        // outside it. The event is then dispatched normally in either case.
        mQuickMessageView.dismissOnOutsideTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override public void onClick(View v) {
        // Only the views registered in initListeners reach here. The speak button is handled by
        // its own touch listener instead.
        switch (v.getId()) {
            case R.id.settings:
                SpySettingDialog.newInstance().showAllowingStateLoss(getSupportFragmentManager());
                break;
            case R.id.exit:
                onExitClicked();
                break;
            case R.id.invite:
                Analytics.onEvent(this, R.string.V360_undercover_invite);
                // roomId is the value last stored by setRoundState, and it is 0 until that first
                // call.
                SpyInviteDialog.newInstance(roomId).showAllowingStateLoss(getSupportFragmentManager());
                break;
            case R.id.chat:
                showChatInput();
                break;
            case R.id.action_prepare:
                Analytics.onEvent(this, R.string.V350_undercover_ready);
                presenter.prepare();
                break;
            case R.id.action_start_game:
                Analytics.onEvent(this, R.string.V350_undercover_begin);
                presenter.startGame(); // 开始游戏
                break;
            case R.id.action_give_up_vote:
                Analytics.onEvent(this, R.string.V350_undercover_abstained);
                // Abstaining sends 0 as the account id, through the same vote call the seat
                // binders use with a real account id.
                presenter.vote(0); // 放弃投票
                break;
            case R.id.action_pass: // ==>说完了
                presenter.passTurn();
                break;
            default:
                break;
        }
    }

    @Override public void showJoined(SpyJoinResponse response) {
        // 隐藏网络异常
        mNetworkHintView.setVisibility(View.INVISIBLE);

        endRecordConfig = response.end_record_config;
        props = (ArrayList<SpyJoinResponse.PropsBean>) response.props;

        bindRoom(response);
    }

    @Override public void showError(BaseError error) {
        // Only codes 10117 and 10118 end the session here, and 10118 reuses leave type 3. Every
        // other code just shows the network warning, which showJoined hides again.
        switch (error.code) {
            case 10117:
                showRoomDestroyed();
                break;
            case 10118:
                showLeaveReason(3);
                break;
            default:
                mNetworkHintView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Unlike showJoined, this leaves endRecordConfig, props and the network warning as they are.
     */
    @Override public void updateJoined(SpyJoinResponse response) {
        bindRoom(response);
    }

    /**
     * Only stores state. hasVoted is read later by bindRoom and roomId by the invite
     * dialog.
     */
    @Override
    public void setRoundState(int roomId, int roundId, int roundSubId, int recordId, int roomStatus, boolean hasVoted) {
        this.recordId = recordId;
        this.hasVoted = hasVoted;
        this.roomId = roomId;
        this.roomStatus = roomStatus;
    }

    @Override public void markVotable(List<Integer> list) {
        // The ids are matched against seat_id, and each id marks at most the first matching seat
        // on each side. In this class can_voted is only ever set to 1, and it is dropped only when
        // bindRoom replaces the seat lists.
        for (Integer id : list) {
            for (int i = 0; i < leftSeats.size(); i++) {
                if (leftSeats.get(i).seat_id == id) {
                    leftSeats.get(i).can_voted = 1;
                    break;
                }
            }
            for (int i = 0; i < rightSeats.size(); i++) {
                if (rightSeats.get(i).seat_id == id) {
                    rightSeats.get(i).can_voted = 1;
                    break;
                }
            }
        }
        // The adapters are notified once, after all ids have been processed.
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    @Override public void exitRoom(boolean left) {
        // The left flag is ignored, and the activity finishes in every case.
        finish();
    }

    @Override public void showPlayerLeft(int accountId) { // 标识离开
        markPlayerLeft(accountId);
    }

    @Override
    public void showPlayerJoined(EnterInfoHost.EnterInfo enterInfo, int seatId, int accountId, String imageUrl,
            String nickname) {
        // The enter animation is queued first, then the seat is updated.
        mEnterAnimationLayout.addEnterInfo(enterInfo); // 显示进房动画
        updateSeatOccupant(seatId, accountId, imageUrl, nickname); // 用户进房，更新座位信息
    }

    @Override public void showRole(String role) { // 显示身份
        mInviteImageView.setVisibility(View.INVISIBLE);
        mRoleView.setVisibility(View.VISIBLE);
        mRoleView.setRole(role);

        // Both binders get game phase 2, the same value bindRoom treats as a running game. Every
        // action button is then hidden before the role card dialog opens.
        leftBinder.setGamePhase(2);
        rightBinder.setGamePhase(2);
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();

        hideAllActionButtons();

        SpyIdCardDialog.newInstance(role).showAllowingStateLoss(getSupportFragmentManager());
    }

    @Override public void showRoomDestroyed() { // 销毁房间
        // presenter.release runs before the dialog opens, and the activity finishes only when the
        // dialog's onFinished fires.
        presenter.release();
        showRoomDestroyedDialog();
    }

    @Override public void showLeaveReason(int leaveType) {
        // Types 2, 3, 4 and 5 each release the presenter and show a dialog that finishes the
        // activity. Any other type is ignored.
        switch (leaveType) {
            case 2:
                presenter.release();
                showKickedDialog();
                break;
            case 3:
            case 4:
                presenter.release();
                showLeftRoomDialog();
                break;
            case 5:
                presenter.release();
                showSystemKickedDialog();
                break;
            default:
                break;
        }
    }

    @Override public void showPrepared(int accountId) { // 准备成功。。。
        // For the own account, the prepare button is disabled and its bounce stopped. Every
        // account, the own one included, is then marked ready on the first seat of each side that
        // holds it.
        if (accountId == SleepApplication.getInstance().getAccountId()) {
            mActionPrepare.setEnabled(false);
            mActionPrepareIndicator.setVisibility(View.GONE);
            hintAnimator.cancel();
            updateStatus(getString(R.string.spy_game_prepared_hint), -1);
        }

        // 更新左边玩家
        for (int i = 0; i < leftSeats.size(); i++) {
            if (leftSeats.get(i).account_id == accountId) {
                leftSeats.get(i).ready_status = 1;
                break;
            }
        }
        leftAdapter.notifyDataSetChanged();

        // 更新右边玩家
        for (int i = 0; i < rightSeats.size(); i++) {
            if (rightSeats.get(i).account_id == accountId) {
                rightSeats.get(i).ready_status = 1;
                break;
            }
        }
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * is_pk is set here and cleared for every seat in showVoteResult. If the own seat is listed,
     * the helper's PK line is added to the chat.
     */
    @Override public void markPkPlayers(List<Integer> list) { // 更新局部PK玩家
        // The ids are seat ids. The PK chat line is added once for each id that matches the own
        // seat, after both sides have been checked.
        for (Integer id : list) {
            for (int i = 0; i < leftSeats.size(); i++) {
                if (leftSeats.get(i).seat_id == id) {
                    leftSeats.get(i).is_pk = 1;
                    break;
                }
            }
            for (int i = 0; i < rightSeats.size(); i++) {
                if (rightSeats.get(i).seat_id == id) {
                    rightSeats.get(i).is_pk = 1;
                    break;
                }
            }
            if (mySeat != null && mySeat.seat_id == id) {
                showText(SpyTextMessages.pkModeMessage());
            }
        }
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    @Override public void showRoundTitle(int roundSubId, int roundIndex) { // 第几轮
        // Example: roundSubId 0 shows the prepare title, roundSubId 2 or 3 shows the PK title, and
        // roundSubId 1 with roundIndex 4 formats the round string with 4.
        if (roundSubId == 0) {
            mStepTitle.setText(R.string.spy_game_round_prepare);
        } else if (roundSubId > 1) {
            mStepTitle.setText(R.string.spy_game_round_pk);
        } else {
            mStepTitle.setText(String.format(mRoundFormat, roundIndex));
        }
    }

    /**
     * The seat id marks the current speaker on both sides. A living own seat gets the PASS button,
     * a 1-second vibration and a toast. For anyone else only the action buttons are hidden, since
     * hideActions leaves the chat list untouched.
     */
    @Override public void showSpeaker(int accountId, int seatId) { // 发言玩家
        leftBinder.setSpeakingSeatId(seatId);
        leftAdapter.notifyDataSetChanged();
        rightBinder.setSpeakingSeatId(seatId);
        rightAdapter.notifyDataSetChanged();

        if (mySeat != null && seatId == mySeat.seat_id && mySeat.is_die != 1) {
            showPassState();
            VibratorUtil.vibrate(this, 1000L);
            showToast("轮到您开始发言啦~");
        } else {
            // 隐藏所有操作按钮
            hideActions();
        }
    }

    @Override public void setVoting(boolean voting) {
        // Turning voting on clears the speaker by passing seat id 0 and gives a living own seat
        // the give-up button. Turning it off only disables voting in the binders and leaves the
        // buttons as they are.
        if (voting) {
            leftBinder.setSpeakingSeatId(0);
            rightBinder.setSpeakingSeatId(0);

            if (mySeat != null && mySeat.is_die != 1) {
                showGiveUpVoteState();
            }
        }
        leftBinder.setVotingEnabled(voting);
        rightBinder.setVotingEnabled(voting);
        rightAdapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();
    }

    @Override public void setVoteHintVisible(boolean visible) {
        // The vote hint and the message list swap places. The list goes INVISIBLE rather than
        // GONE, so its layout space is kept.
        if (visible) {
            mVoteHintView.setVisibility(View.VISIBLE);
            mMessageView.setVisibility(View.INVISIBLE);
        } else {
            mVoteHintView.setVisibility(View.GONE);
            mMessageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disabling speaking also calls presenter.stopSpeaking and hides the speaking animation, so a
     * speak button still held does not keep the mic open.
     */
    @Override public void setSpeakEnabled(boolean enabled) {
        mChat.setEnabled(enabled);
        mSpeak.setEnabled(enabled);
        if (!enabled) {
            presenter.stopSpeaking();
            mSpeakingAnimationView.setVisibility(View.INVISIBLE);
        }
    }

    @Override public void showOwnerActions() {
        showStartState();
    }

    @Override public void hideActions() {
        hideAllActionButtons();
    }

    @Override public void showVoteResult(VoteResultMessageWrapper wrapper) { // 投票结果「谁死了」
        // Appends the result to the chat, clears every PK flag, marks each dead seat id and, for
        // the own seat, records the death. The dialog gets the updated seat lists.
        trimMessages();
        // 显示投票结果
        messages.add(wrapper);
        messageAdapter.notifyDataSetChanged();

        // 该轮PK为0
        for (int i = 0; i < leftSeats.size(); i++) {
            leftSeats.get(i).is_pk = 0;
        }
        for (int i = 0; i < rightSeats.size(); i++) {
            rightSeats.get(i).is_pk = 0;
        }

        // 该轮死亡处理
        for (Integer id : wrapper.getDeadIdList()) {
            for (int i = 0; i < leftSeats.size(); i++) {
                if (leftSeats.get(i).seat_id == id) {
                    leftSeats.get(i).is_die = 1;
                    break;
                }
            }
            for (int i = 0; i < rightSeats.size(); i++) {
                if (rightSeats.get(i).seat_id == id) {
                    rightSeats.get(i).is_die = 1;
                    break;
                }
            }

            // The own death goes to both binders through setHasVoted, the same flag bindRoom sets
            // for a dead own seat. The hasVoted field is left unchanged.
            if (mySeat != null && mySeat.seat_id == id) {
                leftBinder.setHasVoted(true);
                rightBinder.setHasVoted(true);

                isDead = true;
            }
        }

        voteResultDialog = SpyVoteResultDialog.newInstance(wrapper, leftSeats, rightSeats);
        voteResultDialog.showAllowingStateLoss(getSupportFragmentManager());

        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
        // Always scrolls, whoever caused the vote result.
        scrollOnNewMessage(true);
    }

    @Override public void showSpeakers(List<Integer> list) {
        // The list goes to both binders as pending account ids, and nothing else changes.
        leftBinder.setPendingAccountIds(list);
        leftAdapter.notifyDataSetChanged();
        rightBinder.setPendingAccountIds(list);
        rightAdapter.notifyDataSetChanged();
    }

    @Override public void showResult(final SpyResultResponse result) { // 游戏结束结果
        // Resets the round UI, appends the result to the chat and closes any open vote result
        // dialog before the end animation. The result dialog itself opens from the gif listener.
        resetRoundUi();

        trimMessages();
        messages.add(result);
        messageAdapter.notifyDataSetChanged();
        scrollOnNewMessage(true);

        if (voteResultDialog != null) voteResultDialog.dismiss();

        playResultAnimation(result, new AnimationListener() {
            // The end, load-failure and cancel callbacks each open the result dialog unless the
            // activity is finishing. If no gif loads, because the config, the gif model or the
            // winner type does not match, none of these callbacks run and no result dialog opens
            // from here.
            @Override public void onGifAnimationEnd() {
                if (!isFinishing() && mGifImageView != null) {
                    mGifImageView.setVisibility(View.GONE);
                    SpyResultDialog.newInstance(result, 1).showAllowingStateLoss(getSupportFragmentManager());
                }
            }

            @Override public void onGifAnimationStart() {
                // A gif that starts removes every pending handler task, including the 3-second
                // check posted below.
                mUiHandler.removeCallbacksAndMessages(null);
                if (!isFinishing() && mGifImageView != null) {
                    mGifImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onGifAnimationRepert(int i) {
            }

            @Override public void onGifAnimationLoadFailed() {
                mUiHandler.removeCallbacksAndMessages(null);
                if (!isFinishing() && mGifImageView != null) {
                    mGifImageView.setVisibility(View.GONE);
                    SpyResultDialog.newInstance(result, 1).showAllowingStateLoss(getSupportFragmentManager());
                }
            }

            @Override public void onGifAnimationCancelled() {
                LogUtils.debug("onGifAnimationCancelled");
                if (!isFinishing() && mGifImageView != null) {
                    SpyResultDialog.newInstance(result, 1).showAllowingStateLoss(getSupportFragmentManager());
                }
            }
        });
        // After 3 seconds, a gif view that is still GONE has its pending display task cancelled.
        mUiHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (mGifImageView.getVisibility() == View.GONE) {
                    ImageLoader.getInstance().cancelDisplayTask(mGifImageView);
                }
            }
        }, 3000L);
    }

    @Override public void showText(BaseTextMessage msg) {
        // Auto-scroll is forced only for messages from the user, and the quick-message sound is
        // chosen by the message's text id.
        trimMessages();
        messages.add(msg);
        messageAdapter.notifyDataSetChanged();
        scrollOnNewMessage(msg.isTextFromSelf());
        SpyAudioPlayer.getInstance().playQuickMessage(msg.getTextMessageId()); // 播放快捷消息音效
    }

    @Override
    public void showGift(BaseGiftMessage msg) {
        trimMessages();
        messages.add(msg);
        messageAdapter.notifyDataSetChanged();
        scrollOnNewMessage(msg.isGiftFromSelf());

        // The gift flies along a path from the sender's avatar through the centre of the screen to
        // the receiver's avatar. The image URL is passed as the animation's json name.
        AnimItem item = new AnimItem();
        item.pathData = buildGiftAnimation(getSeatPosition(msg.getGiftFromSeatId()),
                getSeatPosition(msg.getGiftToSeatId()));
        item.jsonName = msg.getGiftImageUrl();
        giftAnimator.enqueue(item);
    }

    @Override public void showProp(BasePropMessage msg) {
        trimMessages();
        messages.add(msg);
        messageAdapter.notifyDataSetChanged();
        scrollOnNewMessage(msg.isPropFromSelf());

        AnimItem item = new AnimItem();
        item.pathData = buildGiftAnimation(getSeatPosition(msg.getPropFromSeatId()),
                getSeatPosition(msg.getPropToSeatId()));
        item.jsonName = msg.getPropImageUrl();

        // 道具在目标座位处播放
        int[] seatPosition = SpySeatUtils.findSeatLocation(mPlayerListLeft, mPlayerListRight, leftSeats, rightSeats,
                msg.getPropToSeatId(), mLottieAnimationView);
        item.position = SpySeatUtils.buildPropAnimInfo(msg.getPropId(), seatPosition);

        giftAnimator.enqueue(item);
    }

    @Override public void playGif(String gifUrl, int times) {
        // 将动画添加到队列中播放
        GiftAnimQueue.getInstance().enqueue(gifUrl, times);
    }

    @Override public void playAudio(String audioUrl, String hash) {
        // The url and hash travel in a VoipPackage to the shared player that onDestroy stops.
        VoipPackage vip = new VoipPackage();
        vip.hash = hash;
        vip.url = audioUrl;
        VoipPackagePlayer.getInstance().play(vip);
    }

    @Override public void updateStatus(String msg, int countdown) {
        mStepDescription.setText(msg);
        // A negative countdown hides the counter, as the -1 calls in this class do. A countdown of
        // 0 or more sets the number and calls tick.
        if (countdown < 0) {
            mCountdownView.hide();
        } else {
            mCountdownView.setNumber(countdown);
            mCountdownView.tick();
        }
    }

    @Override public void setOwner(int accountId) { // 房主设置
        // 设置左边玩家列表
        for (int i = 0; i < leftSeats.size(); i++) {
            if (leftSeats.get(i).account_id == accountId) {
                leftSeats.get(i).is_owner = 1;
                break;
            }
        }
        leftAdapter.notifyDataSetChanged();

        // 设置右边玩家
        for (int i = 0; i < rightSeats.size(); i++) {
            if (rightSeats.get(i).account_id == accountId) {
                rightSeats.get(i).is_owner = 1;
                break;
            }
        }
        rightAdapter.notifyDataSetChanged();
    }

    public void scrollMessageToBottom() {
        // With zero or one item nothing scrolls; otherwise the list smooth-scrolls to the last
        // position.
        if (mMessageView.getAdapter().getItemCount() > 1) {
            mMessageView.smoothScrollToPosition(mMessageView.getAdapter().getItemCount() - 1);
        }
    }

    @Override public void showProcessing() {
        loadingDialog.showLoading("处理中", false);
    }

    @Override public void hideProcessing() {
        loadingDialog.dismiss();
    }

    private void showPrepareState() {
        // 准备按钮
        mActionPrepare.setVisibility(View.VISIBLE);
        mActionPrepareIndicator.setVisibility(View.VISIBLE);
        hintAnimator.start();
        // 过(PASS)按钮
        mActionPass.setVisibility(View.INVISIBLE);

        mActionGiveUpVote.setVisibility(View.INVISIBLE);

        // 开始游戏按钮
        mActionStartGame.setVisibility(View.INVISIBLE);
    }

    private void showStartState() {
        // 准备按钮
        mActionPrepare.setVisibility(View.INVISIBLE);
        mActionPrepareIndicator.setVisibility(View.GONE);
        hintAnimator.cancel();
        // 过(PASS)按钮
        mActionPass.setVisibility(View.INVISIBLE);

        mActionGiveUpVote.setVisibility(View.INVISIBLE);
        // 开始游戏按钮
        mActionStartGame.setVisibility(View.VISIBLE);
    }

    private void showPassState() {
        // 准备按钮
        mActionPrepare.setVisibility(View.INVISIBLE);
        mActionPrepareIndicator.setVisibility(View.GONE);
        hintAnimator.cancel();
        // 过(PASS)按钮
        mActionPass.setVisibility(View.VISIBLE);

        mActionGiveUpVote.setVisibility(View.INVISIBLE);
        // 开始游戏按钮
        mActionStartGame.setVisibility(View.INVISIBLE);
    }

    private void showGiveUpVoteState() {
        // 准备按钮
        mActionPrepare.setVisibility(View.INVISIBLE);
        mActionPrepareIndicator.setVisibility(View.GONE);
        hintAnimator.cancel();
        // 过(PASS)按钮
        mActionPass.setVisibility(View.INVISIBLE);

        mActionGiveUpVote.setVisibility(View.VISIBLE);
        // 开始游戏按钮
        mActionStartGame.setVisibility(View.INVISIBLE);
    }

    private void hideAllActionButtons() {
        // 准备按钮
        mActionPrepare.setVisibility(View.INVISIBLE);
        mActionPrepareIndicator.setVisibility(View.GONE);
        hintAnimator.cancel();
        // 过(PASS)按钮
        mActionPass.setVisibility(View.INVISIBLE);

        mActionGiveUpVote.setVisibility(View.INVISIBLE);
        // 开始游戏按钮
        mActionStartGame.setVisibility(View.INVISIBLE);
    }

    /**
     * Also closes the mic through presenter.stopSpeaking. bindRoom uses it for a dead own seat.
     */
    private void disableChatAndSpeak() {
        // Hides every action button as well. bindRoom calls this for a dead own seat.
        hideAllActionButtons();
        mChat.setEnabled(false);
        mSpeak.setEnabled(false);
        presenter.stopSpeaking();
    }

    private void bindRoom(SpyJoinResponse response) {
        // Rebuilds the screen from a full snapshot. Both seat lists are replaced, both binders
        // take room.status as the game phase, and the title is reset. When the own seat is
        // missing, the method stops after setting isOwner, and buttons, chat and speak keep their
        // previous state.
        SpyJoinResponse.RoomBean room = response.room;
        leftBinder.setGamePhase(room.status);
        leftSeats.clear();
        leftSeats.addAll(response.seats.left);
        leftAdapter.notifyDataSetChanged();

        rightBinder.setGamePhase(room.status);
        rightSeats.clear();
        rightSeats.addAll(response.seats.right);
        rightAdapter.notifyDataSetChanged();

        showRoundTitle(room.round_sub_id, room.round_index);

        mGameRoleInfo.setText(R.string.spy_game_game_info_6_player);

        roomStatus = room.status;

        mySeat = SpyDrawableCache.findSelfSeat(response);
        // isOwner must be set before resetRoundUi below, which picks the start or prepare button
        // from it.
        isOwner = mySeat != null && mySeat.is_owner == 1; // 是否是房主
        if (mySeat != null) {
            if (mySeat.is_die == 1) {
                isDead = true;

                leftBinder.setHasVoted(true);
                rightBinder.setHasVoted(true);
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();

                disableChatAndSpeak();
            } else {
                isDead = false;

                leftBinder.setHasVoted(false);
                rightBinder.setHasVoted(false);
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
            }

            // Outside status 2, resetRoundUi also sets isDead back to false and re-enables chat
            // and speak, so a dead own seat from the branch above ends up with both enabled again.
            if (roomStatus != 2) { // 非游戏阶段
                resetRoundUi();
                if (isOwner) {
                    updateStatus("房主请提醒大家准备", -1);
                    showStartState();
                } else {
                    // A ready_status other than 0 or 1 keeps what resetRoundUi already showed, the
                    // prepare button for a non-owner, and changes neither its enabled state nor
                    // the status text.
                    switch (mySeat.ready_status) {
                        case 0:
                            showPrepareState();
                            mActionPrepare.setEnabled(true);
                            updateStatus(String.format(mPrepareHintFormat, mySeat.seat_id), -1);
                            break;
                        case 1:
                            showPrepareState();
                            mActionPrepare.setEnabled(false);
                            mActionPrepareIndicator.setVisibility(View.GONE);
                            hintAnimator.cancel();
                            updateStatus(getString(R.string.spy_game_prepared_hint), -1);
                            break;
                    }
                }
            } else { // 游戏阶段
                mInviteImageView.setVisibility(View.INVISIBLE);
                mRoleView.setVisibility(View.VISIBLE);
                mRoleView.setRole(mySeat.card_name);

                // The server's show_str and response.countdown drive the status line, and a
                // negative countdown hides the counter.
                updateStatus(room.show_str, response.countdown);

                // round_status 0 has a talking seat and turns voting off. Round_status 1 clears
                // the speaker, shows the vote hint and turns chat and speak off, which also calls
                // presenter.stopSpeaking. Any other value changes nothing here.
                switch (room.round_status) {
                    case 0:
                        leftBinder.setSpeakingSeatId(room.talking_seat_id);
                        rightBinder.setSpeakingSeatId(room.talking_seat_id);

                        leftAdapter.notifyDataSetChanged();
                        rightAdapter.notifyDataSetChanged();

                        // The own seat gets the PASS button only when talking_seat_id matches it
                        // and it is alive.
                        if (room.talking_seat_id == mySeat.seat_id && mySeat.is_die != 1) {
                            showPassState();
                        } else {
                            hideAllActionButtons();
                        }

                        // These calls undo a previous voting state. Speak is re-enabled only for a
                        // living own seat.
                        setVoting(false);
                        setVoteHintVisible(false);

                        if (mySeat.is_die != 1) {
                            setSpeakEnabled(true);
                        }
                        break;
                    case 1:
                        leftBinder.setSpeakingSeatId(0);
                        rightBinder.setSpeakingSeatId(0);

                        leftAdapter.notifyDataSetChanged();
                        rightAdapter.notifyDataSetChanged();

                        // hasVoted is whatever the last setRoundState stored. When it is
                        // true, this call neither enables voting nor shows the give-up button.
                        if (!hasVoted) {
                            setVoting(true);
                        }

                        setVoteHintVisible(true);
                        setSpeakEnabled(false);
                        break;
                }
            }
        }
    }

    private void resetRoundUi() {
        // bindRoom and showResult call this between games. It resets local flags, buttons and
        // binder state but leaves the seat data untouched.
        isDead = false;

        // 将所有按钮设置为可用==>大家都为存活的人
        mChat.setEnabled(true);
        mSpeak.setEnabled(true);

        // 隐藏身份
        mRoleView.setVisibility(View.INVISIBLE);
        mInviteImageView.setVisibility(View.VISIBLE);
        mStepTitle.setText(R.string.spy_game_round_prepare);
        mCountdownView.hide();

        if (isOwner) {
            showStartState();
        } else {
            showPrepareState();
        }
        leftBinder.setHasVoted(false);
        leftBinder.setVotingEnabled(false);
        leftBinder.setSpeakingSeatId(0);
        leftAdapter.notifyDataSetChanged();

        rightBinder.setHasVoted(false);
        rightBinder.setVotingEnabled(false);
        rightBinder.setSpeakingSeatId(0);
        rightAdapter.notifyDataSetChanged();

        // 隐藏投票提示
        setVoteHintVisible(false);
    }

    private void updateSeatOccupant(int seatId, int accountId, String imageUrl, String nickname) {
        // 如果用户位置已经存在，直接更新
        for (int i = 0; i < leftSeats.size(); i++) {
            if (leftSeats.get(i).account_id == accountId) {
                leftSeats.get(i).is_leave = 0;
                leftAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (int i = 0; i < rightSeats.size(); i++) {
            if (rightSeats.get(i).account_id == accountId) {
                rightSeats.get(i).is_leave = 0;
                rightAdapter.notifyDataSetChanged();
                return;
            }
        }

        // No seat holds the account, so the occupant is written into the seat with the given seat
        // id.
        for (int i = 0; i < leftSeats.size(); i++) {
            if (leftSeats.get(i).seat_id == seatId) {
                leftSeats.get(i).is_leave = 0;
                leftSeats.get(i).account_id = accountId;
                leftSeats.get(i).image_url = imageUrl;
                leftSeats.get(i).nickname = nickname;
                leftAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (int i = 0; i < rightSeats.size(); i++) {
            if (rightSeats.get(i).seat_id == seatId) {
                rightSeats.get(i).is_leave = 0;
                rightSeats.get(i).account_id = accountId;
                rightSeats.get(i).image_url = imageUrl;
                rightSeats.get(i).nickname = nickname;
                rightAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void markPlayerLeft(int accountId) {
        // During status 2 a leaving player keeps the seat and is only flagged with is_leave. At
        // other times the seat is freed by setting account_id to 0, while image_url and nickname
        // keep their old values.
        if (roomStatus == 2) {
            for (int i = 0; i < leftSeats.size(); i++) {
                if (leftSeats.get(i).account_id == accountId) {
                    leftSeats.get(i).is_leave = 1;
                    leftAdapter.notifyDataSetChanged();
                    return;
                }
            }
            for (int i = 0; i < rightSeats.size(); i++) {
                if (rightSeats.get(i).account_id == accountId) {
                    rightSeats.get(i).is_leave = 1;
                    rightAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } else {
            for (int i = 0; i < leftSeats.size(); i++) {
                if (leftSeats.get(i).account_id == accountId) {
                    leftSeats.get(i).account_id = 0;
                    leftAdapter.notifyDataSetChanged();
                    return;
                }
            }

            for (int i = 0; i < rightSeats.size(); i++) {
                if (rightSeats.get(i).account_id == accountId) {
                    rightSeats.get(i).account_id = 0;
                    rightAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void setPlayerRole(int accountId, int role) {
        // Local update after presenter.setRole; only the first seat holding the account
        // changes.
        for (int i = 0; i < leftSeats.size(); i++) {
            if (leftSeats.get(i).account_id == accountId) {
                leftSeats.get(i).role = role;
                leftAdapter.notifyDataSetChanged();
                return;
            }
        }

        for (int i = 0; i < rightSeats.size(); i++) {
            if (rightSeats.get(i).account_id == accountId) {
                rightSeats.get(i).role = role;
                rightAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void showChatInput() {
        // The send listener is attached before show. Each send forwards the text to the presenter
        // and closes the dialog.
        final SpyInputDialog dialog = SpyInputDialog.setupWindow();
        dialog.setOnSendListener(new SpyInputDialog.OnSendListener() {
            @Override public void onSend(String text) {
                Analytics.onEvent(SpyGameActivity.this, R.string.V350_undercover_sendmessage);
                presenter.sendMessage(text);
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.show(getSupportFragmentManager(), "mMessageInputDialog");
    }

    private void showRoomDestroyedDialog() {
        // This dialog and the three below differ only in their message, and each finishes the
        // activity from onFinished.
        new ConfirmDialog(this).withTitle("温馨提示")
                                 .withMessage("房间长时间未开始已被销毁")
                                 .withMessageOnly("知道了")
                                 .setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                                     @Override public void onFinished() {
                                         super.onFinished();
                                         finish();
                                     }
                                 })
                                 .show();
    }

    private void showKickedDialog() {
        new ConfirmDialog(this).withTitle("温馨提示")
                                 .withMessage("你已被房主踢出房间")
                                 .withMessageOnly("知道了")
                                 .setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                                     @Override public void onFinished() {
                                         super.onFinished();
                                         finish();
                                     }
                                 })
                                 .show();
    }

    private void showLeftRoomDialog() {
        new ConfirmDialog(this).withTitle("温馨提示")
                                 .withMessage("你已经离开房间")
                                 .withMessageOnly("知道了")
                                 .setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                                     @Override public void onFinished() {
                                         super.onFinished();
                                         finish();
                                     }
                                 })
                                 .show();
    }

    private void showSystemKickedDialog() {
        new ConfirmDialog(this).withTitle("温馨提示")
                                 .withMessage("由于您未开始游戏，被系统踢出房间")
                                 .withMessageOnly("知道了")
                                 .setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                                     @Override public void onFinished() {
                                         super.onFinished();
                                         finish();
                                     }
                                 })
                                 .show();
    }

    private void onExitClicked() {
        Analytics.onEvent(this, R.string.V350_undercover_exit);
        // Mid-game, a dead player gets a two-button dialog whose onCancel callback logs the exit
        // and calls presenter.leaveRoom. A living player only gets a return button, and confirming
        // it just logs the event. Before the game, the same two-button flow as for a dead player
        // applies.
        if (roomStatus == 2) { // 游戏进行中
            if (isDead) {
                final ConfirmDialog dialog = new ConfirmDialog(this).withTitle("温馨提示")
                                                                 .withMessage("游戏尚未结束,可以再等等比赛结果哦~")
                                                                 .withButtons("退出", "取消");
                dialog.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                    @Override public void onCancel() {
                        super.onCancel();
                        Analytics.onEvent(SpyGameActivity.this, R.string.V350_undercoverdead_exit);
                        presenter.leaveRoom();
                    }
                });
                dialog.show();
            } else {
                final ConfirmDialog dialog = new ConfirmDialog(this).withTitle("温馨提示")
                                                                 .withMessage("游戏中途不可退出，强制退出会面临系统处罚")
                                                                 .withMessageOnly("返回游戏");
                dialog.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                    @Override public void onFinished() {
                        super.onFinished();
                        Analytics.onEvent(SpyGameActivity.this, R.string.V350_undercovering_exit);
                    }
                });
                dialog.show();
            }
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(this).withTitle("温馨提示")
                                                                 .withMessage("游戏快开始了，您忍心抛弃我们吗？")
                                                                 .withButtons("退出", "取消");
            dialog.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                @Override public void onCancel() {
                    super.onCancel();
                    Analytics.onEvent(SpyGameActivity.this, R.string.V350_undercoverbefore_exit);
                    presenter.leaveRoom();
                }
            });
            dialog.show();
        }
    }

    private void trimMessages() {
        // Example: once the adapter holds 101 items, the oldest 20 are dropped, leaving 81 before
        // the caller adds the new one. At 100 or fewer nothing is removed.
        if (messageAdapter.getItemCount() > 100) {
            messages.subList(0, 20).clear();
        }
    }

    private void scrollOnNewMessage(boolean fromSelf) {
        // Messages from the user always scroll. Others scroll only when the user is within three
        // items of the bottom.
        if (fromSelf) {
            scrollMessageToBottom();
        } else {
            // The item count already includes the new message. Example: with 50 items and position
            // 46 last visible the distance is 3 and the list scrolls; with position 45 it is 4 and
            // the view stays put.
            int lastVisibleItem = messageAdapter.getItemCount() - 1 - messageLayoutManager.findLastVisibleItemPosition();
            if (lastVisibleItem <= 3) {
                scrollMessageToBottom();
            }
        }
    }

    private void initComponents() {
        // Hands the gift view stub to the shared queue that playGif feeds.
        GiftAnimQueue.getInstance().setStub(mGiftViewStub);

        // 动画协调
        giftAnimator = new PathAnimController(mLottieAnimationView, pathImagView);
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        loadingDialog = new LoadingDialog(this);

        // 快捷语
        mQuickMessageView.setAnchorView(mQuickMessageButton);
        mQuickMessageView.setMessageViewListener(new SpyQuickMessageView.MessageViewListener() {
            @Override public void onShow() {
                mQuickMessageButton.setImageResource(R.drawable.cover_btn_word_fast_down);
            }

            @Override public void onHide() {
                mQuickMessageButton.setImageResource(R.drawable.cover_btn_word_fast_up);
            }

            @Override public void onMessageSelected(String msg, int messageId) {
                // The panel is collapsed before the quick message is sent.
                mQuickMessageView.setExpanded(false);
                // 发送快捷语消息
                presenter.sendQuickMessage(msg, messageId);
                Analytics.onEvent(SpyGameActivity.this, R.string.V360_undercover_quickmessage);
            }
        });

        // 等待房主开始的动画
        hintAnimator = ObjectAnimator.ofFloat(mActionPrepareIndicator, "translationY",
                                              0.0F, -ScreenUtils.dp2px(this, 8.0F), 0.0F).setDuration(1500L);
        hintAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    private void initSeatLists() {
        // 设置左边玩家列表
        leftSeats = new ArrayList<>();
        leftBinder = new LeftSeatViewBinder();
        leftBinder.setVoteListener(new BaseSeatViewBinder.SeatActionListener() {
            @Override public void onVote(int accountId) {
                // 发送投票请求
                presenter.vote(accountId);
                Analytics.onEvent(SpyGameActivity.this, R.string.V350_undercover_vote);
            }

            // The user dialog learns whether the game is running through roomStatus 2. A role set
            // there goes to the presenter and is mirrored locally by setPlayerRole.
            @Override public void onAvatarClick(int sleepCode, boolean isIgnore, int seatId) {
                SpyUserInfoDialog dialog = SpyUserInfoDialog.newInstance(sleepCode, isIgnore, seatId,
                        roomStatus == 2, props);
                dialog.setOnRoleSetListener(new SpyUserInfoDialog.OnRoleSetListener() {
                    @Override public void onRoleSet(int accountId, int role) {
                        // 设置身份
                        presenter.setRole(accountId, role);
                        setPlayerRole(accountId, role);
                    }
                });
                dialog.showAllowingStateLoss(getSupportFragmentManager());
                Analytics.onEvent(SpyGameActivity.this, R.string.V350_undercover_enterUserCard);
            }
        });
        leftAdapter = new MultiTypeAdapter(leftSeats);
        leftAdapter.register(SpyJoinResponse.SeatBean.class, leftBinder);
        leftAdapter.setItems(leftSeats);
        mPlayerListLeft.setAdapter(leftAdapter);
        mPlayerListLeft.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // 设置右边玩家列表
        rightSeats = new ArrayList<>();
        rightBinder = new RightSeatViewBinder();
        rightBinder.setVoteListener(new BaseSeatViewBinder.SeatActionListener() {
            // Same as the left listener, except that the analytics event is logged before the vote
            // is sent.
            @Override public void onVote(int accountId) {
                Analytics.onEvent(SpyGameActivity.this, R.string.V350_undercover_vote);
                // 发送投票请求
                presenter.vote(accountId);
            }

            @Override public void onAvatarClick(int sleepCode, boolean isIgnore, int seatId) {
                SpyUserInfoDialog dialog = SpyUserInfoDialog.newInstance(sleepCode, isIgnore, seatId,
                        roomStatus == 2, props);
                dialog.setOnRoleSetListener(new SpyUserInfoDialog.OnRoleSetListener() {
                    @Override public void onRoleSet(int accountId, int role) {
                        // 设置身份
                        presenter.setRole(accountId, role);
                        setPlayerRole(accountId, role);
                    }
                });
                dialog.showAllowingStateLoss(getSupportFragmentManager());
                Analytics.onEvent(SpyGameActivity.this, R.string.V350_undercover_enterUserCard);
            }
        });
        rightAdapter = new MultiTypeAdapter(rightSeats);
        rightAdapter.register(SpyJoinResponse.SeatBean.class, rightBinder);
        rightAdapter.setItems(rightSeats);
        mPlayerListRight.setAdapter(rightAdapter);
        mPlayerListRight.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void initMessageList() {
        messages = new ArrayList<>();
        messageAdapter = new MultiTypeAdapter(messages);
        // Every class that can be added to messages has its binder here: texts, gifts, props, vote
        // results and game results.
        messageAdapter.register(BaseTextMessage.class, new ChatTextViewBinder());
        messageAdapter.register(BaseGiftMessage.class, new ChatGiftViewBinder());
        messageAdapter.register(BasePropMessage.class, new ChatPropViewBinder());
        messageAdapter.register(VoteResultMessageWrapper.class, new ChatVoteResultViewBinder());
        messageAdapter.register(SpyResultResponse.class, new ChatSpyResultViewBinder());
        mMessageView.setAdapter(messageAdapter);
        mMessageView.addItemDecoration(new SpaceItemDecoration(this, 5));

        messageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mMessageView.setLayoutManager(messageLayoutManager);
    }

    private void initListeners() {
        super.setListener();
        // The prepare button stays disabled until bindRoom enables it for an own seat with
        // ready_status 0.
        mActionPrepare.setEnabled(false);
        mActionPrepare.setOnClickListener(this);
        mActionStartGame.setOnClickListener(this);
        mActionPass.setOnClickListener(this);
        mActionGiveUpVote.setOnClickListener(this);

        mExit.setOnClickListener(this);
        mSettings.setOnClickListener(this);
        mInviteImageView.setOnClickListener(this);
        mChat.setOnClickListener(this);
        mSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // The listener returns true for every event, so the speak button never gets a
                // normal click and only the touch cases below act.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);

                        // Without a network the press is shown but the mic is not opened. The
                        // later UP or CANCEL still calls stopSpeaking.
                        if (!NetworkUtils.isNetworkAvailable(SpyGameActivity.this)) {
                            showToast("客户端无网络连接");
                            break;
                        } else {
                            Analytics.onEvent(SpyGameActivity.this, R.string.V350_undercover_holdtotalk);
                            presenter.startSpeaking(); // 开麦
                            Drawable drawable = mSpeakingAnimationView.getDrawable();
                            // The speaking drawable is started only if it is an AnimationDrawable
                            // that is not already running.
                            if (drawable instanceof AnimationDrawable && !((AnimationDrawable) drawable).isRunning()) {
                                ((AnimationDrawable) drawable).start();
                            }
                            mSpeakingAnimationView.setVisibility(View.VISIBLE);
                            break;
                        }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Analytics.onEvent(SpyGameActivity.this, R.string.V350_undercover_endtotalk);
                        v.setPressed(false);
                        // Every release or cancel closes the mic and hides the animation, whether
                        // or not ACTION_DOWN opened it.
                        presenter.stopSpeaking();
                        mSpeakingAnimationView.setVisibility(View.INVISIBLE);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * @param seatId 游戏内座位号
     * @return 使动画视图居中于该座位头像时的屏幕坐标(x,y)，找不到座位时为null
     */
    private int[] getSeatPosition(int seatId) {
        // Left seats are searched first, then right seats, and the seat's list index is used as
        // the RecyclerView child index. Example: an avatar at (100, 200) sized 60 by 60, with a 40
        // by 40 path view, gives (100 + 30 - 20, 200 + 30 - 20) = (110, 210).
        int[] intPosition = null;
        if (leftSeats != null && !leftSeats.isEmpty()) {
            for (int i = 0; i < leftSeats.size(); i++) {
                if (leftSeats.get(i).seat_id == seatId) {
                    View viewById = mPlayerListLeft.getChildAt(i).findViewById(R.id.avatar);
                    intPosition = new int[2];
                    viewById.getLocationOnScreen(intPosition);
                    intPosition[0] = intPosition[0] + viewById.getMeasuredWidth() / 2
                            - pathImagView.getMeasuredWidth() / 2;
                    intPosition[1] = intPosition[1] + viewById.getMeasuredHeight() / 2
                            - pathImagView.getMeasuredHeight() / 2;
                    break;
                }
            }
        }
        if (intPosition == null) {
            for (int i = 0; i < rightSeats.size(); i++) {
                if (rightSeats.get(i).seat_id == seatId) {
                    View viewById = mPlayerListRight.getChildAt(i).findViewById(R.id.avatar);
                    intPosition = new int[2];
                    viewById.getLocationOnScreen(intPosition);
                    intPosition[0] = intPosition[0] + viewById.getMeasuredWidth() / 2
                            - pathImagView.getMeasuredWidth() / 2;
                    intPosition[1] = intPosition[1] + viewById.getMeasuredHeight() / 2
                            - pathImagView.getMeasuredHeight() / 2;
                    return intPosition;
                }
            }
        }
        return intPosition;
    }

    private PathData buildGiftAnimation(int[] start, int[] end) {
        // The path runs from the start through the screen centre twice to the end. Screen
        // locations include the status bar, so its height is subtracted from the start and end y,
        // while the centre y stays screenHeight / 2. Example: a 1080-pixel screen and a 120-pixel
        // view put the centre x at 540 - 60 = 480.
        PathData pathData = new PathData();
        pathData.moveTo(start[0], start[1] - ScreenUtils.getStatusBarHeight(this)); // 起始点
        // 经过屏幕中间
        pathData.lineTo(screenWidth / 2 - pathImagView.getMeasuredWidth() / 2, screenHeight / 2);
        pathData.lineTo(screenWidth / 2 - pathImagView.getMeasuredWidth() / 2, screenHeight / 2);
        // 移动到目的点
        pathData.lineTo(end[0], end[1] - ScreenUtils.getStatusBarHeight(this));
        return pathData;
    }

    private void playResultAnimation(SpyResultResponse result, AnimationListener listener) {
        // The first loop sets 1 when the own account is in the U list, and the second sets 0 when
        // it is in the C list. An account in both lists therefore ends as 0, and one in neither
        // keeps 0.
        int selfSide = 0; // 1==卧底，否则为0
        List<SpyResultResponse.SeatsBean.SeatBean> uList = result.getCards().getU();
        for (SpyResultResponse.SeatsBean.SeatBean it : uList) {
            selfSide = SleepApplication.getInstance().getAccountId() == it.getAccount_id() ? 1 : selfSide;
        }
        List<SpyResultResponse.SeatsBean.SeatBean> cList = result.getCards().getC();
        for (SpyResultResponse.SeatsBean.SeatBean it : cList) {
            selfSide = SleepApplication.getInstance().getAccountId() == it.getAccount_id() ? 0 : selfSide;
        }
        // Winner type 1 plays the win gif for side 0 and the fail gif for side 1, and type 2 does
        // the reverse. Type 3 plays the tie gif, and any other value plays nothing and never calls
        // the listener.
        if (result.getWinner_type() == 1) {
            if (selfSide != 0) {
                playFailGif(listener);
            } else {
                playWinGif(listener);
            }
        } else if (result.getWinner_type() == 2) {
            if (selfSide != 0) {
                playWinGif(listener);
            } else {
                playFailGif(listener);
            }
        } else if (result.getWinner_type() == 3) {
            playDogfallGif(listener); // 平局
        }
    }

    private void playWinGif(AnimationListener listener) {
        // The audio plays only when both the config and its win gif are present. The gif's url and
        // gif_times both come from the gif model.
        if (endRecordConfig == null) return;
        final SpyJoinResponse.GifModel gifModel = endRecordConfig.win_gif;
        if (gifModel == null) return;
        ImageUtils.loadGif(gifModel.gif_url, mGifImageView, listener, gifModel.gif_times);
        playAudio(endRecordConfig.win_audio_url, endRecordConfig.win_audio_hash);
    }

    private void playFailGif(AnimationListener listener) {
        // Same checks as playWinGif, using the fail gif and the fail audio.
        if (endRecordConfig == null) return;
        final SpyJoinResponse.GifModel gifModel = endRecordConfig.fail_gif;
        if (gifModel == null) return;
        ImageUtils.loadGif(gifModel.gif_url, mGifImageView, listener, gifModel.gif_times);
        playAudio(endRecordConfig.fail_audio_url, endRecordConfig.fail_audio_hash);
    }

    private void playDogfallGif(AnimationListener listener) {
        // Same checks as playWinGif, using the dogfall gif and the dogfall audio.
        if (endRecordConfig == null) return;
        final SpyJoinResponse.GifModel gifModel = endRecordConfig.dogfall_gif;
        if (gifModel == null) return;
        ImageUtils.loadGif(gifModel.gif_url, mGifImageView, listener, gifModel.gif_times);
        playAudio(endRecordConfig.dogfall_audio_url, endRecordConfig.dogfall_audio_hash);
    }
}
