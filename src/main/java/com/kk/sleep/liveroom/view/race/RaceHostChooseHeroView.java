/*
 * Lets the host of a race round pick one of four hero cards and place a bet; any other viewer sees
 * the same panel read-only with a waiting hint. setRaceGrabHostInfo decides whether the current
 * account is the host and fills in the money, nickname, avatar and countdown. Clicking a card
 * checks it, unchecks the other three and stores it in selectedHero. Confirm sends hostBet with
 * the room id, the amount and the card's position, showing a loading dialog until a reply arrives.
 * Becoming visible resets the choice to the first card. Detaching dismisses the dialog and cancels
 * requests made through gameApi.
 */
package com.kk.sleep.liveroom.view.race;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.RaceGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.liveroom.model.RaceGrabHostInfo;
import com.kk.sleep.model.chatroom.RaceBetRequest;
import com.kk.sleep.model.chatroom.RaceBetResponse;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.ExchangeDialog;
import com.kk.sleep.view.LoadingDialog;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class RaceHostChooseHeroView extends ConstraintLayout implements View.OnClickListener {

    /**
     * False until setRaceGrabHostInfo runs, so confirm is refused until host info arrives.
     */
    private boolean isHost;
    /**
     * Sent in every bet request; it is 0 until setRoomId is called.
     */
    private int roomId;

    private RaceGameAPI gameApi;

    private LoadingDialog loadingDialog;
    private ExchangeDialog notEnoughDialog; // 下注返回错误码 10064 时弹出

    /**
     * Null until the view is made visible or a card is clicked. Confirm does nothing while it is
     * null.
     */
    private View selectedHero;
    private RaceBottomLayout bottomLayout;

    @BindView(R.id.host_choose_title_view)
    RaceTitleView mHostChooseTitleView;
    @BindView(R.id.host_choose_hint_text)
    TextView mHostChooseHintText;
    @BindView(R.id.host_choose_countdown_view)
    RaceCountdownView mHostChooseCountdownView;
    @BindView(R.id.host_choose_avatar)
    RoundedImageView mHostChooseAvatar;
    @BindView(R.id.host_choose_nickname)
    TextView mHostChooseNickname;
    @BindView(R.id.host_choose_hero_layout)
    LinearLayout mHostChooseHeroLayout;
    @BindView(R.id.host_choose_hero_1)
    RaceHeroView mHostChooseHero1;
    @BindView(R.id.host_choose_hero_2)
    RaceHeroView mHostChooseHero2;
    @BindView(R.id.host_choose_hero_3)
    RaceHeroView mHostChooseHero3;
    @BindView(R.id.host_choose_hero_4)
    RaceHeroView mHostChooseHero4;
    @BindView(R.id.host_choose_add_money_view)
    RaceAddMoneyView mHostChooseAddMoneyView;
    @BindView(R.id.host_choose_confirm)
    ImageView mHostChooseConfirm;

    public RaceHostChooseHeroView(Context context) {
        super(context);
        initView();
    }

    public RaceHostChooseHeroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RaceHostChooseHeroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing the dialog and cancelling pending requests keeps a reply from reaching this
        // detached view.
        super.onDetachedFromWindow();
        dismissLoading();
        RetrofitServiceProvider.cancelRequests(gameApi);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than VISIBLE hides the countdown. Becoming VISIBLE checks card 1 again,
        // so each showing starts from the first hero.
        if (visibility != VISIBLE) {
            mHostChooseCountdownView.hide();
        } else {
            mHostChooseHero1.setChecked(true);
            mHostChooseHero2.setChecked(false);
            mHostChooseHero3.setChecked(false);
            mHostChooseHero4.setChecked(false);
            selectedHero = mHostChooseHero1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.host_choose_hero_1:
                mHostChooseHero1.setChecked(true);
                mHostChooseHero2.setChecked(false);
                mHostChooseHero3.setChecked(false);
                mHostChooseHero4.setChecked(false);
                selectedHero = mHostChooseHero1;
                break;
            case R.id.host_choose_hero_2:
                mHostChooseHero1.setChecked(false);
                mHostChooseHero2.setChecked(true);
                mHostChooseHero3.setChecked(false);
                mHostChooseHero4.setChecked(false);
                selectedHero = mHostChooseHero2;
                break;
            case R.id.host_choose_hero_3:
                mHostChooseHero1.setChecked(false);
                mHostChooseHero2.setChecked(false);
                mHostChooseHero3.setChecked(true);
                mHostChooseHero4.setChecked(false);
                selectedHero = mHostChooseHero3;
                break;
            case R.id.host_choose_hero_4:
                mHostChooseHero1.setChecked(false);
                mHostChooseHero2.setChecked(false);
                mHostChooseHero3.setChecked(false);
                mHostChooseHero4.setChecked(true);
                selectedHero = mHostChooseHero4;
                break;
            case R.id.host_choose_confirm:
                // Non-hosts get a toast and no request is sent.
                if (!isHost) {
                    Toast.makeText(getContext(), "当前为主公选择英雄阶段，无法选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                // instanceof is false for null, so with no selection confirm does nothing.
                if (selectedHero instanceof RaceHeroView) {
                    Analytics.onEvent(getContext(),R.string.V370_liveroom_race_grabtheking_sure);
                    // The position is the number given in initView (1 to 4), and it is what the
                    // server receives as the chosen hero.
                    int position = ((RaceHeroView) selectedHero).getPosition();
                    long money = mHostChooseAddMoneyView.getMoney();
                    showLoading();
                    // On success the red bean balance is replaced with the value in the response
                    // before the dialog closes.
                    gameApi.hostBet(new RaceBetRequest(roomId, money, position)).enqueue(new ResponseCallback<ObjectResult<RaceBetResponse>>() {
                        @Override
                        protected void onSuccess(ObjectResult<RaceBetResponse> response) {
                            SleepApplication.getInstance().updateRedBeanBalance(response.data.red_bean);
                            dismissLoading();
                        }

                        @Override
                        protected boolean interceptError(BaseError error) {
                            dismissLoading();
                            if (error.code == 10064) {
                                // The dialog is created on first need and reused for later errors.
                                if (notEnoughDialog == null) {
                                    notEnoughDialog = new ExchangeDialog(getContext());
                                }
                                notEnoughDialog.show();
                                return true;
                            }
                            return false;
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both setCountdown and setRaceGrabHostInfo set the number and then call tick().
     */
    public void setCountdown(int countdown) {
        mHostChooseCountdownView.setNumber(countdown);
        mHostChooseCountdownView.tick();
    }

    public void setHostBetMoney(long money) {
        mHostChooseAddMoneyView.setMoney(money);
    }

    public void setGrabHostMinMoney(long min) {
        mHostChooseAddMoneyView.setMinMoney(min);
    }

    public void setRaceGrabHostInfo(RaceGrabHostInfo raceGrabHostInfo) {

        // set host
        setHost(raceGrabHostInfo.hostAccountId == SleepApplication.getInstance().getAccountId());

        // set money
        mHostChooseAddMoneyView.setMoney(raceGrabHostInfo.money);

        // set host info
        mHostChooseNickname.setText(raceGrabHostInfo.hostNickname);
        ImageUtils.loadAvatar(mHostChooseAvatar, raceGrabHostInfo.hostAvatarUrl, "", false);

        // set countdown
        mHostChooseCountdownView.setNumber(raceGrabHostInfo.countdown);
        mHostChooseCountdownView.tick();

    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
        mHostChooseTitleView.setRoomId(this.roomId);
    }

    public void setRaceBottomLayout(RaceBottomLayout layout) {
        bottomLayout = layout;
        mHostChooseTitleView.setBottomLayout(bottomLayout);
    }

    /**
     * Every child of the hero layout is cast to RaceHeroView, so that layout must hold only hero
     * cards or a ClassCastException follows. Each card re-applies its current show type with the
     * new flag.
     */
    private void setHost(boolean host) {
        this.isHost = host;
        if (isHost) {
            mHostChooseHintText.setText("你是主公，请选择英雄");
        } else {
            mHostChooseHintText.setText("请等待主公选择英雄");
        }
        mHostChooseTitleView.setCancelHostVisible(isHost);
        mHostChooseAddMoneyView.setHost(isHost);
        int N = mHostChooseHeroLayout.getChildCount();
        for (int i = 0; i < N; i++) {
            ((RaceHeroView) mHostChooseHeroLayout.getChildAt(i)).setHost(isHost);
        }
    }


    /**
     * Binding must come before the hero setup below, which uses the bound fields. Show type 101 is
     * needed because setChecked only changes the background in that state.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_race_host_choose_hero_view, this);

        ButterKnife.bind(this);

        gameApi = RetrofitServiceProvider.getService(RaceGameAPI.class);


        mHostChooseHero1.setAvatarAndPosition(R.drawable.caocao, 1);
        mHostChooseHero2.setAvatarAndPosition(R.drawable.liubei, 2);
        mHostChooseHero3.setAvatarAndPosition(R.drawable.guanyu, 3);
        mHostChooseHero4.setAvatarAndPosition(R.drawable.zhangfei, 4);

        int N = mHostChooseHeroLayout.getChildCount();
        for (int i = 0; i < N; i++) {
            ((RaceHeroView) mHostChooseHeroLayout.getChildAt(i)).setShowType(101);
        }

        mHostChooseConfirm.setOnClickListener(this);
        mHostChooseHero1.setOnClickListener(this);
        mHostChooseHero2.setOnClickListener(this);
        mHostChooseHero3.setOnClickListener(this);
        mHostChooseHero4.setOnClickListener(this);
    }

    /**
     * Creates the dialog once on first use and reuses it for later requests.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created, so calling it from onDetachedFromWindow before
     * any request is harmless.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
