/*
 * Presenter for the login screen. It checks input and the agreement checkbox, logs an analytics
 * event, then hands the login to a LoginHelper whose callbacks it maps onto the view. The start
 * callback shows a cancellable loading dialog; completion, new-user and message callbacks all hide
 * it first, and an empty message only hides it.
 */
package com.kk.sleep.check;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.StringUtils;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {
    private LoginContract.LoginView view;
    /**
     * One helper per presenter, created in the constructor and given its callback there.
     */
    protected LoginHelper loginHelper;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;
        loginHelper = new LoginHelper();
        loginHelper.setCallback(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginStart() {
                LoginPresenterImpl.this.view.showLoading("登录中", true);
            }

            @Override
            public void onLoginComplete(int isSendRegBag) {
                LoginPresenterImpl.this.view.hideLoading();
                LoginPresenterImpl.this.view.showLoginComplete(isSendRegBag);
            }

            @Override
            public void onLoginMessage(String message) {
                LoginPresenterImpl.this.view.hideLoading();
                // LoginHelper sends empty messages when it only wants loading to end, so these are
                // not shown.
                if (!TextUtils.isEmpty(message)) {
                    LoginPresenterImpl.this.view.showMessage(message);
                }
            }

            @Override
            public void onNewUser(User newUser) {
                LoginPresenterImpl.this.view.hideLoading();
                LoginPresenterImpl.this.view.showNewUser(newUser);
            }
        });
    }

    @Override
    public void login(String loginName, String password) {
        // isInputValid has already told the view why, so the method just returns.
        if (!isInputValid(loginName, password)) {
            return;
        }
        Analytics.onEvent(SleepApplication.getInstance(), R.string.V290_login_login_click);
        loginHelper.loginWithPassword(loginName, password);
    }

    @Override
    public void loginWithWeibo() {
        // Third-party logins check only the agreement; each platform is fetched by name and passed
        // to the same helper method.
        if (!view.isAgreementChecked()) {
            view.showResultCode(R.string.user_agreement_tip);
            return;
        }
        Analytics.onEvent(SleepApplication.getInstance(), "V112_login_clickthirdparty");
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        loginHelper.loginWithPlatform(platform);
    }

    @Override
    public void loginWithWechat() {
        if (!view.isAgreementChecked()) {
            view.showResultCode(R.string.user_agreement_tip);
            return;
        }
        Analytics.onEvent(SleepApplication.getInstance(), "V112_login_clickthirdparty");
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        loginHelper.loginWithPlatform(platform);
    }

    @Override
    public void loginWithQq() {
        if (!view.isAgreementChecked()) {
            view.showResultCode(R.string.user_agreement_tip);
            return;
        }
        Analytics.onEvent(SleepApplication.getInstance(), "V112_login_clickthirdparty");
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        loginHelper.loginWithPlatform(platform);
    }
    
    @Override
    public void cancelLogin() {
        // Only releases the helper and does not change the view.
        loginHelper.release();
    }

    private boolean isInputValid(String loginName, String password) {
        // Empty fields are checked before the agreement, so an empty form shows the empty-field
        // message rather than the agreement tip.
        if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(password)) {
            view.showMessage("账号/密码不能为空");
            return false;
        }

        if (!view.isAgreementChecked()) {
            view.showResultCode(R.string.user_agreement_tip);
            return false;
        }
        return true;
    }
}
