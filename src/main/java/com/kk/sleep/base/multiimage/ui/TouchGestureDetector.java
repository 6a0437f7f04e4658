package com.kk.sleep.base.multiimage.ui;

import android.view.MotionEvent;

/**
 * Turns touches on an image into drag, fling and scale calls on a MoveListener.
 */
public interface TouchGestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setListener(MoveListener listener);
}
