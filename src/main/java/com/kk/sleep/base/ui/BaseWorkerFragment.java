/*
 * The fragment version of the worker base: onCreate starts a looper thread and a handler whose
 * messages reach handleBackgroundMessage on that thread. The send and remove helpers all check the
 * handler first, and onDestroy quits the looper and clears the handler. Calls made before onCreate
 * or after onDestroy are therefore silently dropped rather than failing.
 */
package com.kk.sleep.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public abstract class BaseWorkerFragment extends BaseFragment {

    protected HandlerThread mHandlerThread;
    protected FragmentWorkerHandler mBackgroundHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandlerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
        mHandlerThread.start();

        // getLooper waits for the thread started just above to prepare its looper.
        mBackgroundHandler = new FragmentWorkerHandler(mHandlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the reference is what turns later sends into no-ops instead of posts to a quit
        // looper.
        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            mBackgroundHandler.getLooper().quit();
            mBackgroundHandler = null;
        }
    }

    public void sendBackgroundMessage(Message m) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendMessage(m);
        }
    }

    public void sendEmptyBackgroundMessage(int what) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendEmptyMessage(what);
        }
    }

    public void sendBackgroundMessageDelayed(Message m, long delayMillis) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendMessageDelayed(m, delayMillis);
        }
    }

    public void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * Removes only queued messages with this what value that have not run yet. A message already
     * being handled is unaffected.
     */
    public void removeBackgroundMessages(int what) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.removeMessages(what);
        }
    }

    public Message obtainBgMessage() {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.obtainMessage();
        }
        return new Message();
    }

    protected abstract void handleBackgroundMessage(Message msg);

    @SuppressLint("HandlerLeak")
    public class FragmentWorkerHandler extends Handler {

        FragmentWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleBackgroundMessage(msg);
        }
    }
}
