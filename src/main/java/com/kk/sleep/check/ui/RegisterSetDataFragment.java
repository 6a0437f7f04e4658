/*
 * Collects nickname, gender and birthday, then either registers a new phone account or completes a
 * third-party account, and logs in on success. thirdPartyUser, read from the arguments in
 * initData, picks the branch at both ends: the phone path sends the request through
 * SleepApiClient, and the third-party path sends it through a BalanceRequest. Both requests report
 * back to onHttpSuccess or onHttpFail. A successful reply is parsed and handed to
 * LoginHelper.loginAfterRegister, whose callbacks drive the loading dialog and the switch to the
 * main screen. onDestroy cancels the tagged requests and releases the helper.
 */
package com.kk.sleep.check.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.check.LoginHelper;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepApiClient;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.LoginUser;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.AppUtil;
import com.kk.sleep.utils.DesCipher;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.ClearEditText;

/**
 * 注册：设置昵称、性别、生日。手机注册或补全第三方账号资料，注册成功后直接登录
 */
public class RegisterSetDataFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback<String> {

    private ClearEditText nicknameEt, birthdayEt;
    private RadioGroup genderGroup;
    /**
     * Filled from the arguments in initData; ThirdLoginFragment.showNewUser passes empty strings
     * for all three on the third-party path.
     */
    private String phone, code, password;
    /**
     * Null means phone registration; non-null selects the third-party branch in OnClickSingle and
     * in onHttpSuccess.
     */
    private User thirdPartyUser;
    private LoginHelper loginHelper;

    /**
     * The bundle keys written here must match the ones initData reads back.
     */
    public static RegisterSetDataFragment newInstance(String phone, String code, String psw, User thirdPartyUser) {
        RegisterSetDataFragment fragment = new RegisterSetDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        bundle.putString("psw", psw);
        bundle.putSerializable("third_party_user_info", thirdPartyUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_set_data, container, false);
    }

    @Override
    protected void findView(View view) {
        nicknameEt = (ClearEditText) view.findViewById(R.id.register_nickname_et);
        birthdayEt = (ClearEditText) view.findViewById(R.id.register_birthday_et);
        genderGroup = (RadioGroup) view.findViewById(R.id.register_gender_rg);
        setOnClickListenerSingle(view.findViewById(R.id.submit_btn));
    }

    @Override
    protected void initData() {
        setTitleContent("完善资料");
        // Assumes the fragment was built through newInstance; without arguments the bundle is null
        // and the reads below throw.
        Bundle bundle = getArguments();
        phone = bundle.getString("phone");
        code = bundle.getString("code");
        password = bundle.getString("psw");
        thirdPartyUser = (User) bundle.getSerializable("third_party_user_info");
        // Prefills the nickname from the third-party profile when it has one, so the user only has
        // to confirm it.
        if (thirdPartyUser != null && !StringUtils.isEmpty(thirdPartyUser.getNickname())) {
            nicknameEt.setText(thirdPartyUser.getNickname());
        }
        loginHelper = new LoginHelper();
        loginHelper.setCallback(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginStart() {
                showLoading("登录中", false);
            }

            // 登录完成，isSendRegBag 为应答的 is_send_reg_bag
            @Override
            public void onLoginComplete(int isSendRegBag) {
                // The cast requires the host activity to be a CheckActivity.
                hideLoading();
                ((CheckActivity) mActivity).showMain(isSendRegBag);
            }

            @Override
            public void onNewUser(User newUser) {
                // Only ends the loading state here; nothing is shown for a new user.
                hideLoading();
            }

            @Override
            public void onLoginMessage(String msg) {
                hideLoading();
                // Empty messages are dropped so no blank toast appears.
                if (!StringUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        if (v.getId() != R.id.submit_btn) {
            return;
        }
        String nickname = nicknameEt.getText().toString().trim();
        String birthday = birthdayEt.getText().toString().trim();
        // Male maps to "m" and female to "f"; with neither button checked the value is "", which
        // the gender check below rejects.
        String gender = genderGroup.getCheckedRadioButtonId() == R.id.register_male_rb ? "m"
                : genderGroup.getCheckedRadioButtonId() == R.id.register_female_rb ? "f" : "";
        // Checks run in order nickname, gender, birthday; the first failure shows its toast and
        // returns before any loading dialog or request.
        if (!StringUtils.isValidNickname(nickname)) {
            showToast("昵称不能为空或含有空格，且不超过16个字符");
            return;
        }
        if (StringUtils.isEmpty(gender)) {
            showToast("请选择性别");
            return;
        }
        if (StringUtils.isEmpty(birthday)) {
            showToast("请填写生日");
            return;
        }
        // Hidden again in onHttpSuccess or onHttpFail, whichever the request ends with.
        showLoading("注册中", false);
        String channel = SleepApplication.getInstance().getChannel();
        String deviceId = AppUtil.getTelephonyDeviceId(mActivity);
        String uuid = AppUtil.getDeviceUuid(mActivity);
        if (thirdPartyUser == null) {
            SleepApiClient client = SleepApiClient.getInstance();
            // Tagged with the class name so that onDestroy's cancelByTag can find and cancel it.
            client.addRequest(client.registerAccount(phone, code, gender, nickname, password, birthday, deviceId, uuid, channel,
                    this, new RequestState(119)), StringUtils.getClassName(this));
        } else {
            // The form values are written into the same User object that onHttpSuccess later
            // passes to loginAfterRegister.
            thirdPartyUser.setNickname(nickname);
            thirdPartyUser.setGender(gender);
            thirdPartyUser.setBirthday(birthday);
            ((BalanceRequest) getVolleyFactory().create(1)).thirdPartyRegister(thirdPartyUser, channel, deviceId, uuid, this, new RequestState(771));
        }
    }

    @Override
    public void onHttpSuccess(String result, RequestState state) {
        hideLoading();
        // A reply that does not parse, or has no data, is treated as a failed registration.
        LoginUser.LoginUserModel model = JsonUtils.fromJson(result, LoginUser.LoginUserModel.class);
        if (model == null || model.getData() == null) {
            showToast("注册失败，请稍后重试");
            return;
        }
        if (thirdPartyUser == null) {
            // The phone path logs in with the phone and the DES-encrypted password; the
            // third-party path passes the user and empty credentials instead.
            loginHelper.loginAfterRegister(model.getData(), null, phone, DesCipher.encrypt(password));
        } else {
            loginHelper.loginAfterRegister(model.getData(), thirdPartyUser, "", "");
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
        hideLoading();
        ErrorHandler.handleError(errorCode, errorMessage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same tag as addRequest in OnClickSingle.
        SleepApiClient.getInstance().cancelByTag(StringUtils.getClassName(this));
        // loginHelper is only created in initData, so it can still be null here.
        if (loginHelper != null) {
            loginHelper.release();
        }
    }
}
