/*
 * Sends Volley's JSON object request with the common headers in place of the default empty set.
 */
package com.kk.sleep.http.base;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.kk.sleep.http.CommonHeaders;

import java.util.Map;

import org.json.JSONObject;

/**
 * Volley's JsonObjectRequest with the app's common headers.
 */
public class JsonObjectRequest extends com.android.volley.toolbox.JsonObjectRequest {

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map each call carrying only the client id and any stored session; this class
        // offers no way to add other headers.
        return CommonHeaders.create();
    }
}
