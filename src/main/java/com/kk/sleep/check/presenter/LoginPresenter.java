/*
 * Extends LoginPresenterImpl with a LoginView built from the given fragment and activity. Loading,
 * new-user and completion calls go to LoginFragment, and messages become short toasts on the
 * activity. login with a device number ignores that number and uses the two-argument login.
 * handleLoginUser passes an already saved login to loginHelper and, for a third-party account, has
 * the fragment upload the avatar.
 */
package com.kk.sleep.check.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.check.LoginContract;
import com.kk.sleep.check.LoginPresenterImpl;
import com.kk.sleep.check.ui.LoginFragment;
import com.kk.sleep.model.LoginUser;
import com.kk.sleep.model.User;

/**
 * LoginFragment 的登录：交给 LoginHelper 完成，结果转回 LoginFragment
 */
public class LoginPresenter extends LoginPresenterImpl {

    private LoginFragment fragment;

    public LoginPresenter(final Activity activity, final LoginFragment fragment) {
        super(new LoginContract.LoginView() {
            @Override
            public void showLoading(String content, boolean cancel) {
                fragment.showLoading(content, cancel);
            }

            @Override
            public void hideLoading() {
                fragment.hideLoading();
            }

            @Override
            public void showNewUser(User user) {
                // A new user from the login goes to the fragment's third-party registration.
                fragment.registerThirdPartyUser(user);
            }

            // LoginHelper 登录完成后经此回调，code 为应答的 is_send_reg_bag（新用户先看引导页）
            @Override
            public void showLoginComplete(int code) {
                // The user comes from SleepApplication's current user, not from the callback.
                fragment.handleLoginSuccess(SleepApplication.getInstance().getCurrentUser(), code);
            }

            @Override
            public void showMessage(String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            // LoginFragment 在调用前已检查协议
            @Override
            public boolean isAgreementChecked() {
                return true;
            }

            @Override
            public void showResultCode(int resultId) {
                // resultId is used as a string resource id, through the int overload of makeText.
                Toast.makeText(activity, resultId, Toast.LENGTH_SHORT).show();
            }
        });
        // The anonymous view uses the constructor's fragment parameter directly; this field serves
        // handleLoginUser.
        this.fragment = fragment;
    }

    public void login(String loginName, String password, String deviceNo) {
        // deviceNo is not used.
        login(loginName, password);
    }

    /**
     * 已保存登录信息后取用户资料；第三方注册的用户再上传其头像
     */
    public void handleLoginUser(LoginUser loginUser, boolean isThirdParty) {
        // The remaining arguments are null and two empty strings.
        loginHelper.loginAfterRegister(loginUser, null, "", "");
        if (isThirdParty) {
            fragment.uploadUserIcon(String.valueOf(loginUser.getUser_id()));
        }
    }
}
