/*
 * Makes the friend-application network calls for ApplyFragment: loading received and sent
 * applications page by page, passing or rejecting one application, and clearing the list. Each
 * method fills a map from buildBaseParams, adds its own fields and signs the map with
 * addSignToken. It then queues a Volley request through RequestManager, tagged with the fragment's
 * class name. Results arrive later on the listeners, which hand parsed data or a result to the
 * fragment. Every failure goes to the fragment's requestNetError with the code from
 * parseErrorCode.
 */
package com.kk.sleep.message.apply.biz;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.GsonRequest;
import com.kk.sleep.http.base.JsonObjectRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.message.apply.ui.ApplyFragment;
import com.kk.sleep.model.Apply;
import com.kk.sleep.model.Apply.ApplyModel;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class ApplyBiz extends BaseBiz{
	/**
	 * Receives every success and error callback from the requests below; it is set once in the
	 * constructor.
	 */
	private ApplyFragment fragment;
	
	public ApplyBiz(Context context, ApplyFragment fragment) {
		super(context);
		this.fragment = fragment;
	}
	
	/**
	 * 收到的好友申请，未删除列表
	 * @param toAccountId
	 * @param pageIndex
	 * @param state
	 */
	public void loadApplyList(final int toAccountId, final int pageIndex, final State state){
		// All fields are put into the map before addSignToken, so the map is complete when it is
		// signed; page_size is fixed at 20 items per page.
		Map params = buildBaseParams();
		params.put("account_id", String.valueOf(toAccountId));
		params.put("page_index", String.valueOf(pageIndex));
		params.put("page_size", String.valueOf(20));
		addSignToken(params);
		String url = ApiUrls.conversationReceiveListUrl + StringUtils.buildEncodedQuery(params);
		
		Request request = new GsonRequest<ApplyModel>(Method.GET,
                                          url,
                                          ApplyModel.class,
		                                  new Listener<ApplyModel>() {
					@Override
					public void onResponse(ApplyModel ret) {
						// Arrays.asList returns a fixed-size view, so it is copied into an
						// ArrayList that the fragment can grow or trim; state is passed back
						// unchanged with the data.
						ArrayList<Apply> data = new ArrayList<Apply>(Arrays.asList(ret.data));
						fragment.onAcceptLoaded(data, state);
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						fragment.requestNetError(parseErrorCode(error));
					}
				}){};
		RequestManager.addRequest(request, StringUtils.getClassName(fragment));
	}
	
	/**
	 * 发送的好友申请，正常显示的列表
	 * @param accountId
	 * @param pageIndex
	 * @param state
	 */
	public void loadApplyHistory(final int accountId, final int pageIndex, final State state){
		// Follows the same steps as loadApplyList, but against the sent-list URL, and it ends in
		// onSendLoaded instead of onAcceptLoaded.
		Map params = buildBaseParams();
		params.put("account_id", String.valueOf(accountId));
		params.put("page_index", String.valueOf(pageIndex));
		params.put("page_size", String.valueOf(20));
		addSignToken(params);
		String url = ApiUrls.conversationSendListUrl + StringUtils.buildEncodedQuery(params);
		Request request = new GsonRequest<ApplyModel>(Method.GET,
                                          url,
                                          ApplyModel.class,
		                                  new Listener<ApplyModel>() {
					@Override
					public void onResponse(ApplyModel ret) {
						ArrayList<Apply> data = new ArrayList<Apply>(Arrays.asList(ret.data));
						fragment.onSendLoaded(data, state);
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						fragment.requestNetError(parseErrorCode(error));
					}
				}){};
		RequestManager.addRequest(request, StringUtils.getClassName(fragment));
	}
	
	/**
	 * isAgree chooses the pass URL or the reject URL. The agree value is sent as from_account_id,
	 * and the applicant's account id is sent as to_account_id.
	 */
	public void handleApply(final int agree, final Apply apply, final boolean isAgree) {
		Map params = buildBaseParams();
		params.put("to_account_id", String.valueOf(apply.getAccount_id()));
		params.put("from_account_id", String.valueOf(agree));
		addSignToken(params);
		String method = isAgree ? ApiUrls.conversationApplyPassUrl
				: ApiUrls.conversationApplyRejectUrl;
		// The empty JSONObject given here is not what gets sent: getBody below replaces the body
		// with the signed params rendered by toJsonString. The anonymous class captures params, so
		// params must stay effectively final.
		Request request = new JsonObjectRequest(Method.POST,
									method,
									new JSONObject(), 
									new Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject object) {
											// The same Apply object that was passed in is handed
											// back together with the parsed result.
											fragment.onAgreeResult(parseResultData(object), apply);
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
	 * Unlike the two list loaders, this method builds its query with toQueryString rather than
	 * StringUtils.buildEncodedQuery, and sends it as a GET.
	 */
	public void clearApplies(int accountId) {
		Map params = buildBaseParams();
		params.put("account_id", String.valueOf(accountId));
		addSignToken(params);
		String method = ApiUrls.conversationEmptyUrl + toQueryString(params);
		Request request = new JsonObjectRequest(Method.GET,
									method,
									new JSONObject(), 
									new Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject object) {
											// Only a parsed result equal to "success" clears the
											// fragment's sent list; any other result makes no
											// callback and leaves the list as it is.
											if ("success".equals(parseResultData(object))) {
												fragment.clearSendApplies();
											}
										}
									}, 
									new ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError arg0) {
											fragment.requestNetError(parseErrorCode(arg0));
										}
									});
		RequestManager.addRequest(request, StringUtils.getClassName(fragment));
	}
}
