/*
 * Saves the user's signature text. updateSign signs the merged parameters, copies them into a
 * JSONObject, and POSTs that JSON to the current account URL. The user data from a successful
 * response goes to EditorSignFragment.onSignSaved, and errors go to requestNetError.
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
import com.kk.sleep.mine.editor.ui.EditorSignFragment;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorSignBiz extends BaseBiz {

    private EditorSignFragment fragment;

	public EditorSignBiz(Context context, EditorSignFragment fragment) {
		super(context);
        this.fragment = fragment;
	}
	
	/**
	 * JSONException is declared because JSONObject.put is a checked call, so callers must catch or
	 * rethrow it.
	 */
	public void updateSign(final Map<String, String> params) throws JSONException {
		Map<String, String> allParams = buildBaseParams();
		allParams.putAll(params);
		SignUtils.sign(allParams);
        // The JSON object is filled completely before the request is built, so getBody always
        // sends the same snapshot of the signed parameters.
        final JSONObject bodyParams = new JSONObject();
        for (String key: allParams.keySet()) {
            bodyParams.put(key, allParams.get(key));
        }

		String url = ApiUrls.accountByIdUrl.replace("<int:account_id>", SleepApplication.getInstance().getAccountIdText());
		GsonRequest<User.UserModel> request = new GsonRequest<User.UserModel>(Method.POST, url, User.UserModel.class, new Response.Listener<User.UserModel>() {
			@Override
			public void onResponse(User.UserModel baseModel) {
				fragment.onSignSaved(baseModel.data);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				fragment.requestNetError(parseErrorCode(error));
			}
		}) {
			@Override
			public byte[] getBody() {
				return bodyParams.toString().getBytes();
			}
		};
		// The request is queued under the fragment's class name, a tag shared by every request
		// from that fragment class.
		RequestManager.add(request, StringUtils.getClassName(fragment));
	}
}
