/*
 * Counts the tasks currently running with an atomic counter that beforeExecute raises and
 * afterExecute lowers, and reports that count from getActiveCount instead of the base class's
 * figure. BackgroundTaskQueue.offer uses this count to decide whether an idle thread can take a
 * new task.
 */
package com.kk.sleep.base.backgroundtask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CountingThreadPoolExecutor extends ThreadPoolExecutor {
	private final AtomicInteger	activeTasks	= new AtomicInteger();

	public CountingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
	}

	@Override
	public int getActiveCount() {
		return activeTasks.get();
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		activeTasks.incrementAndGet();
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		// afterExecute runs even when the task threw, so the count always drops back.
		activeTasks.decrementAndGet();
	}
}
