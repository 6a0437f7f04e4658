/*
 * A GridView that sizes itself to fit its columns when the parent does not fix its width. Its
 * width is the tallest child's height times the column count, plus the list padding, and its
 * height comes from the height spec. When the width is exact, it measures like a normal GridView.
 */
package com.kk.sleep.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.kk.sleep.utils.LogUtils;

public class TopEnvelopGridView extends GridView {

    private static final String TAG = TopEnvelopGridView.class.getSimpleName();

    public TopEnvelopGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopEnvelopGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopEnvelopGridView(Context context) {
        super(context);
    }

    /**
     * This mirrors the value given to setNumColumns and stays 0 until that method is called; while
     * it is 0, the computed width is only the padding.
     */
    private int numColumns;

    @Override
    public void setNumColumns(int nColumns) {
        super.setNumColumns(nColumns);
        this.numColumns = nColumns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                int maxChildHeight = 0;
                View itemView;
                int itemHeight;
                for (int i = 0; i < getChildCount(); i++) {
                    itemView = getChildAt(i);

                    // Each child is measured with unbounded width and the grid's own height spec,
                    // so that its natural height is known.
                    itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);

                    itemHeight = itemView.getMeasuredHeight();
                    if (itemHeight > maxChildHeight) {
                        maxChildHeight = itemHeight;
                    }
                }
                // Example: a tallest child of 60, 4 columns and padding of 10 on each side give
                // 60*4+20 = 260.
                int width = maxChildHeight * numColumns + getListPaddingLeft() + getListPaddingRight();
                setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
                break;
            case MeasureSpec.EXACTLY:
                LogUtils.debug(TAG, "onMeasure mode=EXACTLY," + MeasureSpec.getSize(widthMeasureSpec));
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
            default:
                break;
        }
    }
}
