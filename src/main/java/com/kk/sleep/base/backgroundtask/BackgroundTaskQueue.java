/*
 * A work queue that refuses normal offers while no pool thread is free, which makes
 * ThreadPoolExecutor add threads up to its maximum before it queues anything; setExecutor must be
 * called before the first offer.
 */
package com.kk.sleep.base.backgroundtask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class BackgroundTaskQueue<E> extends LinkedBlockingQueue<E> {
	private ThreadPoolExecutor	mExecutor;

	public void setExecutor(ThreadPoolExecutor executor) {
		this.mExecutor = executor;
	}

	@Override
	public boolean offer(E e) {
		// Example: with 2 threads both busy and an empty queue, 2+0<2 is false, so the pool adds a
		// thread; only at the maximum does the task go to the rejection handler, which queues it.
		return mExecutor.getActiveCount() + super.size() < mExecutor.getPoolSize() && super.offer(e);
	}

	/**
	 * called by the {@link QueueRejectionHandler}; queues without checking the pool size
	 */
	public boolean offerDirectly(E e) {
		return super.offer(e);
	}
}
