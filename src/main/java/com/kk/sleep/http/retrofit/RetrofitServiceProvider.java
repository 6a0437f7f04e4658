/*
 * Hands out Retrofit service implementations, creating each interface once and caching it by
 * class. Every returned object is wrapped by RetrofitLifecycle so that its calls can be tied to a
 * consumer and cancelled together through cancelRequests.
 */
package com.kk.sleep.http.retrofit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.andydev.retrofit.lifecycle.RetrofitLifecycle;

import retrofit2.Call;

public class RetrofitServiceProvider {

    private static final Map<Class, Object> serviceCache = new ConcurrentHashMap<>();

    /**
     * 返回代理过后的对象
     *
     * @param service 指定的service类
     */
    public static <T> T getService(Class<T> service) {
        final Object cache = serviceCache.get(service);
        T instance;
        if (null != cache) {
            instance = service.cast(cache);
        } else {
            // Two threads missing the cache at once may both create an implementation. The later
            // put replaces the earlier one, and each caller still gets a working instance.
            instance = RetrofitClient.getRetrofit().create(service);
            serviceCache.put(service, instance);
        }
        return RetrofitLifecycle.getProxyInterface(service, instance);
    }

    public static void cancelRequests(Object consumer, Call... calls) {
        RetrofitLifecycle.cancelAll(consumer, calls);
    }
}
