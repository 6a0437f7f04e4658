/*
 * Runs the dragon betting screen: it asks the server for the round state and binds it to eight bet
 * cards and their buy dialogs, three result balls, a countdown and a marquee, then decides whether
 * to show a lottery result. A load starts in initData, when the error view is tapped, when the
 * countdown ends, or when event 73 arrives. Every load goes through requestDragonInfo, whose
 * RequestState carries request code 1 and a userRequest flag through to onHttpSuccess or
 * onHttpFail. Type numbers 0 to 7 are shared by the dialog constructors, setCardValue and the
 * getTypeN bet values, so the three must stay in step.
 */
package com.kk.sleep.game.dragon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.dragon.ball.DragonBallDrawables;
import com.kk.sleep.game.dragon.dialog.DragonBuyFinalDialog;
import com.kk.sleep.game.dragon.dialog.DragonBuyNoBallDialog;
import com.kk.sleep.game.dragon.dialog.DragonBuyOneStarDialog;
import com.kk.sleep.game.dragon.dialog.DragonLotteryResultDialog;
import com.kk.sleep.game.dragon.dialog.DragonRulesDialog;
import com.kk.sleep.game.dragon.dialog.ThreeStarBuyDialog;
import com.kk.sleep.game.dragon.dialog.TwoStarBuyDialog;
import com.kk.sleep.game.dragon.model.DragonInfoResponse;
import com.kk.sleep.game.dragon.widget.CountDownTextView;
import com.kk.sleep.game.dragon.widget.DragonCard;
import com.kk.sleep.game.dragon.widget.MarqueeView;
import com.kk.sleep.http.api.ProfileRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.PreferenceUtils;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DragonFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper
        .ResultCallback {

    /**
     * These fields are bound from fragment_game_dragon_main by DragonFragment_ViewBinding. They
     * are null before binding and after unbind.
     */
    @BindView(R.id.back)
    View mBack;
    @BindView(R.id.title_image)
    ImageView mTitleImage;
    @BindView(R.id.marquee)
    MarqueeView mMarqueeView;
    @BindView(R.id.space)
    Space mSpace;
    @BindView(R.id.history)
    TextView mHistory;
    @BindView(R.id.rule)
    TextView mRule;
    @BindView(R.id.second_ball)
    ImageButton mSecondBall;
    @BindView(R.id.first_ball)
    ImageButton mFirstBall;
    @BindView(R.id.third_ball)
    ImageButton mThirdBall;
    @BindView(R.id.top_bar)
    RelativeLayout mTopBar;
    @BindView(R.id.dragon_timer)
    CountDownTextView mDragonTimer;
    @BindView(R.id.first_group)
    LinearLayout mFirstGroup;
    @BindView(R.id.second_group)
    LinearLayout mSecondGroup;
    @BindView(R.id.third_group)
    LinearLayout mThirdGroup;
    /**
     * These are the eight bet cards. Each card pairs with one buy dialog and one type number:
     * single head 0, double head 1, one 2, two 3, three 4, clown 5, big king kong 6, final 7.
     */
    @BindView(R.id.card_single_head_dragon)
    DragonCard mCardSingleHeadDragon;
    @BindView(R.id.card_double_head_dragon)
    DragonCard mCardDoubleHeadDragon;
    @BindView(R.id.card_one)
    DragonCard mCardOne;
    @BindView(R.id.card_two)
    DragonCard mCardTwo;
    @BindView(R.id.card_three)
    DragonCard mCardThree;
    @BindView(R.id.card_clown)
    DragonCard mCardClown;
    @BindView(R.id.card_final)
    DragonCard mCardFinal;
    @BindView(R.id.card_big_king_kong)
    DragonCard mCardBigKingKong;
    /**
     * showContent and showError always toggle these two views as a pair, so exactly one of them is
     * visible.
     */
    @BindView(R.id.game_view)
    View mGameView;
    @BindView(R.id.tip_layout)
    View mErrorView;

    /**
     * There is one buy dialog per card. Each is built once in initData and reconfigured with
     * dragonId and moneyRange on every successful load.
     */
    private DragonBuyNoBallDialog singleHeadDialog;
    private DragonBuyNoBallDialog doubleHeadDialog;
    private DragonBuyOneStarDialog oneDialog;
    private TwoStarBuyDialog twoDialog;
    private ThreeStarBuyDialog threeDialog;
    private DragonBuyNoBallDialog clownDialog;
    private DragonBuyFinalDialog finalDialog;
    private DragonBuyNoBallDialog bigKingKongDialog;

    private DragonLotteryResultDialog lotteryResultDialog;
    private DragonRulesDialog ruleDialog;
    private ProfileRequests dragonRequest;

    /**
     * The current round's dragon id, overwritten on each bind and passed to every buy dialog's
     * withBuyCount.
     */
    private int dragonId;
    /**
     * Set only while the fragment is attached to an activity that implements HistoryListener;
     * otherwise it is null and the history tap does nothing.
     */
    private HistoryListener historyListener;
    /**
     * Owns the HTTP calls made through dragonRequest, so that onDestroy can cancel them all at
     * once.
     */
    private RequestFactory requestHelper = new RequestFactory(this);

    /**
     * Starts empty and is replaced by the server's money_range list on each bind.
     */
    private List<Integer> moneyRange = new ArrayList<>(3);
    /**
     * A Handler on the creating thread's looper, used only for delayed reloads. It is cleared
     * before each post and again in onDestroy, so at most one reload is pending.
     */
    private Handler handler = new Handler();
    /**
     * This is the delayed reload posted when the countdown ends or event 73 arrives. It passes
     * userRequest false, which makes showLotteryResult show the result dialog.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            requestDragonInfo(false);
        }
    };

    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        handleDragonResponse((String) result, requestState);
    }

    public static DragonFragment newInstance() {
        // The argument bundle stays empty, because the fragment reads no arguments.
        Bundle args = new Bundle();
        DragonFragment fragment = new DragonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment registers here and unregisters in onDestroy, so it receives events for its
        // whole lifetime.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_dragon_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Drops any pending hideRunnable so no reload runs after destruction, then cancels
        // in-flight requests so their callbacks never reach this fragment.
        handler.removeCallbacksAndMessages(null);
        requestHelper.cancelAll();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host that implements HistoryListener, such as DragonActivity, receives history
        // taps.
        if (activity instanceof HistoryListener) {
            this.historyListener = (HistoryListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        historyListener = null;
    }

    @Override
    protected void initData() {
        // The dialogs and dragonRequest must exist before requestDragonInfo runs, because its
        // callback configures every dialog. ruleDialog must exist before showFirstTimeRule. The
        // second argument of each buy dialog is its card's type number.
        singleHeadDialog = new DragonBuyNoBallDialog(getContext(), 0);
        doubleHeadDialog = new DragonBuyNoBallDialog(getContext(), 1);
        oneDialog = new DragonBuyOneStarDialog(getContext(), 2);
        twoDialog = new TwoStarBuyDialog(getContext(), 3);
        threeDialog = new ThreeStarBuyDialog(getContext(), 4);
        clownDialog = new DragonBuyNoBallDialog(getContext(), 5);
        finalDialog = new DragonBuyFinalDialog(getContext(), 7);
        bigKingKongDialog = new DragonBuyNoBallDialog(getContext(), 6);
        lotteryResultDialog = new DragonLotteryResultDialog(getContext(), 100);
        ruleDialog = new DragonRulesDialog(getContext());

        dragonRequest = (ProfileRequests) requestHelper.create(16);
        showFirstTimeRule();
        requestDragonInfo(true);
    }

    @Override
    protected void setListener() {
        setOnClickListener(mCardSingleHeadDragon);
        setOnClickListener(mCardDoubleHeadDragon);
        setOnClickListener(mCardOne);
        setOnClickListener(mCardTwo);
        setOnClickListener(mCardThree);
        setOnClickListener(mCardClown);
        setOnClickListener(mCardFinal);
        setOnClickListener(mCardBigKingKong);
        setOnClickListener(mRule);
        setOnClickListener(mHistory);
        setOnClickListener(mBack);
        setOnClickListener(mErrorView);
        // When the countdown reaches zero, any pending reload is replaced by a single one 500 ms
        // later, with userRequest false.
        mDragonTimer.setCountDownListener(new CountDownTextView.CountDownListener() {
            @Override
            public void onCountDownFinished() {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(hideRunnable, 500);
            }
        });

        // When MarqueeView reports its end, it is hidden but keeps its space in the layout.
        mMarqueeView.setMarqueeEndListener(new MarqueeView.MarqueeEndListener() {
            @Override
            public void onMarqueeEnd() {
                mMarqueeView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            // Tapping the error view retries the load as a user request.
            case R.id.tip_layout:
                requestDragonInfo(true);
                break;
            case R.id.back:
                Analytics.onEvent(getActivity(), "V280_dragon_return_click");
                // Back finishes the host activity instead of popping the fragment.
                getActivity().finish();
                break;
            case R.id.history:
                Analytics.onEvent(getActivity(), "V280_dragon_history_click");
                // Nothing happens when the host does not implement HistoryListener.
                if (historyListener != null) {
                    historyListener.onHistoryClicked();
                }
                break;
            case R.id.rule:
                Analytics.onEvent(getActivity(), "V280_dragon_playrule_click");
                ruleDialog.show();
                break;
            // Each card tap logs its event and opens its buy dialog, which the last bind has
            // already configured.
            case R.id.card_single_head_dragon:
                Analytics.onEvent(getActivity(), "V280_dragon_singledragon_click");
                singleHeadDialog.show();
                break;
            case R.id.card_double_head_dragon:
                Analytics.onEvent(getActivity(), "V280_dragon_doubledragon_click");
                doubleHeadDialog.show();
                break;
            case R.id.card_clown:
                Analytics.onEvent(getActivity(), "V280_dragon_smallClown_click");
                clownDialog.show();
                break;
            case R.id.card_final:
                Analytics.onEvent(getActivity(), "V280_dragon_dragonBoss_click");
                finalDialog.show();
                break;
            case R.id.card_big_king_kong:
                Analytics.onEvent(getActivity(), "V280_dragon_bigChimpanzee_click");
                bigKingKongDialog.show();
                break;
            case R.id.card_one:
                Analytics.onEvent(getActivity(), "V280_dragon_onedragon_click");
                oneDialog.show();
                break;
            case R.id.card_two:
                Analytics.onEvent(getActivity(), "V280_dragon_twodragon_click");
                twoDialog.show();
                break;
            case R.id.card_three:
                Analytics.onEvent(getActivity(), "V280_dragon_threedragon_click");
                threeDialog.show();
                break;
        }
    }

    public void handleDragonResponse(String response, RequestState state) {
        // Only request code 1 is handled; replies with any other code are ignored.
        switch (state.requestCode) {
            case 1:
                hideLoading();
                showContent();
                DragonInfoResponse dragonInfoResponse = JsonUtils.parseJson(response, DragonInfoResponse.class);
                // payload is the Boolean userRequest that requestDragonInfo stored in the
                // RequestState.
                bindDragonData(dragonInfoResponse.getData(), (Boolean) state.payload);
                break;
        }
    }

    @Override
    public void onHttpFail(int code, String msg, RequestState requestState) {
        // A failed info request hides the spinner and swaps in the error view. Failures with any
        // other code are ignored.
        switch (requestState.requestCode) {
            case 1:
                hideLoading();
                showError(code, msg);
                break;
        }
    }

    /**
     * Type 72 adds arg1 to the card whose type number is arg2, and type 73 schedules a reload.
     * Other types are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            case 72:
                setCardValue(message.arg1, message.arg2);
                break;
            // Clearing the handler before the post turns a burst of type 73 events into one
            // reload, 2 s after the last event.
            case 73:
                // 延迟2s后重新请求数据
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(hideRunnable, 2000);
                break;
        }
    }

    private void setCardValue(int value, int dragonType) {
        // These cases use the same type numbers as the dialog constructors in initData. An unknown
        // type changes no card.
        switch (dragonType) {
            case 0:
                mCardSingleHeadDragon.addValue(value);
                break;
            case 1:
                mCardDoubleHeadDragon.addValue(value);
                break;
            case 2:
                mCardOne.addValue(value);
                break;
            case 3:
                mCardTwo.addValue(value);
                break;
            case 4:
                mCardThree.addValue(value);
                break;
            case 5:
                mCardClown.addValue(value);
                break;
            case 6:
                mCardBigKingKong.addValue(value);
                break;
            case 7:
                mCardFinal.addValue(value);
                break;
        }
    }

    private void requestDragonInfo(boolean userRequest) {
        // The spinner is shown for every load, including the ones started by the timer or an
        // event.
        showLoading(getText(R.string.loading).toString(), true);
        // The buy_times_ver saved by the last bind is sent back with the request.
        // TextUtils.isEmpty also covers null, so a missing value is sent as an empty string, never
        // null.
        String buyTimesVersion = PreferenceUtils.getString(SleepApplication.getInstance(),
                "game_dragon_buy_time_version");
        if (TextUtils.isEmpty(buyTimesVersion)) {
            buyTimesVersion = "";
        }
        // Request code 1 routes the reply to the code-1 branches of handleDragonResponse and
        // onHttpFail. The payload carries userRequest through to bindDragonData.
        RequestState requestState = new RequestState(1);
        requestState.payload = userRequest;
        dragonRequest.getDragonInfo(buyTimesVersion, -1, this, requestState);
    }

    private void bindDragonData(DragonInfoResponse.DataBean data, boolean userRequest) {
        // The red bean balance is pushed to the app only when a user is logged in, and trimZeros
        // formats the server string first.
        if (SleepApplication.getInstance().getCurrentUser() != null) {
            String trim = NumberFormatter.trimZeros(data.getRed_bean());
            SleepApplication.getInstance().updateRedBeanBalance(trim);
        }

        // Saved so the next requestDragonInfo call can send it back.
        PreferenceUtils.putString(SleepApplication.getInstance(),
                "game_dragon_buy_time_version", data.getBuy_times_ver());
        dragonId = data.getDragon().getDragon_id();
        moneyRange = data.getMoney_range();
        // Every dialog gets the same round id and money range, replacing whatever the previous
        // bind set.
        singleHeadDialog.withBuyCount(dragonId).withBeanValues(moneyRange);
        doubleHeadDialog.withBuyCount(dragonId).withBeanValues(moneyRange);
        oneDialog.withBuyCount(dragonId).withBeanValues(moneyRange);
        twoDialog.withBuyCount(dragonId).withBeanValues(moneyRange);
        threeDialog.withBuyCount(dragonId).withBeanValues(moneyRange);
        clownDialog.withBuyCount(dragonId).withBeanValues(moneyRange);
        finalDialog.withBuyCount(dragonId).withBeanValues(moneyRange);
        bigKingKongDialog.withBuyCount(dragonId).withBeanValues(moneyRange);

        // The three balls show the numbers of last_dragon.
        mFirstBall.setImageDrawable(DragonBallDrawables.getBallDrawable(data.getLast_dragon().getNum1()));
        mSecondBall.setImageDrawable(DragonBallDrawables.getBallDrawable(data.getLast_dragon().getNum2()));
        mThirdBall.setImageDrawable(DragonBallDrawables.getBallDrawable(data.getLast_dragon().getNum3()));
        // Whether to show the result dialog is decided before the card values are refreshed.
        showLotteryResult(data, userRequest);
        // 更新当前面板上的下注情况
        mCardSingleHeadDragon.setDragonValue(data.getBuy_data().getType0());
        mCardDoubleHeadDragon.setDragonValue(data.getBuy_data().getType1());
        mCardOne.setDragonValue(data.getBuy_data().getType2());
        mCardTwo.setDragonValue(data.getBuy_data().getType3());
        mCardThree.setDragonValue(data.getBuy_data().getType4());
        mCardClown.setDragonValue(data.getBuy_data().getType5());
        mCardBigKingKong.setDragonValue(data.getBuy_data().getType6());
        mCardFinal.setDragonValue(data.getBuy_data().getType7());

        // The countdown text is set even when the value is zero, but start() is called only for a
        // nonzero value. For example, 0 is displayed and no countdown runs.
        int timeLeft = data.getDragon().getTime_left();
        mDragonTimer.setText(String.valueOf(timeLeft));
        if (timeLeft != 0) {
            mDragonTimer.start();
        }

        List<String> carousels = data.getCarousels();
        // A non-empty carousel list restarts the marquee with the new text. An empty list hides it
        // with INVISIBLE, which keeps its space in the layout.
        if (!carousels.isEmpty()) {
            mMarqueeView.setVisibility(View.VISIBLE);
            mMarqueeView.setMarqueeText(carousels);
            mMarqueeView.start();
        } else {
            mMarqueeView.setVisibility(View.INVISIBLE);
        }
    }

    private void showLotteryResult(DragonInfoResponse.DataBean data, boolean userRequest) {
        // openDragonId is -1 when open_data is absent, meaning there is no opened round.
        int openDragonId;
        if (data.getOpen_data() == null) {
            openDragonId = -1;
        } else {
            openDragonId = data.getOpen_data().getDragon_id();
        }

        if (userRequest) {
            // Returning here also skips saving the id, so a result missed while the screen was
            // hidden is still shown on a later user load.
            if (mActivity.isFinishing() || !getUserVisibleHint()) {
                return;
            }
            // The id of the last round whose result dialog was shown, or -1 if none has been
            // saved.
            int currentDragonId = PreferenceUtils.getInt(SleepApplication.getInstance(),
                    "game_dragon_latest_dragon_id", -1);

            boolean haveReward = data.getOpen_data() != null
                    && data.getOpen_data().getBuys() != null && !data.getOpen_data().getBuys().isEmpty();
            // Example: with 41 saved and open round 42 having at least one buy, the dialog shows
            // and 42 is saved. A later user load with open round 42 is skipped because the ids
            // match. An open round with no buys is never shown on a user load.
            if (openDragonId != -1 && currentDragonId != openDragonId && haveReward) {
                lotteryResultDialog.bindResult(data, true);
                // The dialog is dismissed before show, so an already open dialog reopens with the
                // new binding.
                if (lotteryResultDialog.isShowing()) {
                    lotteryResultDialog.dismiss();
                }
                lotteryResultDialog.show();
                PreferenceUtils.putInt(SleepApplication.getInstance(),
                        "game_dragon_latest_dragon_id", openDragonId);
            }
        } else {
            // Automatic reloads show the result dialog whenever the screen is visible, without the
            // id and buy checks. They save openDragonId, which is -1 when open_data is null.
            if (mActivity.isFinishing() || !getUserVisibleHint()) {
                return;
            }
            lotteryResultDialog.bindResult(data, false);
            if (lotteryResultDialog.isShowing()) {
                lotteryResultDialog.dismiss();
            }
            lotteryResultDialog.show();
            PreferenceUtils.putInt(SleepApplication.getInstance(), "game_dragon_latest_dragon_id",
                    openDragonId);
        }
    }

    private void showFirstTimeRule() {
        // The flag is cleared before the dialog shows, so the rules appear only while the saved
        // preference is still unset or true.
        boolean firstTime = PreferenceUtils.getBoolean(SleepApplication.getInstance(),
                "game_dragon_first_time_enter", true);
        if (firstTime) {
            PreferenceUtils.putBoolean(SleepApplication.getInstance(),
                    "game_dragon_first_time_enter", false);
            ruleDialog.show();
        }
    }

    private void showError(int errorCode, String msg) {
        String errorMsg;
        // Only error code 10071 shows the message from ErrorHandler; every other code shows the
        // generic network error string.
        switch (errorCode) {
            case 10071:
                errorMsg = ErrorHandler.getErrorMessage(errorCode, msg);
                break;
            default:
                errorMsg = getString(R.string.tip_layout_net_error);
                break;
        }
        TextView tip = (TextView) mErrorView.findViewById(R.id.tip_textview);
        tip.setText(errorMsg);
        mErrorView.setVisibility(View.VISIBLE);
        // The game view becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        mGameView.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        mErrorView.setVisibility(View.GONE);
        mGameView.setVisibility(View.VISIBLE);
    }

    /**
     * The host activity implements this to open the history screen; the fragment only forwards the
     * tap.
     */
    public interface HistoryListener {
        void onHistoryClicked();
    }
}
