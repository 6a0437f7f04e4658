/*
 * A Volley request whose response is the raw body string, delivered only if it parses as a JSON
 * object. parseNetworkResponse runs off the main thread: it decodes, logs and validates the body
 * and produces success or ParseError. Volley then calls deliverResponse, which hands the string to
 * the listener. Any JSON given to the constructor is sent as its string form.
 */
package com.kk.sleep.http.framework;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonSyntaxException;
import com.kk.sleep.utils.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以字符串形式返回响应的请求，返回内容须为合法的 JSON
 */
public class StringJsonRequest extends JsonRequest {
    private final Response.Listener<String> listener;

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only produces Strings.
        deliverSuccess((String) response);
    }

    public StringJsonRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url,
                (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
        this.listener = listener;
        // 设置超时时间
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
    }

    public StringJsonRequest(int method, String url,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(method, url, null, listener, errorListener);
    }

    protected void deliverSuccess(String response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String jsonString;
        Response<String> result;
        try {
            // The charset comes from the Content-Type header, and Volley's parser falls back to
            // its default when none is given.
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtils.log("http_volley", "json =" + jsonString);
            LogUtils.log("http_volley",
                    " thread : " + Thread.currentThread().getName());
            // The result is thrown away, because this only validates. A top-level JSON array or
            // plain text throws JSONException and becomes a ParseError, which getErrorCode maps to
            // 4.
            new JSONObject(jsonString);
            result = Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
