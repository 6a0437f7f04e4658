/*
 * Collects the phone, code and new password for a password reset and drives ForgetPasswordBiz. The
 * code button checks the phone format before requesting a code. Submit validates all three fields,
 * shows a loading state and calls resetPassword. Results come back through onCodeSent,
 * onResetResult and onRequestError. A 60-second countdown keeps the code button locked between
 * requests until it finishes or an error unlocks it.
 */
package com.kk.sleep.check.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.check.biz.ForgetPasswordBiz;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.ClearEditText;

/**
 * Description : 重置密码
 */
public class ForgetPasswordFragment extends ShowLoadingTitleBarFragment {
	private ClearEditText phoneEt, checkNumEt, passwordEt;
	private Button getCodeBtn, submitBtn;
	private ForgetPasswordBiz biz;

	public static ForgetPasswordFragment newInstance() {
		return new ForgetPasswordFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
		return view;
	}

	@Override
	protected void findView(View view) {
		phoneEt = (ClearEditText) view.findViewById(R.id.user_phone_et);
		checkNumEt = (ClearEditText) view.findViewById(R.id.user_checknum_et);
		passwordEt = (ClearEditText) view.findViewById(R.id.user_password_et);
		getCodeBtn = (Button) view.findViewById(R.id.get_checknum_btn);
		submitBtn = (Button) view.findViewById(R.id.submit_btn);
	}

	@Override
	protected void initData() {
		// mActivity must be a CheckActivity, because ForgetPasswordBiz casts it to one.
		biz = new ForgetPasswordBiz(this.mActivity, this);
		setTitleContent("忘记密码");
	}

	@Override
	protected void setListener() {
		setOnClickListenerSingle(getCodeBtn);
		setOnClickListenerSingle(submitBtn);
	}

	@Override
	public void OnClickSingle(View v) {
		super.OnClickSingle(v);
		switch (v.getId()) {
			case R.id.get_checknum_btn:
				String phone = phoneEt.getText().toString();
				if (StringUtils.isPhoneNumber(phone)) {
					biz.sendCheckCode(phone);
				} else {
					showToast("手机格式不正确");
				}
				break;

			case R.id.submit_btn:
				String phoneNum = phoneEt.getText().toString();
				String checkCode = checkNumEt.getText().toString();
				String password = passwordEt.getText().toString();
				// checkInput shows its own toast, so a false result needs no further handling
				// here.
				if(checkInput(phoneNum, checkCode, password)){
					showLoading("修改密码中", false);
					biz.resetPassword(phoneNum, checkCode, password);

				}
				break;
		}
	}

	/**
	 * The checks run in order and stop at the first failure, so only one toast appears: phone
	 * format first, then a non-empty code, then the password rule.
	 */
	private boolean checkInput(String phone, String checkNum, String password){
		if(!StringUtils.isPhoneNumber(phone)){
			showToast("手机格式不正确");
			return false;
		}

		if(StringUtils.isEmpty(checkNum)){
			showToast("验证码不能为空");
			return false;
		}

		if(!StringUtils.isValidName(password)){
			showToast(R.string.passwordInvalid);
			return false;
		}

		return true;
	}


	/**
	 * 验证码发送成功
	 */
	public void onCodeSent() {
		showToast("验证码获取成功，请及时输入");
	}

	/**
	 * 重置密码结果
	 */
	public void onResetResult(String result) {
		hideLoading();
		// Anything other than exactly "success", including null, is reported as a failed reset.
		if("success".equals(result)){
			showToast("重置密码成功，跳回登录界面");
			goBack();
		} else {
			showToast("重置密码失败");
		}
	}

	/**
	 * 请求失败
	 * @param errorCode
	 */
	public void onRequestError(int errorCode, String message){
		hideLoading();
		switch (errorCode) {
			// 10001 leaves the code button as it is, so a running countdown keeps going; the codes
			// below unlock the button at once.
			case 10001:
				showToast("验证码错误，校验失败");
				break;

			case 10002:
				setCodeButtonState(true);
				showToast("验证码发送失败");
				break;

			case 10006:
				setCodeButtonState(true);
				showToast("该手机尚未注册账号，请注册");
				break;

			case 10009:
				setCodeButtonState(true);
				showToast("超过每日发送次数，请明天再试或联系平台客服");
				break;

			case 10021:
				setCodeButtonState(true);
				// The server's message, which the biz takes from a 400 body, is shown when
				// present; the fixed text is used when it is null or empty.
				if (TextUtils.isEmpty(message)) {
					showToast("你的账号存在违法操作，现已被举报封号处理");
				}else {
					showToast(message);
				}
				break;

			default:
				super.requestNetError(errorCode);
				break;
		}
	}

	/**
	 * The timer counts 60 seconds in 1-second ticks. The first tick shows about "59s" because
	 * integer division truncates the remaining milliseconds.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000){
		@Override
		public void onTick(long millisUntilFinished) {
			getCodeBtn.setText((int)(millisUntilFinished/1000) + "s");
		}

		@Override
		public void onFinish() {
			setCodeButtonState(true);
		}
	};

	public void setCodeButtonState(boolean isFinish){
		if(isFinish){
			// Enabling waits 50 ms while the label is reset at once, and any exception thrown by
			// cancel is ignored.
			getCodeBtn.postDelayed(new Runnable() {
				@Override
				public void run() {
					getCodeBtn.setEnabled(true);
				}
			},50);
			getCodeBtn.setText("获取");
			try{
				countDownTimer.cancel();
			}catch (Exception e){
			}
		} else {
			getCodeBtn.postDelayed(new Runnable() {
				@Override
				public void run() {
					getCodeBtn.setEnabled(false);
				}
			},50);
			// Calling start again restarts the count from the full 60 seconds.
			countDownTimer.start();
		}
	}

	private void goBack(){
		// Returns to whatever fragment the back stack held before this one.
		getFragmentManager().popBackStack();    //返回登录界面
	}
}
