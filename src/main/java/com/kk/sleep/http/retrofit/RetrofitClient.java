/*
 * Builds the single Retrofit instance the app uses. Its OkHttpClient first signs each request,
 * then logs it. The holder class creates the instance on the first getRetrofit call, and JVM class
 * initialization ensures this happens once, so ApiUrls must already return the right host by then.
 */
package com.kk.sleep.http.retrofit;

import com.kk.sleep.http.retrofit.base.signing.SignInterceptor;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.LogUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/** 构造Retrofit及其使用到的工具 */
public class RetrofitClient {
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;

    private static class SingletonHolder {
        private static RetrofitClient instance = new RetrofitClient();
    }

    private RetrofitClient() {
      if (retrofit == null) {
        String url = ApiUrls.getApiHost();
        // Retrofit requires a base URL ending in "/" so that relative endpoint paths resolve under
        // it.
        String baseUrl = url + "/";
        // Application interceptors run in the order added, so the logger sees the request after
        // SignInterceptor has changed it.
        okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new SignInterceptor())
            .addInterceptor(createLoggingInterceptor())
            .build();
        retrofit = new Retrofit.Builder().addConverterFactory(
            retrofit2.converter.gson.GsonConverterFactory.create()).client(okHttpClient).baseUrl(baseUrl).build();
      }
    }

    public static Retrofit getRetrofit() {
        return SingletonHolder.instance.retrofit;
    }

    /**
     * 创建日志拦截器
     */
    private HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        if (LogUtils.isDebug()) {
            // BODY logs full request and response bodies, and this is limited to debug builds.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        return httpLoggingInterceptor;
    }
}
