/*
 * A RelativeLayout that infers the soft keyboard state from changes in its own bottom edge during
 * layout. It reports through OnKeyboardStateListener: -1 on first layout, -3 while the bottom sits
 * above its reference, and -2 when it returns. It can also hand every touch event to a
 * TouchEventInterceptor instead of the normal dispatch.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class KeyboardListenRelativeLayout extends RelativeLayout {
    private static final String TAG = KeyboardListenRelativeLayout.class
            .getSimpleName();

    private boolean laidOut = false;

    private int lastBottom;
    private boolean keyboardShown = false;

    private Context context;

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public interface OnKeyboardStateListener {
        public void onKeyboardStateChanged(int state);
    }

    private OnKeyboardStateListener keyboardListener;

    public void setOnKeyboardStateChangedListener(
            OnKeyboardStateListener listener) {
        keyboardListener = listener;
    }

    public interface TouchEventInterceptor {
        public boolean intercept(MotionEvent ev);
    }

    private TouchEventInterceptor touchInterceptor;

    public void setOndispatchTouchEvent(TouchEventInterceptor ev) {
        touchInterceptor = ev;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchInterceptor != null) {
            // super.dispatchTouchEvent is skipped on this path, so children get the event only if
            // the interceptor passes it on itself.
            return touchInterceptor.intercept(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!laidOut) {
            laidOut = true;
            lastBottom = b;


            if (keyboardListener != null) {
                // first layout
                keyboardListener
                        .onKeyboardStateChanged(-1);
            }
        } else {

            // lastBottom keeps the largest bottom seen, and drops under 50px are treated as
            // ordinary resizes that become the new reference. Example: 1000 then 600 keeps 1000
            // and reports -3; back to 1000 reports -2; 1000 then 980 just moves the reference to
            // 980.
            lastBottom = lastBottom < b ? b : lastBottom;
            if (lastBottom - b < 50) {
                lastBottom = b;
            }
        }


        // Fires -3 on every layout while the bottom stays raised, not only on the first.
        if (laidOut && (lastBottom > b)) {

            keyboardShown = true;
            if (keyboardListener != null) {
                // bottom moved up: keyboard shown
                keyboardListener
                        .onKeyboardStateChanged(-3);
            }
        }

        if (laidOut && keyboardShown && (lastBottom == b)) {

            keyboardShown = false;
            if (keyboardListener != null) {
                // bottom restored: keyboard hidden
                keyboardListener
                        .onKeyboardStateChanged(-2);
            }
        }
    }
}
