/*
 * A form for binding an Alipay account. It prefills the account and name from the passed
 * AliPayInfo, sends an SMS code to the bound phone and then submits account, name and code. Both
 * buttons share the checks in the first switch of OnClickSingle: the account must look like an
 * email address or a phone number, and the name must not be empty. Request code 1 is the code
 * send, which drives a 60-second countdown on the send button, and request code 2 is the submit,
 * which returns the updated info to the caller. An event-bus subscription keeps aliPayInfo.contact
 * current when the bound phone changes elsewhere.
 */
package com.kk.sleep.mine.pruse;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.check.ui.RegisterCheckPhoneActivity;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.LoginRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.ExchangeDescription;
import com.kk.sleep.model.CheckPhone;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.StringUtils;

import de.greenrobot.event.Subscribe;

import org.json.JSONException;

public class BindAliPayFragment extends ShowLoadingTitleBarFragment implements
		HttpRequestHelper.ResultCallback {

	private EditText accountEdit, nameEdit, codeEdit;
	private TextView tipView, guideView;
	private Button okButton, sendCodeButton;

	private LoginRequests bindRequest;// 绑定请求

	private ExchangeDescription.AliPayInfo aliPayInfo;// 支付宝信息

	public static BindAliPayFragment newInstance(ExchangeDescription.AliPayInfo aliPayInfo) {
		BindAliPayFragment bindFragment = new BindAliPayFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("alipayinfo", aliPayInfo);
		bindFragment.setArguments(bundle);
		return bindFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusHelper.register(this);
		// Assumes the fragment was made by newInstance, since getArguments() is dereferenced
		// directly; the stored value itself may be null.
		aliPayInfo = (ExchangeDescription.AliPayInfo) getArguments().get("alipayinfo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_bind_alipay, container, false);
	}

	@Override
	protected void findView(View v) {
		accountEdit = (EditText) v.findViewById(R.id.bind_zhifubao_account_edt);
		nameEdit = (EditText) v.findViewById(R.id.bind_zhifubao_name_edt);
		codeEdit = (EditText) v.findViewById(R.id.bind_zhifubao_code_edt);
		tipView = (TextView) v.findViewById(R.id.bind_zhifubao_tip_tv);
		sendCodeButton = (Button) v
				.findViewById(R.id.bind_zhifubao_send_code_btn);
		okButton = (Button) v.findViewById(R.id.bind_zhifubao_ok_btn);
		guideView = (TextView) v.findViewById(R.id.bind_zhifubao_guide_tv);

	}

	@Override
	protected void initData() {
		setTitleContent("绑定支付宝账号");

		bindRequest = (LoginRequests) getVolleyFactory().create(13);

		if (aliPayInfo != null) {
			accountEdit.setText(aliPayInfo.alipay_account);
			nameEdit.setText(aliPayInfo.alipay_name);
			// The name stays editable only when can_edit_name is exactly 1; any other value locks
			// the field to the prefilled name.
			nameEdit.setEnabled(aliPayInfo.can_edit_name == 1);
		}

	}

	@Override
	protected void setListener() {
		setOnClickListenerSingle(sendCodeButton);
		setOnClickListenerSingle(okButton);
		setOnClickListenerSingle(guideView);

	}

	/**
	 * Runs 60 seconds with 1-second ticks, so the label reads "59s" at 59000 ms left; onFinish
	 * restores the button through toggleCountDown(true).
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeButton.setText((int) (millisUntilFinished / 1000) + "s");
		}

		@Override
		public void onFinish() {
			toggleCountDown(true);
		}
	};

	/**
	 * true re-enables the button after a 50 ms post, restores the label and cancels the timer,
	 * swallowing any exception; false disables the button after the same delay and starts the
	 * countdown.
	 */
	public void toggleCountDown(boolean reset) {
		if (reset) {
			sendCodeButton.postDelayed(new Runnable() {

				@Override
				public void run() {
					sendCodeButton.setEnabled(true);
				}
			}, 50);
			sendCodeButton.setText("发送验证码");
			try {
				countDownTimer.cancel();
			} catch (Exception e) {
			}
		} else {
			sendCodeButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendCodeButton.setEnabled(false);
				}
			}, 50);
			countDownTimer.start();
		}
	}

	@Override
	public void OnClickSingle(View v) {
		super.OnClickSingle(v);
		// These stay "" for the guide link; only the two buttons fill them, and the submit case
		// below reuses them.
		String account = "", name = "";
		switch (v.getId()) {
		case R.id.bind_zhifubao_send_code_btn:
		case R.id.bind_zhifubao_ok_btn:
			account = accountEdit.getText().toString().trim();
			name = nameEdit.getText().toString().trim();

			// Either format is accepted; returning here also skips the second switch, so no
			// request is sent.
			if (!StringUtils.isEmailAddress(account)
					&& !StringUtils.isPhoneNumber(account)) {
				showToast("请输入正确的支付宝账号");
				return;
			}
			if (StringUtils.isEmpty(name)) {
				showToast("请输入实名认证的真实姓名");
				return;
			}
			break;

		// The guide link only opens a web page; the second switch has no case for it.
		case R.id.bind_zhifubao_guide_tv:
			ActivityNavigator.openWebView(mActivity, ApiUrls.getCenterYdUrl(),
					false);
			break;
		}
		switch (v.getId()) {
		case R.id.bind_zhifubao_send_code_btn:// 发送
			// Clears the previous "code sent" tip before a new attempt.
			if (tipView.getVisibility() == View.VISIBLE)
				tipView.setVisibility(View.INVISIBLE);
			// With no bound phone there is nowhere to send the code, so the phone-check screen
			// opens with the current user instead; if there is no current user, nothing happens.
			if (aliPayInfo == null || TextUtils.isEmpty(aliPayInfo.contact)) {

				if (SleepApplication.getInstance().getCurrentUser() != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("thirdPartyUserInfo",
							SleepApplication.getInstance().getCurrentUser());
					ActivityNavigator.startActivityWithOptions(mActivity,
							RegisterCheckPhoneActivity.class, bundle, null, -1,
							false);
				}
				break;
			}
			showLoading("发送验证码", false);
			bindRequest.sendCheckCode(aliPayInfo.contact, "6", this,
					new RequestState(1));
			break;
		case R.id.bind_zhifubao_ok_btn:// 提交
			// The code is not validated and is sent as typed, even when empty.
			String code = codeEdit.getText().toString();
			showLoading("提交中", false);
			// The local info is changed before the server answers, and it is handed back to the
			// caller only in the success branch.
			if (aliPayInfo != null) {
				aliPayInfo.alipay_account = account;
				aliPayInfo.alipay_name = name;
			}
			try {
				bindRequest.submitAlipayInfo(
						SleepApplication.getInstance().getAccountId(), account,
						name, code, this,
						new RequestState(2));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onHttpSuccess(Object resultObject, RequestState state) {
		onBindResult((String) resultObject, state);
	}

	public void onBindResult(String resultContent, RequestState state) {
		switch (state.requestCode) {
		case 1:// 发送验证码
			hideLoading();
			// The countdown starts only when the parsed code is 0; any other value just hides the
			// loading view.
			CheckPhone.CheckPhoneModel checkPhoneModel = HttpRequestHelper.parseJson(
					resultContent, CheckPhone.CheckPhoneModel.class);
			if (checkPhoneModel.code == 0) {
				toggleCountDown(false);
				// aliPayInfo is non-null here because the send request is only made when it and
				// its contact are present.
				tipView.setText("已向手机"
						+ ImageUtils.maskPhoneNumber(aliPayInfo.contact)
						+ "发送验证码，请查收手机短信");
				tipView.setVisibility(View.VISIBLE);
				showToast("验证码获取成功，请及时输入");
			}
			break;
		case 2:// 绑定支付宝
			hideLoading();
			showToast("绑定支付宝账号成功");
			Intent intent = new Intent();
			intent.putExtra("alipayinfo", aliPayInfo);
			// The result code is 1, not RESULT_OK, and the updated info travels as "alipayinfo".
			mActivity.setResult(1, intent);
			mActivity.finish();
			break;
		}

	}

	@Override
	public void onHttpFail(int errCode, String errMessage, RequestState state) {
		switch (state.requestCode) {
		case 1:// 发送验证码
			hideLoading();
			// Resets the send button so the user can try again at once.
			toggleCountDown(true);
			ErrorHandler.handleError(errCode, errMessage);
			break;
		case 2:
			hideLoading();
			ErrorHandler.handleError(errCode, errMessage);
			break;
		}
	}

	@Subscribe
	public void onEventMainThread(EventMessage em) {//绑定手机信息更改
		// Only event type 84 is handled, and its payload is cast to User to read the new contact
		// number.
		if (em.type == 84 && aliPayInfo != null) {
			aliPayInfo.contact = ((User) em.payload).getContact();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, matching the register call in onCreate.
		EventBusHelper.unregister(this);
		super.onDestroy();
	}

}
