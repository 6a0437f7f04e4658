/*
 * Collects the price the user offers for a seat in a live room, checks it against a minimum and
 * sends a paid seat grab request. The constructor binds the views. setMinPrice then fills the hint
 * and a default price, and setSeatNumber names the seat, so both setters should run before the
 * user presses confirm. A text watcher keeps the input to at most one decimal place and a single
 * leading zero. On success the listener is told and the dialog closes. On failure it closes and
 * either opens the recharge dialog or hands the error to ErrorHandler.
 */
package com.kk.sleep.liveroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.RechargeDialog;

/**
 * Description: 上座需要付费弹窗
 */
public class LoveGrabSeatNeedPayDialog extends BaseLiveDialog implements View.OnClickListener {

    /**
     * Dialog所在的宿主Activity
     */
    private Activity activity;

    /**
     * 房间id
     */
    private int roomId;

    /**
     * 上坐的麦位
     */
    private int seatNumber;

    /**
     * 付费上坐最少付费金额
     */
    private int minPrice;

    @BindView(R.id.seat_price_input)
    EditText mSeatPriceInput;                   // 价格输入框
    @BindView(R.id.cancel)
    Button mCancel;                             // 取消按钮
    @BindView(R.id.confirm)
    Button mConfirm;                            // 支付按钮

    private MenuDialog loadingDialog;           // 网络请求loading条

    private MenuDialog rechargeDialog;          // 充值弹窗

    /**
     * One request object is made per dialog instance and is used for every confirm press.
     */
    private RoomRequestApi roomRequest = (RoomRequestApi) new RequestFactory(this).create(20);

    /**
     * Throws IllegalStateException for any context that is not an Activity, because the activity
     * is still used for the success toast and the recharge dialog after this dialog is cancelled.
     */
    public LoveGrabSeatNeedPayDialog(Context context, int roomId) {
        super(context);
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("context must be instance of Activity");
        }
        this.activity = (Activity) context;
        this.roomId = roomId;
        // 窗口无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 初始化view
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The layout is inflated with a null parent and then set as the content. ButterKnife fills
        // mSeatPriceInput, mCancel and mConfirm from this view, so every later use of those fields
        // depends on this call order.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_love_participate_chooser, null);
        ButterKnife.bind(this, view);
        setContentView(view);

        mSeatPriceInput.addTextChangedListener(new TextWatcher() {
            // One digit after the point is allowed. For example, "12.34" becomes "12.3": the point
            // is at index 2, 5 - 1 - 2 = 2 exceeds 1, so the text is cut at index 2 + 1 + 1 = 4.
            private int maxDecimals = 1;                // 最大小数位

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    // 如果包含小数点，且小数位大于最大小数位
                    if (s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".") > maxDecimals)) {
                        // Calling setText makes the watcher run again on the new text. The later
                        // checks in this pass use the cut local copy.
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + maxDecimals + 1);
                        mSeatPriceInput.setText(s);
                        mSeatPriceInput.setSelection(s.length());
                    }
                    // 如果只输入了小数点，前面补0
                    if (s.toString().trim().equals(".")) {
                        s = "0" + s;
                        mSeatPriceInput.setText(s);
                        // A lone "." becomes "0." and the cursor goes after the point at index 2.
                        mSeatPriceInput.setSelection(2);
                    }
                    // 如果以0开头，且第二位不是小数点
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1
                            && !s.toString().substring(1, 2).equals(".")) {
                        // A leading zero followed by anything but a point collapses to "0", so
                        // "05" or "012" becomes "0". Further digits after a lone zero are dropped
                        // until a point is typed.
                        mSeatPriceInput.setText(s.subSequence(0, 1));
                        mSeatPriceInput.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without any request; confirm validates and submits.
        switch (v.getId()) {
            case R.id.cancel:
                cancel();
                break;
            case R.id.confirm:
                submitPrice();
                break;
        }
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    /**
     * Needs the bound views, so it only works after the constructor. It overwrites any text
     * already typed with the minimum, so minPrice 10 shows "10".
     */
    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
        String hintStr = getContext().getResources().getString(R.string.love_room_participate_dialog_price_input_format, minPrice);
        // 设置输入提示
        mSeatPriceInput.setHint(hintStr);
        // 默认显示最低价格
        mSeatPriceInput.setText(String.valueOf(minPrice));
    }

    /**
     * 提交输入的金额
     */
    private void submitPrice() {
        // Whitespace is trimmed first, so input of only spaces counts as empty and shows the
        // prompt toast without a request.
        String priceStr = mSeatPriceInput.getText().toString().trim();
        if (TextUtils.isEmpty(priceStr)) {
            Toast.makeText(getContext(), "请输入金额", Toast.LENGTH_SHORT).show();
        }
        else {
            // The float price is compared with an int minimum. With minPrice 10, "10.5" passes,
            // while "9.9" gets a toast and nothing is sent.
            float price = Float.valueOf(priceStr);
            if (price < minPrice) {
                Toast.makeText(getContext(), "输入金额不得少于" + minPrice + "时间胶囊哦", Toast.LENGTH_SHORT).show();
            } else {
                // 请求网络
                showLoading();
                // The loading dialog stays up until one of the two callbacks below hides it.
                roomRequest.requestLoveSeatGrab(roomId, seatNumber, price, new HttpRequestHelper.ResultCallback() {

                    @Override
                    public void onHttpSuccess(Object resultData, RequestState requestState) {
                        handleSuccess((String) resultData, requestState);
                    }

                    public void handleSuccess(String result, RequestState requestState) {
                        // 请求成功后回调
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        // The listener is told first. Then the loading dialog is hidden, the toast
                        // is shown through the activity, and this dialog closes.
                        hideLoading();
                        Toast.makeText(activity, "上座成功", Toast.LENGTH_SHORT).show();
                        cancel();
                    }

                    @Override
                    public void onHttpFail(int errorCode, String description, RequestState requestState) {
                        // This dialog closes on every failure, before any recharge dialog appears.
                        hideLoading();
                        cancel();
                        // 异常处理
                        if (errorCode == 10013) {
                            // 弹出充值弹窗
                            if (rechargeDialog == null) {
                                // The recharge dialog is created on the first 10013 failure and
                                // reused on later ones.
                                rechargeDialog = new RechargeDialog(activity);
                            }
                            rechargeDialog.show();
                        } else {
                            // Every other code is passed with its description to ErrorHandler.
                            ErrorHandler.handle(errorCode, description);
                        }
                    }
                }, new RequestState());
            }
        }

    }

    /**
     * 显示loading条
     */
    private void showLoading() {
        // The loading dialog is built lazily and kept, so repeated submits reuse one instance.
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(getContext(),
                    SleepApplication.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    /**
     * 隐藏loading条
     */
    private void hideLoading() {
        // The null check makes a hide before any show do nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
