/*
 * The fragment-activity version of the worker base: onCreate starts a looper thread named after
 * the concrete class and binds a handler whose messages run handleBackgroundMessage on that
 * thread. The send helpers skip the call when the handler is null. That holds only before
 * onCreate, since onDestroy quits the looper but keeps the handler.
 */
package com.kk.sleep.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Base fragment activity which may perform background jobs on its own
 * worker thread.
 */
public abstract class BaseWorkerFragmentActivity extends BaseFragmentActivity {
    /**
     * Private here, so subclasses reach the thread only through workerHandler.
     */
    private HandlerThread workerThread;

    protected FragmentActivityWorkerHandler workerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
        workerThread.start();
        workerHandler = new FragmentActivityWorkerHandler(workerThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // workerHandler stays set after this, so later sends reach a quitting looper and are not
        // delivered.
        if (workerHandler != null && workerHandler.getLooper() != null) {
            workerHandler.getLooper().quit();
        }
    }

    public void sendBackgroundMessage(Message m) {
        if (workerHandler != null) {
            workerHandler.sendMessage(m);
        }
    }

    public void sendEmptyBackgroundMessage(int what) {
        if (workerHandler != null) {
            workerHandler.sendEmptyMessage(what);
        }
    }

    public void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
        if (workerHandler != null) {
            workerHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    public Message obtainBgMessage() {
        if (workerHandler != null) {
            workerHandler.obtainMessage();
        }
        return new Message();
    }

    protected abstract void handleBackgroundMessage(Message msg);

    public class FragmentActivityWorkerHandler extends Handler {
        FragmentActivityWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleBackgroundMessage(msg);
        }
    }
}
