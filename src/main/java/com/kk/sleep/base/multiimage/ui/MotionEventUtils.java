package com.kk.sleep.base.multiimage.ui;

import android.view.MotionEvent;

public class MotionEventUtils {

    /**
     * The pointer index carried in a POINTER_DOWN / POINTER_UP action.
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
