/*
 * Lets the user send a red envelope of time capsules, entering a count, a total amount and an
 * optional greeting that are checked locally and then posted to the server. initData shows the
 * cached balance and requests a fresh one with tag 100. The send button runs sendEnvelope, which
 * posts with tag 101 once checkInput passes. Both HTTP callbacks branch on these tags and hide the
 * loading view. Two text watchers limit the amount to one decimal place and the greeting to a
 * display width of 40. A successful send posts the new message and closes the activity.
 */
package com.kk.sleep.square.envelope;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.http.api.SleepRecordApi;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.BalanceResponse;
import com.kk.sleep.model.SendEnvelopeResponse;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.view.MenuDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 发红包
 *
 */
public class SendEnvelopeFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback<String> {

    @BindView(R.id.envelope_balance) TextView mEnvelopeBalance;
    @BindView(R.id.envelope_count) EditText mEnvelopeCount;
    @BindView(R.id.envelope_money) EditText mEnvelopeMoney;
    @BindView(R.id.envelope_message) EditText mEnvelopeMessage;
    @BindView(R.id.envelope_send) TextView mEnvelopeSend;

    /**
     * Both are created in initData from the volley factory: balanceRequest serves the tag-100
     * balance query and sendRequest the tag-101 send.
     */
    private BalanceRequest balanceRequest;
    private SleepRecordApi sendRequest;

    /**
     * Each dialog stays null until it is first shown, and after that the same instance is reused.
     */
    private MenuDialog rechargeDialog;
    private MenuDialog tipDialog;

    public static SendEnvelopeFragment newInstance() {
        return new SendEnvelopeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_envelope, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent("红包");

        balanceRequest = (BalanceRequest) getVolleyFactory().create(1);
        sendRequest = (SleepRecordApi) getVolleyFactory().create(10);

        loadBalance();
    }

    @Override
    protected void setListener() {
        super.setListener();

        setOnClickListener(mEnvelopeSend);

        // This watcher only trims extra decimals. It does not enforce the minimum amount, which
        // sendEnvelope checks when the user sends.
        mEnvelopeMoney.addTextChangedListener(new TextWatcher() {
            // The flag is set while the watcher writes the text itself, so the afterTextChanged
            // call that setText triggers does not trim a second time.
            boolean isUpdating = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isUpdating) {
                    limitDecimals(s.toString());
                }
            }

            // Keeps at most one digit after the first dot. For "12.345" the dot is at index 2, the
            // length is 6 and there are three decimals, so the text becomes substring(0, 4) =
            // "12.3". Input without a dot is left unchanged.
            private void limitDecimals(String inputStr) {
                int start = inputStr.indexOf(".");
                if (start == -1) {
                    return;
                }

                int max = 1; // 小数点位数
                int len = inputStr.length();
                int current = len - start - 1;

                if (current > max) {
                    inputStr = inputStr.substring(0, len - current + max);

                    isUpdating = true;
                    mEnvelopeMoney.setText(inputStr);
                    isUpdating = false;
                    // setText puts the cursor at the start, so it is moved back to the end after
                    // the trim.
                    mEnvelopeMoney.setSelection(inputStr.length());
                }
            }

        });

        mEnvelopeMessage.addTextChangedListener(new TextWatcher() {

            private boolean isUpdating = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) {
                    return;
                }

                // The analytics event fires on every change the user makes. Changes written by
                // this watcher do not fire it, because the flag check above returns first.
                Analytics.onEvent(mActivity, "V110_sendmoney__importwords");

                String content = s.toString();// 原字符,这里只是粗略的限制
                int MAX_CHAR_LENGTH = 40; // 限制长度
                // Width is measured by StringUtils.getDisplayWidth rather than by character count,
                // and only text wider than 40 is cut.
                int length = StringUtils.getDisplayWidth(content);

                if (length > MAX_CHAR_LENGTH) {
                    content = StringUtils.substringByWidthInclusive(content, 0, MAX_CHAR_LENGTH -1);

                    isUpdating = true;
                    mEnvelopeMessage.setText(content);
                    isUpdating = false;
                    mEnvelopeMessage.setSelection(content.length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.envelope_send:
                sendEnvelope();
                break;
        }

    }

    @Override
    public void onHttpSuccess(String response, RequestState requestTag) {
        // The request codes are the tags set in loadBalance (100) and sendEnvelope (101).
        switch (requestTag.requestCode) {
            case 100:
                hideLoading();
                BalanceResponse mBalance = JsonUtils.fromJson(response, BalanceResponse.class);
                String goldCoin = String.valueOf(mBalance.getData().getGold_coin_balance());
                String timeCapsule = String.valueOf(mBalance.getData().getTime_capsule_balance());
                SleepApplication.getInstance().updateTimeCapsuleBalance(timeCapsule);
                SleepApplication.getInstance().updateGoldCoinBalance(goldCoin);
                // The balance is formatted with two decimals and a trailing ".00" is dropped: 12.0
                // shows "12", and 12.5 shows "12.50".
                mEnvelopeBalance.setText(new DecimalFormat("#0.00").format(Double.valueOf(timeCapsule
                ))
                        .replace(".00", ""));
                break;
            case 101:
                hideLoading();
                SendEnvelopeResponse response1 = JsonUtils.fromJson(response,SendEnvelopeResponse.class);
                // The send response carries the remaining time-capsule balance along with the new
                // square message, so no second balance request is made.
                String timeCapsule2 = String.valueOf(response1.getData().getTime_capsule());
                SleepApplication.getInstance().updateTimeCapsuleBalance(timeCapsule2);
                SquareMsg msg = response1.getData();
                // Event 58 carries the new square message to subscribers before the activity
                // closes.
                EventMessage event = new EventMessage(58);
                event.payload = msg;
                EventBusHelper.post(event);
                showToast("红包发送成功!");
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onHttpFail(int errorNo, String strMsg, RequestState requestTag) {
        switch (requestTag.requestCode) {
            case 100:
                hideLoading();
                // Only the loading view is hidden and an error is shown; the balance label keeps
                // the cached value set in loadBalance.
                ErrorHandler.showErrorCode(errorNo);
                break;
            case 101:
                hideLoading();
                ErrorHandler.showErrorCode(errorNo, "发送红包失败");
                break;
        }
    }

    private void loadBalance() {
        // The cached balance, or 0 when there is no current user, is shown at once and replaced
        // when the tag-100 request succeeds.
        showLoading("正在加载", true);
        String timecapsule = "0";
        if (SleepApplication.getInstance().getCurrentUser() != null) {
            timecapsule = SleepApplication.getInstance().getCurrentUser()
                    .getTime_capsule_balance();
        }
        mEnvelopeBalance.setText(new DecimalFormat("#0.00").format(Double.valueOf(timecapsule
        ))
                .replace(".00", ""));
        RequestState tag = new RequestState(100);
        balanceRequest.queryBalance(SleepApplication.getInstance().getAccountId(), this, tag);
    }

    private void sendEnvelope() {
        float money;
        int amount;

        // The checks run in this order: empty count, empty amount, parsing, a minimum total of 2,
        // then checkInput. The first failure shows a toast or dialog, and nothing is sent.
        String amountStr = mEnvelopeCount.getText().toString();
        if (TextUtils.isEmpty(amountStr)) {
            showToast("红包个数不能为空");
            return;
        }

        String moneyStr = mEnvelopeMoney.getText().toString();
        if (TextUtils.isEmpty(moneyStr)) {
            showToast("红包金额不能为空");
            return;
        }
        // Any parse failure ends here with one toast, for example "1.2" typed as the count or
        // letters typed in the amount.
        try {
            money = Float.valueOf(moneyStr);
            amount = Integer.valueOf(amountStr);
        } catch (Exception e) {
            showToast("请输入正确的数字");
            return;
        }

        // This minimum applies to the total before it is split. The per-envelope floor of 0.1 is
        // checked in checkInput.
        if (money < 2) {
            showToast("红包金额最少为2时间胶囊");
            return;
        }
        String greetings = mEnvelopeMessage.getText().toString();
        // A blank greeting still sends, using the default text from resources.
        if (TextUtils.isEmpty(greetings)) {
            greetings = getResources().getString(R.string.str_default_packet_msg);
        }

        if (checkInput(money, amount)) {
            showLoading("正在处理中", false);
            RequestState tag = new RequestState(101);
            sendRequest.sendRedEnvelopeSquare(money, amount, greetings, this, tag);
        }
    }

    private boolean checkInput(float money, int amount) {
        // A count of 0 is rejected before the division below, where a float division by zero would
        // yield infinity instead of throwing.
        if (amount == 0) {
            showToast("请输入正确的数字");
            return false;
        }

        // At most 50 envelopes are allowed per send, so 51 or more is rejected.
        if (amount > 50) {
            showToast("1次最多只能发50个红包哦~");
            return false;
        }

        // 当金额小于0.1时，不允许发送
        BigDecimal bg = new BigDecimal(money / amount);

        // money / amount is a float division, and the result is rounded to three decimals,
        // half-even. For example, 5 over 50 gives 0.100 and passes, while 2 over 50 gives 0.040
        // and opens the small-amount dialog.
        double packetAmount = bg.setScale(3, RoundingMode.HALF_EVEN).doubleValue();


        if (packetAmount < 0.1) {
            showSmallMoneyDialog();
            return false;
        }

        // Checked against the time capsule balance held in the app's user info, or 0 without it.
        String timecapsule = "0";
        if (SleepApplication.getInstance().getCurrentUser() != null) {
            timecapsule = SleepApplication.getInstance().getCurrentUser()
                    .getTime_capsule_balance();
        }
        // The balance string is parsed as a float. A balance below the total opens the recharge
        // dialog instead of sending.
        float balance = Float.valueOf(timecapsule);
        if (balance < money) {
            showInsufficientDialog();
            return false;
        }
        return true;
    }

    private void showSmallMoneyDialog() {
        // The dialog is built on first use, and both of its buttons only cancel it.
        if (tipDialog == null) {
            tipDialog = DialogHelper.createAlertDialog(mActivity, "提示",
                    "单个红包金额不可低于0.1时间胶囊，\n 请重新填写红包金额或人数",
                    null, null, new DialogHelper.OnDialogClickListener() {

                        @Override
                        public void onComfirmClick(View view) {
                            if (tipDialog != null) {
                                tipDialog.cancel();
                            }
                        }

                        @Override
                        public void onCancelClick(View view) {
                            if (tipDialog != null) {
                                tipDialog.cancel();
                            }
                        }
                    });

            tipDialog.create();
            DialogHelper.setButtonTexts(tipDialog, "确定", null);
        }
        tipDialog.show();
    }

    /**
     * 余额不足弹窗
     */
    private void showInsufficientDialog() {
        // The dialog is built on first use. Confirm cancels it and opens the purse screen; cancel
        // only closes it.
        if (rechargeDialog == null) {
            rechargeDialog = DialogHelper.createAlertDialog(mActivity, "提示", "您的时间胶囊余额不足，请充值后再发送红包",
                    null, null, new DialogHelper.OnDialogClickListener() {

                        @Override
                        public void onComfirmClick(View view) {
                            if (rechargeDialog != null) {
                                rechargeDialog.cancel();
                            }
                            ActivityNavigator.openMyPurse(mActivity,false);
                        }

                        @Override
                        public void onCancelClick(View view) {
                            if (rechargeDialog != null) {
                                rechargeDialog.cancel();
                            }
                        }
                    });

            DialogHelper.setButtonTexts(rechargeDialog, "充值", "取消");
        }
        rechargeDialog.show();
    }
}
