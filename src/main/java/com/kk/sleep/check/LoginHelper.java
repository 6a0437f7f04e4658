/*
 * Drives the whole login flow and reports each stage through a LoginCallback. Both password login
 * and third-party login end in a request that returns a LoginUser. Its id and session are saved to
 * preferences and a user-info request follows, whose response stores the user and sets up
 * NetworkCallManager's device; when that request carries the third-party flag, the avatar is
 * uploaded before completion is reported. Every request carries a RequestState whose requestCode
 * routes the shared onHttpSuccess and onHttpFail callbacks: 768 third-party login, 769 password
 * login, 770 user info, 771 third-party registration. currentUser is shared state, where null
 * selects the password path in saveLoginAndProceed and non-null the third-party path.
 */
package com.kk.sleep.check;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.check.upload.LogoUploader;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.PayRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.LoginUser;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.utils.AppUtil;
import com.kk.sleep.utils.DesCipher;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.ShareUtils;
import com.kk.sleep.utils.StringUtils;
import com.yuntongxun.ecsdk.ECInitParams;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginHelper implements HttpRequestHelper.ResultCallback {

    /**
     * Third-party profile built from platform data. Password login clears it, the 10006 branch of
     * onHttpFail reads it, and the user-info response takes the avatar address from it.
     */
    private User currentUser;
    /**
     * Bound to the main looper; onComplete posts the third-party request through it, and release()
     * drops anything still pending.
     */
    private Handler mainHandler;
    private LoginCallback callback;
    /**
     * Created only when a user-info response carries the third-party flag, and kept so release()
     * can cancel the upload.
     */
    private LogoUploader logoUploader;
    /**
     * Built with this helper as its result callback, so every request made through the two API
     * objects comes back to onHttpSuccess or onHttpFail.
     */
    private RequestFactory apiManager;
    private BalanceRequest loginApi;
    private PayRequests passwordLoginApi;

    public LoginHelper() {
        // The share SDK is initialised with the application before any platform is fetched or
        // used.
        ShareUtils.initShareSdk(SleepApplication.getInstance());
        mainHandler = new Handler(Looper.getMainLooper());
        apiManager = new RequestFactory(this);
        loginApi = (BalanceRequest) apiManager.create(1);
        passwordLoginApi = (PayRequests) apiManager.create(2);
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * 使用账号密码登录
     */
    public void loginWithPassword(String username, String password) {
        // Clearing currentUser makes saveLoginAndProceed take the password branch when the 769
        // response arrives.
        currentUser = null;
        notifyLoginStart();
        String deviceId = AppUtil.getTelephonyDeviceId(SleepApplication.getInstance());
        String deviceUUID = AppUtil.getDeviceUuid(SleepApplication.getInstance());
        String passwordEncrypt = DesCipher.encrypt(password);
        // The extras carry the username and the encrypted password, so the 769 success branch can
        // save them without any extra fields.
        RequestState requestState = new RequestState(769);
        Bundle extras = new Bundle();
        extras.putString("username", username);
        extras.putString("passwordEncrypt", passwordEncrypt);
        requestState.extras = extras;
        passwordLoginApi.loginWithPassword(username, passwordEncrypt, deviceId, deviceUUID, this, requestState);
    }

    /**
     * 使用第三方登录
     */
    public void loginWithPlatform(Platform platform) {
        // A null platform does nothing, and no start notification is sent.
        if (platform != null) {
            // A still-valid stored authorisation is removed before the user is requested again.
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
            notifyLoginStart();
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    if (platform == null) {
                        notifyError("登录失败，请稍后再试");
                        return;
                    }
                    String pf = null;
                    try {
                        // pf is read from the platform's exported JSON data; any parse failure
                        // leaves it null and the login still goes on.
                        JSONObject tmp = new JSONObject(platform.getDb().exportData());
                        pf = tmp.getString("pf");
                    } catch (Exception e) {
                    }
                    String logoAddress = null;
                    String source = null;
                    // Each supported platform sets the login type string sent to the server and
                    // reads its avatar from a different key in the result map.
                    if (platform.getName().equals(SinaWeibo.NAME)) {
                        source = "4";
                        if (hashMap != null) {
                            logoAddress = (String) hashMap.get("avatar_hd");
                        }
                    } else if (platform.getName().equals(QQ.NAME)) {
                        source = "3";
                        if (hashMap != null) {
                            logoAddress = (String) hashMap.get("figureurl_qq_2");
                        }
                    } else if (platform.getName().equals(Wechat.NAME)) {
                        source = "5";
                        if (hashMap != null) {
                            logoAddress = (String) hashMap.get("headimgurl");
                        }
                    }
                    // A platform other than the three handled above ends the login with an error
                    // message.
                    if (source == null) {
                        notifyError("登录失败，请稍后再试");
                        return;
                    }
                    String userName = platform.getDb().getUserName();
                    // When the platform's map gave no avatar, the user icon stored in the
                    // platform's data is used.
                    if (StringUtils.isEmpty(logoAddress)) {
                        logoAddress = platform.getDb().getUserIcon();
                    }
                    String openId = platform.getDb().getUserId();
                    String gender = platform.getDb().getUserGender();
                    String token = platform.getDb().getToken();

                    currentUser = new User();
                    currentUser.setNickname(userName);
                    currentUser.setLogo_image_addr(logoAddress);
                    currentUser.setGender(gender);
                    currentUser.setLogin_type(source);
                    currentUser.setOpenid(openId);
                    currentUser.setOpen_key(token);
                    currentUser.setPf(pf);

                    // The server login is posted to the main looper instead of running directly
                    // inside the listener callback.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestThirdPartyLogin(currentUser);
                        }
                    });
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    if (throwable instanceof WechatClientNotExistException) {//用户未安装微信
                        notifyError("你的手机未安装微信");
                        return;
                    }
                    notifyError("第三方登录失败，请重试");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    notifyError("取消登录");
                }
            });
            platform.SSOSetting(false);
            // showUser starts fetching the user, and the flow continues in one of the listener's
            // three methods.
            platform.showUser(null);
        }
    }

    /**
     * 获取用户信息
     */
    private void requestLoginSession(LoginUser loginUser, boolean isThirdParty) {
        // page carries the is_send_reg_bag value and payload the third-party flag; the 770 branch
        // of handleResponse reads both back.
        RequestState requestState = new RequestState(770);
        requestState.page = loginUser.getIs_send_reg_bag();
        requestState.payload = isThirdParty;
        loginApi.getUserInfo(loginUser.getUser_id(), this, requestState);
    }

    /**
     * 第三方登录
     */
    private void requestThirdPartyLogin(User user) {
        notifyLoginStart();
        // Blanks the stored session_id before the new login request is sent.
        PreferenceUtils.putString(SleepApplication.getInstance(), "session_id", "");
        RequestState requestState = new RequestState(768);
        // The payload holds the user, but the 768 failure branch reads currentUser instead.
        requestState.payload = user;
        loginApi.thirdPartyLogin(user, AppUtil.getTelephonyDeviceId(SleepApplication.getInstance()), AppUtil.getDeviceUuid(SleepApplication.getInstance()), this, requestState);
    }

    private void handleLoginError(int errorCode, String errorMessage) {
        // The empty message only ends loading, because the presenter drops empty messages. Shared
        // error handling runs next; code 10101 also posts an event of type 3 carrying that code,
        // and codes 10005 and 10006 delete the saved password.
        notifyError("");
        ErrorHandler.handleError(errorCode, errorMessage);
        switch (errorCode) {
            case 10101:
                EventMessage eventMessage = new EventMessage(3);
                eventMessage.arg1 = 10101;
                EventBusHelper.post(eventMessage);
                break;
            case 10005:
            case 10006:
                PreferenceUtils.remove(SleepApplication.getInstance(), "login_password");
                break;
        }
    }

    /**
     * 注册成功后登录，thirdPartyUser 不为空时按第三方账号处理
     */
    public void loginAfterRegister(LoginUser loginUser, User thirdPartyUser, String loginUserName, String loginPassword) {
        // Entry point after a registration finished; a non-null thirdPartyUser selects the
        // third-party branch of saveLoginAndProceed.
        currentUser = thirdPartyUser;
        notifyLoginStart();
        saveLoginAndProceed(loginUser, loginUserName, loginPassword);
    }

    private void saveLoginAndProceed(LoginUser loginUser, String loginUserName, String loginPassword) {
        PreferenceUtils.putInt(SleepApplication.getInstance(), "acount_id", loginUser.getUser_id());
        PreferenceUtils.putString(SleepApplication.getInstance(), "session_id", loginUser.getSession_id());
        // The password branch saves the account name and password for later use. The third-party
        // branch blanks the avatar address and both saved credentials, then asks for user info
        // with the third-party flag so the avatar gets uploaded.
        if (currentUser == null) {
            PreferenceUtils.putString(SleepApplication.getInstance(), "login_acount", loginUserName);
            PreferenceUtils.putString(SleepApplication.getInstance(), "login_password", loginPassword);
            requestLoginSession(loginUser, false);
        } else {
            //头像清空
            PreferenceUtils.putString(SleepApplication.getInstance(), "face_addr", "");
            PreferenceUtils.putString(SleepApplication.getInstance(), "login_acount", "");
            PreferenceUtils.putString(SleepApplication.getInstance(), "login_password", "");
            requestLoginSession(loginUser, true);
        }
    }

    /**
     * Callers pass an empty message when they only want loading to end.
     */
    private void notifyError(String msg) {
        if (callback != null) {
            callback.onLoginMessage(msg);
        }
    }

    private void notifyLoginStart() {
        if (callback != null) {
            callback.onLoginStart();
        }
    }

    private void notifyLoginComplete(int isSendRegBag) {
        // The guest flag is cleared before the callback runs, so the screen already sees a
        // logged-in state.
        SleepApplication.getInstance().setGuest(false);
        if (callback != null) {
            callback.onLoginComplete(isSendRegBag);
        }
    }

    private void notifyNewUser(User user) {
        if (callback != null) {
            callback.onNewUser(user);
        }
    }

    public void release(){
        // Drops posted runnables, asks the factory to cancel its requests and cancels any avatar
        // upload in progress.
        mainHandler.removeCallbacksAndMessages(null);
        apiManager.cancelAll();
        if(logoUploader!=null){
            logoUploader.cancel();
        }
    }

    @Override
    public void onHttpSuccess(Object object, RequestState state) {
        handleResponse((String) object, state);
    }

    @Override
    public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
        // Failures are routed by the request code of the call that failed; every branch sends at
        // least one empty message so loading ends.
        switch (state.requestCode) {
            case 768:
                if (errorCode == 10006) {
                    // 第三方账号尚未注册：缺少性别时交给界面补全，否则直接注册
                    if (StringUtils.isEmpty(currentUser.getGender())) {
                        notifyNewUser(currentUser);
                    } else {
                        // Registration reuses currentUser. A successful 771 response goes through
                        // saveLoginAndProceed with empty credentials, and because currentUser is
                        // still set, the third-party branch runs.
                        RequestState requestState = new RequestState(771);
                        loginApi.thirdPartyRegister(currentUser, SleepApplication.getInstance().getChannel(), AppUtil.getTelephonyDeviceId(SleepApplication.getInstance()), AppUtil.getDeviceUuid(SleepApplication.getInstance()), this, requestState);
                    }
                } else {
                    notifyError("");
                    ErrorHandler.handleError(errorCode, errorMessage);
                }
                break;
            case 769:
                notifyError("");
                handleLoginError(errorCode, errorMessage);
                break;
            case 770:
                notifyError("");
                handleLoginError(errorCode, errorMessage);
                break;
            case 771:
                notifyError("");
                ErrorHandler.handleError(errorCode, errorMessage);
                break;
            default:
                notifyError("");
                break;
        }
    }

    public void handleResponse(String obj, RequestState state) {
        // Successful responses are routed by the same request codes as failures.
        switch (state.requestCode) {
            case 768:
                LoginUser.LoginUserModel loginUserInfo = JsonUtils.fromJson(obj, LoginUser.LoginUserModel.class);
                if (loginUserInfo != null && loginUserInfo.getData() != null) {
                    // An existing third-party account saves its id and session and blanks the
                    // saved credentials here, then asks for user info with the third-party flag
                    // false, so no avatar upload follows.
                    LoginUser loginUser = loginUserInfo.getData();
                    PreferenceUtils.putInt(SleepApplication.getInstance(), "acount_id", loginUser.getUser_id());
                    PreferenceUtils.putString(SleepApplication.getInstance(), "session_id", loginUser.getSession_id());
                    PreferenceUtils.putString(SleepApplication.getInstance(), "login_acount", "");
                    PreferenceUtils.putString(SleepApplication.getInstance(), "login_password", "");
                    requestLoginSession(loginUser, false);
                } else {
                    notifyError("第三方登录失败,请稍后重试");
                }
                break;
            case 769:
                LoginUser.LoginUserModel loginUserInfo2 = JsonUtils.fromJson(obj, LoginUser.LoginUserModel.class);
                LoginUser loginUser2 = loginUserInfo2.getData();
                // The username and encrypted password come back from the extras set in
                // loginWithPassword.
                Bundle extras = state.extras;
                String loginUserName = extras.getString("username");
                String loginPassword = extras.getString("passwordEncrypt");
                saveLoginAndProceed(loginUser2, loginUserName, loginPassword);
                break;
            case 770:
                User.UserModel userModel = JsonUtils.fromJson(obj, User.UserModel.class);
                final User user = userModel.data;
                // Stores the user, turns on auto login and keeps the avatar address, then sets up
                // NetworkCallManager's device in force-login mode.
                SleepApplication.getInstance().saveUser(user);
                PreferenceUtils.putBoolean(SleepApplication.getInstance(), "auto_login", true);
                PreferenceUtils.putString(SleepApplication.getInstance(), "face_addr", user.getLogo_image_addr());
                NetworkUtils.setWifiCheckDisabled(false);
                NetworkCallManager.getInstance().initDevice(SleepApplication.getInstance(), ECInitParams.LoginMode.FORCE_LOGIN);
                final int page = state.page;
                // The payload was stored as a boolean in requestLoginSession and is unboxed here.
                final boolean isThirdParty = (Boolean) state.payload;
                if (isThirdParty) {
                    logoUploader = new LogoUploader(
                            String.valueOf(user.getAccount_id()), currentUser.getLogo_image_addr(), true);
                    // Completion is reported whether the upload succeeds or fails, so a failed
                    // avatar upload never blocks login.
                    logoUploader.setCallback(new LogoUploader.UploadCallback() {
                        @Override
                        public void onSuccess() {
                            notifyLoginComplete(page);
                        }

                        @Override
                        public void onFail() {
                            notifyLoginComplete(page);
                        }
                    });
                    logoUploader.start();
                } else {
                    notifyLoginComplete(page);
                }
                break;
            case 771:
                LoginUser.LoginUserModel loginUserInfo3 = JsonUtils.fromJson(obj, LoginUser.LoginUserModel.class);
                if (loginUserInfo3 != null && loginUserInfo3.getData() != null) {
                    saveLoginAndProceed(loginUserInfo3.getData(), "", "");
                } else {
                    notifyError("注册失败,请稍后重试");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the presenter: onLoginStart shows loading, and each of the other three hides
     * it.
     */
    public interface LoginCallback {
        void onLoginStart();

        void onLoginComplete(int isSendRegBag);

        void onNewUser(User newUser);

        void onLoginMessage(String msg);
    }
}
