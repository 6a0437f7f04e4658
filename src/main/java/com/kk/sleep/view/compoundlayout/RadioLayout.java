/*
 * Tapping makes the layout checked and never unchecks it. performClick runs toggle before the
 * normal click handling, so click listeners already see the new state. setChecked acts and reports
 * to its single listener only on a real change. That listener is package-private so that
 * RadioLayoutGroup can install it.
 */
package com.kk.sleep.view.compoundlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A layout that can be checked like a RadioButton; a tap checks it within its RadioLayoutGroup.
 */
public class RadioLayout extends FrameLayout implements Checkable {

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Each constructor makes the layout clickable, so a tap reaches performClick even without a
     * click listener.
     */
    public RadioLayout(Context context) {
        super(context);
        setClickable(true);
    }

    public RadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public RadioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again does nothing, so repeated calls raise no extra callbacks.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Like a radio button, a checked layout stays checked when tapped again.
        if (!checked) {
            setChecked(true);
        }
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    interface OnCheckedChangeListener {
        void onCheckedChanged(RadioLayout layout, boolean checked);
    }
}
