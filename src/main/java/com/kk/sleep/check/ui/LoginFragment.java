/*
 * Drives the login screen: password login through a LoginPresenter, and third-party login through
 * ShareSDK for Weibo, QQ and WeChat, with both paths blocked until the agreement checkbox is
 * ticked. A third-party authorization ends in onComplete, which builds a User and posts it to the
 * UI handler. requestThirdPartyLogin then sends that user to the server, and onHttpSuccess or
 * onHttpFail branch on the request code; a 10006 answer falls back to a register request or the
 * set-data screen. handleLoginSuccess passes the user to a background message that saves login
 * preferences and forces a NetworkCallManager login, after which a UI message opens the guide or
 * main screen. The fields thirdPartyUser and thirdPartyLoginPending carry state across these
 * callbacks, and the saved account, password and avatar preferences pre-fill the form.
 */
package com.kk.sleep.check.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.check.presenter.LoginPresenter;
import com.kk.sleep.check.service.UploadUserIconService;
import com.kk.sleep.status.GuideStatusUtil;
import com.kk.sleep.guide.GuideActivity;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.model.LoginUser;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.recommendation.RecommendationActivity;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ActivityUtil;
import com.kk.sleep.utils.DesCipher;
import com.kk.sleep.utils.AppUtil;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.ClearEditText;
import com.yuntongxun.ecsdk.ECInitParams;

import java.util.HashMap;

import org.json.JSONObject;

/** 登录*/
public class LoginFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {


    private final static String TAG = LoginFragment.class.getSimpleName();



    private Button loginButton,registerButton;
    private ClearEditText userNameEdit, passwordEdit;
    /** 用户头像*/
    private CircleImageView faceImage;
    private TextView forgetPasswordView, weiboLoginButton, qqLoginButton, weixinLoginButton, registerDesView;

    /**是否执行立即模拟登录*/
    private boolean performSimulateLogin;

    /**
     * Starts password logins, and finishes server logins through handleLoginUser; initData builds
     * it with this fragment as its view.
     */
    private LoginPresenter loginPresenter;
    /**
     * Request object for the third-party login (code 768) and register (code 119) calls; their
     * responses come back to this fragment as the ResultCallback.
     */
    private BalanceRequest userRequest;

    /**
     * Host activity, cast in initData; the register, set-data and forget-password screens are
     * opened through it, so the fragment must be hosted by a CheckActivity.
     */
    private CheckActivity checkActivity;

    /**
     * User being logged in through a third party; set from the arguments in initData and on every
     * requestThirdPartyLogin call, then read by onHttpFail to register on 10006 and by
     * uploadUserIcon.
     */
    private User thirdPartyUser;

    /**
     * True from the start of a platform authorization until one of its callbacks fires; onResume
     * uses it to drop a loading dialog that no callback has cleared.
     */
    private boolean thirdPartyLoginPending = false;
    /**
     * Must be checked before either the password or the third-party login proceeds.
     */
    private CheckBox agreementCheckBox;
    private TextView privacyTextView,agreementTextView;

    /**
     * Precondition: the response body arrives as a String; any other type fails the cast.
     */
    @Override
    public void onHttpSuccess(Object obj, RequestState info) {
        String content = (String) obj;
        handleHttpSuccess(content, info);
    }

    /**
     * No arguments are set here, so initData leaves performSimulateLogin false and thirdPartyUser
     * null unless a Bundle is attached with setArguments before the fragment starts.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        LogUtils.e("devtag", getActivity().toString());
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.e("devtag", getActivity().toString());
    }

    @Override
    protected void findView(View parentView) {
        loginButton = (Button) parentView.findViewById(R.id.login_button);
        registerButton = (Button) parentView.findViewById(R.id.register_button);
        userNameEdit = (ClearEditText) parentView.findViewById(R.id.user_name_et);
        passwordEdit = (ClearEditText) parentView.findViewById(R.id.user_password_et);
        faceImage = (CircleImageView) parentView.findViewById(R.id.user_face_image);
        forgetPasswordView = (TextView) parentView.findViewById(R.id.forget_password);

        weiboLoginButton = (TextView) parentView.findViewById(R.id.third_login_weibo_btn);
        qqLoginButton = (TextView) parentView.findViewById(R.id.third_login_qq_btn);
        weixinLoginButton = (TextView) parentView.findViewById(R.id.third_login_weixin_btn);
        registerDesView = (TextView) parentView.findViewById(R.id.register_des_tv);
        agreementCheckBox = (CheckBox) parentView.findViewById(R.id.login_user_agreement_cb);
        privacyTextView = (TextView) parentView.findViewById(R.id.login_ysbhsm_tv);
        agreementTextView = (TextView) parentView.findViewById(R.id.login_user_agreement_tv);
    }

    @Override
    protected void initData() {
        if(mLeftImageView!=null)
            mLeftImageView.setImageResource(R.drawable.close_btn_selector);

        // Arguments are optional; without them the simulated third-party login in onResume never
        // runs.
        Bundle bundle = getArguments();
        if(bundle != null) {
            performSimulateLogin = bundle.getBoolean("perfom_simulate_login", false);
            thirdPartyUser = (User) bundle.getSerializable("thirdPartyUserInfo");
        }

        userRequest = (BalanceRequest) getVolleyFactory().create(1);
        ActivityUtil.init(mActivity);

        loginPresenter = new LoginPresenter(mActivity, this);

        setTitleContent("登录");

        checkActivity = (CheckActivity)getActivity();
        String acount = PreferenceUtils.getString(checkActivity, "login_acount");
        String logPassword = PreferenceUtils.getString(checkActivity, "login_password");
        String face = PreferenceUtils.getString(checkActivity, "face_addr");
        if (!StringUtils.isEmpty(acount)) {
            userNameEdit.setText(acount);
            userNameEdit.setSelection(userNameEdit.getText().length());
        }
        // The saved password is stored encrypted; if decryption throws, realPwd stays null and the
        // field is left empty instead of showing the cipher text.
        if(!StringUtils.isEmpty(logPassword)) {
            String realPwd = null;
            try {
                realPwd =  DesCipher.decrypt(logPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(realPwd != null) {
                passwordEdit.setText(realPwd);
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        }
        if(face != null)
            ImageUtils.displayImage(face, faceImage);

        // The register hint is shown only when the app config supplies a non-empty reg_text.
        if(!StringUtils.isEmpty(SleepApplication.getInstance().getAppConfig().reg_text)) {
            registerDesView.setVisibility(View.VISIBLE);
            registerDesView.setText(SleepApplication.getInstance().getAppConfig().reg_text);
        }
        else
            registerDesView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        setOnClickListenerSingle(loginButton);
        setOnClickListenerSingle(registerButton);
        setOnClickListenerSingle(forgetPasswordView);
        setOnClickListenerSingle(privacyTextView);
        setOnClickListenerSingle(agreementTextView);
        userNameEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Keeps the avatar in step with the account field, showing the saved face only while
            // the text equals the saved account. Example: with saved account "abc", typing "abcd"
            // resets to the default avatar and clears the tag, and deleting back to "abc" reloads
            // the saved face if one is stored.
            public void afterTextChanged(Editable s) {
                String acount = PreferenceUtils.getString(checkActivity, "login_acount");
                String face = PreferenceUtils.getString(checkActivity, "face_addr");
                if (acount == null || !acount.equals(s.toString()))  {
                    faceImage.setImageResource(R.drawable.avatar_default_face);
                    faceImage.setTag(null);
                } else {
                    // 加载用户头像
                    if(!TextUtils.isEmpty(face)){
                        ImageUtils.displayImage(face, faceImage);
                    }
                }
            }
        });

        setOnClickListenerSingle(weiboLoginButton);
        setOnClickListenerSingle(qqLoginButton);
        setOnClickListenerSingle(weixinLoginButton);
    }



    @Override
    public void onResume() {
        LogUtils.i(TAG, "into onResume");
        super.onResume();
        // One second after resuming, a third-party login that is still pending has its loading
        // dialog hidden and its flag cleared; this covers a return from the platform's screen when
        // no callback has fired.
        weixinLoginButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thirdPartyLoginPending) {
                    hideLoading();
                    thirdPartyLoginPending = false;
                }
            }
        }, 1000);

        // Runs the simulated third-party login once: the flag is cleared first, so later resumes
        // don't send the request again.
        if(performSimulateLogin && thirdPartyUser != null) {
            performSimulateLogin = false;  //之后就可以设置为false
            requestThirdPartyLogin(thirdPartyUser);
        }
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            case R.id.forget_password:
                // 打开忘记密码页面
                openForgetPassword();
                break;
            case R.id.login_button:
                String deviceNo = "";
                String user = userNameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // checkInput rejects empty fields or an unchecked agreement with a toast, and in
                // that case no loading dialog is shown and no request is made.
                if(checkInput(user, password)) {
                    Analytics.onEvent(mActivity, getResources().getString(R.string.V290_login_login_click));

                    showLoading("登录中", true);
                    // Uses the telephony device id, and falls back to the device UUID when that id
                    // is empty.
                    if (StringUtils.isEmpty(AppUtil.getTelephonyDeviceId(mActivity))) {
                        deviceNo = AppUtil.getDeviceUuid(mActivity);;
                    } else {
                        deviceNo = AppUtil.getTelephonyDeviceId(mActivity);
                    }
                    loginPresenter.login(user, password, deviceNo);
                }
                break;
            case R.id.register_button:
                goRegister();
                Analytics.onEvent(mActivity, getResources().getString(R.string.V290_login_register_click));
                break;
            // All three platform buttons log the same event and differ only in the platform passed
            // to thirdPartyLogin.
            case R.id.third_login_weibo_btn:
                Analytics.onEvent(mActivity, "V112_login_clickthirdparty");
                thirdPartyLogin(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            case R.id.third_login_qq_btn:
                Analytics.onEvent(mActivity, "V112_login_clickthirdparty");
                thirdPartyLogin(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.third_login_weixin_btn:
                Analytics.onEvent(mActivity, "V112_login_clickthirdparty");
                thirdPartyLogin(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.login_user_agreement_tv:
                ActivityNavigator.openWebViewWithTitle(mActivity,"http://www.app-site.example/agreement.html","用户协议" ,false);
                break;
            case R.id.login_ysbhsm_tv:
                ActivityNavigator.openWebViewWithTitle(mActivity,"http://www.app-site.example/privacy.html" ,"隐私政策",false);
                break;
        }
    }

    /**
     * Starts a ShareSDK authorization for the platform; a null platform does nothing. Results come
     * back through the listener set below, which clears thirdPartyLoginPending and mostly forwards
     * to mUiHandler: what 2 with the built User, 3 on cancel, and 4 with a message text on error.
     */
    private void thirdPartyLogin(Platform thirdPartyPlatform) {
        if (thirdPartyPlatform != null) {
            if (!agreementCheckBox.isChecked()) {
                showToast(R.string.user_agreement_tip);
            } else {
                // A still-valid authorization is removed, so showUser asks the user again instead
                // of reusing it.
                if (thirdPartyPlatform.isAuthValid()) {
                    thirdPartyPlatform.removeAccount(true);
                }
                showLoading("登录中", true);
                // Set before showUser, so the check in onResume sees the pending state when the
                // platform returns.
                thirdPartyLoginPending = true;
                thirdPartyPlatform.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable t) {
                        thirdPartyLoginPending = false;
                        LogUtils.i(TAG, "into onError t=" + t);
                        // A missing WeChat client gets its own message; every other error shares
                        // the generic retry text.
                        if (t instanceof WechatClientNotExistException) {
                            Message message = new Message();
                            message.what = 4;
                            message.obj = "你的手机未安装微信";
                            mUiHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 4;
                            message.obj = "第三方登录失败，请重试";
                            mUiHandler.sendMessage(message);
                        }

                    }

                    @Override
                    public void onComplete(Platform platform, int arg1, HashMap<String, Object> res) {
                        thirdPartyLoginPending = false;
                        LogUtils.i(TAG, "into onComplete res=" + res);

                        // This failure path and the one for an unknown platform hide the dialog
                        // and show the toast directly instead of going through mUiHandler.
                        if (platform == null) {
                            LogUtils.i(TAG, "into onComplete platform=null return");
                            hideLoading();
                            showToast("登录失败，请稍后再试");
                            return;
                        }
                        String loginType = null;
                        String userIcon = null;
                        String pf = null;
                        try{
                            // "pf" is read from the exported platform data. If the key is missing
                            // or parsing fails, pf stays null and the login goes on without
                            // it.
                            JSONObject jsonObject = new JSONObject(
                                    platform.getDb().exportData());
                            pf = jsonObject.getString("pf");
                        }catch (Exception exception){
                        }
                        // The login_type sent: Weibo "4", QQ "3", WeChat "5". Any
                        // other platform name leaves it null and stops the login at the check
                        // below.
                        if (platform.getName().equals(SinaWeibo.NAME)) {
                            loginType = "4";
                            if (res != null) {
                                userIcon = (String) res.get("avatar_hd");
                            }
                        } else if (platform.getName().equals(QQ.NAME)) {
                            loginType = "3";
                            if (res != null) {
                                userIcon = (String) res.get("figureurl_qq_2");
                            }
                        } else if (platform.getName().equals(Wechat.NAME)) {
                            loginType = "5";

                            if (res != null) {
                                userIcon = (String) res.get("headimgurl");
                            }
                        }
                        if (loginType == null) {
                            hideLoading();
                            showToast("登录失败，请稍后再试");
                            return;
                        }
                        String userName = platform.getDb().getUserName();
                        // When the platform result gives no avatar, the icon stored in the
                        // platform database is used instead.
                        if (StringUtils.isEmpty(userIcon)) {
                            userIcon = platform.getDb().getUserIcon();
                        }
                        String thirdOpenId = platform.getDb().getUserId();
                        String gender = platform.getDb().getUserGender();

                        // The platform token is sent as open_key and is left out of the log line
                        // below.
                        String accessToken = platform.getDb().getToken();
                        Log.d(TAG, "loginType=" + loginType + ",userName=" + userName
                                + ",userIcon=" + userIcon + ",thirdOpenId=" + thirdOpenId
                                + ",gender=" + gender);

                        // A local User; the thirdPartyUser field is only updated once
                        // requestThirdPartyLogin receives this object through what 2.
                        User thirdPartyUser = new User();
                        thirdPartyUser.setNickname(userName);
                        thirdPartyUser.setLogo_image_addr(userIcon);
                        thirdPartyUser.setGender(gender);
                        thirdPartyUser.setLogin_type(loginType);
                        thirdPartyUser.setOpenid(thirdOpenId);
                        thirdPartyUser.setOpen_key(accessToken);
                        thirdPartyUser.setPf(pf);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = thirdPartyUser;
                        mUiHandler.sendMessage(msg);
                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        thirdPartyLoginPending = false;
                        LogUtils.i(TAG, "into onCancel");
                        Message msg = new Message();
                        msg.what = 3;
                        mUiHandler.sendMessage(msg);
                    }
                });
                thirdPartyPlatform.SSOSetting(false);
                thirdPartyPlatform.showUser(null);
            }
        }
    }


    /**
     * 验证输入内容
     */
    private boolean checkInput(String user, String password) {
        if(StringUtils.isEmpty(user) || StringUtils.isEmpty(password)) {
            showToast("账号/密码不能为空");
            return false;
        }
        if (!agreementCheckBox.isChecked()) {
            showToast(R.string.user_agreement_tip);
            return false;
        }
        return true;
    }

    /**
     * The base class decides the result; the loading dialog is hidden afterwards either way, so a
     * failed request does not leave it on screen.
     */
    @Override
    public boolean requestNetError(int errorCode) {
        boolean result = super.requestNetError(errorCode);
        hideLoading();
        return result;
    }


    /**
     * 注册
     */
    public void goRegister() {
        // Opens the phone-check step with no third-party user attached.
        checkActivity.showRegisterCheckPhone((User)null);
    }

    /**
     * 注册第三方用户
     *
     * @param user 第三方用户信息
     */
    public void registerThirdPartyUser(User user) {
        // Opens the set-data screen with empty strings and the third-party user; onHttpFail uses
        // it when the server asks for registration but the platform gave no gender.
        checkActivity.showRegisterSetData("", "", "", user);
    }

    /** 打开忘记密码页面*/
    public void openForgetPassword() {
        checkActivity.showForgetPassword();
    }

    /**
     * 进入乐睡主页
     */
    public void handleLoginSuccess(User user,int  guide) {
        hideLoading();
        Message message = obtainBgMessage();
        message.what = BG_GET_INSTALLED_SLEEP_APP;
        message.obj = user;
        message.arg1 = guide;
        sendBackgroundMessage(message);
        SleepApplication.getInstance().saveUser(user);

    }

    /**
     * 上传用户头像
     */
    public void uploadUserIcon(String userId){
        // Needs thirdPartyUser to be set, because the icon address is read from it; the upload
        // itself runs in UploadUserIconService.
        Intent intent = new Intent(mActivity, UploadUserIconService.class);
        intent.putExtra("user_icon", thirdPartyUser.getLogo_image_addr());
        intent.putExtra("userId", userId);
        mActivity.startService(intent);
    }

    /**
     * what-code shared by handleLoginSuccess and handleBackgroundMessage; its value only has to
     * match between the two.
     */
    protected final int BG_GET_INSTALLED_SLEEP_APP = 0x101;

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case BG_GET_INSTALLED_SLEEP_APP:
                // Example: arg1 of 1 gives b_guide true and UI message 6; 0 or any other value
                // gives UI message 1.
                int i = msg.arg1;
                boolean b_guide = true;
                if(i == 1){
                    b_guide = true;
                }else{
                    b_guide = false;
                }
                User user = (User) msg.obj;
                // Persists auto-login and the user's avatar address, clears guest mode and forces
                // a NetworkCallManager login before navigation is requested.
                PreferenceUtils.putBoolean(mActivity, "auto_login", true);

                PreferenceUtils.putString(mActivity, "face_addr", user.getLogo_image_addr());
                SleepApplication.getInstance().setGuest(false);

                //登录IM
                NetworkCallManager.getInstance().initDevice(mActivity.getApplicationContext(), ECInitParams.LoginMode.FORCE_LOGIN);

                if(b_guide){
                    this.sendEmptyUiMessage(6);
                }else{
                    this.sendEmptyUiMessage(1);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // 2 continues a third-party login, 3 and 4 report a cancel or an error, and 1, 5 and 6
        // finish a login by clearing guest mode and opening the main, recommendation or guide
        // screen.
        switch (msg.what) {
            case 2:
                User user = (User) msg.obj;
                requestThirdPartyLogin(user);
                break;
            case 3:
                LogUtils.i(TAG, "UI_THIRD_PARTY_LOGIN_CANCEL");
                hideLoading();
                showToast("取消登录");
                break;
            case 4:
                LogUtils.i(TAG, "UI_THIRD_PARTY_LOGIN_ERROR");
                hideLoading();
                showToast((String) msg.obj);

                break;
            case 1:
                hideLoading();
                SleepApplication.getInstance().setGuest(false);
                ActivityNavigator.openActivity(mActivity, MainActivity.class, true);
                break;

            case 5:
                hideLoading();
                SleepApplication.getInstance().setGuest(false);
                // Both 5 and 6 set guide status 7 before opening their screen; only 6 also
                // finishes the host activity.
                GuideStatusUtil.setStatus(7);
                ActivityNavigator.openActivity(mActivity, RecommendationActivity.class, true);
                break;

            case 6:
                hideLoading();
                SleepApplication.getInstance().setGuest(false);
                GuideStatusUtil.setStatus(7);
                ActivityNavigator.openActivity(mActivity, GuideActivity.class, true);
                mActivity.finish();
                break;


        }
    }

    /**
     * 第三方登录
     *
     * @param thirdPartyUser 第三方用户信息
     */
    private void requestThirdPartyLogin(User thirdPartyUser) {
        // The dialog may already be up from thirdPartyLogin, so it is shown only when it isn't;
        // this gives the onResume path a dialog too.
        if (!isShowLoading()) {
            showLoading("登录中", true);
        }
        // Code 768 routes the response to the third-party branches of handleHttpSuccess and
        // onHttpFail, and the User rides along as payload.
        RequestState info = new RequestState(768);
        // The stored session id is blanked before sending; a successful 768 response writes the
        // new one.
        PreferenceUtils.putString(mActivity, "session_id", "");
        info.payload = thirdPartyUser;
        // Stored so that onHttpFail can register this same user on error 10006.
        this.thirdPartyUser = thirdPartyUser;
        String deviceNo;
        if (StringUtils.isEmpty(AppUtil.getTelephonyDeviceId(mActivity))) {
            deviceNo = AppUtil.getDeviceUuid(mActivity);;
        } else {
            deviceNo = AppUtil.getTelephonyDeviceId(mActivity);
        }
        // When there is no telephony id, the device UUID is sent in both device arguments.
        userRequest.thirdPartyLogin(thirdPartyUser, deviceNo, AppUtil.getDeviceUuid(mActivity), this, info);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**显示登录错误提示
     * @param errorCode 错误码
     */
    public void showLoginError(int errorCode, String errorStr) {
        hideLoading();
        switch (errorCode) {
            case 10006:
            case 10005:
                showToast("登录账号/密码错误");
                //删除本地记录的密码
                PreferenceUtils.remove(mActivity, "login_password");
                break;
            case 10007:
                showToast("登录错误");
                break;
            case 10021:
                if(TextUtils.isEmpty(errorStr))
                    showToast("你的账号存在违法操作，现已被举报封号处理");
                else
                    showToast(errorStr);
                break;
            case 10063:
                if (TextUtils.isEmpty(errorStr))
                    showToast("您的手机设备号已被列入黑名单！");
                else
                    showToast(errorStr);
                break;
            default:
                requestNetError(errorCode);
                break;
        }
    }

    /**
     * 网络请求成功后的处理
     *
     * @param content 返回数据
     * @param info    请求信息
     */
    public void handleHttpSuccess(String content, RequestState info) {
        // Only request codes 119 and 768 are handled; any other code is ignored without hiding the
        // dialog.
        switch (info.requestCode) {
            case 119:
                LoginUser.LoginUserModel loginUser = JsonUtils.fromJson(content, LoginUser.LoginUserModel.class);
                // The payload is read as the password passed on to onRegisterSuccess; a payload
                // that isn't a String fails the cast.
                String password = (String) info.payload;
                if (loginUser != null && loginUser.getData() != null) {
                    onRegisterSuccess(loginUser.getData(), "", password);
                } else {
                    hideLoading();
                    showToast("注册失败,请稍后重试");
                }
                break;
            case 768:
                LogUtils.i(TAG, "HTTP_THIRD_PARTY_LOGIN success");
                LoginUser.LoginUserModel third_model = JsonUtils.fromJson(content, LoginUser.LoginUserModel.class);
                if (third_model != null && third_model.getData() != null) {
                    LoginUser data = third_model.getData();
                    // 登录成功，保存相关信息
                    PreferenceUtils.putInt(mActivity, "acount_id", data.getUser_id());  //存user_id
                    PreferenceUtils.putString(mActivity, "session_id", data.getSession_id());
                    // Third-party logins clear the saved account and password so the form isn't
                    // pre-filled with them; handleLoginUser gets false here and true from
                    // onRegisterSuccess.
                    PreferenceUtils.putString(mActivity, "login_acount", "");
                    PreferenceUtils.putString(mActivity, "login_password", "");
                    loginPresenter.handleLoginUser(data, false);
                } else {
                    hideLoading();
                    showToast("第三方登录失败,请稍后重试");
                }
                break;


            default:
                break;
        }
    }

    /**
     * 注册成功后登录
     *
     * @param loginUser 登录用户信息
     */
    public void onRegisterSuccess(LoginUser loginUser, String name,
                                  String password) {
        // Saves the new user id and session and clears the saved avatar. Account and password are
        // kept only when thirdPartyUser is null; with it set, both are blanked. handleHttpSuccess
        // passes an empty string as name.
        LogUtils.e("login", "注册成功" + loginUser.getUser_id());

        PreferenceUtils.putInt(mActivity, "acount_id", loginUser.getUser_id());  //存user_id
        PreferenceUtils.putString(mActivity, "session_id", loginUser.getSession_id());
        PreferenceUtils.putString(mActivity, "face_addr", "");
        if (thirdPartyUser == null) {
            // 注册成功，保存相关信息
            PreferenceUtils.putString(mActivity, "login_acount", name);
            PreferenceUtils.putString(mActivity, "login_password", password);
        } else {
            PreferenceUtils.putString(mActivity, "login_acount", "");
            PreferenceUtils.putString(mActivity, "login_password", "");
        }
        loginPresenter.handleLoginUser(loginUser, true);
    }

    @Override
    public void onHttpFail(int errorCode, String errorResponse, RequestState info) {
        // 119 failures hide the dialog and go to ErrorHandler; 768 failures are split below.
        switch (info.requestCode) {
            case 119:
                hideLoading();
                ErrorHandler.handleError(errorCode, errorResponse);
                break;
            case 768:
                LogUtils.i(TAG, "HTTP_THIRD_PARTY_LOGIN errorCode=" + errorCode + ",errorResponse=" + errorResponse);
                // Error 10006 leads to registration. With no gender from the platform, the
                // set-data screen opens for manual entry; otherwise a register request with code
                // 119 is sent and the dialog stays up until its response. Any other 768 error
                // hides the dialog and goes to ErrorHandler.
                if (errorCode == 10006) {
                    RequestState openInfo = new RequestState(119);
                    LogUtils.i(TAG, "第三方的性别：" + thirdPartyUser.getGender());
                    if (StringUtils.isEmpty(thirdPartyUser.getGender())) {
                        hideLoading();
                        registerThirdPartyUser(thirdPartyUser);
                    } else {
                        userRequest.thirdPartyRegister(thirdPartyUser, AppUtil.getChannel(SleepApplication.getInstance()), AppUtil
                                .getTelephonyDeviceId(SleepApplication.getInstance()), AppUtil.getDeviceUuid(SleepApplication.getInstance()), this, openInfo);
                    }
                } else {
                    hideLoading();
                    ErrorHandler.handleError(errorCode, errorResponse);
                }
                break;
            default:
                // Unknown request codes only hide the dialog.
                hideLoading();
                break;
        }
    }


}
