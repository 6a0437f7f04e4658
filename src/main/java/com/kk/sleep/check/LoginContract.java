/*
 * Contract between the login screen and its presenter. The view shows loading, messages, new-user
 * and completion states and reports the agreement checkbox; the presenter starts password or
 * third-party logins and cancels them.
 */
package com.kk.sleep.check;

import com.kk.sleep.model.User;

public interface LoginContract {

    interface LoginView {
        void showLoading(String content, boolean cancel);

        void hideLoading();

        void showNewUser(User user);

        void showLoginComplete(int code);

        void showMessage(String msg);

        boolean isAgreementChecked();
        void showResultCode(int resultId);
    }

    interface LoginPresenter {
        void login(String loginName, String password);

        void loginWithWeibo();

        void loginWithWechat();

        void loginWithQq();

        void cancelLogin();
    }
}
