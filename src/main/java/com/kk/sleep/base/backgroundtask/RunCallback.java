/*
 * Work done on a pool thread; anything it throws is stored in the task's error.
 */
package com.kk.sleep.base.backgroundtask;

public interface RunCallback {
	void run(BackgroundTask t) throws Exception;
}
