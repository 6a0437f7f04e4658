/*
 * Sends one POST that records a topic name for an account; success and failure are only logged, so
 * the caller gets no result back.
 */
package com.kk.sleep.networkcall.biz;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.JsonObjectRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 选择话题
 */
public class SelectTopicBiz extends BaseBiz {

    public SelectTopicBiz(Context context) {
        super(context);
    }

    public void collectTopic(int accountId, final String name) {
        // The map must be final so the anonymous request's getBody override can capture it.
        final Map<String, String> params = buildBaseParams();
        params.put("account_id", String.valueOf(accountId));
        params.put("name", name);
        addSignToken(params);

        // The null body argument is overridden by getBody below, which sends the signed map
        // encoded by buildQueryString as the request body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.customGuideCollectUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtils.info("SelectTopicBiz", "collect topic success : " + jsonObject.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The server body is logged only when one arrived; timeouts and connection
                        // failures carry no networkResponse and pass without any output.
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null)
                            LogUtils.e("SelectTopicBiz", "网络请求失败 -->" + new String(volleyError.networkResponse.data));
                    }
                }) {
            @Override
            public byte[] getBody() {
                return StringUtils.buildQueryString(params).getBytes();
            }
        };
        // The request is queued under the context's class name as its tag.
        RequestManager.addRequest(request, StringUtils.getClassName(context));
    }

}
