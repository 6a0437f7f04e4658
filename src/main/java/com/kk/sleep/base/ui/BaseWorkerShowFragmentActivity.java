package com.kk.sleep.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * BaseShowFragmentActivity (layered fragment containers, initData on a fresh start, activity
 * results handed on to the fragments) with its own worker thread, as BaseWorkerFragmentActivity.
 */
public class BaseWorkerShowFragmentActivity extends BaseShowFragmentActivity {

    private HandlerThread workerThread;
    protected Handler workerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        workerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
        workerThread.start();
        workerHandler = new WorkerHandler(workerThread.getLooper());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        workerThread.quit();
    }

    /**
     * Called on the worker thread; the UI must not be touched here.
     */
    protected void handleBackgroundMessage(Message msg) {
    }

    @SuppressLint("HandlerLeak")
    private class WorkerHandler extends Handler {

        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleBackgroundMessage(msg);
        }
    }
}
