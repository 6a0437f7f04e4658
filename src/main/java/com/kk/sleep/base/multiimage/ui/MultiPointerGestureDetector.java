/*
 * Extends the single-pointer detector so drags follow one tracked pointer among several. Before
 * each event reaches the parent, it updates which pointer is active and that pointer's index. The
 * overridden coordinate readers then use that index.
 */
package com.kk.sleep.base.multiimage.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

/**
 * 多点触控检测器
 * 
 * 
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MultiPointerGestureDetector extends CupcakeGestureDetector {

	/**
	 * Id of the tracked pointer, or -1 when no gesture is in progress.
	 */
	private int activePointerId = -1;
	private int activePointerIndex = 0;

	public MultiPointerGestureDetector(Context context) {
		super(context);
	}

	@Override
	float getEventX(MotionEvent ev) {

		float xresult;
		try {
			// If reading at the stored index throws, the primary pointer's coordinate is used
			// instead.
			xresult = ev.getX(activePointerIndex);
		} catch (Exception e) {
			xresult = ev.getX();
		}

		return xresult;

	}

	@Override
	float getEventY(MotionEvent ev) {

		float yresult;
		try {
			yresult = ev.getY(activePointerIndex);
		} catch (Exception e) {
			yresult = ev.getY();
		}

		return yresult;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = -1;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = MotionEventUtils.getPointerIndex(ev.getAction());
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = ev.getPointerId(newPointerIndex);
				lastX = ev.getX(newPointerIndex);
				lastY = ev.getY(newPointerIndex);
			}
			break;
		}

		// Recomputed on every event, because a pointer's index can change between events while its
		// id stays fixed; with no active id, pointer id 0 is looked up.
		activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId
				: 0);
		return super.onTouchEvent(ev);

	}

}
