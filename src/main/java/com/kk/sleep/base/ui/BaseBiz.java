/*
 * Helpers for request classes: a parameter map stamped with the current time, conversion of a map
 * into a JSON body or a URL query string, a token-signing step and mapping of Volley errors to
 * integer codes. addSignToken changes the map in place, so it must run after all other parameters
 * are added and before the map is serialized.
 */
package com.kk.sleep.base.ui;

import android.content.Context;

import com.android.volley.VolleyError;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBiz {
	
	public enum State{
		INIT,
		REFRESH,
		LOADMORE
	}

	protected Context context;//上下文
	
	public BaseBiz(final Context context) {
		this.context = context;
	}

	/**
	 * Whole seconds since the epoch: 12345678 ms gives "12345".
	 */
	protected String currentTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000L);
	}

	protected Map<String, String> buildBaseParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dateline", currentTimestamp());
        return params;
    }
	
	/**
	 * Matches on the error's exact simple class name; unmatched names return -1. A ServerError
	 * without a response also gives -1. Status 400 returns the body's JSON "code", and any other
	 * status gives 500. If the 400 body fails to parse, the exception is logged and 400 is
	 * returned, because errorCode already holds the status.
	 */
	protected int parseErrorCode(VolleyError error) {
		int errorCode = -1;

		String errorName = error.getClass().getSimpleName();
		try {
			if (errorName.equals("AuthFailureError")) {
				errorCode = 1;
			} else if (errorName.equals("NetworkError")) {
				errorCode = 2;
			} else if (errorName.equals("NoConnectionError")) {
				errorCode = 3;
			} else if (errorName.equals("ParseError")) {
				errorCode = 4;
			} else if (errorName.equals("TimeoutError")) {
				errorCode = 6;
			} else if (errorName.equals("ServerError")) {
				if (error.networkResponse != null) {
					if (error.networkResponse.data != null) {
						LogUtils.e("error", "网络请求失败 -->" + new String(error.networkResponse.data));
					}
					errorCode = error.networkResponse.statusCode;
					if(errorCode == 400) {
						//服务端返回400时返回有业务逻辑错误信息，所以这里需要解析返回来的字段
						JSONObject obj = new JSONObject(new String(error.networkResponse.data, "utf-8"));
						errorCode = obj.getInt("code");
					} else {
						errorCode = 500;
					}
				} else {
					LogUtils.e("error", "网络请求失败 --> null");
				}
			}
		} catch (Exception e) {
			LogUtils.e("error", "网络请求失败 --> 解析字段出错");
		}
		return errorCode;
	}
	
	/**
	 * Returns the "result" string inside the "data" object, or null when obj does not have that
	 * shape.
	 */
	protected String parseResultData(JSONObject obj){
		String data = null;
		try {
			data = obj.getJSONObject("data").getString("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 将普通的参数map转换为json串
	 */
	public static String toJsonString(Map<String, String> params) {
		JSONObject object = new JSONObject();
		for(String key : params.keySet()) {
			try {
				object.put(key, params.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return object.toString();
	}
	
	/**
	 * 将普通的参数map转换为类似get方法中的url参数并进行encode
	 */
	public static String toQueryString(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		// An empty map gives "", with no "?".
		if (params.size() == 0) {
			return "";
		} else {
			query.append("?");
		}
		for(String key : params.keySet()) {
			query.append(key).append("=").append(StringUtils.urlEncode(params.get(key))).append("&");
		}
		// Every pair ends with "&", so the extra "&&&" forms "&&&&" at the end, which the replace
		// removes: {a=1} gives "?a=1&&&&", then "?a=1".
		query.append("&&&");
		String queryString = query.toString();
		queryString = queryString.replace("&&&&", "");

		return queryString;
	}
	
	/**
	 * 对所有参数进行处理并生成token进行接口鉴权
	 * 值以"["开头并以"]"结尾的参数不参与签名
	 */
	public static void addSignToken(Map<String, String> params) {
		List<String> paramSort = new ArrayList<String>();
		for(String key : params.keySet()) {
			// Each value must be non-null, since startsWith is called on it.
			if(params.get(key).startsWith("[") && params.get(key).endsWith("]")){
				continue;
			}
			paramSort.add(key + params.get(key));
		}
		// Sorting the joined key-and-value strings makes the signature independent of the map's
		// iteration order.
		Collections.sort(paramSort);

		StringBuilder sb = new StringBuilder();
		sb.append("YOUR_SIGN_SALT");
		for(String current : paramSort) {
			sb.append(current);
		}
		sb.append("YOUR_SIGN_SALT");

		params.put("token", SignUtils.sign(sb.toString()));
		LogUtils.d("url", "token处理成功"+params.toString());
	}
}
