/*
 * Issues the two network calls behind the blacklist screen: a paged GET that fetches blocked
 * accounts and a POST that takes one account off the list. Each call builds a fresh map from
 * buildBaseParams, adds its own fields, calls addSignToken, and queues a Volley request through
 * RequestManager under the fragment's class name as tag. Results and errors go straight back to
 * the fragment, which owns all list state. The load call carries its State through to the
 * callbacks so the fragment can choose between reset, refresh and append.
 */
package com.kk.sleep.mine.blacklist.biz;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.GsonRequest;
import com.kk.sleep.http.base.JsonObjectRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.mine.blacklist.ui.BlackListFragment;
import com.kk.sleep.model.BlackList;
import com.kk.sleep.model.BlackListItem;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class BlackListBiz extends BaseBiz {

	private static final String TAG = BlackListBiz.class.getSimpleName();

	private BlackListFragment fragment;
	
	private Context context2;

	public BlackListBiz(BlackListFragment fragment, Context context) {
		super(context);

		this.fragment = fragment;
		this.context2 = context;
	}

	/**
	 * 加载黑名单列表
	 */
	public void loadBlackList(final int account_id, final int page_index, final State state) {

		// A new map is built on every call, so parameters from earlier requests never leak into
		// this one.
		Map<String, String> params = buildBaseParams();
		
		params.put("account_id", String.valueOf(account_id));
		params.put("page_index", String.valueOf(page_index));
		// The page size is fixed at 10; the fragment compares each returned page with 10 to decide
		// whether load-more stays enabled.
		params.put("page_size", String.valueOf(10));
		
		// addSignToken runs only after every request field is in the map.
		addSignToken(params);
		
		// For this GET all parameters, including the token, travel in the query string.
		String url = ApiUrls.blacklistListUrl + toQueryString(params);

		Response.Listener<BlackList> listener = new Response.Listener<BlackList>() {

			@Override
			public void onResponse(BlackList response) {
				parseBlackListResponse(response);
			}

			private void parseBlackListResponse(BlackList response) {
				
				LogUtils.log(TAG, "httpRequest ok code=" + response.getCode() + ",dataSize=" + response.getData().size());

				// The caller's State is handed back unchanged, so the fragment knows whether this
				// page replaces or extends the list.
				fragment.onBlackListLoaded(response.getData(), state);
			}
			
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// Failures also go through the empty-state path, with the Volley error turned into
				// a numeric code that the fragment maps to a message.
				fragment.showEmptyState(parseErrorCode(error), state);
			}
		};

		GsonRequest<BlackList> request = new GsonRequest<BlackList>(Request.Method.GET, url, BlackList.class, null, listener, errorListener);

		RequestManager.addRequest(request, StringUtils.getClassName(fragment));
	}
	
	/**
	 * 把item从黑名单中移除
	 */
	public void removeBlackListItem(final int from_account_id, final BlackListItem item) {

		// Final because the anonymous request's getBody reads it after this method returns.
		final Map<String, String> params = buildBaseParams();
		
		params.put("from_account_id", String.valueOf(from_account_id));
		params.put("to_account_id", String.valueOf(item.getAccount_id()));
		
		addSignToken(params);

		// No query string here; the parameters are sent in the POST body instead.
		String url = ApiUrls.blacklistPullUrl;

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {

				// The fragment counts the removal as done only when this extracted string equals
				// "success".
				String result = parseResultData(json);
				
				// On success the error argument is null; the error listener below passes the
				// reverse, so the fragment can tell the two paths apart.
				fragment.onRemoveResult(result, null, item);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				fragment.onRemoveResult(null, error, item);
			}
		};

		// The empty JSONObject given to the constructor is not what gets sent: getBody is
		// overridden to send the signed params serialized as JSON, encoded with the platform
		// default charset.
		JsonObjectRequest m = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), listener, errorListener) {
			
			@Override
			public byte[] getBody() {
				return toJsonString(params).getBytes();
			}
		};

		RequestManager.addRequest(m, StringUtils.getClassName(fragment));
	}
}
