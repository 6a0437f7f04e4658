/*
 * Lets the user enter an amount and an optional message for a money picture, then passes them to
 * ChatActivity together with the image path from the fragment's arguments. Two text watchers keep
 * the amount to one decimal place and the message to a display width of 40. On send, the amount is
 * parsed and range-checked, an empty message is replaced by a default from resources, and
 * ChatActivity.updateChatMoney receives the result before the left-tab action runs. The host
 * activity must be ChatActivity, since onResume and sendRedPacket both cast to it.
 */
package com.kk.sleep.message.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.utils.StringUtils;

public class SendMoneyPictureFragment extends ShowLoadingTitleBarFragment {

    private EditText amountEdit; // 金额
    private EditText messageEdit; // 消息
    private TextView sendButton;
    private String picturePath;
    private String defaultMessage;

    /**
     * The image path travels in the arguments under the key path, and onCreate reads it back from
     * there.
     */
    public static SendMoneyPictureFragment newInstance(String imagePath) {
        SendMoneyPictureFragment fragment = new SendMoneyPictureFragment();
        Bundle args = new Bundle();
        args.putString("path", imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picturePath = getArguments().getString("path");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the chat activity's loading view 200 ms after this fragment resumes.
        getView().postDelayed(new Runnable() {
            public void run() {
                ((ChatActivity) mActivity).hideChatLoading();
            }
        }, 200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_moneypicture, container, false);
    }

    @Override
    protected void onTabLeftClick(View v) {
        super.onTabLeftClick(v);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        amountEdit = (EditText) v.findViewById(R.id.sendPacketValue_et);
        messageEdit = (EditText) v.findViewById(R.id.sendPacketMsg_et);
        sendButton = (TextView) v.findViewById(R.id.sendPacket_btn);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent("红包图");
        // Moves the cursor to the end of any text already in the amount field before focusing it.
        int length = amountEdit.getText().toString().length();
        amountEdit.setSelection(length);
        amountEdit.requestFocus();
        // 设置发送红包界面数据
        defaultMessage = SleepApplication.getInstance().getResources().getString(R.string.str_default_money_picture_msg);
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListenerSingle(sendButton);
        //监控金额改变及控制输入一位小数
        amountEdit.addTextChangedListener(new TextWatcher() {
            // Set while the watcher itself calls setText, because setText fires afterTextChanged
            // again. The flag stops that nested call from trimming a second time.
            boolean isSettingText = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isSettingText) {
                    limitDecimalPlaces(s.toString());
                }

            }

            // Keeps at most one digit after the first dot by cutting the string two characters
            // past the dot. Example: 12.345 has its dot at 2 and three decimals, so it becomes its
            // first four characters, 12.3, with the cursor at the end. Text without a dot is left
            // alone.
            private void limitDecimalPlaces(String priceStr) {
                int dotPos = priceStr.indexOf(".");
                if (dotPos != -1) {
                    if (priceStr.length() - dotPos - 1 > 1) {
                        isSettingText = true;
                        String text = priceStr.subSequence(0, priceStr.length() - (priceStr.length() - dotPos - 1) + 1).toString();
                        amountEdit.setText(text);
                        isSettingText = false;
                        amountEdit.setSelection(text.length());
                    }
                }
            }
        });

        // 设置输入内容的长度限制
        messageEdit.addTextChangedListener(new TextWatcher() {
            private boolean isSettingText = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isSettingText) {
                    return;
                }
                String tString;
                tString = s.toString();
                // Text wider than 40 by getDisplayWidth is cut with substringByWidthInclusive from
                // 0 to 39, and the cursor moves to the end. The flag keeps the nested
                // afterTextChanged caused by setText from running this again.
                if (StringUtils.getDisplayWidth(tString) > 40) {
                    isSettingText = true;
                    tString = StringUtils.substringByWidthInclusive(tString, 0, 40 - 1);
                    messageEdit.setText(tString);
                    isSettingText = false;
                    messageEdit.setSelection(tString.length());
                }
            }
        });
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.common_left_iv:
                runOnTabLeft();
                break;
            case R.id.sendPacket_btn:
                Analytics.onEvent(mActivity, "V140_sleepchat_fillinredpacketmoney__clicksendredpacketbutton");
                sendRedPacket();
                break;
            default:
                break;
        }
    }

    // 创建红包
    private void sendRedPacket() {

        final float amount;
        try {
            String amountStr = amountEdit.getText().toString();
            // Empty text and a lone dot are rejected before parsing. Anything else Float.valueOf
            // cannot read throws and is caught, giving the same toast.
            if (StringUtils.isEmpty(amountStr) || ".".equals(amountStr)) {
                showToast("请输入正确的数字");
                return;
            }
            amount = Float.valueOf(amountEdit.getText().toString());
        } catch (Exception e) {
            showToast("请输入正确的数字");
            return;
        }

        // Only amounts from 1 to 2000 inclusive go on; otherwise checkAmountRange has already
        // shown its toast.
        if (!checkAmountRange(amount)) {
            return;
        }
        String message = messageEdit.getText().toString();
        if (StringUtils.isEmpty(message)) {
            message = defaultMessage;
        }

        ((ChatActivity) mActivity).updateChatMoney(amount, message, picturePath);
        // Runs the same action as the left title button once the data has been handed over.
        runOnTabLeft();

    }

    /**
     * 判断金额范围是否合理
     */
    private boolean checkAmountRange(float amount) {

        // Example: 0.5 and 2000.5 fail, while 1 and 2000 pass.
        if (amount > 2000 || amount < 1) {
            showToast("红包图金额支持范围为1-2000哦~");

            return false;
        }

        return true;
    }
}
