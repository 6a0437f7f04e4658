/*
 * OkHttp interceptor that re-signs each request's parameters with ParamMap, unless its URL
 * contains an ignored path, and then overlays the common headers before proceeding. GET, DELETE
 * and multipart POST have their query string replaced by the signed parameters. JSON or form POST
 * bodies are rebuilt with dateline and token added. A POST with no body or no content type gets a
 * JSON body holding only those two fields. Other methods and other POST content types are not
 * signed but still receive the headers.
 */
package com.kk.sleep.http.retrofit.base.signing;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.sleep.http.CommonHeaders;
import com.kk.sleep.utils.JsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Signs the request parameters (query string for GET/DELETE and multipart POST, body for other POST)
 * and adds the common headers.
 * <p>
 * Requests whose URL contains an ignored path are passed on unchanged.
 */
public class SignInterceptor implements Interceptor {

    /**
     * Entries are matched as substrings of the full URL string, so a match anywhere in the URL
     * skips signing.
     */
    private ArrayList<String> ignorePaths = new ArrayList<>();

    public SignInterceptor() {
        ignorePaths.add("sleep/v1/upload/kgidc/img");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response;
        // ignore paths
        if (isIgnored(request.url().toString())) {
            // process the request
            response = chain.proceed(request);
        } else {
            String method = request.method();

            // using params sign request url
            if (method.equalsIgnoreCase("GET") || method.equalsIgnoreCase("DELETE")) {
                request = rebuildQuery(request);
            }
            // sign ParameterString in body for POST
            else if (method.equalsIgnoreCase("POST")) {
                // The null checks come before reading the content type, so a missing body never
                // reaches toString.
                if (request.body() == null || request.body().contentType() == null) {
                    // not params body
                    request = signEmptyBody(request);
                } else {
                    String contentType = request.body().contentType().toString();
                    // differentiate content-type
                    if (contentType.contains("application/json")) {
                        request = signJsonBody(request);
                    } else if (contentType.contains("application/x-www-form-urlencoded")) {
                        request = signFormBody(request);
                    } else if (contentType.contains("multipart/form-data")) {
                        // a multipart body is no FormBody: it is sent as is, signed in the query string
                        request = rebuildQuery(request);
                    }
                }
            }

            // add common headers
            Headers.Builder builder = chain.request().headers().newBuilder();
            Map<String, String> map = CommonHeaders.getHeaders();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                if (value != null) {
                    // set replaces any value already present under the same name, so a common
                    // header overrides one the call supplied; headers whose value is null are
                    // skipped.
                    builder.set(key, map.get(key));
                }
            }

            request = request.newBuilder()
                    .headers(builder.build())
                    .build();

            response = chain.proceed(request);
        }

        return response;
    }

    /**
     * queryParameter returns only the first value of a name, and every name is then removed, so
     * ?a=1&a=2 is sent as a=1 plus dateline and token.
     */
    private Request rebuildQuery(Request request) {
        HttpUrl url = request.url();
        // read the old query parameters
        Set<String> querySet = url.queryParameterNames();

        ParamMap paramMap = new ParamMap();
        for (String name : querySet) {
            String value = url.queryParameter(name);
            // A name without a value, as in ?flag, yields null and is skipped here, but it is
            // still removed below, so it disappears from the URL.
            if (value == null) continue;
            paramMap.put(name, value);
        }

        // remove old query string
        HttpUrl.Builder builder = url.newBuilder();
        Iterator<String> iterator = querySet.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            builder.removeAllQueryParameters(name);
        }

        // add the signed parameters as the new query string
        Map<String, Object> params = paramMap.getParams();
        Iterator<String> iterator1 = params.keySet().iterator();
        while (iterator1.hasNext()) {
            String key = iterator1.next();
            String value = String.valueOf(params.get(key));
            builder.addQueryParameter(key, value);
        }
        request = request.newBuilder()
                .url(builder.build())
                .build();

        return request;
    }

    private Request signFormBody(Request request) {
        ParamMap paramMap = new ParamMap();

        // Precondition: the body must be an OkHttp FormBody, or this cast throws. Repeated field
        // names collapse to their last value, because put overwrites.
        FormBody formBody = (FormBody) request.body();
        int size = formBody.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                paramMap.put(formBody.name(i), formBody.value(i));
            }
        }

        FormBody.Builder newFormBody = new FormBody.Builder();
        Map<String, Object> params = paramMap.getParams();
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = String.valueOf(params.get(key));
            newFormBody.add(key, value);
        }

        request = request.newBuilder()
                .post(newFormBody.build())
                .build();

        return request;
    }

    /**
     * Round-trips the body through Gson as a Map, so it must be a top-level JSON object. On any
     * exception the original request is returned unsigned. For example, an empty body parses to
     * null, sign then throws, and the request goes out unchanged.
     */
    private Request signJsonBody(Request request) {
        Request newRequest = request;
        RequestBody body = request.body();
        String bodyContent = readBody(body);
        try {
            Gson gson = JsonUtils.gson;
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> params = gson.fromJson(bodyContent, type);

            ParamMap.sign(params);

            // Keeps the original content type, including any charset parameter.
            RequestBody newBody = RequestBody.create(body.contentType(), gson.toJson(params));
            newRequest = request.newBuilder()
                    .post(newBody)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newRequest;
    }

    private Request signEmptyBody(Request request) {
        Request newRequest;
        Gson gson = JsonUtils.gson;
        Map<String, Object> params = new HashMap<>();
        ParamMap.sign(params);
        // Any body that had no content type is replaced, so its content is not sent; the new body
        // is always JSON holding just dateline and token.
        RequestBody newBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), gson.toJson(params));
        newRequest = request.newBuilder()
                .post(newBody)
                .build();
        return newRequest;
    }

    /**
     * Serializes the body into an in-memory buffer through writeTo and decodes it as UTF-8. A null
     * body or an IOException yields an empty string.
     */
    private String readBody(final RequestBody request) {
        String result;
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
                result = buffer.readUtf8();
                buffer.close();
            } else {
                result = "";
            }
        } catch (final IOException e) {
            result = "";
        }

        return result;
    }

    /**
     * @return true if the path contains one of the ignored paths and must not be signed
     */
    private boolean isIgnored(String path) {
        for (String ignorePath : ignorePaths) {
            if (path.contains(ignorePath)) return true;
        }
        return false;
    }

}
