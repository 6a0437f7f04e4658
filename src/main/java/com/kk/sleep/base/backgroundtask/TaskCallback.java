/*
 * Main-thread receiver for a finished task: onSuccess when error is null, otherwise onFailure.
 */
package com.kk.sleep.base.backgroundtask;

public interface TaskCallback {
	void onSuccess(BackgroundTask t);

	void onFailure(BackgroundTask t);
}
