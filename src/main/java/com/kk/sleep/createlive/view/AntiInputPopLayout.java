/*
 * A RelativeLayout that hides the soft keyboard whenever a touch passes through it and forwards
 * each event to the TouchListeners in its list, without consuming the event. setAttachParent must
 * supply the hosting Activity first; until then hideSoftInput receives null and does nothing.
 */
package com.kk.sleep.createlive.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class AntiInputPopLayout extends RelativeLayout {
    private Activity activity;

    public AntiInputPopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AntiInputPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface TouchListener {
        public void dispatchTouch(MotionEvent ev);
    }

    private List<TouchListener> touchListeners = new ArrayList<TouchListener>();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This runs for every intercepted event, including moves, not just the first touch-down.
        AntiInputPopLayout.hideSoftInput(activity);
        for (TouchListener listener : touchListeners) {
            listener.dispatchTouch(ev);
        }
        // Returning false means the layout never takes the gesture, so child views still receive
        // every event.
        return false;
    }

    public void setAttachParent(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns true only when the input manager reports that it hid the keyboard. A null activity
     * or a window with no focused view returns false.
     */
    public static boolean hideSoftInput(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean isSoftInputShow = false;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();

        if (imm != null && focus != null) {
            isSoftInputShow = imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return isSoftInputShow;

    }
}
