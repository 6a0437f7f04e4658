/*
 * Measures a linear RecyclerView to the sum of all its items so that it can wrap its content.
 * onMeasure measures each item through measureChild, which records its size with margins in the
 * shared childSize array. It then adds up heights (vertical) or widths (horizontal), and the other
 * dimension comes from the first item only.
 */
package com.kk.sleep.Gallery.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// wrap height
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Scratch array written by measureChild: [0] is the width plus left and right margins, [1] is
     * the height plus top and bottom margins.
     */
    private int[] childSize = new int[2];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            // 有几个childView 就测量几次
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    childSize);
            if (getOrientation() == HORIZONTAL) {
                // 水平方向，累加宽度
                width += childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                // 垂直方向，累加高度
                height = height + childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
            }

        }

        // An EXACTLY spec overrides the sum; every other mode keeps it.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            default:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The child specs subtract the layout manager's own padding, not the child's. Any exception is
     * printed and swallowed, leaving measuredSize with the previous item's values.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredSize) {
        try {
            View childView = recycler.getViewForPosition(position);
            if (childView != null) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) childView.getLayoutParams();

                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), lp.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), lp.height);
                childView.measure(childWidthSpec, childHeightSpec);
                int w = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int h = childView.getMeasuredHeight() + lp.bottomMargin;
                measuredSize[0] = w;
                measuredSize[1] = h + lp.topMargin;
                // Gives the measured view back to the recycler once its size is recorded.
                recycler.recycleView(childView);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
