/*
 * Hosts the login, registration, password-reset and help screens as fragments swapped inside one
 * activity. start launches it as the root of a fresh task, clearing any screens that were above
 * it. initData shows the third-party login screen unless a fragment with that tag is already
 * present. The show methods replace the current fragment with the next step of the flow, and
 * showMain leaves for MainActivity once login completes.
 */
package com.kk.sleep.check.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.FragmentUtils;

/**
 * Description : 包括登录注册、绑定手机界面
 */
public class CheckActivity extends BaseWorkerShowFragmentActivity {

	private FragmentManager fragmentManager;
	private boolean restarted;

	public static void start(Context ctx) {
		Intent intent = new Intent(ctx, CheckActivity.class);
		// CLEAR_TASK together with NEW_TASK discards the existing task, so pressing back from here
		// cannot return to earlier screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The flag is true only when this activity saved its state in onSaveInstanceState
			// before being destroyed, which marks a recreation.
			restarted = savedInstanceState.getBoolean("is_activity_resart", false);
			savedInstanceState.putBoolean("is_activity_resart", false);
		}
		// 界面重建后重新初始化
		if (restarted) {
			// A recreated instance starts with fragmentManager null because it is assigned only in
			// initData, so initData must run again here before any show method is used.
			initData();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("is_activity_resart", true);
	}

	@Override
	protected void initData(){
		fragmentManager = getSupportFragmentManager();

		// If a fragment is already registered under this tag, for example one the fragment manager
		// restored, no second copy is added.
		if (fragmentManager.findFragmentByTag(ThirdLoginFragment.class.getSimpleName()) == null) {
			showThirdLogin(false);    //第三方登录
		}
	}

	/**
	 * 显示登录注册第三方登录页面
	 * @param isShowBack	是否可返回
	 */
	public void showThirdLogin(boolean isShowBack){
		Fragment thirdLogin = ThirdLoginFragment.newInstance();
		// true puts the fragment into the first frame layout through replaceFragment; false uses
		// the no-stack variant in the main layout.
		if(isShowBack){
			FragmentUtils.replaceFragment(fragmentManager, getFirstFrameLayout(), thirdLogin);
		} else {
			FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), thirdLogin);
		}

	}

	/**
	 * 显示其他登录
	 */
	public void showOtherLogin(){
		Fragment showNavigationLogin = OtherLoginFragment.newInstance();
		FragmentUtils.replaceFragment(fragmentManager, getFramentLayout(), showNavigationLogin);
	}

	/**
	 * 显示注册验证手机
	 */
	public void showRegisterCheckPhone(User user){
		Fragment registerCheckPhone = RegisterCheckPhoneFragment.newInstance();

		if (user != null) {
			Bundle bundle = new Bundle();
			// Arguments are set only when a third-party user is given; with null the fragment
			// receives no arguments.
			bundle.putSerializable("third_party_user_info", user);
			registerCheckPhone.setArguments(bundle);
		}
		FragmentUtils.replaceFragment(fragmentManager, getFramentLayout(), registerCheckPhone);
	}


	/**
	 * 显示设置资料界面
	 */
	public void showRegisterSetData(String phone, String code, String psw, User thirdPartyUser){
		Fragment registerSetData = RegisterSetDataFragment.newInstance(phone, code, psw, thirdPartyUser);
		FragmentUtils.replaceFragment(fragmentManager, getFramentLayout(), registerSetData);
	}


	/**
	 * 登录完成，进入主页
	 * @param isSendRegBag	登录应答的 is_send_reg_bag，1 时主页显示注册福袋
	 */
	public void showMain(int isSendRegBag) {
		Bundle bundle = new Bundle();
		// Only exactly 1 becomes true; 0 or any other value is passed as false.
		bundle.putBoolean("isSendRegBag", isSendRegBag == 1);
		ActivityNavigator.openActivityWithBundle(this, MainActivity.class, bundle, true);
	}

	/**
	 * 跳转到忘记密码
	 */
	public void showForgetPassword() {
		Fragment forgetPassword = ForgetPasswordFragment.newInstance();
		FragmentUtils.replaceFragment(fragmentManager, getFramentLayout(), forgetPassword);

	}

	/**
	 * 跳转到不能接受验证码提示
	 */
	public void showNotReceiveCode() {
		Fragment notReceiveCodeFragment = NotReceiveCodeFragment.newInstance();

		FragmentUtils.replaceFragment(fragmentManager, getFramentLayout(), notReceiveCodeFragment);
	}
}
