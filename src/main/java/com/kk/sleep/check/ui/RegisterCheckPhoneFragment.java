/*
 * A phone verification screen with two modes chosen by its host: registration when hosted by
 * CheckActivity, phone binding otherwise. The get-code button validates the number, starts a
 * 60-second countdown and requests an SMS code through RegisterAPI. Between onResume and onPause,
 * an SmsCodeObserver holding the code field watches the SMS provider. Submit checks the input,
 * shows loading and asks RegisterCheckPhoneBiz to verify. onRegisterCodeVerified ends registration
 * by opening the profile step in CheckActivity, and onPhoneCodeVerified ends binding by saving the
 * contact, posting an event and popping the back stack. onDestroy stops the countdown and cancels
 * the API's requests.
 */
package com.kk.sleep.check.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.check.biz.RegisterCheckPhoneBiz;
import com.kk.sleep.check.model.CheckPhoneRequest;
import com.kk.sleep.check.sms.SmsCodeObserver;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.RegisterAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.mine.editor.ui.EditorActivity;
import com.kk.sleep.model.CheckPhone;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.ClearEditText;

/**
 * 验证手机：注册（CheckActivity）或绑定手机（EditorActivity）
 */
public class RegisterCheckPhoneFragment extends ShowLoadingTitleBarFragment {

    private ClearEditText phoneEt, checkNumEt, passwordEt;
    private Button getCodeBtn;
    private RegisterCheckPhoneBiz biz;
    private RegisterAPI registerApi;
    private SmsCodeObserver smsCodeObserver;
    /** 第三方登录的用户信息，注册时带到设置资料页 */
    private User thirdPartyUser;
    /**
     * True only when the host is CheckActivity. Set in initData, it decides the title, whether the
     * password field shows and is checked, and which verify call runs.
     */
    private boolean isRegister;

    public static RegisterCheckPhoneFragment newInstance() {
        return new RegisterCheckPhoneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_check_phone, container, false);
    }

    @Override
    protected void findView(View view) {
        phoneEt = (ClearEditText) view.findViewById(R.id.user_phone_et);
        checkNumEt = (ClearEditText) view.findViewById(R.id.user_checknum_et);
        passwordEt = (ClearEditText) view.findViewById(R.id.user_password_et);
        getCodeBtn = (Button) view.findViewById(R.id.get_checknum_btn);
        setOnClickListenerSingle(getCodeBtn);
        setOnClickListenerSingle(view.findViewById(R.id.submit_btn));
        setOnClickListenerSingle(view.findViewById(R.id.not_receive_code_tv));
    }

    @Override
    protected void initData() {
        isRegister = mActivity instanceof CheckActivity;
        if (getArguments() != null) {
            // Arguments are optional; without them or the key, thirdPartyUser stays null and is
            // passed on as null.
            thirdPartyUser = (User) getArguments().getSerializable("third_party_user_info");
        }
        setTitleContent(isRegister ? "注册" : "绑定手机");
        if (!isRegister) {
            // Binding needs no password, so the field is hidden and checkInput skips it.
            passwordEt.setVisibility(View.GONE);
        }
        biz = new RegisterCheckPhoneBiz(mActivity, this);
        registerApi = RetrofitServiceProvider.getService(RegisterAPI.class);
        smsCodeObserver = new SmsCodeObserver(mActivity, new Handler(), checkNumEt);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsCodeObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.getContentResolver().unregisterContentObserver(smsCodeObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick no longer changes the button. registerApi is null if
        // initData never ran, hence the check.
        countDownTimer.cancel();
        if (registerApi != null) {
            RetrofitServiceProvider.cancelRequests(registerApi);
        }
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        // Read for every click, though the not-received-code branch does not use it.
        String phone = phoneEt.getText().toString();
        switch (v.getId()) {
            case R.id.get_checknum_btn:
                if (StringUtils.isPhoneNumber(phone)) {
                    sendCheckCode(phone);
                } else {
                    showToast("手机格式不正确");
                }
                break;
            case R.id.submit_btn:
                String checkCode = checkNumEt.getText().toString();
                // checkInput shows its own toast on failure, so nothing else happens here in that
                // case.
                if (checkInput(phone, checkCode)) {
                    // The loading dialog cannot be cancelled; both verification callbacks below
                    // hide it.
                    showLoading("验证中", false);
                    if (isRegister) {
                        biz.verifyRegisterCode(phone, checkCode);
                    } else {
                        biz.verifyPhoneCode(phone, checkCode);
                    }
                }
                break;
            case R.id.not_receive_code_tv:
                // Each kind of host has its own showNotReceiveCode. A host that is neither
                // CheckActivity nor EditorActivity is cast to RegisterCheckPhoneActivity.
                if (isRegister) {
                    ((CheckActivity) mActivity).showNotReceiveCode();
                } else if (mActivity instanceof EditorActivity) {
                    ((EditorActivity) mActivity).showNotReceiveCode();
                } else {
                    ((RegisterCheckPhoneActivity) mActivity).showNotReceiveCode();
                }
                break;
        }
    }

    /**
     * Checks in order and stops at the first failure: phone format, a non-empty code, then, in
     * registration only, the password through StringUtils.isValidName. It returns true only when
     * all of them pass.
     */
    private boolean checkInput(String phone, String checkCode) {
        if (!StringUtils.isPhoneNumber(phone)) {
            showToast("手机格式不正确");
            return false;
        }
        if (StringUtils.isEmpty(checkCode)) {
            showToast("验证码不能为空");
            return false;
        }
        if (isRegister && !StringUtils.isValidName(passwordEt.getText().toString())) {
            showToast(R.string.passwordInvalid);
            return false;
        }
        return true;
    }

    /**
     * 发送短信验证码，60 秒内不能重发
     */
    private void sendCheckCode(String phone) {
        // The button is disabled before the request, so it cannot send twice; the countdown shows
        // the seconds left and re-enables it after 60 s.
        getCodeBtn.setEnabled(false);
        countDownTimer.start();
        // On success only a toast shows. On any error, interceptError resets the button at once so
        // the user can ask again, and it returns false.
        registerApi.checkPhoneCode(new CheckPhoneRequest(phone, "1")).enqueue(new ResponseCallback<ObjectResult<CheckPhone>>() {
            @Override
            protected void onSuccess(ObjectResult<CheckPhone> response) {
                showToast("验证码获取成功，请及时输入");
            }

            @Override
            protected boolean interceptError(BaseError error) {
                resetCodeButton();
                return false;
            }
        });
    }

    /**
     * Initialised together with the fragment, so onDestroy can cancel it even if no code was ever
     * sent. It ticks once a second for 60 s; for example, with 42500 ms left the button reads
     * "42s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setText((int) (millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            resetCodeButton();
        }
    };

    private void resetCodeButton() {
        // Cancelling here also covers the error path, where the countdown is still running; on
        // onFinish the timer has already stopped.
        countDownTimer.cancel();
        getCodeBtn.setEnabled(true);
        getCodeBtn.setText("获取");
    }

    /**
     * 注册验证码校验通过，进入设置资料
     */
    public void onRegisterCodeVerified(String contact, String checkCode) {
        // Passes the verified contact and code, the password as it is in the field now, and the
        // third-party user; the cast means this only works with a CheckActivity host.
        hideLoading();
        ((CheckActivity) mActivity).showRegisterSetData(contact, checkCode, passwordEt.getText().toString(), thirdPartyUser);
    }

    /**
     * 手机绑定成功
     */
    public void onPhoneCodeVerified(String contact, String checkCode) {
        hideLoading();
        User user = SleepApplication.getInstance().getCurrentUser();
        // With no current user nothing is saved or posted, but the toast and the back-stack pop
        // still happen.
        if (user != null) {
            user.setContact(contact);
            SleepApplication.getInstance().saveUser(user);
            // Event 84 carries the updated user as its payload.
            EventMessage changed = new EventMessage(84);
            changed.payload = user;
            EventBusHelper.post(changed);
        }
        showToast("手机绑定成功");
        // Returns to the previous screen; in RegisterCheckPhoneActivity an empty stack then
        // finishes the activity.
        getFragmentManager().popBackStack();
    }
}
