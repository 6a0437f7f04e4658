/*
 * Gives each activity a private looper thread, named after the concrete class, whose handler
 * passes every message to the subclass's handleBackgroundMessage off the UI thread. The thread
 * starts in onCreate and its looper is quit in onDestroy, after which queued messages are not
 * processed.
 */
package com.kk.sleep.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Base activity which may perform background jobs on its own worker thread.
 */
public abstract class BaseWorkerActivity extends BaseActivity {

    protected HandlerThread workerThread;
    protected ActivityWorkerHandler workerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
        workerThread.start();
        // getLooper blocks until the started thread has prepared its looper, so start must be
        // called first.
        workerHandler = new ActivityWorkerHandler(workerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workerHandler != null && workerHandler.getLooper() != null) {
            workerHandler.getLooper().quit();
        }
    }

    /**
     * 在子线程中处理其它任务，注意该方法在子线程，不能更新UI
     */
    protected abstract void handleBackgroundMessage(Message msg);

    @SuppressLint("HandlerLeak")
    public class ActivityWorkerHandler extends Handler {

        ActivityWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleBackgroundMessage(msg);
        }
    }
}
