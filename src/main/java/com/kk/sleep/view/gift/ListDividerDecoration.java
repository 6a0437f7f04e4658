/*
 * Draws a drawable as a separator in a RecyclerView with a linear layout: vertically as a strip
 * below each child, horizontally as a strip to the right. getItemOffsets reserves the same space
 * so the strips do not overlap items. An optional DividerFilter, queried with adapter positions,
 * can skip dividers for drawing, and also for the reserved space while applyFilterToOffsets is
 * true. These are the older onDraw and getItemOffsets overloads without a State argument.
 */
package com.kk.sleep.view.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kk.sleep.R;

/**
 * list间隔
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    /**
     * When true, vertical dividers span the parent's width inside its padding instead of each
     * child's own width.
     */
    private boolean usePadding = true;
    private int orientation;
    /**
     * null draws a divider after every item.
     */
    private DividerFilter filter;

    /**
     * 如果是false,设置间隔的时候不考虑过滤器
     */
    private boolean applyFilterToOffsets = true;


    public ListDividerDecoration(Activity context, int orientation,
                                 int dividerResId) {
        // The divider drawable is chosen by the caller; its intrinsic height or width sets the
        // divider thickness.
        divider = context.getResources().getDrawable(dividerResId);
        setOrientation(orientation);
    }

    public ListDividerDecoration(Context context, int orientation) {
        divider = context.getResources().getDrawable(R.drawable.divider_bg);
        setOrientation(orientation);
    }

    /**
     * Only LinearLayoutManager.HORIZONTAL or VERTICAL is accepted. Any other value throws, and
     * because both constructors call this, a bad orientation fails at construction.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // Left and right are fixed per pass, so every padded divider has the same horizontal
        // extent.
        int left = usePadding ? parent.getPaddingLeft() : 0;
        int right = usePadding ? parent.getWidth() - parent.getPaddingRight() : parent.getWidth();

        Rect lastDrawnRect = null;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int l = child.getLeft();
            int r = child.getWidth() + l;
            // The divider's top edge is the child's bottom plus its bottom margin, so it starts
            // right after the margin.
            final int viewBottom = child.getBottom() + params.bottomMargin;
            if (usePadding) {
                l = left;
                r = right;
            }
            final int t = viewBottom;
            final int b = t + divider.getIntrinsicHeight();
            Rect rect = new Rect(l, t, r, b);
            // Skips a rectangle equal to the previous child's one, so two consecutive children
            // with the same bottom and span draw only one divider. The rectangle counts as
            // recorded even if the filter then rejects it.
            if (!rect.equals(lastDrawnRect)) {
                lastDrawnRect = rect;
            } else {
                continue;
            }
            // Positions passed to the filter are adapter positions of the children, not child
            // indexes among the visible children.
            if (filter != null && !filter.shouldDraw(LinearLayoutManager.VERTICAL, parent.getChildPosition(child))) {
                continue;
            }
            divider.setBounds(rect);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Horizontal dividers ignore padding and skip no duplicates. Each one spans its child's
        // height and sits right after the child's right margin.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (filter != null && !filter.shouldDraw(LinearLayoutManager.HORIZONTAL, parent.getChildPosition(parent.getChildAt(i)))) {
                continue;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child whose right edge is 300 with a right margin of 8 and a divider 2px
            // wide gets a strip from x=308 to x=310.
            final int l = child.getRight() + params.rightMargin;
            final int r = l + divider.getIntrinsicWidth();
            final int t = child.getTop();
            final int b = t + child.getHeight();
            divider.setBounds(l, t, r, b);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (applyFilterToOffsets && filter != null && !filter.shouldDraw(LinearLayoutManager.VERTICAL, itemPosition)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        } else {
            if (applyFilterToOffsets && filter != null && !filter.shouldDraw(LinearLayoutManager.HORIZONTAL, itemPosition)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }

    /**
     * Passing null removes the filter, so dividers are drawn for every item again.
     */
    public void setFilter(DividerFilter filter) {
        this.filter = filter;
    }

    public interface DividerFilter {
        /**
         * 判断指定item是否需要画间隔，如果是false，间隔将不被画
         *
         * @param orientation
         * @param position
         */
        public boolean shouldDraw(int orientation, int position);
    }
}
