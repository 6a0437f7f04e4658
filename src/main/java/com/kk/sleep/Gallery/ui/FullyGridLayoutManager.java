/*
 * Measures a grid RecyclerView to the full size of all its items so that it can wrap its content.
 * onMeasure measures the items one by one through measureChild, which writes each size, margins
 * included, into the shared childSize array. Vertically it adds one height per row, and a row also
 * ends before any group start reported by a GroupStartChecker. Horizontally it adds one width per
 * column. An EXACTLY spec from the parent replaces the sum.
 */
package com.kk.sleep.Gallery.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 *  RecyclerView高度适配布局管理
 */
// wrap height
public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Scratch output of measureChild, reused for every item: [0] is the width plus left and right
     * margins, [1] is the height plus top and bottom margins.
     */
    private int[] childSize = new int[2];// 记录childView的width height

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int spanCount = getSpanCount();
        // Example with spanCount 3, no checker and 7 items: indexInGroup runs 1..7, so heights are
        // added at i = 2 and i = 5 (values 3 and 6) and at the last item i = 6, giving three rows.
        // A group start resets it to 0, so that item closes its own row at once, and the item just
        // before a group start closes a short row.
        int indexInGroup = 0;// 当前item在所在组中的序号
        for (int i = 0; i < count; i++) {
            // 有几个childView 就测量几次
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            if (getOrientation() == HORIZONTAL) {

                // 水平方向，按列累加宽度
                if (i % spanCount == 0) {
                    // Horizontal: a new column begins at each index divisible by spanCount, and
                    // only that item's width plus its decorations is added; the height comes from
                    // the first item.
                    int childViewWidth = childSize[0];
                    width = width + childViewWidth + getLeftDecorationWidth(recycler.getViewForPosition(i))
                            + getRightDecorationWidth(recycler.getViewForPosition(i));
                }
                if (i == 0) {
                    height = childSize[1];
                }

            } else {
                // 垂直方向，按行累加高度
                View childView = recycler.getViewForPosition(i);
                View nextChildView = null;
                if (i + 1 < count) {
                    nextChildView = recycler.getViewForPosition(i + 1);
                }
                //多特殊,判断i位置是否是每组头部
                if( null != groupStartChecker && groupStartChecker.isGroupStart(i,childView)){
                    indexInGroup = 0;
                }else{
                    indexInGroup++;
                }

                // 新的一行、下一个item为组头部或最后一个item时累加高度
                if( indexInGroup%spanCount == 0 ||
                        ((i + 1) < count && null != groupStartChecker && groupStartChecker.isGroupStart(i + 1,nextChildView)) ||
                        i == count -1){
                    //先取出item测量结果
                    int childViewHeight = childSize[1];
                    // The row's height is taken from the item that closes the row, plus that
                    // item's top and bottom decorations, not from the tallest item in the row.
                    height = height + childViewHeight + getTopDecorationHeight(childView) + getBottomDecorationHeight(childView);
                }

                if (i == 0) {
                    width = childSize[0];
                }

            }
        }

        // Only EXACTLY replaces the sum; under AT_MOST or UNSPECIFIED the summed size is set as it
        // is.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Positions at or past the item count leave measuredSize untouched, and any exception is
     * printed and swallowed, so measuredSize then still holds the previous item's values.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredSize) {
        try {
            if (position < getItemCount()) {
                View childView = recycler.getViewForPosition(position);
                if (childView != null) {
                    super.measureChild(childView, 0, 0);

                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) childView.getLayoutParams();

                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            childView.getPaddingLeft() + childView.getPaddingRight(), lp.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            childView.getPaddingTop() + childView.getPaddingBottom(), lp.height);
                    childView.measure(childWidthSpec, childHeightSpec);

                    int w = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    int h = childView.getMeasuredHeight() + lp.bottomMargin;
                    measuredSize[0] = w;
                    measuredSize[1] = h + lp.topMargin;

                    recycler.recycleView(childView);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //接口,便于外面设置判断条件
    public interface GroupStartChecker{
        /**
         * Returns whether the position starts a new group, which lets the vertical count end a
         * short row before each group.
         */
        boolean isGroupStart(int position, View childView);
    }

    private GroupStartChecker groupStartChecker;
}
