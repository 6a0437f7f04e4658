/*
 * An ImageView that catches any exception thrown while drawing, logs it and skips that frame
 * instead of letting it propagate.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kk.sleep.utils.LogUtils;

public class RecycleImageView extends ImageView {

    /**
     * There is no context-only constructor, so the view is always built with an attribute set.
     */
    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) { // 防止图片回收后绑定到控件，这种情况下，画的时候，就会被回收
            LogUtils.log("RecycleImageView", "RecycleImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
            return;
        }
    }


}
