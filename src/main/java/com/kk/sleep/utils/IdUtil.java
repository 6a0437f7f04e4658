/*
 * Hands out view ids, using View.generateViewId on API 17 and up and an atomic counter below that.
 */
package com.kk.sleep.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class IdUtil {

	private static final AtomicInteger nextId = new AtomicInteger(1);

	@SuppressLint("NewApi")
	public static int generateId() {
		int result = 0;
		// The counter returns its current value and advances it, retrying when a compareAndSet
		// fails; 0x00FFFFFF is returned once before it restarts at 1.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			for (;;) {
				result = nextId.get();
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF) {
					// Maximum ID value reached, wrap around
					newValue = 1;
				}
				if (nextId.compareAndSet(result, newValue))
					break;
			}

		} else {
			result = View.generateViewId();
		}
		return result;
	}
}
