/*
 * Lets the current user send a red envelope, paid from the time-capsule balance, to one recipient
 * passed in through the fragment arguments. Text watchers limit the amount and message fields. The
 * send button checks the amount against the locally cached balance, then fires a request tagged
 * with code 1. A balance query tagged with code 2 runs on setup, reload and restart. Both results
 * come back through handleResponse or onHttpFail, which switch on that code. A successful send
 * saves the new message in the background, posts it on the event bus, lowers the cached balance
 * and closes the activity.
 */
package com.kk.sleep.packets;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.MenuDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the callback for both its HTTP requests and its background tasks, so each callback
 * method switches on the request code or task id to tell them apart.
 */
public class SendEnvelopeFragment extends ShowLoadingTitleBarFragment implements TaskCallback,HttpRequestHelper.ResultCallback {

    /**barkgroudTaskId*/
    private static final int BG_SAVE_ENVENLOPE_MSG = 1;

    /**控件*/
    private TextView leftValueText;
    private EditText valueEdit;
    private EditText msgEdit;
    private TextView sendButton;

    /**active recourse*/
    private DialogHelper.OnDialogClickListener confirmDialogListener = null;
    private MenuDialog notEnoughDialog = null;
    /**
     * Recipient read from the arguments in onCreate; its account id is the send target, and its
     * nickname and thumbnail fill the saved MessageSetItem.
     */
    private User toUser = null;
    /**
     * Used as the envelope text when the message field is left empty; loaded from resources in
     * initData.
     */
    private String defaultMsg;
    /**
     * Created in initData; its RunCallback does the database save, and the outcome is reported to
     * this fragment's onSuccess or onFailure.
     */
    private TaskManager backgroundTaskManager;

    /**network*/
    private UserRequests envelopeApi = null;
    private BalanceRequest balanceApi = null;
    @Override
    public void onHttpSuccess(Object suc, RequestState state) {
        // Success bodies are cast to String and handed to handleResponse, which routes them by
        // request code.
        handleResponse((String)suc,state);
    }

    private static final String TAG = SendEnvelopeFragment.class.getName();
    /**
     * Obtained in initData and used only by the background save task.
     */
    private MessageRepository messageDao;

    /**
     * Android recreates fragments through a public no-argument constructor, which is why the
     * recipient travels in the arguments bundle and not as a constructor parameter.
     */
    public SendEnvelopeFragment(){

    }


    /**
     * Stores the recipient under the same key the hosting activity reads from its intent, so
     * onCreate can read it back even after the fragment is recreated.
     */
    public static SendEnvelopeFragment newInstance(User sendEnvelopToUser) {
        SendEnvelopeFragment fragment = new SendEnvelopeFragment();

        Bundle mArgument = new Bundle();
        mArgument.putSerializable("send_envelope_to_user",sendEnvelopToUser);
        fragment.setArguments(mArgument);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        toUser = (User) mBundle.getSerializable("send_envelope_to_user");
        // A missing recipient shows a toast and finishes the host activity, since every send and
        // save uses toUser.
        if(toUser == null)
        {
            showToast("获取红包参数失败，请稍后重试");
            mActivity.finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_packet,container,false);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        leftValueText = (TextView) view.findViewById(R.id.sendPacket_leftValue_tv);
        valueEdit = (EditText) view.findViewById(R.id.sendPacketValue_et);
        msgEdit = (EditText) view.findViewById(R.id.sendPacketMsg_et);
        sendButton = (TextView) view.findViewById(R.id.sendPacket_btn);
    }


    @Override
    protected void initData() {
        super.initData();

        setTitleContent("红包");

        // Both request objects come from the base fragment's Volley factory; envelopeApi sends the
        // envelope and balanceApi queries balances.
        envelopeApi = (UserRequests) getVolleyFactory().create(5);
        balanceApi = (BalanceRequest)getVolleyFactory().create(1);

        messageDao = MessageRepository.getInstance();

        // Moves the cursor to the end of any text the amount field starts with.
        int length = valueEdit.getText().toString().length();
        valueEdit.setSelection(length);
        defaultMsg = SleepApplication.getInstance().getResources().getString(R.string.str_default_packet_msg);

        // The RunCallback holds the work for each background task, keyed by task.what; the only
        // task here is saving a sent envelope's message set.
        this.backgroundTaskManager = new TaskManager(TAG,new RunCallback() {
            @Override
            public void run(BackgroundTask task) throws Exception {
                switch (task.what)
                {
                    case BG_SAVE_ENVENLOPE_MSG:
                        MessageSetItem messageSetItem = (MessageSetItem)task.obj1;
                        messageDao.saveMessageSet(messageSetItem);
                        break;
                }
            }
        });
        // Runs last, after the request objects and views are ready, because refreshBalance uses
        // balanceApi and leftValueText.
        refreshBalance();
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(sendButton);
        valueEdit.addTextChangedListener(new TextWatcher() {
            // Set around the programmatic setText below so the watcher skips the change it makes
            // itself.
            boolean ignoreChange = false;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText calls afterTextChanged again synchronously; without this return the
                // shortened text would be processed a second time and a second analytics event
                // would be logged.
                if (ignoreChange) return;
                Analytics.onEvent(mActivity, "V110_sendmoney__importmoney");
                limitDecimalPlaces(s.toString());
            }

            // Keeps at most one digit after the decimal point: for "12.345" the point is at index
            // 2, allLen is 6 and decimalLen is 3, so the text becomes substring(0, 4) = "12.3";
            // "12.3" and "12." are left unchanged.
            private void limitDecimalPlaces(String amount){

                int index = amount.indexOf(".");
                if(index != -1){
                    int allLen = amount.length();
                    int decimalLen = amount.length() - index - 1;

                    if(decimalLen > 1){
                        String truncationStr = amount.substring(0,
                                allLen -decimalLen + 1);
                        ignoreChange = true;
                        valueEdit.setText(truncationStr );
                        ignoreChange = false;
                        // Puts the cursor back at the end of the shortened text.
                        valueEdit.setSelection(truncationStr.length());
                    }
                }
            }
        });
        msgEdit.addTextChangedListener(new TextWatcher() {

            private boolean ignoreChange = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ignoreChange) return;
                Analytics.onEvent(mActivity, "V110_sendmoney__importwords");
                String msg = s.toString();
                // Limits the message by display width from StringUtils rather than by character
                // count; above 40 it is cut with substringByWidthInclusive over the range 0 to 39,
                // guarded by the same ignoreChange flag as the amount field.
                int width = StringUtils.getDisplayWidth(msg);
                if (width > 40) {
                    String truncationStr = StringUtils.substringByWidthInclusive(msg, 0, 39);
                    ignoreChange = true;
                    msgEdit.setText(truncationStr);
                    ignoreChange = false;
                    msgEdit.setSelection(truncationStr.length());
                }
            }
        });

    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()){
            case R.id.sendPacket_btn:
                Analytics.onEvent(mActivity, "V110_sendmoney__clickfillinmoney");
                sendEnvelope();
                break;
        }
    }

    /**
     * Validates the typed amount, checks it against the cached balance, chooses the message and
     * fires the send request; the result comes back under request code 1.
     */
    private void sendEnvelope() {
        final float value;
        try{
            String valueStr = valueEdit.getText().toString();
            // An empty field or a lone "." is rejected before parsing; any other text that cannot
            // be parsed makes Float.valueOf throw and reaches the catch, which shows the same
            // toast.
            if(StringUtils.isEmpty(valueStr) || ".".equals(valueStr)){
                showToast("请输入正确的数字");
                return;
            }
            value = Float.valueOf(valueEdit.getText().toString());
        }catch (Exception e){
            showToast("请输入正确的数字");
            return;
        }
        // When this fails, checkBalance has already shown a toast or the recharge dialog, so this
        // line only stops.
        boolean enough = checkBalance(value);
        if (!enough) return;
        String msgContent = msgEdit.getText().toString();
        final String message;
        if (StringUtils.isEmpty(msgContent)) {
            message = defaultMsg;
        } else {
            message = msgContent;
        }
        showLoading("正在发送红包",false);
        RequestState requestState = new RequestState(1);
        // The sender is the current user held by the application, the receiver is toUser, and the
        // amount is the parsed float.
        envelopeApi.sendMessage(SleepApplication.getInstance().getCurrentUser().getAccount_id(), toUser.getAccount_id(),2,message,value,SendEnvelopeFragment.this,requestState);
    }

    /**
     * Checks run in order: an amount below 1 is refused first, whatever the balance, and then an
     * amount above the cached balance opens the recharge dialog. With a balance of 10, an amount
     * of 0.5 gets the minimum toast, 12 gets the dialog and 10 passes.
     */
    private boolean checkBalance(float value) {
        // Uses the balance string cached on the current user, which the code-2 response refreshes
        // and subtractTimeCapsule lowers after a send.
        float timeCapsuleBalance = Float.valueOf(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
        if (value < 1){
            Analytics.onEvent(mActivity, "V110_sendmoney__clickfillinmoney_underonemoney");
            showToast("单个红包金额不可低于1时间胶囊");
            return false;
        }
        if (timeCapsuleBalance < value) {
            Analytics.onEvent(mActivity, "V110_sendmoney__clickfillinmoney_notenoughmoney");
            showNotEnoughDialog();
            return false;
        }
        return true;
    }

    /**
     * The dialog and its listener are built on first use and reused on later calls; recharge
     * closes it and opens the purse screen, and cancel only closes it.
     */
    private void showNotEnoughDialog(){
        if(notEnoughDialog == null)
        {
            confirmDialogListener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    Analytics.onEvent(mActivity, "V110_sendmoney__clickfillinmoney_notenoughmoney_clickrecharge");
                    if(notEnoughDialog != null){
                        notEnoughDialog.cancel();
                    }
                    ActivityNavigator.openMyPurse(mActivity, false);
                }

                @Override
                public void onCancelClick(View v) {
                    Analytics.onEvent(mActivity, "V110_sendmoney__clickfillinmoney_notenoughmoney_clickcancel");
                    if(notEnoughDialog != null){
                        notEnoughDialog.cancel();
                    }
                }
            };
            notEnoughDialog = DialogHelper.createAlertDialog(mActivity, "提示", "您的时间胶囊余额不足，请充值后再发送红包", null, null, confirmDialogListener);
            DialogHelper.setButtonTexts(notEnoughDialog, "充值", "取消");
        }
        notEnoughDialog.show();
    }

    /**
     * Dispatches on the code set when the request was made: 1 is the envelope send and 2 is the
     * balance query.
     */
    public void handleResponse(String response, RequestState state){
        switch (state.requestCode)
        {
            case 1:
                //send Envelope success
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject chatInfo = jsonObject.getJSONObject("data").getJSONObject("message_info");
                    // A null parse result skips the toast, the save and the local deduction, but
                    // the loading view is still hidden and the activity still closed below.
                    MessageNetItem messageNetItem = MessageConverter.parseNetItem(chatInfo);
                    if(messageNetItem != null){
                        showToast("发送红包成功");


                        // Builds a conversation entry for the recipient that holds only the
                        // server's new message, with both counts at zero, so it can be stored and
                        // shown locally.
                        MessageSetItem messageSetItem = new MessageSetItem();
                        messageSetItem.setAccount_id(toUser.getAccount_id());
                        messageSetItem.setNickname(toUser.getNickname());
                        messageSetItem.setLogo_thumb_image_addr(toUser.getLogo_thumb_image_addr());
                        messageSetItem.setMy_id(SleepApplication.getInstance().getAccountId());
                        messageSetItem.setMarkCount(0);
                        messageSetItem.setCount(0);
                        List<MessageNetItem> messageNetItemList = new ArrayList<MessageNetItem>();
                        messageNetItemList.add(messageNetItem);
                        messageSetItem.setMessage_list(messageNetItemList);
                        //save envelop and show local
                        BackgroundTask task = backgroundTaskManager.createTask(BG_SAVE_ENVENLOPE_MSG,this);
                        task.obj1 = messageSetItem;
                        backgroundTaskManager.submit(task);


                        // Lowers the cached balance at once instead of waiting for another balance
                        // query.
                        subtractTimeCapsule();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG,"send envelope jason parser failed failed data="+response);
                }

                // Also reached after a parse failure, so any successful send response closes the
                // screen.
                hideLoading();
                mActivity.finish();
                break;
            case 2:
                //refresh balance
                hideLoading();
                // Each balance defaults to "0". The fields are read in order, so if a later read
                // throws, the earlier ones keep their parsed values and the rest stay "0".
                String timeCapsuleStr = "0";
                String goldCoinStr = "0";
                String redBeanStr = "0";
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    timeCapsuleStr = jsonObject.getJSONObject("data").getString("time_capsule_balance");
                    goldCoinStr = jsonObject.getJSONObject("data").getString("gold_coin_balance");
                    redBeanStr = jsonObject.optJSONObject("data").getString("red_bean_balance");
                }catch (Exception e){
                }

                // Formats with two decimals and then drops ".00": 12 shows as "12" and 12.5 as
                // "12.50".
                DecimalFormat mFormat = new DecimalFormat("#0.00");
                leftValueText.setText(mFormat.format(Double.valueOf(timeCapsuleStr)).replace(".00",""));
                // Writes all three balances back to the application, so checkBalance and
                // subtractTimeCapsule work from the fresh values.
                SleepApplication.getInstance().updateTimeCapsuleBalance(timeCapsuleStr);
                SleepApplication.getInstance().updateGoldCoinBalance(goldCoinStr);
                SleepApplication.getInstance().updateRedBeanBalance(redBeanStr);
                break;
        }
    }
    /**
     * Subtracts with BigDecimal, using the amount still in the field: a cached "100" minus "12.5"
     * gives 87.5, stored as "87.5" through floatValue. A parse error is only logged and leaves the
     * cached balance unchanged.
     */
    private void subtractTimeCapsule() {
        try{
            String valueStr = valueEdit.getText().toString();
            BigDecimal sendMoney = new BigDecimal(valueStr);
            String timeCapsuleBalance = SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance();
            BigDecimal originMoney = new BigDecimal(timeCapsuleBalance);
            BigDecimal leftMoney = originMoney.subtract(sendMoney);
            String newTimeCapsule = String.valueOf(leftMoney.floatValue());
            SleepApplication.getInstance().updateTimeCapsuleBalance(newTimeCapsule);
            LogUtils.log(TAG,"call updateTimeCapsule with newValue = "+newTimeCapsule +",sendValue="+sendMoney+",oriValue="+originMoney);
        }catch (Exception e){
            LogUtils.log(TAG,"subLeftTimeCapsule meet exception e="+e);
        }
    }

    @Override
    public void onHttpFail(int errorType, String errorMessage, RequestState requestState) {
        switch (requestState.requestCode){
            case 1:
                hideLoading();
                // Error type 10026 gets its own message; every other error type falls back to the
                // generic one.
                Map<Integer,String> errorMap = new HashMap<Integer,String>();
                errorMap.put(10026,"你已被对方拉黑，不能发送红包");
                ErrorHandler.handle(errorType, errorMap.containsKey(errorType) ? errorMap.get(errorType) : "不能发送红包，请稍后重试");
                break;
            case 2:
                hideLoading();
                // When the balance query fails, the label shows the cached balance, formatted as
                // in refreshBalance.
                String timeCapsuleStr = SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance();
                DecimalFormat mFormat = new DecimalFormat("#0.00");
                leftValueText.setText(mFormat.format(Double.valueOf(timeCapsuleStr)).replace(".00", ""));
                break;

        }
    }


    @Override
    public void onSuccess(BackgroundTask task) {
        switch (task.what){
            case BG_SAVE_ENVENLOPE_MSG:
                EventMessage eventMessage = new EventMessage(21);
                eventMessage.payload = task.obj1;
                EventBusHelper.post(eventMessage);
                LogUtils.log(TAG,"BG_SAVE_ENVENLOPE_MSG onTaskSuccess");
                break;
        }
    }

    @Override
    public void onFailure(BackgroundTask task) {
        switch (task.what)
        {
            case BG_SAVE_ENVENLOPE_MSG:
                LogUtils.log(TAG,"BG_SAVE_ENVENLOPE_MSG onTaskFail e="+task.error);
                break;
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        refreshBalance();
    }
    @Override
    public void onReStart() {
        super.onReStart();
        refreshBalance();
    }

    /**
     * Shows the cached balance at once, then asks the server for fresh balances; the answer is
     * handled under code 2.
     */
    private void refreshBalance() {
        showLoading("正在加载",true);
        String timeCapsuleStr = SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance();
        DecimalFormat mFormat = new DecimalFormat("#0.00");
        leftValueText.setText(mFormat.format(Double.valueOf(timeCapsuleStr)).replace(".00", ""));
        RequestState requestState = new RequestState(2);
        balanceApi.queryBalance(SleepApplication.getInstance().getAccountId(),this,requestState);
    }

    @Override
    protected void onTabLeftClick(View v) {
        // Logs an analytics event before the base class handles the left title-bar tab.
        Analytics.onEvent(mActivity, "V110_sendmoney__clickreturn");
        super.onTabLeftClick(v);
    }
}
