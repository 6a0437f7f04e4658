/*
 * An account and password login screen built on ThirdLoginFragment. It fills the form from
 * preferences (account, DES-encrypted password, avatar) and either shows the configured
 * registration text or hides that view. A login click passes the typed name and password to the
 * inherited loginPresenter, and the forget-password click asks the check activity to show that
 * screen. findView, initData and OnClickSingle call super first, so the base class sets up and
 * handles its parts before this screen does.
 */
package com.kk.sleep.check.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.AppConfigBean;
import com.kk.sleep.utils.DesCipher;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.ClearEditText;

/**
 * 账号密码登录
 */
public class OtherLoginFragment extends ThirdLoginFragment {

    private ClearEditText userNameEdit, passwordEdit;
    private CircleImageView faceImage;
    private TextView registerDesView;

    public static OtherLoginFragment newInstance() {
        return new OtherLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        userNameEdit = (ClearEditText) view.findViewById(R.id.user_name_et);
        passwordEdit = (ClearEditText) view.findViewById(R.id.user_password_et);
        faceImage = (CircleImageView) view.findViewById(R.id.user_face_image);
        registerDesView = (TextView) view.findViewById(R.id.register_des_tv);
        // Registered through setOnClickListenerSingle, so clicks arrive in OnClickSingle below.
        setOnClickListenerSingle(view.findViewById(R.id.login_button));
        setOnClickListenerSingle(view.findViewById(R.id.forget_password));
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent("登录");
        // 填入上次登录的账号、密码（密码 DES 加密保存）和头像
        String account = PreferenceUtils.getString(mActivity, "login_acount");
        // Each saved value is read on its own; an empty one leaves its field as laid out.
        String password = PreferenceUtils.getString(mActivity, "login_password");
        String face = PreferenceUtils.getString(mActivity, "face_addr");
        if (!StringUtils.isEmpty(account)) {
            userNameEdit.setText(account);
        }
        if (!StringUtils.isEmpty(password)) {
            try {
                // A decrypt failure is only logged, which leaves the password field empty while
                // the account and avatar still load.
                passwordEdit.setText(DesCipher.decrypt(password));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!StringUtils.isEmpty(face)) {
            ImageUtils.displayImage(face, faceImage);
        }
        AppConfigBean config = SleepApplication.getInstance().getAppConfig();
        // The text comes from the app config; with no config or an empty text, the view is hidden
        // entirely.
        if (config != null && !StringUtils.isEmpty(config.reg_text)) {
            registerDesView.setText(config.reg_text);
        } else {
            registerDesView.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        // Only these two ids are handled here; other ids are left to the super call.
        switch (v.getId()) {
            case R.id.login_button:
                // Both fields are passed exactly as typed, with no trimming or checks in this
                // method.
                loginPresenter.login(userNameEdit.getText().toString(), passwordEdit.getText().toString());
                break;
            case R.id.forget_password:
                checkActivity.showForgetPassword();
                break;
        }
    }
}
