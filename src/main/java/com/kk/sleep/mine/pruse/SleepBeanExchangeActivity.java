/*
 * Screen that converts an amount the user types, at a rate from the server, after checking the
 * amount against the current user's time-capsule balance. onCreate binds the views, shows the
 * balances cached on SleepApplication's current user and sends a description request. The reply
 * sets exchangeRate and an HTML notice, and until that rate is positive the preset tabs and the
 * live preview do nothing. A TextWatcher limits the input to 20000 and two decimals and previews
 * input times rate, and the submit button checks the amount and sends the exchange request. Both
 * requests report to onHttpSuccess and onHttpFail, which route on the request code, and a
 * successful exchange shows the new balances, stores them in SleepApplication and posts event 114.
 */
package com.kk.sleep.mine.pruse;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.CommonLoadingTitleBarFragmentActivity;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.MenuDialog;

import de.greenrobot.event.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepBeanExchangeActivity extends CommonLoadingTitleBarFragmentActivity implements View.OnClickListener, HttpRequestHelper.ResultCallback {

    /**
     * Each RequestState carries one of these codes, so the shared success and failure callbacks
     * can tell the description load from an exchange.
     */
    private static final int REQUEST_CODE_INIT = 1;
    private static final int REQUEST_CODE_EXCHANGE = 2;

    private TextView attentionView;
    private TextView timeCapsuleBalanceView;
    private TextView exchangeNumView;
    private TextView myBalanceView;
    private CheckedTextView firstTab;
    private CheckedTextView secondTab;
    private CheckedTextView thirdTab;
    private EditText redBeanInput;
    private SleepQueryApi exchangeRequest;
    private RequestFactory requestFactory;
    /**
     * Stays 0 until the description reply sets it, and also when that reply has no "rate". While
     * it is 0, the tab handlers and the text watcher do nothing.
     */
    private int exchangeRate;
    private Button submitButton;
    private MenuDialog confirmDialog;
    private View parentView;
    private View loadingLayout;
    private View tipLayout;
    private TextView tipTextView;

    @Override
    public void onHttpSuccess(Object resultData, RequestState requestState) {
        // The result is cast to a String holding JSON, and handleResponse parses it according to
        // the request code.
        handleResponse((String) resultData, requestState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_bean_exchange);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives event 114,
        // including the one this screen posts after an exchange.
        EventBusHelper.register(this);
        initTitleBar();
        // initViews must run first, because initData and initLoadingDialog both use the view
        // fields it sets.
        initViews();
        initData();
        initLoadingDialog();
    }

    private void initViews() {
        attentionView = (TextView) findViewById(R.id.attention);
        timeCapsuleBalanceView = (TextView) findViewById(R.id.time_capsule_balance);
        exchangeNumView = (TextView) findViewById(R.id.exchange_num);
        myBalanceView = (TextView) findViewById(R.id.my_balance);
        firstTab = (CheckedTextView) findViewById(R.id.first_tab);
        secondTab = (CheckedTextView) findViewById(R.id.second_tab);
        thirdTab = (CheckedTextView) findViewById(R.id.third_tab);
        redBeanInput = (EditText) findViewById(R.id.input_red_bean_num);
        submitButton = (Button) findViewById(R.id.sumbit_btn);
        parentView = findViewById(R.id.parent);
        loadingLayout = findViewById(R.id.loading_layout);
        tipLayout = findViewById(R.id.tip_layout);
        tipTextView = (TextView) findViewById(R.id.tip_textview);
        redBeanInput.requestFocus();
    }

    /**
     * Sets the title, creates the request API and shows the cached balances. It then starts the
     * description load, whose reply comes back with REQUEST_CODE_INIT.
     */
    protected void initData() {
        setTitleContent(R.string.red_bean_title);

        requestFactory = new RequestFactory(this);
        // The factory is kept in a field so that onDestroy can call cancelAll on it.
        exchangeRequest = (SleepQueryApi) requestFactory.create(3);

        // Both balances come from the cached current user. They change on screen only after a
        // successful exchange or on event 114.
        myBalanceView.setText(NumberFormatter.trimZeros(SleepApplication.getInstance().getCurrentUser().getRed_bean_balance()));

        timeCapsuleBalanceView.setText(String.valueOf(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));

        // The loading layout stays up until the reply arrives and showContent or showError
        // replaces it.
        loadingLayout.setVisibility(View.VISIBLE);

        exchangeRequest.getBeanDescription(SleepBeanExchangeActivity.this, new RequestState(REQUEST_CODE_INIT));
    }

    /**
     * Sets up click handling for the three tabs, the submit button, the input field, the retry
     * tip, the page background and the title-bar left icon, then attaches the amount watcher.
     */
    public void initLoadingDialog() {
        setOnClickListenerSingle(firstTab);
        setOnClickListenerSingle(secondTab);
        setOnClickListenerSingle(thirdTab);
        setOnClickListenerSingle(submitButton);
        setOnClickListenerSingle(redBeanInput);
        setOnClickListenerSingle(tipLayout);
        setOnClickListener(parentView);
        setOnClickListenerSingle(leftImageView);

        // Runs after every change to the field. That includes the setText calls in the tab
        // handlers and in handleResponse, which are not wrapped in isUpdating and so go through
        // the same checks as typed text.
        redBeanInput.addTextChangedListener(new TextWatcher() {
            // 代码内部setText时不再重复处理
            private boolean isUpdating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text entered before the rate is known leaves the preview unchanged.
                if (!isUpdating && exchangeRate > 0) {
                    final String numStr = redBeanInput.getText().toString();
                    if (!StringUtils.isEmpty(numStr)) {
                        double rr;
                        try {
                            // Text that is not a number, such as a lone ".", throws here, and the
                            // method returns with the old preview still shown.
                            rr = Double.valueOf(numStr);
                        } catch (Exception e) {
                            return;
                        }
                        // Past the limit, the last character is removed: typing "20001" leaves
                        // "2000".
                        if (rr > 20000) {
                            showToast("最多兑换20000个时间胶囊");
                            LogUtils.log("exchange", numStr.length() + "");
                            String newStr = numStr.substring(0, numStr.length() - 1);
                            LogUtils.log("exchange", newStr);
                            // setText calls afterTextChanged again before returning, and the
                            // raised flag makes that nested call do nothing. Afterwards the cursor
                            // is moved to the end of the shorter text.
                            isUpdating = true;
                            redBeanInput.setText(newStr);
                            isUpdating = false;
                            redBeanInput.setSelection(redBeanInput.getText().length());
                        } else if (numStr.contains(".")) {
                            // Splits on a literal dot. "12." gives one part and is previewed as
                            // 12, while "12.345" has a three-digit fraction and is cut back to
                            // "12.34".
                            String[] strs = numStr.split("\\.");
                            if (strs.length > 1) {
                                String second = strs[1];
                                if (!StringUtils.isEmpty(second) && second.length() > 2) {
                                    showToast("最多输入两位小数");
                                    String newStr = numStr.substring(0, numStr.length() - 1);
                                    isUpdating = true;
                                    redBeanInput.setText(newStr);
                                    isUpdating = false;
                                    redBeanInput.setSelection(redBeanInput.getText().length());
                                    return;
                                }
                            }
                            // The preview is input times rate as a float: with rate 10, "1.5"
                            // shows the formatted value of 15.
                            exchangeNumView.setText(NumberFormatter.formatFloat((float) (rr * exchangeRate)));
                        } else {
                            exchangeNumView.setText(NumberFormatter.formatFloat((float) (exchangeRate * rr)));

                            // A whole amount equal to a preset highlights that tab. Other whole
                            // amounts leave the highlight as it was.
                            if (rr == 10 || rr == 30 || rr == 50)
                                updateTabs((int) rr);
                        }
                    } else {
                        exchangeNumView.setText("0");
                    }
                }
            }
        });

    }

    /**
     * After each of these three helpers, exactly one of the loading layout, the error tip and the
     * main content is visible.
     */
    private void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        parentView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        parentView.setVisibility(View.VISIBLE);
    }

    /**
     * The error tip also works as a retry button, because tapping it sends the description request
     * again.
     */
    private void showError(String errorMsg) {
        loadingLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.VISIBLE);
        tipTextView.setText(errorMsg);
        parentView.setVisibility(View.GONE);
    }

    /**
     * Highlights the tab for 10, 30 or 50 and gives the other two the normal background and text
     * colour. Any other value, such as the 0 passed after an exchange, resets all three tabs.
     */
    private void updateTabs(int type) {
        switch (type) {
            case 10:
                firstTab.setBackgroundResource(R.drawable.my_bean_page_tab_choose);
                secondTab.setBackgroundResource(R.drawable.my_bean_page_tab_normal);
                thirdTab.setBackgroundResource(R.drawable.my_bean_page_tab_normal);

                firstTab.setTextColor(getResources().getColor(R.color.white));
                secondTab.setTextColor(getResources().getColor(R.color.com_night_white_two));
                thirdTab.setTextColor(getResources().getColor(R.color.com_night_white_two));
                break;
            case 30:
                firstTab.setBackgroundResource(R.drawable.my_bean_page_tab_normal);
                secondTab.setBackgroundResource(R.drawable.my_bean_page_tab_choose);
                thirdTab.setBackgroundResource(R.drawable.my_bean_page_tab_normal);

                firstTab.setTextColor(getResources().getColor(R.color.com_night_white_two));
                secondTab.setTextColor(getResources().getColor(R.color.white));
                thirdTab.setTextColor(getResources().getColor(R.color.com_night_white_two));
                break;
            case 50:
                firstTab.setBackgroundResource(R.drawable.my_bean_page_tab_normal);
                secondTab.setBackgroundResource(R.drawable.my_bean_page_tab_normal);
                thirdTab.setBackgroundResource(R.drawable.my_bean_page_tab_choose);

                firstTab.setTextColor(getResources().getColor(R.color.com_night_white_two));
                secondTab.setTextColor(getResources().getColor(R.color.com_night_white_two));
                thirdTab.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                firstTab.setBackgroundResource(R.drawable.my_bean_page_tab_normal);
                secondTab.setBackgroundResource(R.drawable.my_bean_page_tab_normal);
                thirdTab.setBackgroundResource(R.drawable.my_bean_page_tab_normal);

                firstTab.setTextColor(getResources().getColor(R.color.com_night_white_two));
                secondTab.setTextColor(getResources().getColor(R.color.com_night_white_two));
                thirdTab.setTextColor(getResources().getColor(R.color.com_night_white_two));
        }
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            case R.id.parent:
                // Tapping the page background only hides the keyboard.
                hideKeyboard(redBeanInput, SleepBeanExchangeActivity.this);
                break;
            case R.id.tip_layout:
                // Goes back to the loading state and sends the request with the same code, so the
                // reply takes the normal INIT path.
                showLoadingLayout();
                exchangeRequest.getBeanDescription(SleepBeanExchangeActivity.this, new RequestState(REQUEST_CODE_INIT));
                break;
            case R.id.common_left_iv:
                finish();
                break;
            case R.id.first_tab:
                // Presets are ignored until the rate is known. setText runs the watcher, which
                // previews with formatFloat and highlights the tab. The next lines replace that
                // preview with the plain integer product, so rate 5 shows "50".
                if (exchangeRate > 0) {
                    redBeanInput.setText("10");
                    redBeanInput.setSelection(2);
                    exchangeNumView.setText(String.valueOf(exchangeRate * 10));
                    updateTabs(10);
                    Analytics.onEvent(this, "V270_mybeans_click10timecachetbutton");
                    hideKeyboard(redBeanInput, SleepBeanExchangeActivity.this);
                }
                break;
            // Same steps as the first tab with 30, so rate 5 shows "150".
            case R.id.second_tab:
                if (exchangeRate > 0) {
                    redBeanInput.setText("30");
                    redBeanInput.setSelection(2);
                    exchangeNumView.setText(String.valueOf(exchangeRate * 30));
                    updateTabs(30);
                    Analytics.onEvent(this, "V270_mybeans_click30timecachetbutton");
                    hideKeyboard(redBeanInput, SleepBeanExchangeActivity.this);
                }
                break;
            // Same steps as the first tab with 50, so rate 5 shows "250".
            case R.id.third_tab:
                if (exchangeRate > 0) {
                    redBeanInput.setText("50");
                    redBeanInput.setSelection(2);
                    exchangeNumView.setText(String.valueOf(exchangeRate * 50));
                    updateTabs(50);
                    Analytics.onEvent(this, "V270_mybeans_click50timecachetbutton");
                    hideKeyboard(redBeanInput, SleepBeanExchangeActivity.this);
                }
                break;
            case R.id.input_red_bean_num:
                // Tapping the field logs an event and asks for the soft keyboard.
                Analytics.onEvent(this, "V270_mybeans_clickcustomimport");
                showKeyboard(redBeanInput, this);
                break;
            case R.id.sumbit_btn:
                String numStr = redBeanInput.getText().toString();
                // Empty text, text that cannot be parsed and values of zero or less all end in the
                // same toast. Only a positive number goes on to the balance check.
                if (TextUtils.isEmpty(numStr)) {
                    ImageUtils.showToast(this, "充值金额不能为0");
                } else {
                    float number;
                    try {
                        number = Float.valueOf(numStr);
                    } catch (NumberFormatException e) {
                        // 无法解析的输入按0处理
                        number = 0;
                    }
                    if (number <= 0) {
                        ImageUtils.showToast(this, "充值金额不能为0");
                    } else {
                        Analytics.onEvent(this, "V270_mybeans_clickexchangebutton");
                        // Compared with the cached time-capsule balance: with a balance of 25,
                        // entering 30 opens the top-up dialog and sends nothing.
                        if (number > Float.valueOf(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance())) {
                            Analytics.onEvent(this, "V270_mybeans_clickexchangebutton_timecachetnotenough");
                            showNotEnoughBalanceDialog();

                        } else {
                            // The loading indicator stays up until hideLoading runs in
                            // handleResponse or onHttpFail.
                            showLoading("兑换中...", false);
                            // The field text is parsed again here, and it gives the same value as
                            // number because the text has not changed since.
                            exchangeRequest.exchangeBean(
                                    Float.valueOf(redBeanInput.getText().toString()).floatValue(),
                                    SleepBeanExchangeActivity.this,
                                    new RequestState(REQUEST_CODE_EXCHANGE));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses the JSON reply for the request named by requestState.requestCode. Any other code is
     * ignored.
     */
    public void handleResponse(String data, RequestState requestState) {
        switch (requestState.requestCode) {
            case REQUEST_CODE_INIT:
                try {
                    JSONObject object = new JSONObject(data);
                    JSONObject result = object.optJSONObject("data");
                    // optInt gives 0 when "rate" is missing, which keeps the presets and the
                    // preview switched off.
                    exchangeRate = result.optInt("rate");
                    attentionView.setText(Html.fromHtml(result.optString("description")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even when parsing throws, so the page appears with exchangeRate left as it
                // was.
                showContent();
                break;
            case REQUEST_CODE_EXCHANGE:
                Log.d("hzd", data);
                hideLoading();
                try {
                    JSONObject object = new JSONObject(data);
                    JSONObject result = object.optJSONObject("data");
                    // Both balances are read from the reply, not worked out here. red_bean goes
                    // through trimZeros, while time_capsule is shown with String.valueOf, so 30
                    // appears as "30.0".
                    myBalanceView.setText(NumberFormatter.trimZeros(String.valueOf(result.optDouble("red_bean"))));
                    double timeblance = result.optDouble("time_capsule");
                    timeCapsuleBalanceView.setText(String.valueOf(timeblance));
                    // The new balances are also passed to SleepApplication, and event 114 then
                    // reaches every registered subscriber, this screen included.
                    SleepApplication.getInstance().updateRedBeanBalance(String.valueOf(result.optDouble("red_bean")));
                    SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(timeblance));
                    EventBusHelper.post(new EventMessage(114));
                    // Clears the tab highlight and sets the field to "0", which the watcher
                    // previews as zero. The cursor is then placed after that single digit.
                    updateTabs(0);
                    redBeanInput.setText("0");
                    exchangeNumView.setText("0");
                    redBeanInput.setSelection(1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showToast("兑换成功");
                Analytics.onEvent(this, "V270_mybeans_clickexchangebutton_success");
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int httpCode, String rawData, RequestState requestState) {
        // hideLoading runs for both codes. A failed description load switches the page to the
        // error tip, which retries when tapped, and exchange failures go to ErrorHandler by HTTP
        // code alone.
        hideLoading();
        switch (requestState.requestCode) {
            case REQUEST_CODE_INIT:
                showError(ErrorHandler.getErrorMessage(httpCode, rawData));
                break;
            case REQUEST_CODE_EXCHANGE:
                ErrorHandler.handleErrorCode(httpCode);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Undoes the event-bus registration made in onCreate and calls cancelAll on this screen's
        // request factory.
        super.onDestroy();
        EventBusHelper.unregister(this);
        requestFactory.cancelAll();
    }

    private void showNotEnoughBalanceDialog() {

        // The dialog is built once and then reused. Both buttons cancel it, and the confirm button
        // also opens the purse screen through ActivityNavigator.
        if (confirmDialog == null) {
            confirmDialog = DialogHelper.createAlertDialog(this, "提示", "您的时间胶囊余额不足，请充值后再兑换哄豆吧", null, null, new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    if (confirmDialog != null)
                        confirmDialog.cancel();
                    ActivityNavigator.openMyPurse(SleepBeanExchangeActivity.this, false);

                }

                @Override
                public void onCancelClick(View v) {
                    if (confirmDialog != null)
                        confirmDialog.cancel();
                }
            });
            DialogHelper.setButtonTexts(confirmDialog, "充值", "取消");
        }

        confirmDialog.show();
    }


    /**
     * These static helpers do nothing when the field or the context is null. Hiding uses the
     * field's window token, and showing targets the field itself with no flags.
     */
    public static void hideKeyboard(EditText secondEditText, Context context) {
        if (secondEditText != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(secondEditText.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText secondEditText, Context context) {
        if (secondEditText != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(secondEditText, 0);
        }
    }

    /**
     * 使用事件总线处理接收到的事件
     *
     * @param event 事件
     */
    @Subscribe
    public void onEventMainThread(EventMessage event) {
        // Only event type 114 is handled: the time-capsule balance is shown again from
        // SleepApplication's current user. The event this screen posts after an exchange also
        // arrives here.
        switch (event.type) {
            case 114:
                timeCapsuleBalanceView.setText(String.valueOf(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()));
                break;
            default:
                break;
        }

    }
}
