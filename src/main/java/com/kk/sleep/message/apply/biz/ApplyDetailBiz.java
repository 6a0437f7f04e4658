/*
 * Makes the network calls behind ApplyDetailFragment for one friend application: loading its
 * description lines, passing or rejecting it, and posting to the blacklist endpoint. Each method
 * fills a map from buildBaseParams and signs it. It then queues a Volley request tagged with the
 * fragment's class name and sends results or error codes back to the fragment. The constructor
 * casts the context, so the context must be an ApplyActivity.
 */
package com.kk.sleep.message.apply.biz;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.JsonObjectRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.message.apply.ui.ApplyActivity;
import com.kk.sleep.message.apply.ui.ApplyDetailFragment;
import com.kk.sleep.model.Apply;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyDetailBiz extends BaseBiz{
	private ApplyActivity activity;
	private ApplyDetailFragment fragment;
	
	public ApplyDetailBiz(Context context, ApplyDetailFragment fragment) {
		super(context);
		// Throws ClassCastException if the context is anything other than an ApplyActivity.
		activity = (ApplyActivity) context;
		this.fragment = fragment;
	}
	
	/**
	 * 好友申请的说明，该封装了解决围绕这个问题有可能提出的一些问题。字符描述
	 * @param id
	 */
	public void loadDescription(final int id){
		Map params = buildBaseParams();
		params.put("id", String.valueOf(id));
		addSignToken(params);
		// The signed params travel in the GET query string from toQueryString; the empty
		// JSONObject carries no data.
		String url = ApiUrls.conversationReceiveDetailUrl + toQueryString(params);
		Request request = new JsonObjectRequest(Method.GET, url, new JSONObject(), new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.e("dev0815",response.toString());
				try {
					// Expects a response of the form {"data":{"description":[...]}}, and reads
					// each array entry as a string, in order. A missing key or a wrong type throws
					// into the catch, so showDescriptions is never called and the fragment gets no
					// error.
					JSONObject data = response.getJSONObject("data");
					JSONArray jsonArray = data.getJSONArray("description");
					List<String> descriptions = new ArrayList<String> ();
					for (int i=0;i<jsonArray.length();i++){
						descriptions.add(jsonArray.getString(i));
					}
					fragment.showDescriptions(descriptions);
				} catch (Exception e) {}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				fragment.requestNetError(parseErrorCode(arg0));
			}
		});
		RequestManager.addRequest(request, StringUtils.getClassName(fragment));
	}
	
	/**
	 * 同意，拒绝好友申请
	 * @param fromId
	 * @param apply
	 * @param accept
	 */
	public void handleApply(final int fromId, final Apply apply, final boolean accept) {
		Map params = buildBaseParams();
		params.put("to_account_id", String.valueOf(apply.getAccount_id()));
		params.put("from_account_id", String.valueOf(fromId));
		addSignToken(params);
		
		// accept chooses the pass URL or the reject URL, and getBody sends the signed params as
		// JSON in place of the empty JSONObject.
		String method = accept ? ApiUrls.conversationApplyPassUrl : ApiUrls.conversationApplyRejectUrl;
		Request request = new JsonObjectRequest(Method.POST, method, new JSONObject(), 
									new Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject object) {
											// Unlike ApplyBiz.handleApply, this passes the accept
											// flag back to the fragment, not the Apply.
											fragment.onAgreeResult(parseResultData(object), accept);
										}
									}, 
									new ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError arg0) {
											fragment.requestNetError(parseErrorCode(arg0));
										}
									}){
			@Override
			public byte[] getBody() {
				return toJsonString(params).getBytes();
			}
		};
		RequestManager.addRequest(request, StringUtils.getClassName(fragment));
	}
	
	/**
	 * 添加聊天用户
	 * @param fromId
	 * @param chatToId
	 */
	public void requestFriend(final int fromId, final int chatToId){
		// Posts from_account_id and to_account_id to blacklistPushUrl, and reports the outcome
		// through onBlacklistResult.
		Map params = buildBaseParams();
		params.put("from_account_id", String.valueOf(fromId));
		params.put("to_account_id", String.valueOf(chatToId));
		// Signed with SignUtils.addSign, not the addSignToken used by the other methods.
		SignUtils.addSign(params);
		String method = ApiUrls.blacklistPushUrl;
		Request request = new JsonObjectRequest(Method.POST, method, new JSONObject(), 
								new Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject object) {
										String result = parseResultData(object);
										fragment.onBlacklistResult(result, null);
									}
								}, new ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError arg0) {
											// On failure the fragment gets two calls: first the
											// error code, then onBlacklistResult with a null
											// result and the error. On success it gets the result
											// and a null error.
											fragment.requestNetError(parseErrorCode(arg0));
											fragment.onBlacklistResult(null, arg0);
										}
									}){
			@Override
			public byte[] getBody() {
				// The body is the params as a query string from StringUtils.buildQueryString, not
				// the JSON that handleApply sends.
				return StringUtils.buildQueryString(params).getBytes();
			}
		};
		RequestManager.addRequest(request, StringUtils.getClassName(fragment));
	}
}
