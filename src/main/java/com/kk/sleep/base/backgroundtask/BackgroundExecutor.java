/*
 * Runs BackgroundTask objects on a shared static thread pool and delivers their outcome to the
 * main thread. start builds the pool from a BackgroundTaskQueue and a QueueRejectionHandler, so
 * the pool grows toward its maximum thread count before any work is queued. execute registers a
 * task with its TaskManager and submits it. When the task ends, its worker thread calls
 * sendResult, which posts it to a main-looper Handler that picks onSuccess or onFailure. Until
 * start or startDefault has set the state to STATE_STARTED, execute and sendResult do nothing.
 */
package com.kk.sleep.base.backgroundtask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.LogUtils;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    private static ThreadPoolExecutor executor;

    private static BackgroundTaskQueue<Runnable> taskQueue;

    private static final String TAG = BackgroundExecutor.class.getSimpleName();

    protected static boolean debug = false;

    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    private static Handler handler;

    public static final int STATE_STARTED = 2;

    public static final int STATE_NOT_STARTED = 1;

    private static volatile int state = STATE_NOT_STARTED;

    private static int corePoolSize = 0;

    private static int maxPoolSize = 0;

    public static synchronized void start(int corePoolSize, int maxPoolSize, long keepAliveTime,
            boolean allowCoreThreadTimeOut) {
        // Only the first successful start builds a pool; later calls keep the existing settings.
        if (executor != null)
            return;

        // An invalid size pair returns without starting, so the state stays STATE_NOT_STARTED and
        // every later execute is dropped.
        if (corePoolSize > maxPoolSize) {
            return;
        }

        taskQueue = new BackgroundTaskQueue<Runnable>();
        initHandler();

        BackgroundExecutor.corePoolSize = corePoolSize;

        BackgroundExecutor.maxPoolSize = maxPoolSize;

        executor = new CountingThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                keepAliveUnit, taskQueue, new QueueRejectionHandler());
        executor.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
        // The queue needs the executor for the size check in offer, so it is wired in before the
        // state turns to started and before any task can be submitted.
        taskQueue.setExecutor(executor);
        state = STATE_STARTED;

        LogUtils.log(TAG, "threadpool started corepoolsize=" + BackgroundExecutor.corePoolSize
                + ",maxPoolSize=" + BackgroundExecutor.maxPoolSize
                + ",keep alive time=120,coolThreadAllowTimeout=" + allowCoreThreadTimeOut);
    }

    public static synchronized void startDefault() {
        // Two core threads and five at most; idle threads, core ones included, exit after 120
        // seconds.
        start(2, 5, 120L, true);
    }

    private static void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // This runs on the main thread, so the canceled and finishCallBack checks below
                // see any values cancelAll set after the worker posted the result.
                if (getState() == STATE_STARTED) {
                    BackgroundTask task = (BackgroundTask) msg.obj;

                    switch (msg.what) {

                        case 0:
                            if (debug) {
                                LogUtils.log(TAG, "before call finish poolTask detail = " + task);
                                LogUtils.log(TAG,
                                        "before call finish now work queue size ="
                                                + taskQueue.size() + ",ActiveCount="
                                                + executor.getActiveCount());
                            }
                            // In debug builds a failed task shows a toast even if it was canceled,
                            // which is why sendResult also posts in that case.
                            if (LogUtils.isDebug() && task.error != null) {
                                Toast.makeText(
                                        SleepApplication.getInstance().getApplicationContext(),
                                        "在runInBackground出现了异常 e=" + task.error, Toast.LENGTH_LONG)
                                        .show();
                            }
                            if (task.canceled == false && task.finishCallBack != null) {
                                // The outcome depends only on whether error was set; isSuccess is
                                // not consulted.
                                if (task.error == null) {
                                    task.finishCallBack.onSuccess(task);
                                } else {
                                    task.finishCallBack.onFailure(task);
                                }
                            }
                            break;
                    }
                }
            }
        };
    }

    protected static synchronized void execute(BackgroundTask task) {
        if (getState() == STATE_STARTED) {
            // Registering before submit puts the task in the manager's list before a worker can
            // remove it in its finally block.
            if (task.taskManager != null)
                task.taskManager.addTask(task);

            // submit wraps the Callable in a Future that is discarded; callers get results only
            // through sendResult.
            executor.submit(task);

            if (debug)
                LogUtils.log(TAG,
                        "add to excute mWorkQueue.size=" + taskQueue.size() + ",activity count="
                                + executor.getActiveCount());
        }
    }

    public static synchronized int getState() {
        return state;
    }

    public static synchronized boolean sendResult(BackgroundTask task) {
        boolean res = false;
        if (state == STATE_STARTED && handler != null) {
            // Message code 0 is the only case handleMessage acts on.
            handler.obtainMessage(0, task).sendToTarget();
            res = true;
        }

        return res;
    }

}
