/*
 * Reserves room for a divider drawable around the rows of a vertical list and paints the divider
 * there. getItemOffsets and onDraw apply the same rules by adapter position, so each divider is
 * drawn in the gap reserved for it. Each divider is as tall as the drawable's intrinsic height and
 * spans the list's width inside its padding.
 */
package com.kk.sleep.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the rows of a vertical RecyclerView, optionally also above the first
 * and below the last row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirst;
    private final boolean showLast;

    public DividerItemDecoration(Drawable divider, boolean showFirst, boolean showLast) {
        this.divider = divider;
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.top = position == 0 && showFirst ? divider.getIntrinsicHeight() : 0;
        // With three items, positions 0 and 1 always get a bottom gap, and position 2 gets one
        // only when showLast is set. Position 0 also gets a top gap when showFirst is set.
        outRect.bottom = position < count - 1 || showLast ? divider.getIntrinsicHeight() : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == 0 && showFirst) {
                // The top divider sits in the gap above the first row and ends at that row's top
                // edge.
                divider.setBounds(left, child.getTop() - divider.getIntrinsicHeight(), right, child.getTop());
                divider.draw(c);
            }
            if (position < count - 1 || showLast) {
                divider.setBounds(left, child.getBottom(), right, child.getBottom() + divider.getIntrinsicHeight());
                divider.draw(c);
            }
        }
    }
}
