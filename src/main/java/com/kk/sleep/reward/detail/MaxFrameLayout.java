/*
 * A FrameLayout whose measured width never goes above 180dp, converted to pixels for the current
 * screen. Its height and its children's measurements stay as the normal FrameLayout pass left
 * them.
 */
package com.kk.sleep.reward.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kk.sleep.utils.ScreenUtils;

public class MaxFrameLayout extends FrameLayout {

    public MaxFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaxFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxFrameLayout(Context context) {
        super(context);
    }

    // Caps the measured width at 180dp
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measuring first with the parent's specs and then overriding only the width means
        // children keep the widths they were measured with. For example, a 200dp result is
        // reported as 180dp, and a 150dp one is left alone.
        if (getMeasuredWidth() > ScreenUtils.dip2px(getContext(), 180)) {
            setMeasuredDimension(ScreenUtils.dip2px(getContext(), 180), getMeasuredHeight());
        }
    }
}
