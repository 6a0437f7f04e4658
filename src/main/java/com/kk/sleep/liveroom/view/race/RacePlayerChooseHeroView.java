/*
 * Shows a race round to the current user: the host's avatar, nickname and stake, a countdown, four
 * hero tiles and a set of bet amounts. It sends a bet when a non-host taps a tile. Room and bet
 * data come in through setRaceHostBetInfo, updateRoomInfo, updateBetInfo and setCountdown. The
 * first two use setHost and setHostPosition to record whether the user is the host and which tile
 * is the host's, and they zero the per-tile amounts. A tap combines isHost, hostPosition, roomId
 * and betAmount into a RaceBetRequest. The red-bean balance is re-read from the current user when
 * the view becomes visible, when the bottom layout is shown, and on matching event-bus messages
 * while attached.
 */
package com.kk.sleep.liveroom.view.race;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.RaceGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.liveroom.model.RaceHostBetInfo;
import com.kk.sleep.liveroom.model.RacePlayerBetInfo;
import com.kk.sleep.liveroom.model.RaceSocketRegisterInfo;
import com.kk.sleep.model.chatroom.RaceBetRequest;
import com.kk.sleep.model.chatroom.RaceBetResponse;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.ExchangeDialog;
import com.kk.sleep.view.LoadingDialog;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import de.greenrobot.event.Subscribe;

/**
 * 玩家选英雄下注页面
 */
public class RacePlayerChooseHeroView extends ConstraintLayout
        implements View.OnClickListener {

    @BindView(R.id.player_choose_avatar)
    RoundedImageView mPlayerChooseAvatar;
    @BindView(R.id.player_choose_nickname)
    TextView mPlayerChooseNickname;
    @BindView(R.id.player_choose_host_money)
    TextView mPlayerChooseHostMoney;
    @BindView(R.id.player_choose_title_view)
    RaceTitleView mPlayerChooseTitleView;
    @BindView(R.id.player_choose_hint_text)
    TextView mPlayerChooseHintText;
    @BindView(R.id.player_choose_countdown_view)
    RaceCountdownView mPlayerChooseCountdownView;
    @BindView(R.id.player_choose_hero_1)
    RaceHeroView mPlayerChooseHero1;
    @BindView(R.id.player_choose_hero_2)
    RaceHeroView mPlayerChooseHero2;
    @BindView(R.id.player_choose_hero_3)
    RaceHeroView mPlayerChooseHero3;
    @BindView(R.id.player_choose_hero_4)
    RaceHeroView mPlayerChooseHero4;
    @BindView(R.id.player_choose_hero_layout)
    LinearLayout mPlayerChooseHeroLayout;
    @BindView(R.id.player_choose_bean_balance_view)
    RaceBeanBalanceView mPlayerChooseBeanBalanceView;
    @BindView(R.id.player_choose_money_10)
    RadioButton mPlayerChooseMoney10;
    @BindView(R.id.player_choose_money_50)
    RadioButton mPlayerChooseMoney50;
    @BindView(R.id.player_choose_money_100)
    RadioButton mPlayerChooseMoney100;
    @BindView(R.id.player_choose_money_500)
    RadioButton mPlayerChooseMoney500;
    @BindView(R.id.player_choose_select_money_layout)
    RadioGroup mPlayerChooseSelectMoneyLayout;

    /**
     * Obtained once in initView; every bet goes through it, and onDetachedFromWindow passes it to
     * cancelRequests.
     */
    private RaceGameAPI gameApi;
    private RaceBottomLayout bottomLayout;
    private int roomId;
    /**
     * Position of the host's tile, one of the values 1 to 4 that initView assigns; a tap on that
     * tile is refused.
     */
    private int hostPosition;
    /**
     * Set only through setHost; when true, taps on tiles show a toast and send nothing.
     */
    private boolean isHost;
    /**
     * Amount sent with each bet. It starts at 10 to match the button checked in initView and
     * changes only in the radio-group listener.
     */
    private int betAmount = 10;

    /**
     * Created on the first showLoading and reused after that.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created the first time a bet fails with error code 10064, then reused for later failures
     * with that code.
     */
    private ExchangeDialog exchangeDialog;

    /**
     * Each constructor calls initView, so the bound views and listeners exist before any setter
     * can be called.
     */
    public RacePlayerChooseHeroView(Context context) {
        super(context);
        initView();
    }

    public RacePlayerChooseHeroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RacePlayerChooseHeroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and removed on detach, so event delivery lasts only while
        // the view is in a window.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
        // Detach also dismisses any loading dialog left by an unfinished bet and cancels the
        // requests made through gameApi.
        hideLoading();
        RetrofitServiceProvider.cancelRequests(gameApi);
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        // Only type 114 refreshes the balance, which is read from the current user; every other
        // type is ignored.
        if (event.type == 114 && mPlayerChooseBeanBalanceView != null) {
            mPlayerChooseBeanBalanceView.setBeanBalance(SleepApplication
                    .getInstance().getCurrentUser().getRed_bean_balance());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE re-reads the balance; INVISIBLE or GONE hides the countdown instead.
        if (visibility == VISIBLE) {
            mPlayerChooseBeanBalanceView.setBeanBalance(
                    SleepApplication.getInstance().getCurrentUser().getRed_bean_balance());
        } else {
            mPlayerChooseCountdownView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four hero tiles register this listener in initView; any other id does nothing.
        switch (v.getId()) {
            case R.id.player_choose_hero_1:
            case R.id.player_choose_hero_2:
            case R.id.player_choose_hero_3:
            case R.id.player_choose_hero_4:
                // The host cannot bet, so a toast is shown and no request is sent.
                if (isHost) {
                    Toast.makeText(getContext(), "你已选择英雄，无法选择其他", Toast.LENGTH_SHORT).show();
                    break;
                }
                RaceHeroView heroView = (RaceHeroView) v;
                // The position given to the tile in initView is what the request carries as the
                // bet position.
                int betPosition = heroView.getPosition();

                // The tile at hostPosition is the host's own hero and cannot be bet on.
                if (betPosition == hostPosition) {
                    Toast.makeText(getContext(), "无法选择主公英雄，请选择其他", Toast.LENGTH_SHORT).show();
                } else {
                    // 下注
                    Analytics.onEvent(getContext(), R.string.V370_liveroom_race_choose_sure);
                    // Both outcomes of the callback call hideLoading, so the dialog closes whether
                    // the bet succeeds or fails.
                    showLoading();
                    // Example: in room 7, with the 50 button checked and tile 3 tapped, the
                    // request carries roomId 7, amount 50 and position 3.
                    gameApi.playerBet(new RaceBetRequest(roomId, betAmount, betPosition))
                            .enqueue(new ResponseCallback<ObjectResult<RaceBetResponse>>() {
                                @Override
                                protected void onSuccess(ObjectResult<RaceBetResponse> data) {
                                    hideLoading();
                                    // The server's red_bean value replaces both the shown balance
                                    // and the application's stored balance. Tile amounts are not
                                    // touched here; in this class only updateBetInfo adds to them.
                                    mPlayerChooseBeanBalanceView.setBeanBalance(data.data.red_bean);
                                    SleepApplication.getInstance().updateRedBeanBalance(data.data.red_bean);
                                }

                                @Override
                                protected boolean interceptError(BaseError error) {
                                    hideLoading();
                                    // Code 10064 opens the exchange dialog and returns true to
                                    // mark the error handled. Any other code returns false and is
                                    // left to ResponseCallback.
                                    if (error.code == 10064) {
                                        if (exchangeDialog == null) {
                                            exchangeDialog = new ExchangeDialog(RacePlayerChooseHeroView.this.getContext());
                                        }
                                        exchangeDialog.show();
                                        return true;
                                    }
                                    return false;
                                }
                            });
                }
                break;
            default: break;
        }
    }

    /**
     * Applies a host notice: it sets host state and the host tile (which zeroes all tile amounts),
     * fills in the host's details, sets the countdown number and calls tick.
     */
    public void setRaceHostBetInfo(RaceHostBetInfo betInfo) {
        // The user is the host when the notice's account id equals the application's account id.
        setHost(betInfo.hostAccountId == SleepApplication.getInstance().getAccountId());
        setHostPosition(betInfo.position);
        mPlayerChooseNickname.setText(betInfo.hostNickname);
        mPlayerChooseHostMoney.setText(String.valueOf(betInfo.money));
        ImageUtils.loadAvatar(mPlayerChooseAvatar, betInfo.hostAvatarUrl, "", false);
        mPlayerChooseCountdownView.setNumber(betInfo.countdown);
        mPlayerChooseCountdownView.tick();
    }

    /**
     * Rebuilds the view from a registration snapshot. setHostPosition zeroes every tile's amounts,
     * so it must run before the all_bet and my_bet values are applied, or they would be wiped.
     */
    public void updateRoomInfo(RaceSocketRegisterInfo raceSocketRegisterInfo) {
        RaceSocketRegisterInfo.RoomBean roomBean = raceSocketRegisterInfo.data.room;

        setHost(roomBean.master_id == SleepApplication.getInstance().getAccountId());
        setHostPosition(roomBean.master_pos);

        // Fields pos_1 to pos_4 go to tiles 1 to 4, the same order in which initView assigns
        // positions.
        mPlayerChooseHero1.setTotalMoney(roomBean.all_bet.pos_1);
        mPlayerChooseHero1.setMineMoney(roomBean.my_bet.pos_1);
        mPlayerChooseHero2.setTotalMoney(roomBean.all_bet.pos_2);
        mPlayerChooseHero2.setMineMoney(roomBean.my_bet.pos_2);
        mPlayerChooseHero3.setTotalMoney(roomBean.all_bet.pos_3);
        mPlayerChooseHero3.setMineMoney(roomBean.my_bet.pos_3);
        mPlayerChooseHero4.setTotalMoney(roomBean.all_bet.pos_4);
        mPlayerChooseHero4.setMineMoney(roomBean.my_bet.pos_4);

        mPlayerChooseNickname.setText(roomBean.master_nickname);
        mPlayerChooseHostMoney.setText(String.valueOf(roomBean.master_money));
        ImageUtils.loadAvatar(mPlayerChooseAvatar, roomBean.master_image, "", false);
        mPlayerChooseCountdownView.setNumber(roomBean.countdown);
        mPlayerChooseCountdownView.tick();
    }

    /**
     * Adds one bet to the tile whose position matches, and stops at the first match. Example:
     * another user's bet of 100 on position 2 raises tile 2's total by 100 and leaves its own-bet
     * amount unchanged. A position with no matching tile changes nothing. Every child of the hero
     * layout is cast to RaceHeroView, so that layout must hold only hero tiles.
     */
    public void updateBetInfo(RacePlayerBetInfo betInfo) {
        for (int i = 0, n = mPlayerChooseHeroLayout.getChildCount(); i < n; i++) {
            RaceHeroView heroView = (RaceHeroView) mPlayerChooseHeroLayout.getChildAt(i);
            if (heroView.getPosition() == betInfo.position) {
                heroView.addTotalMoney(betInfo.money);
                if (betInfo.accountId == SleepApplication.getInstance().getAccountId()) {
                    heroView.addMineMoney(betInfo.money);
                }
                break;
            }
        }
    }

    /**
     * Sets the countdown from an external tick source without touching host state or tile amounts.
     */
    public void setCountdown(int countdown) {
        mPlayerChooseCountdownView.setNumber(countdown);
        mPlayerChooseCountdownView.tick();
    }

    public void setRoomId(int roomId) {
        // roomId is stored for the bet request, so it should be set before the user taps a tile.
        this.roomId = roomId;
        mPlayerChooseTitleView.setRoomId(this.roomId);
    }

    public void setRaceBottomLayout(RaceBottomLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
        mPlayerChooseTitleView.setBottomLayout(bottomLayout);
        // When the bottom layout is shown, the displayed balance is re-read from the current user;
        // hiding it does nothing.
        bottomLayout.setOnDisplayListener(new RaceBottomLayout.DisplayListener() {
            @Override
            public void onShown() {
                if (mPlayerChooseBeanBalanceView != null) {
                    mPlayerChooseBeanBalanceView.setBeanBalance(
                            SleepApplication.getInstance().getCurrentUser().getRed_bean_balance());
                }
            }

            @Override
            public void onHidden() {
            }
        });
    }

    /**
     * For the host, the hint changes to a waiting message, the amount picker becomes INVISIBLE (it
     * keeps its space) and the title's cancel-host control is shown. Every tile also receives the
     * flag.
     */
    private void setHost(boolean isHost) {
        this.isHost = isHost;
        mPlayerChooseTitleView.setCancelHostVisible(this.isHost);
        if (this.isHost) {
            mPlayerChooseHintText.setText("请等待其他玩家选择英雄");
            mPlayerChooseSelectMoneyLayout.setVisibility(INVISIBLE);
        } else {
            mPlayerChooseHintText.setText("选择金额，点击英雄下注");
            mPlayerChooseSelectMoneyLayout.setVisibility(VISIBLE);
        }

        for (int i = 0, n = mPlayerChooseHeroLayout.getChildCount(); i < n; i++) {
            RaceHeroView heroView = (RaceHeroView) mPlayerChooseHeroLayout.getChildAt(i);
            heroView.setHost(this.isHost);
        }
    }

    /**
     * Every tile's total and own-bet amount is reset to 0. The host's tile gets show type 100 and
     * the others get 102.
     */
    private void setHostPosition(int position) {
        this.hostPosition = position;
        for (int i = 0, n = mPlayerChooseHeroLayout.getChildCount(); i < n; i++) {
            RaceHeroView heroView = (RaceHeroView) mPlayerChooseHeroLayout.getChildAt(i);
            heroView.setTotalMoney(0L);
            heroView.setMineMoney(0L);
            if (heroView.getPosition() == hostPosition) {
                heroView.setShowType(100);
            } else {
                heroView.setShowType(102);
            }
        }
    }

    private void initView() {
        // Inflating must come before ButterKnife.bind, because bind looks up the views inside the
        // layout just added.
        inflate(getContext(), R.layout.layout_race_player_choose_hero_view, this);
        ButterKnife.bind(this);
        gameApi = RetrofitServiceProvider.getService(RaceGameAPI.class);

        mPlayerChooseBeanBalanceView.setBeanBalance(SleepApplication
                .getInstance().getCurrentUser().getRed_bean_balance());
        // Positions 1 to 4 given here are the values compared with hostPosition and sent as the
        // bet position.
        mPlayerChooseHero1.setAvatarAndPosition(R.drawable.caocao, 1);
        mPlayerChooseHero2.setAvatarAndPosition(R.drawable.liubei, 2);
        mPlayerChooseHero3.setAvatarAndPosition(R.drawable.guanyu, 3);
        mPlayerChooseHero4.setAvatarAndPosition(R.drawable.zhangfei, 4);

        // Every tile starts with show type 102 until setHostPosition marks the host's tile.
        for (int i = 0, n = mPlayerChooseHeroLayout.getChildCount(); i < n; i++) {
            RaceHeroView heroView = (RaceHeroView) mPlayerChooseHeroLayout.getChildAt(i);
            heroView.setShowType(102);
        }

        mPlayerChooseSelectMoneyLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (isHost) {
                    Toast.makeText(getContext(), "主公当前阶段无法投注", Toast.LENGTH_SHORT).show();
                }
                // Each radio id maps to one amount; an unknown id leaves betAmount as it was.
                switch (checkedId) {
                    case R.id.player_choose_money_10:
                        betAmount = 10;
                        break;
                    case R.id.player_choose_money_50:
                        betAmount = 50;
                        break;
                    case R.id.player_choose_money_100:
                        betAmount = 100;
                        break;
                    case R.id.player_choose_money_500:
                        betAmount = 500;
                        break;
                    default:
                        break;
                }
            }
        });
        // The check runs on a later pass of the main loop. The listener is already set by then, so
        // it fires and sets betAmount to 10, which matches the field's initial value.
        mPlayerChooseMoney10.post(new Runnable() {
            @Override
            public void run() {
                mPlayerChooseMoney10.setChecked(true);
            }
        });

        mPlayerChooseHero1.setOnClickListener(this);
        mPlayerChooseHero2.setOnClickListener(this);
        mPlayerChooseHero3.setOnClickListener(this);
        mPlayerChooseHero4.setOnClickListener(this);
    }

    private void showLoading() {
        // The dialog and its message are created once; later calls only show the same instance
        // again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if no dialog was ever created, so onDetachedFromWindow and the bet
        // callbacks can call it without checks.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
