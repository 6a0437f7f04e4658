/*
 * Turns raw touch events into drag and fling callbacks for a single pointer. Down starts a
 * VelocityTracker and records the position. Move events report deltas only once total travel
 * reaches the touch slop. Up computes velocity and reports a fling if it is fast enough, and both
 * up and cancel release the tracker. Coordinates are read through getEventX and getEventY, so a
 * subclass can read another pointer.
 */
package com.kk.sleep.base.multiimage.ui;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 手势检测器
 *
 */
public class CupcakeGestureDetector implements TouchGestureDetector {

	/**
	 * Position of the last reported drag step; until dragging starts it stays at the down point,
	 * so slop is measured from there.
	 */
	float lastX, lastY;
	final float touchSlop, minFlingVelocity;
	private boolean isDragging;
	protected MoveListener listener;
	private VelocityTracker velocityTracker;

	@Override
	public void setListener(MoveListener listener) {
		this.listener = listener;
	}

	public CupcakeGestureDetector(Context context) {

		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();

	}

	float getEventX(MotionEvent event) {
		return event.getX();
	}

	float getEventY(MotionEvent event) {
		return event.getY();
	}

	@Override
	public boolean isScaling() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The action is compared unmasked, so pointer-down and pointer-up values carrying an index
		// in their high bits match no case here.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker = VelocityTracker.obtain();
			if (null != velocityTracker) {
				velocityTracker.addMovement(ev);
			} else {
				Log.i("CupcakeGestureDetector", "Velocity tracker is null");
			}

			lastX = getEventX(ev);
			lastY = getEventY(ev);
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			final float x = getEventX(ev), y = getEventY(ev), dx = x - lastX, dy = y
					- lastY;

			// For example, with a slop of 8, a dx of 6 and a dy of 6 give about 8.49, which starts
			// the drag.
			if (!isDragging) {
				// Use Pythagoras to see if drag length is larger than
				// touch slop
				isDragging = (float) Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}

			if (isDragging) {
				// The listener must be set before a drag begins, since it is called without a null
				// check.
				listener.onDrag(dx, dy);
				lastX = x;
				lastY = y;

				if (null != velocityTracker) {
					velocityTracker.addMovement(ev);
				}
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
			// Recycle Velocity Tracker
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (isDragging) {
				if (null != velocityTracker) {
					lastX = getEventX(ev);
					lastY = getEventY(ev);

					// Compute velocity within the last 1000ms
					velocityTracker.addMovement(ev);
					// A unit of 1000 gives velocity in pixels per second; the fling receives it
					// negated, together with the release position.
					velocityTracker.computeCurrentVelocity(1000); // 1 second

					final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
							.getYVelocity();

					// If the velocity is greater than minVelocity, perform a
					// fling
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
						listener.onFling(lastX, lastY, -vX, -vY);
					}
				}
			}

			// Recycle Velocity Tracker
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			break;
		}

		return true;
	}

}
