/*
 * A RelativeLayout that takes every touch for itself: returning true from onInterceptTouchEvent
 * keeps touches away from its children and sends them to this layout's own onTouchEvent.
 */
package com.kk.sleep.Gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 拦截所有触摸事件，子view不会收到触摸事件
 *
 */
public class GalleryInceptTouchRelativeLayout extends RelativeLayout {
    public GalleryInceptTouchRelativeLayout(Context context) {
        super(context);
    }

    public GalleryInceptTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryInceptTouchRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
