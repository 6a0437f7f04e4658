/*
 * Receives tasks the pool turns down once it reaches its maximum thread count and queues them
 * without the free-thread check, so they wait instead of failing.
 */
package com.kk.sleep.base.backgroundtask;

import com.kk.sleep.utils.LogUtils;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The handler which bridges communication between the Tasks' Queue & the Executor
 */
public class QueueRejectionHandler implements RejectedExecutionHandler {
    private static final String TAG = QueueRejectionHandler.class.getSimpleName();

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        // The cast holds only for pools built with a BackgroundTaskQueue, as
        // BackgroundExecutor.start builds them; the offer result is only logged.
        boolean result = ((BackgroundTaskQueue<Runnable>) (threadPoolExecutor.getQueue()))
                .offerDirectly(runnable);

        if (BackgroundExecutor.debug) {
            LogUtils.log(TAG, "into rejectedExecution result=" + result);
        }
    }
}
