/*
 * Holds process-wide Volley settings and the parsing helpers used around them. The static headers
 * and global callback are read at send and delivery time. createRequest builds a StringJsonRequest
 * whose listeners turn a VolleyError into a code via getErrorCode and a body text via
 * getErrorMessage. Each outcome goes first to the global callback and then to the per-request
 * ResultCallback. The Gson and org.json helpers then read the returned string, either as a whole
 * bean or as one typed field under "data".
 */
package com.kk.sleep.http.framework;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description HttpRequest 帮助类，设置全局 Header,Callback ,错误码，错误信息等解析
 */
public class HttpRequestHelper {

    /**
     * Shared by every request. getHeaders reads it each time Volley asks, so a change also affects
     * requests that were already built but not yet sent.
     */
    private static Map<String, String> headers = null;
    /**
     * Read when a response or error arrives, not when the request is built. Null means only the
     * per-request callback is told.
     */
    private static GlobalResultCallback callback = null;
    private static Gson gson = new Gson();

    /**
     * Per-request listener. The RequestState passed to createRequest comes back unchanged so the
     * caller can tell its requests apart.
     */
    public interface ResultCallback<T> {
        void onHttpSuccess(T result, RequestState state);

        void onHttpFail(int errorCode, String errorMessage, RequestState state);
    }

    /**
     * App-wide observer. It sees every result before the per-request callback and receives only
     * the state's requestCode.
     */
    public interface GlobalResultCallback {
        void onRequestSucceeded(Object result, int requestCode);

        void onRequestFailed(VolleyError error, int errorCode, String errorMessage, int requestCode);
    }

    public static void setHeaders(Map<String, String> headers) {
        HttpRequestHelper.headers = headers;
    }

    public static void setCallback(GlobalResultCallback callback) {
        HttpRequestHelper.callback = callback;
    }

    /**
     * 错误类型，用于解析错误信息
     */
    private enum ErrorType {
        AuthFailureError,
        NetworkError,
        NoConnectionError,
        ParseError,
        TimeoutError,
        ServerError,
        ClientError
    }

    /**
     * 根据错误获取错误码
     */
    public static int getErrorCode(VolleyError error) {
        // Codes are 1 auth without a response, 2 network, 3 no connection, 4 parse, 6 timeout.
        // ServerError and AuthFailureError (401/403) give the HTTP status, and -1 means nothing matched.
        int errorCode = -1;
        // Matching is by simple class name. A VolleyError subclass with any other name makes
        // valueOf throw, and the catch below leaves -1.
        String errorClassName = error.getClass().getSimpleName();
        try {
            ErrorType errorType = ErrorType.valueOf(errorClassName);
            switch (errorType) {
                case TimeoutError:
                    errorCode = 6;
                    break;
                case ServerError:
                // ClientError is matched by its own simple name, so it takes this branch with the
                // same handling as ServerError.
                case ClientError:
                    if (error.networkResponse != null) {
                        errorCode = error.networkResponse.statusCode;
                        // A 400 is replaced by the "code" field of the JSON body. For example,
                        // body {"code":1003} gives 1003. If the body is missing, is not JSON or
                        // has no int code, the exception is swallowed and 400 stays.
                        if (errorCode == 400) {
                            try {
                                errorCode = new JSONObject(getErrorMessage(error)).getInt("code");
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        Log.i("volley_http", "错误码解析：networkResponse 数据为null，无法获取状态码");
                    }
                    break;
                case ParseError:
                    errorCode = 4;
                    break;
                case NoConnectionError:
                    errorCode = 3;
                    break;
                case NetworkError:
                    errorCode = 2;
                    break;
                case AuthFailureError:
                    errorCode = error.networkResponse != null ? error.networkResponse.statusCode : 1;
                    break;
            }
        } catch (Exception e) {
            Log.i("volley_http", "错误码解析：不明错误");
        }
        return errorCode;
    }

    /**
     * 创建网络请求
     * get  -->  method = Request.Method.GET
     * post --> method = Request.Method.POST
     * ...
     */
    public static StringJsonRequest createRequest(int method, String url, final Map<String, String> headers, final byte[] body, final ResultCallback<String> callback, final RequestState state) {
        // The anonymous subclass overrides headers and body, so the 4-argument constructor's empty
        // JSON body is only a fallback.
        StringJsonRequest request = new StringJsonRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (HttpRequestHelper.callback != null) {
                    // state is dereferenced here and in the error path, so createRequest needs a
                    // non-null RequestState.
                    HttpRequestHelper.callback.onRequestSucceeded(response, state.requestCode);
                }
                if (callback != null) {
                    callback.onHttpSuccess(response, state);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int errorCode = HttpRequestHelper.getErrorCode(error);
                String errorMessage = HttpRequestHelper.getErrorMessage(error);
                if (HttpRequestHelper.callback != null) {
                    HttpRequestHelper.callback.onRequestFailed(error, errorCode, errorMessage, state.requestCode);
                }
                if (callback != null) {
                    callback.onHttpFail(errorCode, errorMessage, state);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A fresh map on each call. Global headers go in first and per-request headers
                // second, so a per-request value wins on a duplicate key.
                Map<String, String> map = new HashMap<>();
                if (HttpRequestHelper.headers != null) {
                    map.putAll(HttpRequestHelper.headers);
                }
                if (headers != null) {
                    map.putAll(headers);
                }
                return map;
            }

            @Override
            public byte[] getBody() {
                if (body != null) {
                    // Raw bytes given to createRequest take precedence. Otherwise the JsonRequest
                    // body is used, and this factory never sets one.
                    return body;
                }
                return super.getBody();
            }
        };
        // This replaces the 15000 ms policy set in the StringJsonRequest constructor, because the
        // later setRetryPolicy call is the one kept.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, -1, 1.0f));
        return request;
    }

    /**
     * 获取错误信息
     */
    public static String getErrorMessage(VolleyError error) {
        // Decodes the raw error body as UTF-8. It returns null when there is no response or no
        // data, and also when decoding fails.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                return new String(error.networkResponse.data, "utf-8");
            } catch (Exception e) {
                Log.e("volley_http", "错误信息解析：二进制转换字符串失败");
            }
        }
        return null;
    }

    /**
     * 解析json
     */
    public static <T> T parseJson(String json, Class<T> beanClass) {
        return gson.fromJson(json, beanClass);
    }

    /**
     * 解析json
     */
    public static <T> T parseJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 带 data 字段的返回值 ，获取 data 字段
     */
    public static <T> T getDataField(String json, String field, Class type) {
        Object dataField = null;
        try {
            dataField = HttpRequestHelper.getDataField(new JSONObject(json), field, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (T) dataField;
    }

    /**
     * 带 data 字段的返回值 ，获取 data 字段
     */
    public static <T> T getDataField(JSONObject jsonObject, String field, Class type) {
        Object dataField = null;
        try {
            JSONObject data = null;
            if (jsonObject != null) {
                // Requires "data" to be a JSON object. If it is missing or not an object,
                // JSONException is thrown and null is returned.
                data = jsonObject.getJSONObject("data");
            }
            if (data != null) {
                // type must be the boxed class, such as Integer.class. For {"data":{"uid":5}},
                // field "uid" and Integer.class yield 5. A missing field yields null, and an
                // unlisted type such as int.class falls through to null.
                if (String.class.isAssignableFrom(type)) {
                    dataField = data.getString(field);
                } else if (Integer.class.isAssignableFrom(type)) {
                    dataField = data.getInt(field);
                } else if (Double.class.isAssignableFrom(type)) {
                    dataField = data.getDouble(field);
                } else if (Boolean.class.isAssignableFrom(type)) {
                    dataField = data.getBoolean(field);
                } else if (Long.class.isAssignableFrom(type)) {
                    dataField = data.getLong(field);
                } else if (JSONObject.class.isAssignableFrom(type)) {
                    dataField = data.getJSONObject(field);
                } else if (JSONArray.class.isAssignableFrom(type)) {
                    dataField = data.getJSONArray(field);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (T) dataField;
    }

    /**
     * 获取返回值的 code 字段
     */
    public static int getResponseCode(String json) {
        // Stays -1 when the text is not JSON or has no int "code", so -1 cannot be told apart from
        // a real -1 code.
        int code = -1;
        try {
            code = new JSONObject(json).getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

}
