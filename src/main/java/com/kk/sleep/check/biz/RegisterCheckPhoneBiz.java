/*
 * Checks SMS verification codes for the register and phone-binding steps and hands the result to
 * RegisterCheckPhoneFragment. Each method builds the base parameters, adds the contact and code,
 * signs them, and posts them as a JSON body tagged with the fragment's class name. On success the
 * contact and code the user entered are passed straight back, since the response model is not
 * read. On failure only the parsed error code reaches the fragment.
 */
package com.kk.sleep.check.biz;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.check.ui.RegisterCheckPhoneFragment;
import com.kk.sleep.http.base.GsonRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.model.CheckPhone;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.StringUtils;

import java.util.Map;

/**
 * Description : 处理验证手机页面请求
 */
public class RegisterCheckPhoneBiz extends BaseBiz {
	private Activity activity;
	private RegisterCheckPhoneFragment fragment;
	public RegisterCheckPhoneBiz(Context context, RegisterCheckPhoneFragment fragment) {
		super(context);
		// The passed Context must be an Activity, or this cast throws.
		this.activity = (Activity) context;
		this.fragment = fragment;
	}
	
	public void verifyRegisterCode(final String contact, final String checkCode) {
		String url = ApiUrls.verifyCodeUrl;
		final Map<String, String> params = buildBaseParams();
		params.put("contact", contact);
		params.put("check_code", checkCode);
		// Reason "1" is sent only by the register check; verifyPhoneCode sends no reason at all.
		params.put("reason", "1");
		addSignToken(params);

		GsonRequest<CheckPhone.CheckPhoneModel> request = new GsonRequest<CheckPhone.CheckPhoneModel>(
				Request.Method.POST,
				url,
				CheckPhone.CheckPhoneModel.class,
				null, new Response.Listener<CheckPhone.CheckPhoneModel>(){
					@Override
					public void onResponse(CheckPhone.CheckPhoneModel response) {
						// contact and checkCode are final so this callback can forward the exact
						// values that were checked.
						fragment.onRegisterCodeVerified(contact, checkCode);
					}

				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						fragment.requestNetError(parseErrorCode(error));
					}
				}) {
			@Override
			public byte[] getBody() {
				return BaseBiz.toJsonString(params).getBytes();
			}
		};

		RequestManager.add(request, StringUtils.getClassName(fragment));
	}

	public void verifyPhoneCode(final String contact, final String checkCode) {
		// This has the same request shape as verifyRegisterCode but goes to the account-binding
		// URL.
		String url = ApiUrls.accountBindUrl;
		final Map<String, String> params = buildBaseParams();
		params.put("contact", contact);
		params.put("check_code", checkCode);
		addSignToken(params);

		GsonRequest<CheckPhone.CheckPhoneModel> request = new GsonRequest<CheckPhone.CheckPhoneModel>(
				Request.Method.POST,
				url,
				CheckPhone.CheckPhoneModel.class,
				null, new Response.Listener<CheckPhone.CheckPhoneModel>() {
			@Override
			public void onResponse(CheckPhone.CheckPhoneModel response) {
				fragment.onPhoneCodeVerified(contact, checkCode);
			}

		},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						fragment.requestNetError(parseErrorCode(error));
					}
				}) {
			@Override
			public byte[] getBody() {
				return BaseBiz.toJsonString(params).getBytes();
			}
		};

		RequestManager.add(request, StringUtils.getClassName(fragment));
	}
}
