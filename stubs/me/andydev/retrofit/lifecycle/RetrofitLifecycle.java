// Stand-in for retrofit-lifecycle: wraps a service in the <Name>InvokeProxy written beside it, and cancels through it.
package me.andydev.retrofit.lifecycle;

import me.andydev.retrofit.lifecycle.common.Cancellable;

import retrofit2.Call;

public class RetrofitLifecycle {

    public static <T> T getProxyInterface(Class<T> service, T instance) {
        try {
            Class<?> proxy = Class.forName(service.getName() + "InvokeProxy");
            return service.cast(proxy.getConstructor(service).newInstance(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no invoke proxy for " + service.getName(), e);
        }
    }

    public static void cancelAll(Object proxy, Call... calls) {
        if (proxy instanceof Cancellable) {
            ((Cancellable) proxy).cancelAll(calls);
        }
    }
}
