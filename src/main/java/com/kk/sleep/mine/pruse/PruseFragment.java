/*
 * Shows the signed-in account's wealth page: three balances at the top, a per-source earnings
 * summary below, and buttons that lead to recharge, exchange and withdrawal screens. initData
 * creates the two request objects, sets the exchange button and summary visibility from the app
 * config, the mode argument and the current user's family id, and then shows cached balances.
 * onStart and onReload send a balance query (769) and a bill summary query (770) with this
 * fragment as callback. handleResponse tells the replies apart by request code, writes the
 * balances into the app-wide cache and fills the summary texts. Taps on summary rows and the title
 * bar's right button replace this fragment with a MyBillFragment filtered by a bill type string.
 */
package com.kk.sleep.mine.pruse;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.AppConfigBean;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PruseFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {
    private TextView timeBalanceText, goldCoinText, redBeanText, rechargeBtn, exchangeBtn, sleepBeanExchangeBtn;
    private LinearLayout moreContent;
    private TextView showContentBtn;
    /**
     * Summary value texts, one per earnings source; handleResponse fills each from a key of the
     * 770 reply, and tapping the row passes that same key to MyBillFragment, so the list opened
     * matches the figure shown.
     */
    private TextView callNumText, chatNumText, redNumText, giftNumText, rewardNumText, invitationShareNumText, returnMoneyNumText, dynamicNumText,
            liveNumText;
    /**
     * Tappable rows around the summary texts; each is registered in setListener and handled in
     * OnClickSingle.
     */
    private LinearLayout redLayout, chatLayout, callLayout, giftLayout, rewardLayout, invitationShareLayout, returnMoneyLayout, dynamicLayout, liveLayout;
    /**
     * Shown or hidden together with moreContent in initData, while OnClicked toggles only
     * moreContent.
     */
    private RelativeLayout moreContentRelativeLayout;

    /**
     * Both request objects are assigned in initData; onStart and onReload call through them, so
     * they rely on initData having run first.
     */
    private BalanceRequest balanceRequest;
    private SleepQueryApi billRequest;
    /**
     * Read from the arguments in onCreate; initData and the exchange click compare it with
     * "mode_user" and "mode_sleep", and it is passed on to RechargeFragment.
     */
    private String mode;

    /**
     * Stores mode under the "mode" key that onCreate reads back; a fragment built without this
     * factory has no arguments, and onCreate then fails on getArguments().
     */
    public static PruseFragment newInstance(String mode) {
        PruseFragment pruseFragment = new PruseFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        pruseFragment.setArguments(args);
        return pruseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getArguments().getString("mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pruse, parent, false);
    }

    /**
     * Both queries are sent on every start, so returning to this page refreshes the balances and
     * the summary; replies arrive in onHttpSuccess or onHttpFail keyed by 769 and 770.
     */
    @Override
    public void onStart() {
        super.onStart();

        balanceRequest.queryBalance(SleepApplication.getInstance().getAccountId(), this, new RequestState(769));
        billRequest.getBillSummary(SleepApplication.getInstance().getAccountId(), this, new RequestState(770));
    }

    @Override
    public void onReload() {
        super.onReload();
        balanceRequest.queryBalance(SleepApplication.getInstance().getAccountId(), this, new RequestState(769));
        billRequest.getBillSummary(SleepApplication.getInstance().getAccountId(), this, new RequestState(770));
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        timeBalanceText = (TextView) v.findViewById(R.id.my_time);
        goldCoinText = (TextView) v.findViewById(R.id.my_jinbi);
        redBeanText = (TextView) v.findViewById(R.id.my_sleep_bean);

        rechargeBtn = (TextView) v.findViewById(R.id.my_recharge_btn);
        exchangeBtn = (TextView) v.findViewById(R.id.my_exchange_btn);
        sleepBeanExchangeBtn = (TextView) v.findViewById(R.id.sleep_bean_exchange_btn);
        moreContent = (LinearLayout) v.findViewById(R.id.my_pruse_more_content);
        showContentBtn = (TextView) v.findViewById(R.id.my_pruse_show_content);

        callNumText = (TextView) v.findViewById(R.id.my_pruse_call_num);
        chatNumText = (TextView) v.findViewById(R.id.my_pruse_chat_num);
        redNumText = (TextView) v.findViewById(R.id.my_pruse_red_num);
        giftNumText = (TextView) v.findViewById(R.id.my_pruse_gift_num);
        rewardNumText = (TextView) v.findViewById(R.id.my_pruse_reward_num);
        invitationShareNumText = (TextView) v.findViewById(R.id.my_invitation_share_num);
        returnMoneyNumText = (TextView) v.findViewById(R.id.sys_return_money_num);
        dynamicNumText = (TextView) v.findViewById(R.id.sys_return_dynamic_num);
        liveNumText = (TextView) v.findViewById(R.id.sys_return_live_num);

        redLayout = (LinearLayout) v.findViewById(R.id.my_pruse_red_ll);
        chatLayout = (LinearLayout) v.findViewById(R.id.my_pruse_chat_ll);
        callLayout = (LinearLayout) v.findViewById(R.id.my_pruse_call_ll);
        giftLayout = (LinearLayout) v.findViewById(R.id.my_pruse_gift_ll);
        rewardLayout = (LinearLayout) v.findViewById(R.id.my_pruse_reward_ll);
        invitationShareLayout = (LinearLayout) v.findViewById(R.id.my_invitation_share_ll);
        returnMoneyLayout = (LinearLayout) v.findViewById(R.id.sys_return_money_ll);
        dynamicLayout = (LinearLayout) v.findViewById(R.id.sys_return_dynamic_ll);
        liveLayout = (LinearLayout) v.findViewById(R.id.sys_return_live_ll);

        moreContentRelativeLayout = (RelativeLayout) v.findViewById(R.id.my_pruse_more_content_pcakup_rl);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent("我的财富");
        setTabRightBtnDrawable(R.drawable.pay_histroy_icon_selector);

        // The factory results are cast to the two request types used by onStart and onReload.
        balanceRequest = (BalanceRequest) getVolleyFactory().create(1);
        billRequest = (SleepQueryApi) getVolleyFactory().create(3);

        AppConfigBean bean = SleepApplication.getInstance().getAppConfig();
        // The family branch applies when the mode is not "mode_user", a user is signed in and that
        // user has a non-empty family id; it only shows or hides the exchange button and leaves
        // its label and the summary section as the layout defines them.
        if (!"mode_user".equals(mode) && SleepApplication.getInstance().getCurrentUser() != null
                && !StringUtils.isEmpty(SleepApplication.getInstance().getCurrentUser().getFamily_id())) {
            // INVISIBLE rather than GONE keeps the button's space in its row.
            if (bean.isOpenPutForwardFamily()) {
                exchangeBtn.setVisibility(View.VISIBLE);
            } else {
                exchangeBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            // Otherwise the first true condition picks the label and the summary visibility:
            // reward-general config, then put-forward config, then mode "mode_user", then
            // "mode_sleep". For example, mode "mode_user" with both config flags false gives 审核
            // and hides both summary containers; if nothing matches, the label and visibility stay
            // as in the layout.
            exchangeBtn.setVisibility(View.VISIBLE);
            if (bean.isOpenRewardGeneral()) {
                exchangeBtn.setText("提现");
                moreContent.setVisibility(View.VISIBLE);
                moreContentRelativeLayout.setVisibility(View.VISIBLE);
            } else if (bean.isPutForword()) {
                exchangeBtn.setText("提现");
                moreContent.setVisibility(View.VISIBLE);
                moreContentRelativeLayout.setVisibility(View.VISIBLE);
            } else if ("mode_user".equals(mode)) {
                exchangeBtn.setText("审核");
                moreContent.setVisibility(View.GONE);
                moreContentRelativeLayout.setVisibility(View.GONE);
            } else if ("mode_sleep".equals(mode)) {
                exchangeBtn.setText("提现");
                moreContent.setVisibility(View.VISIBLE);
                moreContentRelativeLayout.setVisibility(View.VISIBLE);
            }
        }
        // Shows the balances cached on the current user until the 769 reply arrives.
        refreshBalance();
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListenerSingle(sleepBeanExchangeBtn);
        setOnClickListenerSingle(rechargeBtn);
        setOnClickListenerSingle(exchangeBtn);
        setOnClickListenerSingle(callLayout);
        setOnClickListenerSingle(chatLayout);
        setOnClickListenerSingle(redLayout);
        setOnClickListenerSingle(giftLayout);
        setOnClickListenerSingle(rewardLayout);
        setOnClickListenerSingle(invitationShareLayout);
        setOnClickListenerSingle(returnMoneyLayout);
        setOnClickListenerSingle(dynamicLayout);
        setOnClickListenerSingle(liveLayout);

        setOnClickListener(showContentBtn);
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);

        switch (v.getId()) {
        // 充值按钮
            case R.id.my_recharge_btn:
                Analytics.onEvent(mActivity, "V100_myPage_myMoney_recharge_click");

                // false is passed as fromMine, which RechargeFragment stores under
                // MyPruseActivity.justRechargeModeKey and forwards to SelectedPayFragment.
                RechargeFragment fragment = RechargeFragment.newInstance(mode, false);
                // Replaces this fragment in the hosting activity's frame, which requires mActivity
                // to be a BaseWorkerShowFragmentActivity; every fragment replace in this class
                // uses the same cast.
                FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), fragment);
                break;

            case R.id.sleep_bean_exchange_btn:
                startActivity(new Intent(mActivity, SleepBeanExchangeActivity.class));

                Analytics.onEvent(mActivity, "V270_mywealth_clickexchangebutton");
                break;

            // 提现按钮
            case R.id.my_exchange_btn:
                // Uses the same priority as initData's non-family branch, without checking the
                // family id. Reward-general opens ExchangeActivity, put-forward opens
                // OneKeyExchangeActivity, "mode_user" goes through ActivityNavigator.openVerified,
                // and "mode_sleep" opens ExchangeActivity; if none is true, the tap does nothing.
                AppConfigBean bean = SleepApplication.getInstance().getAppConfig();
                if (bean.isOpenRewardGeneral()) {
                    Analytics.onEvent(mActivity, "V100_myPage_myMoney_withdrawCash_click");

                    ActivityNavigator.openActivity(mActivity, ExchangeActivity.class, false);
                } else if (bean.isPutForword()) {
                    ActivityNavigator.openActivity(mActivity, OneKeyExchangeActivity.class, false);
                } else if ("mode_user".equals(mode)) {
                    ActivityNavigator.openVerified(mActivity, false);
                } else if ("mode_sleep".equals(mode)) {
                    Analytics.onEvent(mActivity, "V100_myPage_myMoney_withdrawCash_click");

                    ActivityNavigator.openActivity(mActivity, ExchangeActivity.class, false);
                }
                break;

            // 通话收益
            case R.id.my_pruse_call_ll:
                Analytics.onEvent(mActivity, "V110_mine_clickcallbar");

                // Each bill row below opens MyBillFragment with the key that handleResponse reads
                // for that row's total.
                MyBillFragment call = MyBillFragment.newInstance("get_call_in");
                FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), call);
                break;

            // 消息收益
            case R.id.my_pruse_chat_ll:
                Analytics.onEvent(mActivity, "V110_mine_clickchatbar");

                MyBillFragment chat = MyBillFragment.newInstance("get_chat");
                FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), chat);
                break;

            // 红包收益
            case R.id.my_pruse_red_ll:
                Analytics.onEvent(mActivity, "V110_mine_clickmoneybar");

                MyBillFragment red = MyBillFragment.newInstance("get_red_evenlope");
                FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), red);
                break;

            // 礼物收益
            case R.id.my_pruse_gift_ll:
                Analytics.onEvent(mActivity, "V130_mine_clickgiftbar");

                MyBillFragment gift = MyBillFragment.newInstance("get_gift");
                FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), gift);
                break;

            // 打赏任务
            case R.id.my_pruse_reward_ll:
                MyBillFragment reward = MyBillFragment.newInstance("get_reward_task");
                FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), reward);
                break;

            // 邀请分享
            case R.id.my_invitation_share_ll:
                MyBillFragment share = MyBillFragment.newInstance("get_invitation_share");
                FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), share);
                break;

            // 返现
            case R.id.sys_return_money_ll:
                MyBillFragment re = MyBillFragment.newInstance("get_level_profit");
                FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), re);
                break;

            // 动态收益
            case R.id.sys_return_dynamic_ll:
                MyBillFragment dynamic = MyBillFragment.newInstance("get_dynamic");
                FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), dynamic);
                break;

            // 直播收益
            case R.id.sys_return_live_ll:
                MyBillFragment room = MyBillFragment.newInstance("get_live_room");
                FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), room);
                break;

            default:
                break;
        }
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.my_pruse_show_content:
                // The button's own label serves as the toggle state. 收起 means the section is open,
                // so a tap closes it and relabels the button 展开; any other label, including the
                // layout's initial one, opens it. Changing either string without the other breaks
                // the toggle.
                String text = showContentBtn.getText().toString();
                if ("收起".equals(text)) {
                    Analytics.onEvent(mActivity, "V110_mine_mywealth_packup");

                    showContentBtn.setText("展开");
                    ImageUtils.setCompoundDrawables(showContentBtn, R.drawable.open_icon, null, null, null);
                    // INVISIBLE keeps the section's space, so the rest of the page does not shift.
                    moreContent.setVisibility(View.INVISIBLE);
                } else {
                    showContentBtn.setText("收起");
                    ImageUtils.setCompoundDrawables(showContentBtn, R.drawable.hide_icon, null, null, null);
                    moreContent.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onTabRightClick(View v) {
        Analytics.onEvent(mActivity, "V100_myPage_myMoney_bill_click");

        MyBillFragment fragment = MyBillFragment.newInstance("all_bill");
        FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), fragment);
    }

    /**
     * 处理请求回来的response
     *
     * @param response 返回的json
     * @param state    请求的状态
     */
    public void handleResponse(String response, RequestState state) {

        // Code 769 carries the three balances under "data", and 770 carries the per-source totals
        // under "data"; any other code is ignored.
        switch (state.requestCode) {

            case 769:
                // If any balance is missing or not numeric, nothing from this response is shown
                // or cached, and the cached values are shown instead.
                String time = "0";
                String jinbi = "0";
                String sleep = "0";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    time = jsonObject.getJSONObject("data").getString("time_capsule_balance");
                    jinbi = jsonObject.getJSONObject("data").getString("gold_coin_balance");
                    sleep = jsonObject.getJSONObject("data").getString("red_bean_balance");
                    // Each value is parsed with Double.valueOf just before its own setText, so a
                    // non-numeric later value can leave an earlier one already shown until the
                    // catch overwrites all three from the user cache. The cache updates below come
                    // after all three parses, so a failure caches nothing.
                    timeBalanceText.setText(StringUtils.formatInteger(Double.valueOf(time), true));
                    goldCoinText.setText(StringUtils.formatInteger(Double.valueOf(jinbi), true));
                    redBeanText.setText(StringUtils.formatInteger(Double.valueOf(sleep), true));
                    // The parsed values also go into the app-wide cache that refreshBalance reads.
                    SleepApplication.getInstance().updateTimeCapsuleBalance(time);
                    SleepApplication.getInstance().updateGoldCoinBalance(jinbi);
                    SleepApplication.getInstance().updateRedBeanBalance(sleep);
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshBalance();
                }
                break;

            case 770:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.getJSONObject("data");
                    // isAdded guards getResources, which throws for a fragment that is no longer
                    // attached; a reply arriving after the page was left is dropped.
                    if (isAdded()) {
                        // The resource unit is appended to every total; for example, a get_gift of
                        // 1500 shows as formatInteger(1500.0, true) followed by that unit.
                        String danwei = getResources().getString(R.string.number_jinbi).toString();
                        // optDouble returns NaN for a missing or non-numeric key instead of
                        // throwing, so one absent source still lets the other rows fill.
                        callNumText.setText(StringUtils.formatInteger(object.optDouble("get_call_in"), true) + danwei);
                        chatNumText.setText(StringUtils.formatInteger(object.optDouble("get_chat"), true) + danwei);
                        redNumText.setText(StringUtils.formatInteger(object.optDouble("get_red_evenlope"), true) + danwei);
                        giftNumText.setText(StringUtils.formatInteger(object.optDouble("get_gift"), true) + danwei);
                        rewardNumText.setText(StringUtils.formatInteger(object.optDouble("get_reward_task"), true) + danwei);
                        invitationShareNumText.setText(StringUtils.formatInteger(object.optDouble("get_invitation_share"), true) + danwei);
                        returnMoneyNumText.setText(StringUtils.formatInteger(object.optDouble("get_level_profit"), true) + danwei);
                        dynamicNumText.setText(StringUtils.formatInteger(object.optDouble("get_dynamic"), true) + danwei);
                        liveNumText.setText(StringUtils.formatInteger(object.optDouble("get_live_room"), true) + danwei);
                    }

                } catch (JSONException e) {
                    // Only a malformed body or a missing "data" object reaches here; the summary
                    // texts then keep their previous values.
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onHttpFail(int statusCode, String s, RequestState state) {
        // Only a failed balance query is handled, by showing cached balances; a failed summary
        // query leaves the summary texts unchanged.
        switch (state.requestCode) {
            case 769:
                refreshBalance();
                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object response, RequestState state) {
        // Both request codes deliver JSON text, which handleResponse parses.
        handleResponse((String) response, state);
    }

    /**
     * Reads the three balance strings stored on the current user and formats them as the 769
     * handler does; with no signed-in user the texts keep their current values. Double.valueOf
     * throws for a null or non-numeric string.
     */
    private void refreshBalance() {
        // default balance
        User user = SleepApplication.getInstance().getCurrentUser();
        if (user != null) {
            String time_capsule_balance = user.getTime_capsule_balance();
            String gold_coin_balance = user.getGold_coin_balance();
            timeBalanceText.setText(StringUtils.formatInteger(Double.valueOf(time_capsule_balance), true));
            goldCoinText.setText(StringUtils.formatInteger(Double.valueOf(gold_coin_balance), true));
            redBeanText.setText(StringUtils.formatInteger(Double.valueOf(user.getRed_bean_balance()), true));
        }
    }

}
