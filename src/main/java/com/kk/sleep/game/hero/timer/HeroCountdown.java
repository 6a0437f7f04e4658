/*
 * Runs a one-second countdown on an Android Handler. startCountdown posts a CountdownTask, which
 * reposts itself each second and reports the remaining count to the listener; at zero it stops and
 * calls onFinish. Only one task is tracked at a time, and stopCountdown removes its pending posts
 * and clears its running flag.
 */
package com.kk.sleep.game.hero.timer;

import android.os.Handler;

public class HeroCountdown {
	Handler handler = new Handler();
	CountdownTask task;
	
	private CountdownListener listener;

	/**
	 * Must be set before the first tick, since run calls the listener without a null check.
	 */
	public void setListener(CountdownListener listener) {
		this.listener = listener;
	}

	/** Ticks once per second, reporting the remaining seconds until zero. */
	public class CountdownTask implements Runnable {
		
		int remaining;
		boolean running;
		
		public CountdownTask(int second) {
			remaining = second;
		}
		
		public boolean isRunning() {
			return running;
		}

		public void setRunning(boolean running) {
			this.running = running;
		}

		@Override
		public void run() {
			// The flag makes a stopped task ignore a run that was already dequeued before
			// removeCallbacks took effect.
			if(running){
				if (remaining > 0) {
					remaining--;
					handler.postDelayed(this, 1000);
					// The repost comes before the callback. A start of 3 gives onTick(2),
					// onTick(1) and onTick(0) at one, two and three seconds, then onFinish at
					// four; a start of 0 gives only onFinish.
					listener.onTick(remaining);
				} else {
					running = false;
					stopCountdown();
					listener.onFinish();
				}
			}
		}
	}
	
	public void startCountdown(final int second) {
		if (task != null && task.isRunning()) {
			stopCountdown();
		}
		
		task = new CountdownTask(second);
		task.setRunning(true);
		handler.postDelayed(task, 1000);
	}

	public void stopCountdown() {
		if (task != null) {
			handler.removeCallbacks(task);
			task.setRunning(false);
		}
	}

	public interface CountdownListener {
		void onTick(int remaining);
		void onFinish();
	}
}
