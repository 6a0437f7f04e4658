/*
 * Creates the single Volley queue once in init and routes every add and cancel through it; the
 * instance and the alias methods forward to the same static calls.
 */
package com.kk.sleep.http.base;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the app's one Volley queue. Requests are tagged so a screen can cancel its own.
 */
public class RequestManager {

    private static RequestQueue queue;
    private static final RequestManager instance = new RequestManager();

    public static void init(Context context) {
        // Repeated init calls keep the first queue, so only one set of dispatcher threads runs.
        if (queue == null) {
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            queue.start();
        }
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public static void add(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        // init must have run first; queue is null before that and add would throw.
        queue.add(request);
    }

    public static void addRequest(Request<?> request, Object tag) {
        add(request, tag);
    }

    public void add(Request<?> request) {
        add(request, null);
    }

    public static void cancel(Object tag) {
        if (queue != null && tag != null) {
            // Volley cancels requests whose tag is the same object, so a screen must pass the
            // exact tag it added with; a null tag or an uninitialised queue does nothing.
            queue.cancelAll(tag);
        }
    }

    public static void cancelAll(Object tag) {
        cancel(tag);
    }
}
