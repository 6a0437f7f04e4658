/*
 * Shows a withdrawal screen that moves the user's gold coin balance to a bound Alipay account.
 * initData creates the query API, shows the cached balance at once, then asks the server for a
 * fresh balance (request 769). onStart fetches the description text and Alipay binding (request
 * 771). Submitting checks the account and name, asks for confirmation in a dialog, then sends
 * request 770. Every reply comes back through onHttpSuccess or onHttpFail and is routed by its
 * request code. requestExchangeInfo uses exchangeRequester, which is only assigned in initData, so
 * initData must run before onStart.
 */
package com.kk.sleep.mine.pruse;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.ExchangeDescription;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.MenuDialog;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class OneKeyExchangeFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {

    private TextView balanceView;
    private Button submitButton;
    private View loadingLayout;
    private View tipLayout;
    private LinearLayout accountLayout;
    private TextView descriptionView;
    private TextView tipTextView;

    /**
     * Built lazily on the first valid submit and reused afterwards; its text is rewritten before
     * each show.
     */
    private MenuDialog confirmDialog;
    /**
     * Set from the cached user balance in loadBalance and from the 769 reply; it starts at 0 in
     * onCreate.
     */
    private double goldCoinBalance;
    private SleepQueryApi exchangeRequester;

    // 支付宝
    private RelativeLayout zhifubaoLayout;
    private ImageView zhifubaoLinkIcon;
    private TextView zhifubaoBindText;
    private LinearLayout zhifubaoInfoLayout;
    private TextView zhifubaoAccountText;
    private TextView zhifubaoNameText;
    /**
     * The Alipay binding the submit and confirm paths read from. It is replaced by each 771 reply
     * and updated in place by results from BindAliPayActivity; it can be null when nothing is
     * bound.
     */
    private ExchangeDescription.AliPayInfo aliPayInfo;

    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        // Each reply handled here is expected to be a JSON string; handleResponse parses it
        // according to the request code.
        handleResponse((String) result, requestState);
    }

    public static OneKeyExchangeFragment newInstance(){
        return new OneKeyExchangeFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        goldCoinBalance = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onekey_exchange, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the description and binding are fetched again when returning
        // from BindAliPayActivity or ExchangeBillActivity.
        requestExchangeInfo();
    }

    private void requestExchangeInfo(){
        // 771: exchange description and bound Alipay info
        exchangeRequester.getPutForwardDescriptionOnekey(this, new RequestState(771));
    }

    @Override
    protected void findView(View view) {
        balanceView = (TextView) view.findViewById(R.id.my_balance);
        submitButton = (Button) view.findViewById(R.id.sumbit_btn);
        accountLayout = (LinearLayout) view.findViewById(R.id.exchange_my_acount);
        descriptionView = (TextView) view.findViewById(R.id.exchange_show_text);
        loadingLayout = view.findViewById(R.id.loading_layout);
        tipLayout = view.findViewById(R.id.tip_layout);
        tipTextView = (TextView) view.findViewById(R.id.tip_textview);

        zhifubaoLayout = (RelativeLayout) view.findViewById(R.id.exchange_zhifubao_rl);
        zhifubaoLinkIcon = (ImageView) view.findViewById(R.id.exchange_zhifubao_link_iv);
        zhifubaoBindText = (TextView) view.findViewById(R.id.exchange_zhifubao_bind_tv);
        zhifubaoInfoLayout = (LinearLayout) view.findViewById(R.id.exchange_zhifubao_info_ll);
        zhifubaoAccountText = (TextView) view.findViewById(R.id.exchange_zhifubao_account_tv);
        zhifubaoNameText = (TextView) view.findViewById(R.id.exchange_zhifubao_name_tv);
    }

    @Override
    protected void initData() {
        setTitleContent("提现");
        // Factory key 3 is cast to SleepQueryApi and serves both the 771 and 770 requests.
        exchangeRequester = (SleepQueryApi) getVolleyFactory().create(3);

        // Shows the cached balance right away; the 769 reply on the next line overwrites it, and
        // on failure onHttpFail falls back to this same cache.
        loadBalance();
        ((BalanceRequest) getVolleyFactory().create(1)).queryBalance(SleepApplication.getInstance().getAccountId(), this, new RequestState(769));
        showLoadingView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call made for the Alipay row; result
        // code 1 marks a successful bind.
        if(requestCode == 1 && resultCode == 1){
            ExchangeDescription.AliPayInfo aliPayInfo = (ExchangeDescription.AliPayInfo) data.getSerializableExtra("alipayinfo");
            if(aliPayInfo != null){
                // When an info object already exists, its fields are copied into it instead of
                // replacing it, so the reference the submit paths read stays the same.
                if(this.aliPayInfo == null){
                    this.aliPayInfo = aliPayInfo;
                }else{
                    this.aliPayInfo.alipay_account = aliPayInfo.alipay_account;
                    this.aliPayInfo.alipay_name = aliPayInfo.alipay_name;
                }
                updateAliPayInfo(this.aliPayInfo);
            }
        }
    }

    @Override
    public void reSetRightImage(TextView right_tv) {
        right_tv.setText("提现记录");
        right_tv.setTextSize(14);
        right_tv.setTextColor(ImageUtils.getColor(R.color.com_night_blue_text_color));
        super.reSetRightImage(right_tv);
    }

    @Override
    protected void onTabRightClick(View view) {
        super.onTabRightClick(view);
        Analytics.onEvent(mActivity, "V190_myPage_myMoney_withdrawCash_withdrawCashlist_click");
        ActivityNavigator.openActivity(mActivity, ExchangeBillActivity.class, false);
    }

    /**
     * showLoadingView, showTip and showContent each set all six panels, so each one fully defines
     * what is on screen no matter which state came before.
     */
    private void showLoadingView() {
        loadingLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.GONE);
        zhifubaoLayout.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    private void showTip(String tip) {
        loadingLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.VISIBLE);
        accountLayout.setVisibility(View.GONE);
        zhifubaoLayout.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.VISIBLE);
        zhifubaoLayout.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        // The two dialog buttons are registered later, when the dialog is first built, so their
        // clicks also arrive in OnClickSingle.
        setOnClickListenerSingle(submitButton);
        setOnClickListenerSingle(tipLayout);
        setOnClickListenerSingle(zhifubaoLayout);
    }

    @Override
    public void OnClickSingle(View view) {
        super.OnClickSingle(view);
        switch (view.getId()) {
            // Only reachable after a 771 failure has shown the tip layout; it retries just the
            // description request, not the balance.
            case R.id.tip_layout: // 存在数据错误时点击重新加载
                showLoadingView();
                requestExchangeInfo();
                break;
            case R.id.sumbit_btn: { // 提现申请
                    String alipayAccount = "";
                    String alipayName = "";
                    if(aliPayInfo != null){
                        alipayAccount = aliPayInfo.alipay_account;
                        alipayName = aliPayInfo.alipay_name;
                    }
                    if((StringUtils.isEmailAddress(alipayAccount) || StringUtils.isPhoneNumber(alipayAccount)) && !TextUtils.isEmpty(alipayName)){
                        // The listeners are attached only once, when the dialog is created; the
                        // content text is refreshed on every submit because the binding may have
                        // changed since.
                        if(confirmDialog == null){
                            View dialogLayout = LayoutInflater.from(mActivity).inflate(R.layout.dailog_makesure_exchange, null);
                            confirmDialog = MenuDialog.makeNewDialog(mActivity, dialogLayout, null, null);
                            setOnClickListenerSingle(dialogLayout.findViewById(R.id.dialog_sumbit_btn));
                            setOnClickListenerSingle(dialogLayout.findViewById(R.id.dialog_cancel_btn));
                            ((TextView)dialogLayout.findViewById(R.id.dialog_content_tv)).setText("请再次确认您的支付宝\n账号:" + alipayAccount + "\n姓名:" + alipayName);
                        }else{
                            ((TextView)confirmDialog.getView().findViewById(R.id.dialog_content_tv)).setText("请再次确认您的支付宝\n账号:" + alipayAccount + "\n姓名:" + alipayName);
                        }
                        confirmDialog.show();
                    }else if(StringUtils.isEmailAddress(alipayAccount) || StringUtils.isPhoneNumber(alipayAccount)){
                        if(TextUtils.isEmpty(alipayName)){
                            showToast("请输入支付宝的注册姓名");
                        }else{
                            showToast("提现失败");
                        }
                    }else {
                        // Reached when the account is neither an email address nor a phone number,
                        // including when no binding exists and the account is the empty string.
                        showToast("请输入正确的支付宝账号");
                    }
                break;
            }
            case R.id.dialog_cancel_btn:
                if(confirmDialog != null && confirmDialog.isShowing()){
                    confirmDialog.dismiss();
                }
                break;
            case R.id.dialog_sumbit_btn: {
                // The account and name are read again at confirm time rather than captured when
                // the dialog opened; the dialog is shown only after validation passes.
                String alipayAccount = "";
                String alipayName = "";
                if(aliPayInfo != null){
                    alipayAccount = aliPayInfo.alipay_account;
                    alipayName = aliPayInfo.alipay_name;
                }
                // 770: submit the withdrawal request
                exchangeRequester.applyPutForwardOnekey(SleepApplication.getInstance().getAccountId(), alipayAccount, alipayName, this, new RequestState(770));
                // The loading indicator shown here is cleared by hideLoading in either the 770
                // success branch or onHttpFail.
                showLoading("提交申请中", false);
                if(confirmDialog != null && confirmDialog.isShowing()){
                    confirmDialog.dismiss();
                }
                break;
            }
            case R.id.exchange_zhifubao_rl:
                Bundle args = new Bundle();
                // Passes the current binding, possibly null, so BindAliPayActivity can prefill it;
                // the result comes back through onActivityResult with request code 1.
                args.putSerializable("alipayinfo", aliPayInfo);
                ActivityNavigator.startActivityForResult(mActivity, BindAliPayActivity.class, args, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int errCode, String errMsg, RequestState requestState) {
        hideLoading();
        // Failure handling per request: 769 falls back to the cached balance, 770 hands the error
        // to ErrorHandler, and 771 replaces the content with the tip layout, which can be tapped
        // to retry.
        switch (requestState.requestCode) {
            case 769:
                loadBalance();
                break;
            case 770:
                ErrorHandler.handleError(errCode, errMsg);
                break;

            case 771:
                showTip(ErrorHandler.getErrorMessage(errCode, errMsg));
                break;
            default:
                break;
        }
    }

    public void handleResponse(String json, RequestState requestState) {
        switch (requestState.requestCode) {
            case 769:
                try {
                    String balanceStr = new JSONObject(json).getJSONObject("data").getString("gold_coin_balance");
                    // Formats to two decimals, then strips a ".00" ending. For example, "12"
                    // becomes "12.00" and then "12"; "12.5" stays "12.50"; "3.456" becomes "3.46".
                    // Any parse error is swallowed, so the cached value already shown stays.
                    balanceView.setText(new DecimalFormat("#0.00").format(Double.valueOf(balanceStr)).replace(".00", ""));
                    goldCoinBalance = Double.parseDouble(balanceStr);
                } catch (Exception e) {
                }
                break;
            case 770:
                hideLoading();
                try {
                    JSONObject jsonObj = new JSONObject(json).getJSONObject("data");
                    if ("success".equals(jsonObj.getString("result"))) {
                        // optDouble returns NaN when the field is missing, and NaN >= 0 is false,
                        // so the balance text is left unchanged in that case.
                        double balance = jsonObj.optDouble("gold_coin_balance");
                        if (balance >= 0) {
                            balanceView.setText(new DecimalFormat("#0.00").format(balance).replace(".00", ""));
                        }
                        showToast("您的提现请求已发送");
                        // After a successful request, the screen is left through the title bar's
                        // left action.
                        runOnTabLeft();
                    } else {
                        showToast("提现失败");
                    }
                } catch (Exception e) {
                    showToast("提现失败");
                }
                break;
            case 771:
                ExchangeDescription.ExchangeDescriptionItem item = HttpRequestHelper.parseJson(json, ExchangeDescription.class).data;
                // Html.FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the
                // single-argument fromHtml.
                if(Build.VERSION.SDK_INT >= 24){
                    descriptionView.setText(Html.fromHtml(item.description, Html.FROM_HTML_MODE_LEGACY));
                }else{
                    descriptionView.setText(Html.fromHtml(item.description));
                }
                // The stored binding is replaced outright, so a fresh 771 reply supersedes any
                // earlier in-place edit.
                aliPayInfo = item.alipay_info;
                updateAliPayInfo(item.alipay_info);
                showContent();
                break;
            default:
                break;
        }
    }

    private void updateAliPayInfo(ExchangeDescription.AliPayInfo aliPayInfo){
        // A binding counts as present only when its account is non-empty; otherwise the row shows
        // the bind prompt and the unlinked icon.
        if(aliPayInfo != null && !StringUtils.isEmpty(aliPayInfo.alipay_account)){
            // 已绑定
            zhifubaoInfoLayout.setVisibility(View.VISIBLE);
            zhifubaoBindText.setVisibility(View.GONE);
            zhifubaoAccountText.setText("支付宝账号：" + aliPayInfo.alipay_account);
            zhifubaoNameText.setText("真实姓名：" + aliPayInfo.alipay_name);
            zhifubaoLinkIcon.setImageResource(R.drawable.zhifubao_linked_icon);
        }else{
            // 未绑定
            zhifubaoInfoLayout.setVisibility(View.GONE);
            zhifubaoBindText.setVisibility(View.VISIBLE);
            zhifubaoLinkIcon.setImageResource(R.drawable.zhifubao_link_icon);
        }
    }

    private void loadBalance() {
        String balanceStr = SleepApplication.getInstance().getCurrentUser().getGold_coin_balance();
        // The cached user balance must be a numeric string. Double.valueOf throws on null or
        // non-numeric text, and nothing here catches it.
        balanceView.setText(new DecimalFormat("#0.00").format(Double.valueOf(balanceStr)).replace(".00", ""));
        goldCoinBalance = Double.parseDouble(balanceStr);
    }
}
