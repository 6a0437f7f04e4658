/*
 * Loads the index user list with a GET request that carries the account id and a search value. It
 * reports success or failure back to the fragment, together with the State the caller passed in.
 * The request is queued under the fragment's class name.
 */
package com.kk.sleep.sheepring.biz;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.GsonRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.model.SheerIndexModel;
import com.kk.sleep.sheepring.ui.SheepRingFragment;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.Map;

public class SheepRingBiz extends BaseBiz{
	
	private SheepRingFragment fragment;
	
	public SheepRingBiz(Context context, SheepRingFragment fragment) {
		super(context);
		this.fragment = fragment;
	}
	
	public void loadSheepList(String search, final State state){
		// addSignToken runs after every other parameter has been put, so it sees the final
		// parameter set.
		Map<String, String> params = buildBaseParams();
		params.put("account_id",  String.valueOf(SleepApplication.getInstance().getAccountId()));
		params.put("search_value",  search);
		addSignToken(params);
		
		// The encoded query string is appended straight onto the index URL.
		String url = ApiUrls.indexUrl + StringUtils.buildEncodedQuery(params);
		GsonRequest<SheerIndexModel> request = new GsonRequest<SheerIndexModel>(
				Request.Method.GET, url, SheerIndexModel.class, null, new Response.Listener<SheerIndexModel>() {
					@Override
					public void onResponse(SheerIndexModel response) {
						deliverIndex(response);
					};

					// This helper lives inside the listener and is reached only through
					// onResponse.
					public void deliverIndex(SheerIndexModel response) {
						// With a null fragment the response is dropped silently.
						if(fragment != null)
							fragment.onIndexLoaded(response, state);
					};
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.debug("SheepRingBiz", "error");
						// Volley leaves networkResponse null when no HTTP response arrived, such
						// as on a timeout, so status and body are logged only when one exists.
						if(error.networkResponse != null){
							LogUtils.debug("SheepRingBiz", "error code = " + error.networkResponse.statusCode);
							// The body bytes are decoded with the platform's default charset.
							LogUtils.debug("SheepRingBiz", "error message = "+ new String(error.networkResponse.data));
						}
						
						// The Volley error is turned into a code before being passed on with the
						// same State.
						if(fragment != null)
							fragment.onIndexError(parseErrorCode(error), state);
					}
				}) {};
		// The fragment's class name is used as the request tag.
		RequestManager.addRequest(request, StringUtils.getClassName(fragment));
	}
	
}
