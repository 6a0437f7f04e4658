/*
 * Saves edits to the current user's account. saveUserInfo merges the caller's fields into the base
 * parameters, signs them, and POSTs them form-encoded to the account URL for the logged-in id. The
 * parsed user data goes back to the owning EditorFragment along with the view and tag the caller
 * passed, so the fragment knows which field to refresh. Failures go to the fragment's
 * requestNetError.
 */
package com.kk.sleep.mine.editor.biz;

import android.content.Context;
import android.view.View;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.GsonRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.mine.editor.ui.EditorActivity;
import com.kk.sleep.mine.editor.ui.EditorFragment;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.Map;

public class EditorBiz extends BaseBiz {

	private EditorActivity activity;
	private EditorFragment fragment;

	public EditorBiz(Context context, EditorFragment fragment) {
		super(context);
		// The context must be an EditorActivity, or this cast fails at construction.
		this.activity = (EditorActivity) context;
		this.fragment = fragment;
	}
	
	public void saveUserInfo(final Map<String, String> params, final View view, final String tag) {
		Map<String, String> allParams = buildBaseParams();
		// Caller values replace any base parameter with the same key, and signing follows so it
		// covers the merged map.
		allParams.putAll(params);
		SignUtils.sign(allParams);
		final Map<String, String> bodyParams = allParams;
		String url = ApiUrls.accountByIdUrl.replace("<int:account_id>", SleepApplication.getInstance().getAccountIdText());
		GsonRequest<User.UserModel> request = new GsonRequest<User.UserModel>(Method.POST, url, User.UserModel.class, new Response.Listener<User.UserModel>() {
			
			@Override
			public void onResponse(User.UserModel baseModel) {
				fragment.updateTextAfterSave(baseModel.data, view, tag);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				fragment.requestNetError(parseErrorCode(error));
			}
		}) {
			
			@Override
			public byte[] getBody() {
				// The body is the signed map as a query string, built from the captured final map
				// rather than from Volley's getParams.
				return StringUtils.buildQueryString(bodyParams).getBytes();
			}
		};
		RequestManager.add(request, StringUtils.getClassName(fragment));
	}
}
