/*
 * A RecyclerView that drives a ViewDragHelper's settle animation from its own computeScroll, using
 * a helper supplied through setDragHelper.
 */
package com.kk.sleep.chatroom.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The photo stack of the user card; keeps the drag helper's settle animation running.
 */
public class PhotoRecyclerView extends RecyclerView {

    private ViewDragHelper dragHelper;

    public PhotoRecyclerView(Context context) {
        super(context);
    }

    public PhotoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragHelper(ViewDragHelper dragHelper) {
        this.dragHelper = dragHelper;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling(true) moves the settling view one step and returns true while it is
        // still moving, so another animation frame is requested until it stops. With no helper
        // set, only the normal scroll runs.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
