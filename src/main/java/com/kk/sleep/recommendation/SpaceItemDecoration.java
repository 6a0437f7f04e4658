/*
 * Adds the same spacing, converted from dp to pixels, on all four sides of every RecyclerView
 * item.
 */
package com.kk.sleep.recommendation;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(Context context, int spacing) {
        // The dp value is converted once, and the cast truncates the result. For example, 8 dp at
        // density 2.0 gives 16 px.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets the full amount, so two neighbouring items end up twice the spacing
        // apart.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
