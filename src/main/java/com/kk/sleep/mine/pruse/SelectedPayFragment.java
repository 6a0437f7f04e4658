/*
 * Runs the purchase of one time-capsule package: the user picks a payment method, the server
 * creates an order, and the order is handed to Alipay or WeChat Pay. initData builds the method
 * list from app config flags, and onItemClick sends an order request tagged 769 (Alipay) or 770
 * (WeChat). The HTTP callbacks route by that tag into handleResponse, which starts the payment
 * SDK. Alipay results come back through a listener, while WeChat results arrive as event bus
 * messages of type 24, so registration in onCreate must be paired with unregistration in
 * onDestroy. A success adds the package's total to the locally cached balance.
 */
package com.kk.sleep.mine.pruse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.NewPrice;
import com.kk.sleep.model.SelectedPayItem;
import com.kk.sleep.pay.AlipayManager;
import com.kk.sleep.pay.PayResult;
import com.kk.sleep.pay2.WeChatPayHelper;
import com.kk.sleep.utils.AppUtil;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NetworkUtils;

import de.greenrobot.event.Subscribe;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectedPayFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener,
        HttpRequestHelper.ResultCallback {

    private static final String TAG = SelectedPayFragment.class.getSimpleName();
    private TextView payNumView;
    private TextView payMoneyView;
    private ListView payListView;
    private PaySelectedAdapter payAdapter;
    private List<SelectedPayItem> payItems;
    private AlipayManager aliPayHelper;
    private WeChatPayHelper weChatPayHelper;
    private SleepQueryApi payRequestApi;
    /**
     * Package being bought, read from the arguments in onCreate; it feeds the header text, both
     * order requests and the balance update.
     */
    private NewPrice price;

    /**
     * Taken from the justRecharge flag: true closes the whole activity after a success, false only
     * pops this fragment.
     */
    private boolean finishOnSuccess;

    /**
     * The API is expected to deliver the body as a String; any other type fails this cast.
     */
    @Override
    public void onHttpSuccess(Object response, RequestState state) {
        handleResponse((String) response, state);
    }

    /**
     * onCreate reads the price back under "data" and the flag under justRechargeModeKey, so the
     * fragment must be built here; other construction leaves getArguments null.
     */
    public static SelectedPayFragment newInstance(NewPrice price, boolean justRecharge) {
        SelectedPayFragment fragment = new SelectedPayFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", price);
        args.putBoolean(MyPruseActivity.justRechargeModeKey, justRecharge);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        price = (NewPrice) getArguments().getSerializable("data");
        finishOnSuccess = getArguments().getBoolean(MyPruseActivity.justRechargeModeKey, false);
        // Registered for the whole fragment lifetime rather than the view's, so a WeChat result
        // that arrives while the view is rebuilt still reaches onEventMainThread.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selectedpay, container, false);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        payNumView = (TextView) view.findViewById(R.id.selected_pay_num);
        payMoneyView = (TextView) view.findViewById(R.id.selected_pay_money);
        payListView = (ListView) view.findViewById(R.id.selected_pay_list);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent("支付方式");
        payRequestApi = (SleepQueryApi) getVolleyFactory().create(3);
        weChatPayHelper = new WeChatPayHelper(mActivity);
        aliPayHelper = new AlipayManager(mActivity);
        aliPayHelper.setPayResultListener(new AlipayManager.PayResultListener() {

            @Override
            public void onPaySuccess(PayResult payResult) {
                SelectedPayFragment.this.onPaySuccess();
            }

            @Override
            public void onPayFailure(PayResult payResult) {
                onPayFailed();
            }

            // Processing ends neither as success nor failure: the spinner is cleared but the
            // balance is not updated.
            @Override
            public void onPayProcessing(PayResult payResult) {
                showToast("确认中");
                hideLoading();
            }
        });

        // Pay codes 1 and 2 must match the cases in onItemClick. If both config flags are off, the
        // list is empty and nothing can be paid.
        payItems = new ArrayList<SelectedPayItem>();
        if (SleepApplication.getInstance().getAppConfig().isShowAliPay()) {
            payItems.add(new SelectedPayItem("支付宝支付(推荐)", 1, "推荐有支付宝账号的用户使用", R.drawable.zhifubao_icon));
        }
        if (SleepApplication.getInstance().getAppConfig().isShowWeChatPay()) {
            payItems.add(new SelectedPayItem("微信支付", 2, "推荐安装5.0以上版本使用", R.drawable.weixin_icon));
        }

        payAdapter = new PaySelectedAdapter(mActivity, payItems);
        payListView.setAdapter(payAdapter);

        payNumView.setText(price.getTotal() + "个时间胶囊");
        payMoneyView.setText(price.getTotal_fee() + "元");
    }

    /**
     * Both payment paths end here on success, so the cached balance is updated before the screen
     * closes.
     */
    private void onPaySuccess() {
        showToast("支付成功");
        hideLoading();
        updateTimeCapsule();
        if (finishOnSuccess)
            mActivity.finish();
        else
            payNumView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentUtils.popBack(SelectedPayFragment.this.getFragmentManager());
                }
            }, 100);
    }

    private void onPayFailed() {
        showToast("支付失败");
        hideLoading();
    }

    @Override
    protected void setListener() {
        super.setListener();
        payListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's pay code, not its list position, picks the branch, so the list order can vary
        // with the config flags.
        SelectedPayItem item = (SelectedPayItem) parent.getAdapter().getItem(position);
        switch (item.getPayCode()) {
            case 1:
                // Handing the package to the Alipay manager before the order request means it is
                // already set when pay() runs in handleResponse.
                aliPayHelper.setNewPrice(price);
                // Code 769 is what handleResponse and onHttpFail switch on to recognise the Alipay
                // order reply.
                RequestState state = new RequestState(769);
                state.payload = item;
                // Unlike the WeChat branch, no network check comes first; a failed request is
                // reported through onHttpFail.
                payRequestApi.createAlipayOrder(SleepApplication.getInstance().getAccountId(), price.getPrice_id(),
                        AppUtil.getModel(), AppUtil.getChannel(mActivity), this, state);
                showLoading("正在处理", false);
                // The event name embeds the package total; for a total of 60 it becomes
                // "V100_myPage_myMoney_pay60_click".
                Analytics.onEvent(mActivity,
                        "V100_myPage_myMoney_pay@xxx@_click".replace("@xxx@", String.valueOf(price.getTotal())));
                break;
            case 2:
                // Both checks return before showLoading, so a rejected tap leaves no spinner
                // behind.
                if (!NetworkUtils.isNetworkAvailable(SleepApplication.getInstance())) {
                    showToast("网络不给力，请重试");
                    return;
                }
                if (!weChatPayHelper.isWxAvailable()) {
                    showToast("你的手机未安装微信");
                    return;
                }
                showLoading("正在处理", false);
                Analytics.onEvent(mActivity, "V112_clickweixinpay");
                payRequestApi.createWechatOrder(SleepApplication.getInstance().getAccountId(), price.getPrice_id(),
                        AppUtil.getModel(), AppUtil.getChannel(mActivity), this, new RequestState(770));
                break;
        }

    }

    /**
     * Both replies must be JSON with a "data" object holding "result". The Alipay branch uses
     * getString, so a missing key throws and lands in the catch. The WeChat branch uses optString,
     * so a missing key falls to the order-failed toast. A parse error only hides the spinner and
     * prints the trace.
     */
    public void handleResponse(String response, RequestState state) {
        switch (state.requestCode) {
            case 769:
                try {
                    JSONObject obj = new JSONObject(response);
                    final JSONObject result = obj.getJSONObject("data");
                    if ("success".equals(result.getString("result").trim())) {
                        String payInfo = result.getString("request_params");
                        // The spinner stays up until the PayResultListener reports back.
                        aliPayHelper.pay(payInfo);
                    } else {
                        showToast("订单生成失败，请稍后再试");
                        hideLoading();
                    }
                } catch (Exception e) {
                    hideLoading();
                    e.printStackTrace();
                }
                break;
            case 770:
                try {
                    JSONObject obj = new JSONObject(response);
                    final JSONObject result = obj.getJSONObject("data");
                    if ("success".equals(result.optString("result"))) {
                        // The payment outcome arrives later as an event message, but the spinner
                        // is dropped after 2 s whether or not a result has come.
                        weChatPayHelper.pay(result);
                        mUiHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }, 2000);
                    } else {
                        showToast("订单生成失败，请稍后再试");
                        hideLoading();
                    }
                } catch (Exception e) {
                    hideLoading();
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onHttpFail(int errorCode, String msg, RequestState state) {
        // Any failed request clears the spinner before the error is handed off; both known codes
        // get the same handling.
        hideLoading();
        switch (state.requestCode) {
            case 769:
                ErrorHandler.handleError(errorCode);
                break;
            case 770:
                ErrorHandler.handleError(errorCode);
                break;
        }
    }

    /**
     * Type 24 carries the WeChat SDK response. errCode 0 counts as paid, -2 as cancelled by the
     * user, and any other value as failed.
     */
    @Subscribe
    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            case 24:
                com.tencent.mm.opensdk.modelbase.BaseResp resp = (com.tencent.mm.opensdk.modelbase.BaseResp) message.payload;
                if (resp.getType() == 5) {
                }
                if (resp.errCode == 0) {
                    onPaySuccess();
                } else if (resp.errCode == -2)  // 用户取消
                {
                    showToast("支付取消");
                    // In both non-success branches the spinner is hidden 500 ms after the toast
                    // rather than at once.
                    mUiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            hideLoading();
                        }
                    }, 500);
                } else {
                    showToast("支付失败");
                    mUiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            hideLoading();
                        }
                    }, 500);
                }
                break;
        }
    }

    /**
     * The bought total is added to the cached balance and truncated to two decimals, e.g. "10.555"
     * plus 60 gives 70.555, stored as "70.55". EventMessage 114 is then posted to announce the
     * change. A null user or a non-numeric balance throws; the exception is only logged, so
     * onPaySuccess still closes the screen.
     */
    private void updateTimeCapsule() {
        try {
            BigDecimal sendValue = new BigDecimal(price.getTotal());
            BigDecimal oriValue = new BigDecimal(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
            String newValue = String.valueOf(oriValue.add(sendValue).setScale(2, RoundingMode.DOWN));
            SleepApplication.getInstance().updateTimeCapsuleBalance(newValue);
            EventBusHelper.post(new EventMessage(114));
            LogUtils.log(TAG, "call updateTimeCapsule with newValue = " + newValue + ",sendValue=" + sendValue + ",oriValue=" + oriValue);
        } catch (Exception e) {
            LogUtils.log(TAG, "subLeftTimeCapsule meet exception e=" + e);
        }

    }

}
