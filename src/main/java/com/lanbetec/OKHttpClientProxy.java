/*
 * Shares one OkHttpClient across the app and delivers responses to plain callback objects on the
 * main thread. CallbackProxy is handed to OkHttp as its callback. It wraps the status, body text,
 * optional parsed data and any exception into an OKHttpResult. It then posts a reflective call of
 * a named method on the target through the main-looper handler in Accompaniment.
 */
package com.lanbetec;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

@SuppressWarnings({"unused", "unchecked"})
public class OKHttpClientProxy {

    private volatile static OKHttpClientProxy proxy;
    private final OkHttpClient client;

    private OKHttpClientProxy() {
        client = new OkHttpClient();
    }

    private OKHttpClientProxy(OkHttpClient client) {
        this.client = client;
    }

    // Takes effect only before the singleton exists; once getClient or an earlier call has created
    // it, the new client is ignored.
    public static void setCustomOKHttpClient(OkHttpClient newClient) {
        if (proxy == null)
            synchronized (OKHttpClientProxy.class) {
                if (proxy == null) proxy = new OKHttpClientProxy(newClient);
            }
    }

    public static OkHttpClient getClient() {
        if (proxy == null) {
            synchronized (OKHttpClientProxy.class) {
                if (proxy == null) proxy = new OKHttpClientProxy();
            }
        }
        return proxy.client;
    }

    // Marker type with no methods: the target needs a public method named targetMethod that takes
    // one OKHttpResult. Inside this class it shadows the imported okhttp3.Callback, which is why
    // the proxy names okhttp3.Callback in full.
    public interface Callback {
    }

    public static class CallbackProxy implements okhttp3.Callback {

        private final Callback callback;
        private final String   targetMethod;
        private       OKHttpResult result;

        public CallbackProxy(Callback _callback, String _targetMethod) {
            callback     = _callback;
            targetMethod = _targetMethod;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Code -1 marks a transport failure with no HTTP status.
            result = new OKHttpResult<>(-1);
            result.setException(e);
            sendTarget();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            result = new OKHttpResult<>(response.code());
            String data = response.body().string();
            result.setStrData(data);
            // Parsing runs only for 2xx statuses. A JSONException leaves data null and makes the
            // result report failure.
            if (result.isSuccessful()) {
                try {
                    result.setData(onParseData(data));
                } catch (JSONException e) {
                    result.setException(e);
                }
            }
            sendTarget();
        }

        public void sendTarget() {
            Accompaniment.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Invokes the named callback method on the main thread
                        java.lang.reflect.Method method = callback.getClass().getMethod(targetMethod, OKHttpResult.class);
                        // callbacks are often anonymous classes of other packages, which a JVM host won't call otherwise
                        method.setAccessible(true);
                        method.invoke(callback, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Subclasses override this to turn the body text into data; by default data stays null.
         */
        public Object onParseData(String data) throws JSONException {
            return null;
        }
    }
}
