/*
 * A GridView that keeps the last value given to setMinimumHeight as a floor on its measured
 * height, padding included, and returns true from overScrollBy.
 */
package com.kk.sleep.view.emojicon.localemoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LocalEmojiGridView extends GridView {

    private int minHeight;

    public LocalEmojiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LocalEmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalEmojiGridView(Context context) {
        super(context);
    }
    
    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        // The copy is kept because onMeasure reads it; it starts at 0, so until set, the floor is
        // only the top and bottom padding.
        this.minHeight = minHeight;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: minHeight 130, padding 8 top and 8 bottom, content measured at 100 gives
        // max(146, 100) = 146.
        setMeasuredDimension(getMeasuredWidth(), Math.max(minHeight
                + getPaddingTop() + getPaddingBottom(), getMeasuredHeight()));
    }
    
    //去掉回弹效果
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
            int maxOverScrollY, boolean isTouchEvent) {
        return true;
    }
}
