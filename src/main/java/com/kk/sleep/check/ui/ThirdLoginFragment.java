/*
 * Entry screen of the check flow. Clicks on the three social buttons go to a LoginPresenterImpl,
 * the account-login and register links go to CheckActivity, and the agreement and privacy links
 * open titled web pages. The presenter answers through the LoginView methods. It can ask
 * isAgreementChecked, move to the main screen through showLoginComplete, or send an unregistered
 * profile to RegisterSetDataFragment through showNewUser. initData must run before any click,
 * since it sets checkActivity and loginPresenter.
 */
package com.kk.sleep.check.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.check.LoginContract;
import com.kk.sleep.check.LoginPresenterImpl;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;

/**
 * 登录注册首页：微信/QQ/微博登录，进入账号登录或注册
 */
public class ThirdLoginFragment extends ShowLoadingTitleBarFragment implements LoginContract.LoginView {

    protected CheckActivity checkActivity;
    protected LoginContract.LoginPresenter loginPresenter;
    private CheckBox agreementCheckBox;

    public static ThirdLoginFragment newInstance() {
        return new ThirdLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_third_login, container, false);
    }

    @Override
    protected void findView(View view) {
        // Read by isAgreementChecked when the presenter asks through LoginView.
        agreementCheckBox = (CheckBox) view.findViewById(R.id.login_user_agreement_cb);
        // Views missing from the layout are skipped by the null check below, so a layout may leave
        // any of these out.
        int[] ids = {R.id.third_login_weixin_btn, R.id.third_login_qq_btn, R.id.third_login_weibo_btn,
                R.id.other_login_tv, R.id.register_button, R.id.login_user_agreement_tv, R.id.login_ysbhsm_tv};
        for (int id : ids) {
            View v = view.findViewById(id);
            if (v != null) {
                setOnClickListenerSingle(v);
            }
        }
    }

    @Override
    protected void initData() {
        // Requires the host to be a CheckActivity; showLoginComplete and showNewUser rely on it.
        checkActivity = (CheckActivity) getActivity();
        loginPresenter = new LoginPresenterImpl(this);
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            case R.id.third_login_weixin_btn:
                loginPresenter.loginWithWechat();
                break;
            case R.id.third_login_qq_btn:
                loginPresenter.loginWithQq();
                break;
            case R.id.third_login_weibo_btn:
                loginPresenter.loginWithWeibo();
                break;
            case R.id.other_login_tv:
                checkActivity.showOtherLogin();
                break;
            case R.id.register_button:
                checkActivity.showRegisterCheckPhone(null);
                break;
            case R.id.login_user_agreement_tv:
                // Opens the user agreement in a web view with a title.
                ActivityNavigator.openWebViewWithTitle(mActivity, "http://www.app-site.example/agreement.html", "用户协议", false);
                break;
            case R.id.login_ysbhsm_tv:
                ActivityNavigator.openWebViewWithTitle(mActivity, "http://www.app-site.example/privacy.html", "隐私政策", false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initData ran; otherwise a pending
        // login is cancelled.
        if (loginPresenter != null) {
            loginPresenter.cancelLogin();
        }
    }

    /**
     * LoginHelper 登录完成后经此回调，code 为应答的 is_send_reg_bag
     */
    @Override
    public void showLoginComplete(int code) {
        checkActivity.showMain(code);
    }

    /**
     * 第三方账号尚未注册且缺少性别时经此回调，补全资料后注册
     */
    @Override
    public void showNewUser(User user) {
        // Empty phone, code and password together with a non-null user make
        // RegisterSetDataFragment take its third-party branch.
        checkActivity.showRegisterSetData("", "", "", user);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public boolean isAgreementChecked() {
        // Depends on findView having bound the checkbox.
        return agreementCheckBox.isChecked();
    }

    @Override
    public void showResultCode(int resultId) {
        // The resource-id overload of showToast, for results the presenter reports as string
        // resources.
        showToast(resultId);
    }
}
