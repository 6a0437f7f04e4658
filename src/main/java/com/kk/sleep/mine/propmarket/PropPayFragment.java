/*
 * Runs the purchase page for one prop whose id arrives in the "detail_prop_id" argument: it
 * requests the prop detail, shows a list of price tiers or a count picker, and lets the user buy
 * the prop or gift it to another account id. The selected tier's productId, priceNeed and
 * beanPriceNeed, together with payWay, are fields shared by the list, the wheel dialog and the
 * confirmation dialogs, and they are read when the request is sent. Replies return through
 * onHttpSuccess into handleResponse, or through onHttpFail, and are routed by request code: 1 for
 * the detail, 2 for a purchase, 3 for a gift. The chosen payment way is saved after each request
 * and read back when the detail loads. A successful gift also stores the returned conversation in
 * the local message repository.
 */
package com.kk.sleep.mine.propmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.mine.pruse.SleepBeanExchangeActivity;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.model.PropPayItem;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TextLimiter;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.WheelView;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 道具支付页
 */
public class PropPayFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener, HttpRequestHelper.ResultCallback {
    /**
     * Built over priceList itself, so showPropInfo refills that same list in place and calls
     * notifyDataSetChanged instead of creating a new adapter.
     */
    private PropPayAdapter propAdapter;
    private SleepQueryApi propRequest;
    /**
     * Parsed prop detail. It stays null until the code-1 response parses, and the wheel dialog,
     * its save handler and the success dialog all read it.
     */
    private PropInfoData.PropInfo propInfo;
    private int propId;
    private ListView payResultList;
    private TextView introduceText;
    private TextView proNumText; // 购买道具数量
    private ImageView propImage;
    private Button payButton;
    private Button giftButton;
    private LinearLayout propBuyLayout;
    private RelativeLayout moneyLayout;

    private TextView rankText; // 显示道具等级

    private TextView moneyCountText; // 时间胶囊
    private TextView beanCountText; // 红豆个数
    private TextView rechargeText; // 充值
    private TextView exchangeText; // 兑换

    private TextView payMoneyText; // 选择待支付的钱数
    private LinearLayout buyOfTimeLayout; // 描述性道具购买布局
    private LinearLayout buyOfNumLayout; // 数字型道具购买布局

    /**
     * Time capsule cost of the selected tier. It is set together with productId and beanPriceNeed
     * in showPropInfo, onItemClick and the wheel save handler, and it is shown in both
     * confirmation dialogs.
     */
    private int priceNeed;
    /**
     * Only 0 and 3 are set by the dialogs, matching the switch comments there. It is read from the
     * "pay_product_way" preference with 0 as the default, and written back each time a buy or gift
     * request is sent.
     */
    private int payWay; // 支付方式
    private int beanPriceNeed; // 待支付的豆子
    private int myId;
    /**
     * Product sent with buy and gift requests. It stays 0 until showPropInfo picks the first tier.
     */
    private int productId;
    private String giftMessage;
    /**
     * Set true by the gift button and false when a purchase is confirmed. It only decides which
     * analytics events the failure paths and the low-balance dialog log.
     */
    private boolean isGift = false; // 是否是赠送

    /**
     * Created on first use and then reused, so the wheel entries come from the price list present
     * at that first call.
     */
    private MenuDialog numChooseDialog; // 自定义对话框
    private WheelView chooseNumWheel;

    private EditText editorId;
    private TextView editorCount;
    private EditText editorContent;
    private MenuDialog giftDialog; // 自定义对话框
    private MenuDialog buyDialog; // 自定义对话框
    private MenuDialog notEnoughMoneyDialog; // 余额不足对话框
    private MenuDialog notEnoughBeanDialog; // Bean不足对话框

    private MenuDialog buySuccessDialog;
    private MenuDialog confirmBuyDialog; // 确认购买对话框

    /**
     * Backing list for the tier ListView. Only buy_type 1 props fill it, and onItemClick clears
     * the selection across all of its items.
     */
    private List<PropPayItem> priceList;
    /**
     * Raw text of the id field in the gift dialog, passed as a string to giveProduct.
     */
    private String giftReceiverId;

    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        // Every success reply is cast to String because handleResponse parses it as JSON text.
        handleResponse((String) result, state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promarket_pay, container, false);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        payResultList = (ListView) v.findViewById(R.id.pay_result_list);
        payButton = (Button) v.findViewById(R.id.btn_pay);
        giftButton = (Button) v.findViewById(R.id.btn_gift);
        introduceText = (TextView) v.findViewById(R.id.prop_introduce_tv);
        propImage = (ImageView) v.findViewById(R.id.prop_image);
        proNumText = (TextView) v.findViewById(R.id.pay_pro_num);
        moneyCountText = (TextView) v.findViewById(R.id.money_count);
        beanCountText = (TextView) v.findViewById(R.id.bean_count);
        rechargeText = (TextView) v.findViewById(R.id.goto_recharge_tv);
        exchangeText = (TextView) v.findViewById(R.id.goto_exchange_tv);
        payResultList = (ListView) v.findViewById(R.id.pay_result_list);
        buyOfTimeLayout = (LinearLayout) v.findViewById(R.id.buy_of_time_ll);
        buyOfNumLayout = (LinearLayout) v.findViewById(R.id.buy_of_num_ll);
        rankText = (TextView) v.findViewById(R.id.prop_rank);
        payMoneyText = (TextView) v.findViewById(R.id.pay_money_num);
        propBuyLayout = (LinearLayout) v.findViewById(R.id.prop_buy_ll);
        moneyLayout = (RelativeLayout) v.findViewById(R.id.prop_money_rl);
    }

    @Override
    protected void initData() {
        super.initData();
        // Paired with the unregister in onDetach.
        EventBusHelper.register(this);
        setTitleContent("道具购买");
        // Reads the key written by newInstance. A fragment built without those arguments gets null
        // from getArguments and fails here.
        propId = getArguments().getInt("detail_prop_id");
        priceList = new ArrayList<PropPayItem>();
        propAdapter = new PropPayAdapter(mActivity, priceList);
        payResultList.setAdapter(propAdapter);
        myId = SleepApplication.getInstance().getAccountId();
        propRequest = (SleepQueryApi) getVolleyFactory().create(3);
        // Request code 1 routes the reply to the detail branches of handleResponse and onHttpFail,
        // and both of them finish the activity on failure.
        propRequest.getPropDetail(this, new RequestState(1), propId);
        // The indicator stays until hideLoading, which is the first step of both callbacks.
        showLoading("加载数据中", false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the purse or exchange screens opened
        // here, so the balances follow the current user object. Guests always see 0.
        if (!SleepApplication.getInstance().isGuest()) {
            moneyCountText.setText(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance() + " ");
            beanCountText.setText(SleepApplication.getInstance().getCurrentUser().getRed_bean_balance() + " ");
        } else {
            moneyCountText.setText("0 ");
            beanCountText.setText("0 ");

        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Every view registered here, plus the buttons inside the wheel and gift dialogs, has a
        // case in OnClickSingle.
        setOnClickListenerSingle(payButton);
        setOnClickListenerSingle(giftButton);
        setOnClickListenerSingle(proNumText);
        setOnClickListenerSingle(rechargeText);
        setOnClickListenerSingle(exchangeText);
        payResultList.setOnItemClickListener(this);
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        // For guests, the buy, gift, recharge and exchange controls and the confirm buttons of the
        // wheel and gift dialogs lead to logout and stop here. The count label is not in this
        // list, so guests can still open the picker.
        if (SleepApplication.getInstance().isGuest()) {
            switch (v.getId()) {
                case R.id.choose_save_btn:
                case R.id.btn_pay_gift:
                case R.id.btn_pay:
                case R.id.btn_gift:
                case R.id.goto_recharge_tv:
                case R.id.goto_exchange_tv:
                    ActivityNavigator.logout(mActivity, false);
                    return;
                default:
                    break;
            }
        }
        switch (v.getId()) {
            case R.id.choose_save_btn:// 数量保存按钮
                // The raw wheel text is shown first. If a tier matches, the text is rewritten from
                // that item on the next lines.
                proNumText.setText(chooseNumWheel.getSelectedText());
                // Linear search for the tier whose num equals the parsed wheel text. For example,
                // picking "5" from tiers 1, 5 and 10 copies the prices and product id of the
                // middle tier. If no tier matches, the earlier prices and productId stay.
                for (PropPayItem item : propInfo.getPrice_list()) {
                    if (item.getNum() == Integer.valueOf(chooseNumWheel.getSelectedText())) {
                    	priceNeed = item.getPrice();
                    	beanPriceNeed = item.getBean_price();
                        showPriceInfo(item);
                        proNumText.setText(String.valueOf(item.getNum()));
                        productId = item.getProduct_id();
                        break;
                    }
                }
                numChooseDialog.dismiss();
                break;
            case R.id.btn_pay_gift: // 确定赠送
                // Only the receiver id is required. An empty message is replaced with the default
                // greeting on the next line.
                if (TextUtils.isEmpty(editorId.getText().toString())) {
                    showToast("请输入赠送者ID");
                } else {
                    giftDialog.dismiss();
                    giftMessage = TextUtils.isEmpty(editorContent.getText().toString()) ? "送你一个小道具，祝福你哦~" : editorContent.getText().toString();
                    giftReceiverId = editorId.getText().toString();
                    // The receiver and message are stored first, because the confirmation dialog's
                    // confirm handler reads them from these fields.
                    showBuyDialog();
                }
                break;
            case R.id.pay_pro_num: // 购买道具数量选择
                // The label must hold a number, as set by showPropInfo or the save handler,
                // because it is parsed to choose the wheel's starting entry.
                showNumDialog(Integer.valueOf(proNumText.getText().toString()));
                break;
            case R.id.btn_pay: // 一般道具购买逻辑
                // A purchase always passes through the confirmation dialog, where payWay can still
                // be changed.
                showConfirmBuyDialog();
                break;
            case R.id.btn_gift: // 赠送道具
                // Stays true through any number of gift attempts until a purchase is confirmed.
                isGift = true;
                Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_giftother_click");
                showGiftDialog();
                break;
            case R.id.goto_recharge_tv: // 去充值
                Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_charge_click");
                ActivityNavigator.openMyPurse(mActivity, false);
                break;
            case R.id.goto_exchange_tv: // 去兑换
                startActivity(new Intent(mActivity, SleepBeanExchangeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds "共需{price}时间胶囊/{bean}哄豆" and styles only the two numbers, using offsets measured from
     * the literal pieces. For example, price 12 and bean 30 give spans [2,4) and [9,11), because
     * "共需" has 2 chars and "时间胶囊/" has 5.
     */
    private void showPriceInfo(PropPayItem item) {
        String payTimeNum = String.valueOf(item.getPrice());
        String payBeanNum = String.valueOf(item.getBean_price());
        SpannableString ss = new SpannableString("共需" + payTimeNum + "时间胶囊/" + payBeanNum + "哄豆");
        ss.setSpan(new TextAppearanceSpan(mActivity, R.style.pay_pro_show_num_style), "共需".length(), "共需".length() + payTimeNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(mActivity, R.style.pay_pro_show_num_style), "共需".length() + payTimeNum.length() + "时间胶囊/".length(), ("共需" + payTimeNum + "时间胶囊/" + payBeanNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payMoneyText.setText(ss);
    }

    /**
     * 选择购买数量对话框
     *
     * @param id 当前选中的数量
     */
    private void showNumDialog(int id) {
        // The dialog, the wheel data and the default position are set only on the first call.
        // Later calls reuse the wheel as it was left.
        if (numChooseDialog == null) {
            View mContent = LayoutInflater.from(mActivity).inflate(R.layout.dailog_cost_choose, null);
            numChooseDialog = MenuDialog.makeNewDialog(mActivity, mContent, new int[]{1, Gravity.BOTTOM}, R.style.dailogstyle);

            chooseNumWheel = (WheelView) mContent.findViewById(R.id.wheelview);
            ArrayList<String> days = new ArrayList<String>();
            // Each entry is one tier's num as text, in price-list order, and the save handler
            // matches against these same values.
            for (PropPayItem item : propInfo.getPrice_list()) {
                days.add(String.valueOf(item.getNum()));
            }
            chooseNumWheel.setData(days);
            // The start position is the index of the current count among those entries.
            chooseNumWheel.setDefault(days.indexOf(String.valueOf(id)));
            View saveBtn = mContent.findViewById(R.id.choose_save_btn);
            setOnClickListenerSingle(saveBtn);
        }
        // Skips show if the dialog is already open or the activity is finishing.
        if (!numChooseDialog.isShowing() && !mActivity.isFinishing()) {
            numChooseDialog.show();
        }
    }

    /**
     * 赠送框
     */
    private void showGiftDialog() {
        // Built once and kept, so the id and message typed earlier are still there when the dialog
        // reopens.
        if (giftDialog == null) {
            View mContent = LayoutInflater.from(mActivity).inflate(R.layout.dailog_makesure_gift, null);
            giftDialog = MenuDialog.makeNewDialog(mActivity, mContent, new int[]{1, Gravity.BOTTOM}, R.style.dailogstyle);
            editorCount = (TextView) mContent.findViewById(R.id.editor_count);
            editorContent = (EditText) mContent.findViewById(R.id.editor_content);
            editorId = (EditText) mContent.findViewById(R.id.editor_id);
            // Ties the message box to its counter view with a limit of 50.
            TextLimiter.setTextLimit(editorContent, editorCount, 50, false);
            View saveBtn = mContent.findViewById(R.id.btn_pay_gift);
            setOnClickListenerSingle(saveBtn);
        }
        if (!giftDialog.isShowing() && !mActivity.isFinishing()) {
            giftDialog.show();
        }
    }

    /** 余额不足时，提示充值dialog **/
    private void showNotEnoughMoneyDialog() {
        // Listener and dialog are built once. isGift is read at click time, so the analytics split
        // follows the mode of the latest attempt.
        if (notEnoughMoneyDialog == null) {
            DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    Analytics.onEvent(mActivity, "V110_sendmoney__clickfillinmoney_notenoughmoney_clickrecharge");
                    if (notEnoughMoneyDialog != null) {
                        notEnoughMoneyDialog.cancel();
                    }
                    if (isGift) {
                        Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_giftotherfail_moneynotenough_charge_click");
                    } else {
                        Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_buyfail_moneynotenough_charge_click");
                    }
                    // Opens the purse screen. The balances are refreshed in onResume when the user
                    // returns.
                    ActivityNavigator.openMyPurse(mActivity, false);
                }

                @Override
                public void onCancelClick(View v) {
                    Analytics.onEvent(mActivity, "V110_sendmoney__clickfillinmoney_notenoughmoney_clickcancel");
                    if (notEnoughMoneyDialog != null) {
                        notEnoughMoneyDialog.cancel();
                    }
                    if (isGift) {
                        Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_giftotherfail_moneynotenough_close_click");
                    } else {
                        Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_buyfail_moneynotenough_close_click");
                    }
                }
            };

            notEnoughMoneyDialog = DialogHelper.createAlertDialog(mActivity, "提示", "您的时间胶囊余额不足，请尽快充值哟~", null, null, listener);
            DialogHelper.setButtonTexts(notEnoughMoneyDialog, "马上充值", "残忍拒绝");
        }
        notEnoughMoneyDialog.show();
    }

    /** Bean不足时，提示兑换dialog **/
    private void showNotEnoughBeanDialog() {
        // Same pattern as the money dialog, but confirm opens the bean exchange screen and cancel
        // logs nothing.
        if (notEnoughBeanDialog == null) {
            DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    Analytics.onEvent(mActivity, "V110_sendmoney__clickfillinmoney_notenoughmoney_clickrecharge");
                    if (notEnoughBeanDialog != null) {
                        notEnoughBeanDialog.cancel();
                    }
                    ActivityNavigator.openSleepBeanExchange(mActivity, false);
                }

                @Override
                public void onCancelClick(View v) {
                    if (notEnoughBeanDialog != null) {
                        notEnoughBeanDialog.cancel();
                    }
                }
            };

            notEnoughBeanDialog = DialogHelper.createAlertDialog(mActivity, "提示", "您的哄豆余额不足，请尽快兑换哟~", null, null, listener);
            DialogHelper.setButtonTexts(notEnoughBeanDialog, "马上兑换", "残忍拒绝");
        }
        notEnoughBeanDialog.show();
    }

    /**
     * 是否马上使用dialog
     */
    private void showBuySuccessDialog() {
        // Shown only after a successful purchase (code 2). A gift success shows a toast instead.
        if (buySuccessDialog == null) {
            DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    if (buySuccessDialog != null) {
                        buySuccessDialog.cancel();
                    }
                    // The shared propInfo is marked with status 0 before it is handed to the
                    // prop-use screen.
                    propInfo.setStatus(0);
                    ActivityNavigator.openPropUse(mActivity, propInfo, false, 257);
                }

                @Override
                public void onCancelClick(View v) {
                    if (buySuccessDialog != null) {
                        buySuccessDialog.cancel();
                    }
                }
            };

            buySuccessDialog = DialogHelper.createAlertDialog(mActivity, "购买成功", "购买成功，请问是否立即使用？", null, null, listener);
            DialogHelper.setButtonTexts(buySuccessDialog, "马上使用", "再看看");
        }
        buySuccessDialog.show();
    }

    /**
     * 购买确认dialog
     */
    private void showConfirmBuyDialog() {
        // Only the dialog shell is cached. The view lookups, texts, selection and row listeners
        // below run on every call, so they reflect the current tier, payWay and balances.
        if (confirmBuyDialog == null) {
            DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    if (confirmBuyDialog != null) {
                        confirmBuyDialog.cancel();
                    }
                    // Confirming resets gift mode, so any failure of this request is logged as a
                    // purchase failure.
                    isGift = false;
                    Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_click");

                    showLoading("购买中", false);
                    // Request code 2 sends the reply to the purchase branches of handleResponse
                    // and onHttpFail.
                    propRequest.buyProduct(myId, productId, payWay, PropPayFragment.this,
                            new RequestState(2));
                    // Saved as soon as the request goes out, whatever its outcome, and restored by
                    // showPropInfo the next time a detail loads.
                    PreferenceUtils.putInt(mActivity, "pay_product_way", payWay);

                }

                @Override
                public void onCancelClick(View v) {
                    if (confirmBuyDialog != null) {
                        confirmBuyDialog.cancel();
                    }
                }
            };

            View mContent = LayoutInflater.from(mActivity).inflate(R.layout.item_user_prop_pay, null);

            confirmBuyDialog = DialogHelper.createDialogWithViews(mActivity, mContent, "购买", "请问你是否确认购买该道具？", null, null, listener);
            DialogHelper.setButtonTexts(confirmBuyDialog, "马上购买", "残忍拒绝");
        }
        
        final TextView timeCapsulePriceText = (TextView) confirmBuyDialog.getView().findViewById(R.id.time_capsule_price);
        final TextView beanPriceText = (TextView) confirmBuyDialog.getView().findViewById(R.id.bean_price);
        final LinearLayout timeCapsuleLayout = (LinearLayout) confirmBuyDialog.getView().findViewById(R.id.time_capsule_price_layout);
        final LinearLayout beanLayout = (LinearLayout) confirmBuyDialog.getView().findViewById(R.id.bean_price_layout);

        // The highlight follows payWay. Any value other than 3 highlights the time capsule option
        // without changing payWay.
        switch (payWay) {
            case 0://时间胶囊
                timeCapsulePriceText.setSelected(true);
                beanPriceText.setSelected(false);
                break;
            case 3://红豆
                beanPriceText.setSelected(true);
                timeCapsulePriceText.setSelected(false);
                break;
            default:
                timeCapsulePriceText.setSelected(true);
                beanPriceText.setSelected(false);
                break;
        }
        // Balances come from the current user object, which handleResponse updates after a
        // successful purchase.
        timeCapsulePriceText.setText(priceNeed + "时间胶囊(余额:" + SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance() + ")");
        beanPriceText.setText(beanPriceNeed + "哄豆(余额：" + SleepApplication.getInstance().getCurrentUser().getRed_bean_balance() + ")");
        // The whole row layouts take the taps here, and the listeners are replaced on every call.
        timeCapsuleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeCapsulePriceText.setSelected(true);
                beanPriceText.setSelected(false);
                payWay = 0;

            }
        });
        beanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean event is logged only when switching away from time capsules, not when
                // tapping an option that is already selected.
                if (!beanPriceText.isSelected()) {
                    beanPriceText.setSelected(true);
                    timeCapsulePriceText.setSelected(false);
                    payWay = 3;
                    Analytics.onEvent(mActivity,"V270_propertymall_chooseusebeans");
                }
            }
        });
        confirmBuyDialog.show();
    }

    /**
     * 赠送确认dialog
     */
    private void showBuyDialog() {
        // Gift confirmation uses the same layout, title and button texts as the purchase
        // confirmation. Only the request differs.
        if (buyDialog == null) {
            DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    if (buyDialog != null) {
                        buyDialog.cancel();
                    }

                    showLoading("购买中", false);
                    // Request code 3. The receiver id and message are the values captured when the
                    // gift dialog was confirmed.
                    propRequest.giveProduct(myId, giftReceiverId, payWay, productId, giftMessage, PropPayFragment.this, new RequestState(3));
                    PreferenceUtils.putInt(mActivity, "pay_product_way", payWay);
                }

                @Override
                public void onCancelClick(View v) {
                    if (buyDialog != null) {
                        buyDialog.cancel();
                    }
                }
            };

            View mContent = LayoutInflater.from(mActivity).inflate(R.layout.item_user_prop_pay, null);

            buyDialog = DialogHelper.createDialogWithViews(mActivity, mContent, "购买", "请问你是否确认购买该道具？", null, null, listener);
            DialogHelper.setButtonTexts(buyDialog, "马上购买", "残忍拒绝");
        }
        // Unlike the purchase dialog, the two price text views take the taps themselves, and
        // choosing beans logs no event.
        final TextView payTimePrice = (TextView) buyDialog.getView().findViewById(R.id.time_capsule_price);
        final TextView payBeanPrice = (TextView) buyDialog.getView().findViewById(R.id.bean_price);
        switch (payWay) {
            case 0:
                payTimePrice.setSelected(true);
                payBeanPrice.setSelected(false);
                break;
            case 3:
                payTimePrice.setSelected(false);
                payBeanPrice.setSelected(true);
                break;
            default:
                payTimePrice.setSelected(true);
                payBeanPrice.setSelected(false);
                break;
        }
        payTimePrice.setText(priceNeed + "时间胶囊(余额:" + SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance() + ")");
        payBeanPrice.setText(beanPriceNeed + "哄豆(余额：" + SleepApplication.getInstance().getCurrentUser().getRed_bean_balance() + ")");
        payTimePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTimePrice.setSelected(true);
                payBeanPrice.setSelected(false);
                payWay = 0;

            }
        });
        payBeanPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTimePrice.setSelected(false);
                payBeanPrice.setSelected(true);
                payWay = 3;
            }
        });
        buyDialog.show();
    }

    /**
     * 隐藏购买布局
     */
    private void hidePurchaseViews() {
        // Used when a prop has no price list. It leaves only the introduction, image and rank
        // visible.
        propBuyLayout.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        giftButton.setVisibility(View.GONE);
        moneyLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the page from a parsed detail and preselects the first tier. buy_type 1 shows the tier
     * list, buy_type 2 shows the count picker and price line, and any other type toasts and
     * finishes the activity. The image, rank and restored payWay are then applied in every case.
     */
    private void showPropInfo(PropInfoData.PropInfo propInfo) {
        introduceText.setText("道具介绍：" + propInfo.getSummary());
        if (propInfo.getBuy_type() == 1) { // 描述性道具
            if (propInfo.getPrice_list() != null && !propInfo.getPrice_list().isEmpty()) {
                buyOfTimeLayout.setVisibility(View.VISIBLE);
                buyOfNumLayout.setVisibility(View.GONE);
                // Refilled in place because the adapter holds this same list object.
                priceList.clear();
                priceList.addAll(propInfo.getPrice_list());
                // Preselecting the first tier means a purchase without a tap on any row uses it.
                // With tiers [A, B], productId and both prices come from A.
                priceList.get(0).setSelected(true);
                productId = priceList.get(0).getProduct_id();
                beanPriceNeed = priceList.get(0).getBean_price();
                priceNeed = priceList.get(0).getPrice();
                propAdapter.setUnit(propInfo.getUnit());
                propAdapter.notifyDataSetChanged();
            } else{
                hidePurchaseViews();
            }
        } else if (propInfo.getBuy_type() == 2) {
            buyOfTimeLayout.setVisibility(View.GONE);
            buyOfNumLayout.setVisibility(View.VISIBLE);
            // For count-based props the first tier's count becomes the label text, which the count
            // picker later parses.
            if (propInfo.getPrice_list() != null && propInfo.getPrice_list().size() > 0) {
            	PropPayItem propPayItem = propInfo.getPrice_list().get(0);
            	showPriceInfo(propInfo.getPrice_list().get(0));
                proNumText.setText(String.valueOf(propPayItem.getNum()));
                productId = propPayItem.getProduct_id();
                beanPriceNeed = propPayItem.getBean_price();
                priceNeed = propPayItem.getPrice();
            } else{
                hidePurchaseViews();
            }
        } else { // 不支持此道具购买
            showToast("不支持该道具购买，请升级最新版本购买");
            // finish() does not return, so the image, rank and payWay lines below still run on
            // this call.
            mActivity.finish();
        }
        ImageUtils.displayImage(propInfo.getShow_image_url(), propImage, DisplayImageOptionsHolder.getPropIconOptions());
        // A rank of 0 hides the label. Any other rank shows "Lv" plus the number, for example 3
        // gives "Lv3".
        if (propInfo.getRank() != 0) {
            rankText.setVisibility(View.VISIBLE);
            rankText.setText("Lv" + propInfo.getRank());
        } else  {
            rankText.setVisibility(View.GONE);
        }
        // Restores the payment way used in the last buy or gift request, defaulting to 0.
        payWay = PreferenceUtils.getInt(mActivity, "pay_product_way", 0);
    }

    /**
     * 请求成功回调
     */
    public void handleResponse(String result, RequestState state) {
        // Clears the loading indicator for every request code before any parsing.
        hideLoading();
        switch (state.requestCode) {
            case 1: // prop detail request
                try {
                    // Expects an object with a "data" field holding the prop. Any parse error
                    // finishes the activity.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    propInfo = HttpRequestHelper.parseJson(dataObject.toString(), PropInfoData.PropInfo.class);
                    showPropInfo(propInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    mActivity.finish();
                }
                break;
            case 2: // 道具购买回调
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String r = dataObject.getString("result");
                    // Only a data.result of exactly "success" counts. Any other value shows a
                    // failure toast.
                    if ("success".equals(r)) {
                        // Both balances are read as strings from balance_info, stored on the
                        // application and shown with the same trailing space used in onResume.
                        String timeCapsule = dataObject.getJSONObject("balance_info").getString("time_capsule_balance");
                        String redBean = dataObject.getJSONObject("balance_info").getString("red_bean_balance");
                        SleepApplication.getInstance().updateTimeCapsuleBalance(timeCapsule);
                        SleepApplication.getInstance().updateRedBeanBalance(redBean);
                        moneyCountText.setText(timeCapsule + " ");
                        beanCountText.setText(redBean + " ");
                        showBuySuccessDialog();
                        if (payWay == 3) {
                            Analytics.onEvent(mActivity, "V270_propertymall_chooseusebeans_success");
                        } else {
                            Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_bugsucess_click");
                        }
                    } else {
                        showToast("道具购买失败");
                        Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_buyfail_other_click");
                    }
                } catch (Exception e) {
                    // Parse errors here are only printed, so the user sees neither a toast nor a
                    // dialog.
                    e.printStackTrace();
                }
                break;
            case 3: // 礼物购买回调
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String r = dataObject.getString("result");
                    if ("success".equals(r)) {
                        showToast("赠送成功");
                        // A gift reply updates only the time capsule balance. The bean balance is
                        // not touched.
                        String timeCapsuleResult = dataObject.getJSONObject("balance_info").getString("time_capsule_balance");
                        SleepApplication.getInstance().updateTimeCapsuleBalance(timeCapsuleResult);
                        moneyCountText.setText(timeCapsuleResult + " ");
                        
                        // Any exception thrown while saving the message skips the event post and
                        // analytics call. The toast and balance update have already happened by
                        // then.
                        JSONObject messageObject = dataObject.getJSONObject("message_info");
                        saveGiftMessage(messageObject);
                        EventBusHelper.postType(38);
                        Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_giftothersucess_click");
                    } else {
                        showToast("赠送失败，请重试");
                        Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_giftotherfail_other_click");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one local conversation entry for the gift receiver from message_info. Account fields
     * come from its top level, and both counters are set to zero. message_list is read as a single
     * object that becomes the only message. A missing key throws into the caller's catch block.
     */
    private void saveGiftMessage(JSONObject jsonObject) throws Exception {
        MessageSetItem messageSet = new MessageSetItem();
        messageSet.setAccount_id(jsonObject.getInt("account_id"));
        messageSet.setNickname(jsonObject.getString("nickname"));
        messageSet.setLogo_thumb_image_addr(jsonObject.getString("logo_thumb_image_addr"));
        // my_id is the current account, so the entry belongs to the logged-in user.
        messageSet.setMy_id(SleepApplication.getInstance().getAccountId());
        messageSet.setGender(jsonObject.getString("gender"));
        messageSet.setMarkCount(0);
        messageSet.setCount(0);

        List<MessageNetItem> messages = new ArrayList<MessageNetItem>();
        messageSet.setMessage_list(messages);
        JSONObject msgObject = jsonObject.getJSONObject("message_list");
        MessageNetItem message = new MessageNetItem();
        message.setBody(msgObject.getString("body"));
        message.setCreated_at(msgObject.getInt("created_at"));
        message.setFrom_account_id(msgObject.getInt("from_account_id"));
        message.setTo_account_id(msgObject.getInt("to_account_id"));
        message.setType(msgObject.getInt("type"));
        message.setMessage_id(msgObject.getString("message_id"));
        messages.add(message);
        // 保存收信人信息到本地
        MessageRepository.getInstance().saveMessageSet(messageSet);
    }

    /**
     * RequestFail callback
     */
    @Override
    public void onHttpFail(int errno, String reason, RequestState state) {
        // A detail failure (code 1) reports the error and closes the page. Purchase and gift
        // failures share one branch.
        hideLoading();
        switch (state.requestCode) {
            case 1:
                ErrorHandler.handleError(errno, reason);
                mActivity.finish();
                break;
            case 2:
            case 3:
                // The two balance errors open a prompt dialog instead of the generic error
                // handler.
                if (errno == 10013) { // 时间胶囊余额不足
                    showNotEnoughMoneyDialog();
                    if (isGift) {
                        Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_giftotherfail_moneynotenough_click");
                    } else {
                        Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_buyfail_moneynotenough_click");
                    }
                } else if (errno == 10064) { // 哄豆余额不足
                    showNotEnoughBeanDialog();
                    Analytics.onEvent(mActivity, "V270_propertymall_chooseusebeans_beansnotenough");
                }else {
                    ErrorHandler.handleError(errno, reason);
                    if (isGift) {
                        Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_giftotherfail_other_click");
                    } else {
                        Analytics.onEvent(mActivity, "V170_Propsmal_propsPage_buyfail_other_click");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: every flag in priceList is cleared, the tapped item is marked, and its
        // product id and both prices become current.
        PropPayItem item = (PropPayItem) parent.getAdapter().getItem(position);
        for (PropPayItem i : priceList) {
            i.setSelected(false);
        }
        item.setSelected(true);
        productId = item.getProduct_id();
        propAdapter.notifyDataSetChanged();
        priceNeed = item.getPrice();
        beanPriceNeed = item.getBean_price();
    }

    /**
     * 新建一个道具购买页面
     */
    public static Fragment newInstance(int prop_id) {
        // Stores prop_id under the same key that initData reads.
        PropPayFragment fragment = new PropPayFragment();
        Bundle args = new Bundle();
        args.putInt("detail_prop_id", prop_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        int type = msg.type;
    }

}
