/*
 * A ViewDragHelper captures only the last child, clamps its left edge between minus the first
 * child's width and 0, and reports each move. Reaching either end flips open and calls onOpen or
 * onClose. On release, a velocity or halfway rule picks open or close. open and close either slide
 * the surface with the helper, advanced frame by frame in computeScroll, or jump it at once.
 * onLayout puts an open surface back after a relayout.
 */
package com.kk.sleep.base.swipeui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose top (last) child slides left to uncover the bottom (first) child, e.g. a delete
 * button. Listeners hear when it starts and ends opening or closing.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeLayoutListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);

        void onUpdate(SwipeLayout layout, int surfaceLeft, int surfaceTop);
    }

    private final List<SwipeLayoutListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    /**
     * True once the surface reaches the fully open position; it changes only at the two ends.
     */
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper start horizontal drags; with fewer than two
                // children it is 0.
                return getBottomWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a 200 px button, a proposed left of -260 becomes -200 and +30 becomes 0.
                return Math.max(-getBottomWidth(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                for (SwipeLayoutListener l : listeners) {
                    l.onUpdate(SwipeLayout.this, left, top);
                }
                // Only the exact ends change state, so positions in between give onUpdate alone,
                // and each end is reported once per arrival.
                if (left == 0 && open) {
                    open = false;
                    for (SwipeLayoutListener l : listeners) {
                        l.onClose(SwipeLayout.this);
                    }
                } else if (left == -getBottomWidth() && !open) {
                    open = true;
                    for (SwipeLayoutListener l : listeners) {
                        l.onOpen(SwipeLayout.this);
                    }
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeLayoutListener l : listeners) {
                    l.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                // Any leftward fling opens and any rightward one closes. At zero speed, past
                // halfway opens, e.g. left -120 with width 200 is below -100.
                if (xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -getBottomWidth() / 2)) {
                    open(true);
                } else {
                    close(true);
                }
            }
        });
    }

    public void addSwipeListener(SwipeLayoutListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void open(boolean smooth) {
        // onStartOpen fires even when the layout is already open.
        for (SwipeLayoutListener l : listeners) {
            l.onStartOpen(this);
        }
        moveSurface(-getBottomWidth(), smooth);
    }

    public void close(boolean smooth) {
        for (SwipeLayoutListener l : listeners) {
            l.onStartClose(this);
        }
        moveSurface(0, smooth);
    }

    private void moveSurface(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // smoothSlideViewTo returns false when the surface is already in place, so the jump branch
        // then runs and repeats onOpen or onClose.
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Moves by the difference, e.g. from -50 to 0 shifts by +50; no drag callback fires,
            // so open is set here.
            surface.offsetLeftAndRight(left - surface.getLeft());
            open = left != 0;
            for (SwipeLayoutListener l : listeners) {
                if (open) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (open && surface != null) {
            // FrameLayout's layout puts the surface back at its resting left, so this shifts an
            // open surface back out.
            surface.offsetLeftAndRight(-getBottomWidth() - surface.getLeft());
        }
    }

    private View getSurfaceView() {
        // The last child is drawn on top, so it is the surface.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getBottomWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
