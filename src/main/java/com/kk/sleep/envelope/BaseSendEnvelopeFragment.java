/*
 * Base screen for composing and sending a red envelope. It shows the user's balance, checks the
 * count, amount and message the user enters, and hands a valid request to a subclass. On setup it
 * first shows the cached balance, then queries the server with request code 100 and shows the
 * result once the stored balances are updated. A send uses request code 101, and both codes come
 * back through handleResponse or onHttpFail. envelopeType (1 or 3) chooses which balance, unit
 * label and minimum limits apply. Subclasses supply initSubclass, sendEnvelope and onSendSuccess,
 * and may override the limit getters and shouldShowTypeSelector.
 */
package com.kk.sleep.envelope;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.BalanceResponse;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.ExchangeDialog;
import com.kk.sleep.view.MenuDialog;

import de.greenrobot.event.Subscribe;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public abstract class BaseSendEnvelopeFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {

    @BindView(R.id.envelope_balance_title) TextView mEnvelopeBalanceTitleTv;
    @BindView(R.id.envelope_balance) TextView mEnvelopeBalance;
    @BindView(R.id.envelope_count) EditText mEnvelopeCount;
    @BindView(R.id.envelope_money) EditText mEnvelopeMoney;
    @BindView(R.id.envelope_message) EditText mEnvelopeMessage;
    @BindView(R.id.envelope_send) TextView mEnvelopeSend;
    @BindView(R.id.envelope_tpye_rl) RelativeLayout mEnvelopeTypeRl;
    @BindView(R.id.envelope_type_bean) CheckedTextView mEnvelopeBeanTv;
    @BindView(R.id.envelope_tpye_time) CheckedTextView mEnvelopeTimeTv;
    @BindView(R.id.envelope_money_unit) TextView mEnvelopeMoneyUnitTv;
    // 1: 时间胶囊红包, 3: 哄豆红包
    protected int envelopeType = 1;

    /**
     * Created in initData from the factory, used for the balance query, and cancelled in
     * onDestroy.
     */
    private BalanceRequest envelopeRequest;

    /**
     * Each dialog is built on first use and then reused, so its text is fixed when it is first
     * shown.
     */
    private MenuDialog rechargeDialog;
    private MenuDialog invalidMoneyDialog;
    private MenuDialog invalidBeanDialog;
    private ExchangeDialog tipDialog;

    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        // Every result is treated as a response string; handleResponse then routes it by request
        // code.
        handleResponse((String) result, state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroy.
        EventBusHelper.register(this);
        return inflater.inflate(R.layout.fragment_send_envelope, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Cancels requests queued through envelopeRequest so their callbacks don't run after the
        // fragment is destroyed.
        envelopeRequest.cancelAll();
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent(getContext().getString(R.string.envelope_title));
        // The selector row is hidden unless a subclass overrides shouldShowTypeSelector; while
        // hidden, its clicks cannot change envelopeType.
        if (shouldShowTypeSelector()) {
            mEnvelopeTypeRl.setVisibility(View.VISIBLE);
        } else {
            mEnvelopeTypeRl.setVisibility(View.GONE);
        }
        // Must run before requestBalance, which sends through this object.
        envelopeRequest = (BalanceRequest) getVolleyFactory().create(1);
        initSubclass();
        // Showing the cached balance first fills the field at once; the code 100 reply later
        // replaces it with the server's value.
        refreshBalance();
        requestBalance();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // All three views are handled in OnClickSingle below; the type tabs are registered even
        // when their row is hidden.
        setOnClickListenerSingle(mEnvelopeSend);
        setOnClickListenerSingle(mEnvelopeBeanTv);
        setOnClickListenerSingle(mEnvelopeTimeTv);
        // 限制只能输入一位小数
        mEnvelopeMoney.addTextChangedListener(new TextWatcher() {

            // Guards against re-entry, because the setText call below fires this watcher again.
            boolean updating = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                trimDecimals(s.toString());
            }

            private void trimDecimals(String text) {
                int dotIndex = text.indexOf(".");
                if (dotIndex != -1) {
                    // Despite its name, this counts the digits after the dot. Example: "12.345"
                    // has its dot at index 2, so 6 - 2 - 1 = 3; cutIndex = 6 - 3 + 1 = 4 and the
                    // text becomes "12.3".
                    int intergralLength = text.length() - dotIndex - 1;
                    if (intergralLength > 1) {
                        int cutIndex = text.length() - intergralLength + 1;
                        String updateText = text.substring(0, cutIndex);
                        updating = true;
                        mEnvelopeMoney.setText(updateText);
                        updating = false;
                        // The cursor is moved to the end because setText resets the selection.
                        mEnvelopeMoney.setSelection(updateText.length());
                    }
                }
            }
        });
        mEnvelopeMessage.addTextChangedListener(new TextWatcher() {

            private boolean updating = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }

                // Fires on every user edit but not on the truncation below, since the updating
                // guard returns first.
                Analytics.onEvent(mActivity, "V110_sendmoney__importwords");

                String text = s.toString();
                // The limit is on display width as measured by StringUtils, not on char count;
                // anything wider than 40 is cut to the prefix returned for widths 0 through 39.
                int length = StringUtils.getDisplayWidth(text);
                if (length > 40) {
                    String updateText = StringUtils.substringByWidthInclusive(text, 0, 39);
                    updating = true;
                    mEnvelopeMessage.setText(updateText);
                    updating = false;
                    mEnvelopeMessage.setSelection(updateText.length());
                }
            }
        });
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        // Each tab click updates the type, both tab backgrounds, both labels and the shown balance
        // together, so they stay in step.
        switch (v.getId()) {
            case R.id.envelope_type_bean:
                envelopeType = 3;
                mEnvelopeBeanTv.setBackgroundResource(R.drawable.my_bean_page_tab_choose);
                mEnvelopeTimeTv.setBackgroundResource(R.drawable.my_bean_page_tab_normal);
                mEnvelopeBalanceTitleTv.setText("当前哄豆余额:");
                mEnvelopeMoneyUnitTv.setText("哄豆");
                // Formatting example: a balance of 12 becomes "12.00" and then "12", while 12.5
                // stays "12.50".
                mEnvelopeBalance.setText(new DecimalFormat("#0.00").format(Double.valueOf(SleepApplication.getInstance().getCurrentUser().getRed_bean_balance())).replace(".00", ""));
                break;
            case R.id.envelope_tpye_time:
                envelopeType = 1;
                mEnvelopeBeanTv.setBackgroundResource(R.drawable.my_bean_page_tab_normal);
                mEnvelopeTimeTv.setBackgroundResource(R.drawable.my_bean_page_tab_choose);
                mEnvelopeBalanceTitleTv.setText("当前时间胶囊余额:");
                mEnvelopeMoneyUnitTv.setText("时间胶囊");
                mEnvelopeBalance.setText(new DecimalFormat("#0.00").format(Double.valueOf(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance())).replace(".00", ""));
                break;
            case R.id.envelope_send:
                trySendEnvelope();
                break;
            default:
                break;
        }
    }

    public void handleResponse(String result, RequestState state) {
        // 100 is the balance query from requestBalance and 101 is the send issued in
        // trySendEnvelope.
        switch (state.requestCode) {
            case 100:
                hideLoading();
                BalanceResponse response = JsonUtils.fromJson(result, BalanceResponse.class);
                String balanceGoldCoin = String.valueOf(response.getData().getGold_coin_balance());
                String balanceTimeCapsule = String.valueOf(response.getData().getTime_capsule_balance());
                String redBeanBalance = String.valueOf(response.getData().getRed_bean_balance());
                // Balances are stored app-wide before refreshBalance, which reads them from the
                // current user.
                SleepApplication.getInstance().updateTimeCapsuleBalance(balanceTimeCapsule);
                SleepApplication.getInstance().updateGoldCoinBalance(balanceGoldCoin);
                SleepApplication.getInstance().updateRedBeanBalance(redBeanBalance);
                refreshBalance();
                break;
            case 101:
                hideLoading();
                showToast("红包发送成功!");

                // The subclass receives the raw response string for its own follow-up.
                onSendSuccess(result);
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState state) {
        switch (state.requestCode) {
            case 100:
                hideLoading();
                ErrorHandler.showError(errorCode, errorMsg);
                break;
            case 101:
                hideLoading();
                // A send failure with 10013 opens the recharge dialog and one with 10064 opens the
                // exchange tip; any other code goes to the shared error display.
                if (errorCode == 10013) {
                    showRechargeDialog();
                } else if (errorCode == 10064) {
                    showTipDialog();
                } else {
                    ErrorHandler.showError(errorCode, errorMsg);
                }
                break;
        }
    }

    private void requestBalance() {
        showLoading(getContext().getString(R.string.envelope_processing), true);
        // Code 100 is what makes the callbacks treat the reply as a balance.
        RequestState state = new RequestState(100);
        envelopeRequest.queryBalance(SleepApplication.getInstance().getAccountId(), this, state);
    }

    private void refreshBalance() {
        // Any type other than 1 shows the red-bean balance.
        if (envelopeType == 1) {
            mEnvelopeBalance.setText(new DecimalFormat("#0.00").format(Double.valueOf(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance())).replace(".00", ""));
        } else {
            mEnvelopeBalance.setText(new DecimalFormat("#0.00").format(Double.valueOf(SleepApplication.getInstance().getCurrentUser().getRed_bean_balance())).replace(".00", ""));
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast or dialog: empty
     * count, empty amount, unparsable numbers, an amount below the type's minimum, and then
     * checkParams.
     */
    private void trySendEnvelope() {

        String countStr = mEnvelopeCount.getText().toString();
        if (TextUtils.isEmpty(countStr)) {
            showToast(getContext().getString(R.string.envelope_count_empty_hint));
            return;
        }

        String moneyStr = mEnvelopeMoney.getText().toString();
        if (TextUtils.isEmpty(moneyStr)) {
            showToast(getContext().getString(R.string.envelope_money_empty_hint));
            return;
        }

        float money;
        int count;

        try {
            money = Float.valueOf(moneyStr);
            // A count such as "1.5", or one too large for an int, throws here and shows the
            // incorrect-number toast.
            count = Integer.valueOf(countStr);
        } catch (Exception e) {
            showToast(getContext().getString(R.string.envelope_incorrect_number_hint));
            return;
        }

        if (envelopeType == 3) {
            // Example: a bean envelope of 150 is below getMinBean's 200 and is refused; a capsule
            // envelope of 1.5 is below getMinMoney's 2.
            if (money < getMinBean()) {
                showToast(getContext().getString(R.string.envelope_red_bean_min_limit_hint, getMinBean()));
                return;
            }
        } else {
            if (money < getMinMoney()) {
                showToast(getContext().getString(R.string.envelope_money_min_limit_hint, getMinMoney()));
                return;
            }
        }

        String msg = mEnvelopeMessage.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            // An empty message is replaced by the default text, so the request always carries one.
            msg = getResources().getString(R.string.str_default_packet_msg);
        }

        if (checkParams(money, count)) {
            showLoading(getContext().getString(R.string.envelope_processing), false);
            // Passing this as the callback with code 101 routes the outcome back to handleResponse
            // or onHttpFail.
            sendEnvelope(money, count, msg, this, new RequestState(101));
        }
    }

    /**
     * 最小金额
     */
    public int getMinMoney() {
        return 2;
    }

    /**
     * 最小哄豆数
     */
    public int getMinBean() {
        return 200;
    }

    /**
     * 最大人数
     */
    public int getMaxCount() {
        return 50;
    }

    /**
     * 单个红包最小金额
     */
    public double getMinPerPacket() {
        return 0.1;
    }

    /**
     * 单个哄豆红包最小金额
     */
    public int getMinPerPacketBean() {
        return 10;
    }

    /**
     * Subclasses return true to show the bean/time selector.
     */
    public boolean shouldShowTypeSelector() {
        return false;
    }

    /**
     * A count of zero is refused outright; a negative count gives a negative per-packet value and
     * so fails the per-packet check.
     */
    private boolean checkParams(float money, int count) {

        if (count == 0) {
            showToast(getContext().getString(R.string.envelope_incorrect_number_hint));
            return false;
        }

        if (count > getMaxCount()) {
            showToast(getContext().getString(R.string.envelope_count_max_limit_hint, getMaxCount()));
            return false;
        }

        if (envelopeType == 3) {
            /**
             * 单个红包最小金额限制
             */
            double per = new BigDecimal(money / count).setScale(3, RoundingMode.HALF_EVEN).doubleValue();
            // Example: 200 beans over 20 people gives 10.000 and passes; over 21 people it gives
            // 9.524 and opens the bean dialog.
            if (per < getMinPerPacketBean()) {
                showInvalidBeanDialog();
                return false;
            }
        } else {

            /**
             * 单个红包最小金额限制
             */
            double per = new BigDecimal(money / count).setScale(3, RoundingMode.HALF_EVEN).doubleValue();
            // Example: 2 over 20 rounds to 0.1, which is not below the 0.1 minimum and passes; 2
            // over 21 rounds to 0.095 and opens the money dialog.
            if (per < getMinPerPacket()) {
                showInvalidMoneyDialog();
                return false;
            }
        }

        return true;
    }

    private void showInvalidMoneyDialog() {

        if (invalidMoneyDialog == null) {
            // Both buttons only close the dialog; right after creation the cancel button is hidden
            // and the confirm text is set.
            invalidMoneyDialog = DialogHelper.createAlertDialog(this.mActivity,
                    "提示",
                    String.format(getContext().getString(R.string.envelope_invalid_hint), getMinPerPacket()),
                    null,
                    null,
                    new DialogHelper.OnDialogClickListener() {

                        @Override
                        public void onCancelClick(View v) {
                            if (invalidMoneyDialog != null) {
                                invalidMoneyDialog.cancel();
                            }
                        }

                        @Override
                        public void onComfirmClick(View v) {
                            if (invalidMoneyDialog != null) {
                                invalidMoneyDialog.cancel();
                            }
                        }
                    });

            DialogHelper.hideCancelButton(invalidMoneyDialog);
            DialogHelper.setButtonTexts(invalidMoneyDialog, "确定", null);
        }

        invalidMoneyDialog.show();
    }

    private void showInvalidBeanDialog() {

        if (invalidBeanDialog == null) {
            invalidBeanDialog = DialogHelper.createAlertDialog(this.mActivity,
                    "提示",
                    String.format(getContext().getString(R.string.envelope_red_bean_invalid_hint), getMinPerPacketBean()),
                    null,
                    null,
                    new DialogHelper.OnDialogClickListener() {

                        @Override
                        public void onCancelClick(View v) {
                            if (invalidBeanDialog != null) {
                                invalidBeanDialog.cancel();
                            }
                        }

                        @Override
                        public void onComfirmClick(View v) {
                            if (invalidBeanDialog != null) {
                                invalidBeanDialog.cancel();
                            }
                        }
                    });

            DialogHelper.hideCancelButton(invalidBeanDialog);
            DialogHelper.setButtonTexts(invalidBeanDialog, "确定", null);
        }

        invalidBeanDialog.show();
    }

    private void showRechargeDialog() {
        if (rechargeDialog == null) {
            // The message is fixed at creation; confirming closes the dialog and opens the purse
            // screen.
            String message = "您的时间胶囊余额不足，请充值后再发送红包";

            rechargeDialog = DialogHelper.createAlertDialog(this.mActivity,
                    "提示",
                    message,
                    null,
                    null,
                    new DialogHelper.OnDialogClickListener() {

                        @Override
                        public void onComfirmClick(View v) {
                            if (rechargeDialog != null) {
                                rechargeDialog.cancel();
                            }
                            // BaseSendEnvelopeFragment.this is needed because a plain this here
                            // would be the anonymous listener.
                            ActivityNavigator.openMyPurse(BaseSendEnvelopeFragment.this.mActivity, false);
                        }

                        @Override
                        public void onCancelClick(View v) {
                            if (rechargeDialog != null) {
                                rechargeDialog.cancel();
                            }
                        }
                    }
            );

            DialogHelper.setButtonTexts(rechargeDialog, "充值", "取消");
        }

        rechargeDialog.show();
    }

    /**
     * 显示兑换哄豆提示
     */
    private void showTipDialog() {
        // Created once and reused for later 10064 failures.
        if (tipDialog == null) {
            tipDialog = new ExchangeDialog(mActivity);
        }
        tipDialog.show();
    }

    /**
     * Called from initData after envelopeRequest exists and before the cached balance is shown.
     */
    public abstract void initSubclass();

    /**
     * Implementations must report the outcome to resultCallback with the given state, so the code
     * 101 branches handle it.
     */
    public abstract void sendEnvelope(float money, int count, String msg, HttpRequestHelper.ResultCallback<String> resultCallback, RequestState state);

    /**
     * Called after the success toast, only for a successful code 101 reply.
     */
    public abstract void onSendSuccess(String result);

    @Subscribe
    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            case 114:
                refreshBalance();
                break;
        }
    }
}
