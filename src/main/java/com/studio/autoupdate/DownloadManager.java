/*
 * Downloads a URL to a local file on one background thread and reports to a DownloadListener2 as
 * it goes. A static DownloadHandle owns that thread's executor. download creates a handle when
 * none exists, and release shuts a handle down and clears the shared field if that handle is
 * current. Tasks queued on one handle run one after another, in the order they were submitted.
 */
package com.studio.autoupdate;

import android.content.Context;

import com.studio.autoupdate.download.DownloadListener2;
import com.studio.autoupdate.download.DownloadTask2;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 安装包下载：在后台线程下载到指定路径，通过 DownloadListener2 报告开始(4)、进度(3)、完成(5)与错误
 */
public class DownloadManager {

    /**
     * Shared by every static method; null before the first create or download and again after the
     * current handle is released.
     */
    private static DownloadHandle current;

    public static boolean isInitialized() {
        return current != null;
    }

    public static DownloadHandle create(Context context) {
        current = new DownloadHandle();
        return current;
    }

    public static void release(DownloadHandle handle) {
        if (handle == null) {
            return;
        }
        // shutdownNow interrupts a running download and drops queued ones; this executor will not
        // accept new tasks afterwards.
        handle.executor.shutdownNow();
        if (handle == current) {
            current = null;
        }
    }

    public static void download(final String url, final String path, final DownloadListener2 listener) {
        if (current == null) {
            create(null);
        }
        current.executor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadTask2 task = new DownloadTask2();
                HttpURLConnection conn = null;
                try {
                    listener.onStateChanged(task, 4);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    int code = conn.getResponseCode();
                    // Any status outside 200..299, such as 404, goes to onError as the error code,
                    // and no file is opened.
                    if (code < 200 || code >= 300) {
                        listener.onError(task, code);
                        return;
                    }
                    // getContentLength gives -1 when the server sends no length, so totalBytes
                    // stays -1 in that case.
                    task.setTotalBytes(conn.getContentLength());
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(path);
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        // The count grows by each chunk, so a listener can work out a fraction;
                        // for example, 8192 of 16384 bytes is half.
                        task.setDownloadedBytes(task.getDownloadedBytes() + read);
                        // 大小未知时不报进度
                        if (task.getTotalBytes() > 0) {
                            listener.onStateChanged(task, 3);
                        }
                    }
                    out.close();
                    in.close();
                    listener.onStateChanged(task, 5);
                } catch (Exception e) {
                    // Network, file and listener exceptions all end here with -1, which no HTTP
                    // status uses.
                    listener.onError(task, -1);
                } finally {
                    // Runs on the success, status-error and exception paths alike.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    public static class DownloadHandle {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
    }
}
