/*
 * Saves a changed nickname. updateName merges the caller's fields into the base parameters, signs
 * them with the inherited addSignToken, and POSTs them as JSON to the current account URL. The
 * returned user data goes to EditorNameFragment.onNameSaved, and failures go to its
 * requestNetError.
 */
package com.kk.sleep.mine.editor.biz;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.GsonRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.mine.editor.ui.EditorNameFragment;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.StringUtils;

import java.util.Map;

public class EditorNameBiz extends BaseBiz {
    private EditorNameFragment fragment;

	public EditorNameBiz(Context context, EditorNameFragment fragment) {
		super(context);
        this.fragment = fragment;
	}
	
	public void updateName(final Map<String, String> params) {
		Map<String, String> allParams = buildBaseParams();
		allParams.putAll(params);
        // Signing runs after the merge, so the caller's fields are part of the signed map.
        addSignToken(allParams);
        final Map<String, String> bodyParams = allParams;
		String url = ApiUrls.accountByIdUrl.replace("<int:account_id>", SleepApplication.getInstance().getAccountIdText());
		GsonRequest<User.UserModel> request = new GsonRequest<User.UserModel>(Method.POST, url, User.UserModel.class, new Response.Listener<User.UserModel>() {
			@Override
			public void onResponse(User.UserModel baseModel) {
				fragment.onNameSaved(baseModel.data);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				fragment.requestNetError(parseErrorCode(error));
			}
		}) {
			@Override
			public byte[] getBody() {
				// This body is the JSON text of the signed map, unlike the query-string bodies of
				// the other editors.
				return BaseBiz.toJsonString(bodyParams).getBytes();
			}
		};
		RequestManager.add(request, StringUtils.getClassName(fragment));
	}
}
