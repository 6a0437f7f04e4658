/*
 * Runs the withdrawal screen: it shows the user's gold coin balance, the cash-out amounts on offer
 * and the bound Alipay account, then sends a withdrawal request. Three requests share one callback
 * and are told apart by request code: 769 loads the balance, 771 loads the description, Alipay
 * info and amount list, and 770 submits the withdrawal. handleResponse and onHttpFail switch on
 * that code. The submit button's enabled state is changed in three places: updateAliPayInfo,
 * refreshMoneyList and onItemClick. Whichever of these runs last decides the state.
 */
package com.kk.sleep.mine.pruse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.certify.util.CertifyUtils;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.ExchangeDescription;
import com.kk.sleep.model.ExchangeItem;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.ConfirmDialog;
import com.kk.sleep.view.MenuDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现界面
 */
public class ExchangeFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener, HttpRequestHelper.ResultCallback {

    /**
     * Compared against an item's gold coin amount to decide whether submit is enabled. It is set
     * from the cached user first (loadLocalBalance), then from the 769 reply.
     */
    private double goldCoinBalance; //金币余额

    private TextView balanceText; //用户余额

    private Button submitButton; //提交按钮

    private SleepQueryApi walletApi; //钱包API

    private LinearLayout aliPayAccountLayout;

    private TextView showText; //界面底部文字

    /**
     * Backing list handed to exchangeAdapter, so the 771 handler clears and refills it in place
     * instead of replacing it.
     */
    private List<ExchangeItem> exchangeItems; //显示的金币兑换项列表

    private ExchangeItemAdapter exchangeAdapter; //金币兑换项适配器

    private View loadingLayout;

    private View tipLayout;

    private TextView tipText;

    /**
     * Every success reply is cast to String and routed by request code through handleResponse.
     */
    @Override
    public void onHttpSuccess(Object data, RequestState state) {
        handleResponse((String) data, state);
    }

    private ListView moneyList;

    private RelativeLayout zhifubaoLayout;
    private ImageView zhifubaoLinkIcon;
    private TextView zhifubaoBindText;
    private LinearLayout zhifubaoInfoLayout;
    private TextView zhifubaoAccountText;
    private TextView zhifubaoNameText;

    ConfirmDialog alipayDialog;
    ConfirmDialog bindDialog;
    private MenuDialog submitDialog;

    /**
     * Sent to the bind screen as the "alipayinfo" extra and read by submitWithdraw. It is replaced
     * on each 771 reply and updated field by field when the bind screen returns.
     */
    private ExchangeDescription.AliPayInfo aliPayInfo;
    /**
     * Set only by the 771 reply; the submit path reads need_sign_contract and contract_url from
     * it.
     */
    private ExchangeDescription.ExchangeDescriptionItem exchangeInfo;

    public static ExchangeFragment newInstance() {
        return new ExchangeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goldCoinBalance = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange, container, false);
    }

    /**
     * Reloads the description on every start, so the amounts and Alipay info are fetched again
     * whenever the screen comes back to the front. This relies on walletApi having been created in
     * initData first.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadExchangeInfo();
    }

    /**
     * 加载提现信息
     */
    private void loadExchangeInfo() {
        walletApi.getPutForwardDescription(this, new RequestState(771));
    }

    @Override
    protected void findView(View v) {
        balanceText = (TextView) v.findViewById(R.id.my_balance);
        submitButton = (Button) v.findViewById(R.id.sumbit_btn);
        aliPayAccountLayout = (LinearLayout) v.findViewById(R.id.exchange_my_acount);
        showText = (TextView) v.findViewById(R.id.exchange_show_text);
        loadingLayout = v.findViewById(R.id.loading_layout);
        tipLayout = v.findViewById(R.id.tip_layout);
        tipText = (TextView) v.findViewById(R.id.tip_textview);
        moneyList = (ListView) v.findViewById(R.id.exchange_money_list);
        zhifubaoLayout = (RelativeLayout) v.findViewById(R.id.exchange_zhifubao_rl);
        zhifubaoLinkIcon = (ImageView) v.findViewById(R.id.exchange_zhifubao_link_iv);
        zhifubaoBindText = (TextView) v.findViewById(R.id.exchange_zhifubao_bind_tv);
        zhifubaoInfoLayout = (LinearLayout) v.findViewById(R.id.exchange_zhifubao_info_ll);
        zhifubaoAccountText = (TextView) v.findViewById(R.id.exchange_zhifubao_account_tv);
        zhifubaoNameText = (TextView) v.findViewById(R.id.exchange_zhifubao_name_tv);
    }

    @Override
    protected void initData() {
        setTitleContent("提现");
        // walletApi is needed by loadExchangeInfo and submitWithdraw, so it must exist before
        // onStart.
        walletApi = (SleepQueryApi) getVolleyFactory().create(3);
        // Shows the cached balance at once. The 769 request then replaces it, and if that request
        // fails, onHttpFail falls back to this same local value.
        loadLocalBalance();
        ((BalanceRequest) getVolleyFactory().create(1)).queryBalance(SleepApplication.getInstance().getAccountId(), this, new RequestState(769));
        // Hides the content until the 771 reply calls showContentLayout, or a failure calls
        // showErrorLayout.
        showLoadingLayout();
        exchangeItems = new ArrayList<ExchangeItem>();
        exchangeAdapter = new ExchangeItemAdapter(mActivity, exchangeItems);
        // Starts disabled; only updateAliPayInfo, refreshMoneyList or a list tap can enable it.
        submitButton.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches the startActivityForResult call for BindAliPayActivity; result 1 is the
        // result code this method accepts.
        if (requestCode == 1 && resultCode == 1) {
            ExchangeDescription.AliPayInfo info = (ExchangeDescription.AliPayInfo) data.getSerializableExtra("alipayinfo");
            if (info != null) {
                // When info already exists, only the account and name are copied in, so any other
                // fields loaded with it are kept.
                if (aliPayInfo == null) {
                    aliPayInfo = info;
                } else {
                    aliPayInfo.alipay_account = info.alipay_account;
                    aliPayInfo.alipay_name = info.alipay_name;
                }
                updateAliPayInfo(aliPayInfo);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses whichever of the two confirm dialogs is still showing once the view is torn
        // down.
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }

        if (alipayDialog != null && alipayDialog.isShowing()) {
            alipayDialog.dismiss();
        }
    }

    @Override
    public void reSetRightImage(TextView rightText) {
        rightText.setText("提现记录");
        rightText.setTextSize(14);
        rightText.setTextColor(ImageUtils.getColor(R.color.com_night_blue_text_color));
        super.reSetRightImage(rightText);
    }

    @Override
    protected void onTabRightClick(View v) {
        super.onTabRightClick(v);
        Analytics.onEvent(mActivity, "V190_myPage_myMoney_withdrawCash_withdrawCashlist_click");
        ActivityNavigator.openActivity(mActivity, ExchangeBillActivity.class, false);
    }

    /**
     * 显示loading
     */
    private void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        aliPayAccountLayout.setVisibility(View.GONE);
        zhifubaoLayout.setVisibility(View.GONE);
        showText.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * 显示出错提示
     */
    private void showErrorLayout(int error) {
        loadingLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.VISIBLE);
        // Codes 5 and 500 show the server error text; any other code, e.g. 404, shows the network
        // error text.
        if (error == 5 || error == 500) {
            tipText.setText(R.string.server_error);
        } else {
            tipText.setText(R.string.net_error);
        }
        aliPayAccountLayout.setVisibility(View.GONE);
        zhifubaoLayout.setVisibility(View.GONE);
        showText.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * 显示正常界面
     */
    private void showContentLayout() {
        loadingLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        aliPayAccountLayout.setVisibility(View.VISIBLE);
        showText.setVisibility(View.VISIBLE);
        zhifubaoLayout.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        setOnClickListenerSingle(submitButton);
        // The error tip doubles as a retry button, handled in OnClickSingle.
        setOnClickListenerSingle(tipLayout);
        setOnClickListenerSingle(zhifubaoLayout);
        moneyList.setOnItemClickListener(this);
    }

    @Override
    public void OnClickSingle(View view) {
        super.OnClickSingle(view);
        String account = "";
        String name = "";
        switch (view.getId()) {
            case R.id.tip_layout:
                showLoadingLayout();
                loadExchangeInfo();
                break;
            case R.id.exchange_zhifubao_rl:
                Bundle args = new Bundle();
                args.putSerializable("alipayinfo", aliPayInfo);
                ActivityNavigator.startActivityForResult(mActivity, BindAliPayActivity.class, args, 1);
                break;
            case R.id.sumbit_btn: // 提现按钮
                // Without bound info, account and name stay "", which fails every check below.
                if (aliPayInfo != null) {
                    account = aliPayInfo.alipay_account;
                    name = aliPayInfo.alipay_name;
                }
                // Submitting needs all three: a selected amount, an account that passes the email
                // or phone check, and a non-empty name.
                if (exchangeAdapter.getSelectedItem() == null || !(StringUtils.isEmailAddress(account) || StringUtils.isPhoneNumber(account)) || TextUtils.isEmpty(name)) {
                    // Messages go by priority: a bad account is reported first, then a missing
                    // name. The generic failure covers the case where only the selection is
                    // missing, e.g. a valid account and name but no amount tapped.
                    if (!StringUtils.isEmailAddress(account) && !StringUtils.isPhoneNumber(account)) {
                        showToast("请输入正确的支付宝账号");
                    } else if (TextUtils.isEmpty(name)) {
                        showToast("请输入支付宝的注册姓名");
                    } else {
                        showToast("提现失败");
                    }

                } else {
                    // 提现
                    if (exchangeInfo.need_sign_contract == 1) {
                        ThirdContractDialog contractDialog = new ThirdContractDialog(mActivity, exchangeInfo.contract_url);
                        contractDialog.setAgreeListener(new ThirdContractDialog.ContractAgreeListener() {
                            @Override
                            public void onAgreed() {
                                submitWithdraw();

                            }
                        });
                        contractDialog.show();
                    } else {
                        submitWithdraw();
                    }
                }
                break;
            default:
                break;
        }

    }

    public void handleResponse(String response, RequestState state) {
        double goldCoinBalance2;
        switch (state.requestCode) {
            case 769: // 加载余额
                // A bad or missing balance in the reply is ignored, leaving whatever
                // loadLocalBalance set.
                try {
                    JSONObject balanceJson = new JSONObject(response);
                    String goldCoinBalance = balanceJson.getJSONObject("data")
                            .getString("gold_coin_balance");
                    // Formats to two decimals, then strips a ".00" suffix, e.g. 12 becomes "12"
                    // while 12.5 stays "12.50".
                    balanceText.setText(new DecimalFormat("#0.00").format(Double
                            .valueOf(goldCoinBalance)).replace(".00", ""));
                    this.goldCoinBalance = Double.parseDouble(goldCoinBalance);
                } catch (Exception e) {
                    // 解析失败时保留当前余额
                }
                break;
            case 770: // 提现
                // Closes the "提交申请中" loading shown by submitWithdraw.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if ("success".equals(dataObject.getString("result"))) {
                        // optDouble gives NaN when the field is missing. NaN fails the >= 0 test,
                        // so the label is left unchanged.
                        goldCoinBalance2 = dataObject.optDouble("gold_coin_balance");
                        if (goldCoinBalance2 >= 0)
                            balanceText.setText(new DecimalFormat("#0.00").format(Double
                                    .valueOf(goldCoinBalance2)).replace(".00", ""));
                        showToast("您的提现请求已发送");
                        runOnTabLeft();
                    } else {
                        showToast("提现失败");
                    }
                } catch (Exception e) {
                    showToast("提现失败");
                }
                break;
            case 771: // 加载提现信息
                // Any parse failure here throws out of the callback, because this branch has no
                // try block.
                ExchangeDescription exchangeDescription = HttpRequestHelper.parseJson(response, ExchangeDescription.class);
                exchangeInfo = exchangeDescription.data;

                // 显示说明文本
                showText.setText(exchangeInfo.description);

                // 处理支付宝账号信息
                aliPayInfo = exchangeInfo.alipay_info;
                // Runs before refreshMoneyList. When the list is non-empty, the first-item balance
                // check there overrides the enable set here.
                updateAliPayInfo(exchangeInfo.alipay_info);

                // 填写兑换信息
                exchangeItems.clear();
                exchangeItems.addAll(exchangeInfo.put_forward_price_list);
                refreshMoneyList();
                showContentLayout();
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty account shows the account and real name with the linked icon and enables submit.
     * Null info or an empty account shows the bind prompt and disables submit.
     */
    private void updateAliPayInfo(ExchangeDescription.AliPayInfo info) {
        if (info!=null && !StringUtils.isEmpty(info.alipay_account)){
            zhifubaoInfoLayout.setVisibility(View.VISIBLE);
            zhifubaoBindText.setVisibility(View.GONE);

            zhifubaoAccountText.setText("支付宝账号："+info.alipay_account);
            zhifubaoNameText.setText("真实姓名："+info.alipay_name);

            zhifubaoLinkIcon.setImageResource(R.drawable.zhifubao_linked_icon);
            submitButton.setEnabled(true);
        } else{
            zhifubaoInfoLayout.setVisibility(View.GONE);
            zhifubaoBindText.setVisibility(View.VISIBLE);
            zhifubaoLinkIcon.setImageResource(R.drawable.zhifubao_link_icon);
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState state) {
        // Called for every failed request, so any loading shown by submitWithdraw is closed.
        hideLoading();
        switch (state.requestCode) {
            case 769:
                // A failed balance request falls back to the cached user's balance.
                loadLocalBalance();
                break;
            case 770:
                // A 770 failure with an empty message shows nothing. 10109 opens the uncertified
                // dialog and 10110 opens the certification-expired dialog, both with the parsed
                // message. Other codes go to ErrorHandler with the raw message.
                if (!TextUtils.isEmpty(errorMsg)) {
                    String msg = ErrorHandler.parseErrorMessage(
                            errorMsg);
                    if (errorCode == 10109) {
                        CertifyUtils.showUncertifiedDialog(getActivity(), msg, false);
                    } else if (errorCode == 10110) {
                        CertifyUtils.showCertifyExpiredDialog(getActivity(), msg, false);
                    } else {
                        ErrorHandler.handleError(errorCode, errorMsg);
                    }
                }
                break;
            case 771:
                // Shows the error tip, which a tap turns into a retry through OnClickSingle.
                showErrorLayout(errorCode);
                ErrorHandler.handleError(errorCode);
                break;
            default:
                break;
        }
    }

    /**
     * 加载本地余额
     */
    private void loadLocalBalance() {
        // Parses the balance string stored on the current user; it both drives the label and sets
        // the comparison value.
        String goldCoinBalance = SleepApplication.getInstance().getCurrentUser().getGold_coin_balance();
        balanceText.setText(new DecimalFormat("#0.00").format(Double
                .valueOf(goldCoinBalance)).replace(".00", ""));
        this.goldCoinBalance = Double.parseDouble(goldCoinBalance);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ExchangeItemAdapter adapter = (ExchangeItemAdapter) parent
                .getAdapter();
        // Records the selection that submitWithdraw reads through getSelectedItem.
        adapter.setSelectedPosition(position);
        // An amount above the balance disables submit, e.g. with a balance of 80, an item of 100
        // disables it and an item of 50 enables it.
        if (adapter.getItem(position).getApply_put_gold_coin() > goldCoinBalance) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * 刷新提现数额列表
     */
    private void refreshMoneyList() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) moneyList.getLayoutParams();
        // Sets the list height to 52dp per row, e.g. 4 items gives 208dp converted to pixels.
        lp.height = ScreenUtils.dip2px(mActivity, 52 * exchangeItems.size());
        moneyList.setLayoutParams(lp);

        // The adapter is attached on the first fill only; later fills just notify it.
        if (moneyList.getAdapter() == null){
            moneyList.setAdapter(exchangeAdapter);
        } else {
            exchangeAdapter.notifyDataSetChanged();
        }
        if (exchangeItems != null && exchangeItems.size() != 0) {
            // Only the first item is checked against the balance. An empty list leaves the button
            // as updateAliPayInfo set it.
            if (exchangeItems.get(0).getApply_put_gold_coin() > goldCoinBalance) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        }
    }

    /**
     * 提交提现请求
     */
    private void submitWithdraw() {
        // Needs a selected item and non-null aliPayInfo. The submit click checks both before
        // calling this, directly or through the contract dialog.
        ExchangeItem exchangeItem = exchangeAdapter.getSelectedItem();
        walletApi.applyPutForward(SleepApplication.getInstance().getAccountId(), aliPayInfo.alipay_account,
                aliPayInfo.alipay_name, exchangeItem.getApply_put_gold_coin(),
                ExchangeFragment.this,
                new RequestState(770));
        // Shown after the request is queued and closed in the 770 branch of either callback.
        showLoading("提交申请中", false);
        if (submitDialog != null && submitDialog.isShowing())
            submitDialog.dismiss();
    }
}
