/*
 * Runs downloads on a two-thread pool. Each response body is written to a part file and then
 * renamed into a cache file named from the URL's hash code and length. fetch answers from an
 * existing cache file first, then checks the network, then streams the response. Callbacks run on
 * the pool thread. A URL marked by cancel stops its read loop and gets no completion or failure
 * callback.
 */
package com.kk.sleep.downloader.core;

import android.content.Context;

import com.kk.sleep.downloader.callback.DownloadCallback;
import com.kk.sleep.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a URL into the app's cache folder (one file per URL) and hands the file to the callback;
 * a URL already fetched is answered from the cache.
 */
public class Downloader {
    private static Downloader instance;
    private final Context context;
    private final File cacheDir;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Synchronized because cancel runs on the caller's thread while fetch reads and removes
     * entries on pool threads.
     */
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader(context.getApplicationContext());
        }
        return instance;
    }

    private Downloader(Context context) {
        this.context = context;
        this.cacheDir = new File(context.getCacheDir(), "download");
    }

    public void download(final String url, final DownloadCallback callback) {
        // Clears an earlier cancel of the same URL, so the new request is not stopped by it.
        cancelled.remove(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url, callback);
            }
        });
    }

    /**
     * A cancelled download stops and reports nothing.
     */
    public void cancel(String url) {
        if (url != null) {
            cancelled.add(url);
        }
    }

    public File getCacheFile(String url) {
        // Two URLs share a file only if both hash code and length match: a 30-character URL with
        // hash 0x1a2b maps to 1a2b_30.
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    private void fetch(String url, DownloadCallback callback) {
        File file = getCacheFile(url);
        if (file.exists()) {
            callback.onComplete(file);
            return;
        }
        if (NetworkUtils.getNetworkType(context) == 0) {
            callback.onError(0, "no network");
            return;
        }
        // The thread id keeps two pool threads that fetch the same URL from writing one part file.
        File part = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId() + ".part");
        HttpURLConnection connection = null;
        try {
            cacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any code outside 2xx fails here: 404 / 100 is 4, so the catch block reports it.
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked once per buffer, so a cancel takes effect within one 8 KB read.
                    if (cancelled.contains(url)) {
                        break;
                    }
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            // remove both tests and clears the mark, so a later download of the URL is not
            // cancelled by it.
            if (cancelled.remove(url)) {
                part.delete();
                return;
            }
            // The cache file appears only after a complete write, so an unfinished download never
            // satisfies file.exists() above.
            if (!part.renameTo(file)) {
                throw new java.io.IOException("cannot write " + file);
            }
            callback.onComplete(file);
        } catch (Exception e) {
            part.delete();
            if (cancelled.remove(url)) {
                return;
            }
            // Failure type 1; onDownloadFailed follows only when onError returns false.
            if (!callback.onError(1, e.getMessage())) {
                callback.onDownloadFailed(url);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
