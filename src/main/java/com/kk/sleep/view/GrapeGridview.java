/*
 * A GridView that measures itself tall enough for all its rows and can report taps on empty space.
 * Without a blank-touch listener it handles touches like a normal GridView, unless
 * setOutward_delever(false) makes it decline them.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GrapeGridview extends GridView {
    private boolean outwardDelever = true;

    public void setOutward_delever(boolean outward_delever) {
        this.outwardDelever = outward_delever;
    }

    public GrapeGridview(Context context) {
        super(context);
    }

    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrapeGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec. With AT_MOST the grid measures every row instead of being held to the
        // parent's height, so it can sit inside a scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private OnTouchBlankPositionListener touchBlankListener;

    public interface OnTouchBlankPositionListener {

        /**
         * Called when a touch is released over no item.
         *
         * @return the value returned from onTouchEvent
         */
        boolean onTouchBlank();
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.touchBlankListener = listener;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        if (touchBlankListener != null) {
            if (!isEnabled()) {
                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return isClickable() || isLongClickable();
            }

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    // A finger lifted where pointToPosition finds no cell goes to the listener,
                    // whose result becomes this method's result; other actions fall through to the
                    // handling below.
                    if (this.pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
                        return touchBlankListener.onTouchBlank();
                    }
            }
        }

        if (outwardDelever) {
            return super.onTouchEvent(ev);

        } else {
            // This branch returns false, so the event is reported as not consumed.
            return outwardDelever;
        }
    }
}
