/*
 * Callbacks from a touch detector: drag deltas, fling start and velocity, and a pinch factor
 * around a focus point.
 */
package com.kk.sleep.base.multiimage.ui;

public interface MoveListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
