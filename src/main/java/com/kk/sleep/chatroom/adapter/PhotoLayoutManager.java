/*
 * Lays out every adapter item centered on top of one another as a card stack. The items are added
 * from last to first, so item 0 is added last and drawn on top. Each item below the top is shifted
 * down and shrunk by a step per position, up to a fixed depth taken from
 * RecommendationInitializer.
 */
package com.kk.sleep.chatroom.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kk.sleep.recommendation.tantan.RecommendationInitializer;

public class PhotoLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All attached views are scrapped first so that each layout pass rebuilds the stack from
        // the current adapter data.
        detachAndScrapAttachedViews(recycler);
        // This holds the last index, not the count. An empty adapter gives -1, so nothing is laid
        // out.
        int itemCount = getItemCount() - 1;

        if (itemCount >= 0) {
            for (int i = itemCount; i >= 0; ) {
                View child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                // The child is centered in the free space. For example, a width of 1080 and a
                // child of 900 give a left edge of 90 and a right edge of 990.
                int fullSpacex = getWidth() - getDecoratedMeasuredWidth(child);
                int fullSpacey = getHeight() - getDecoratedMeasuredHeight(child);
                int left = fullSpacex / 2;
                int top = fullSpacey / 2;
                int right = fullSpacex / 2 + getDecoratedMeasuredWidth(child);
                int bottom = fullSpacey / 2 + getDecoratedMeasuredHeight(child);
                layoutDecorated(child, left, top, right, bottom);

                if (i >= 0) {
                    // Item i is moved down by translateYGap * i and scaled to 1 - SCALE_GAP * i.
                    // Every item at index MAX_SHOW_COUNT - 2 or deeper gets the same offset and
                    // scale, so the deeper cards sit exactly behind one another.
                    if (i < RecommendationInitializer.MAX_SHOW_COUNT - 2) {
                        child.setTranslationY(RecommendationInitializer.translateYGap * i);
                        child.setScaleX(1 - RecommendationInitializer.SCALE_GAP * i);
                        child.setScaleY(1 - RecommendationInitializer.SCALE_GAP * i);
                    } else {
                        child.setTranslationY(RecommendationInitializer.translateYGap * (RecommendationInitializer.MAX_SHOW_COUNT - 2));
                        child.setScaleY(1 - RecommendationInitializer.SCALE_GAP * (RecommendationInitializer.MAX_SHOW_COUNT - 2));
                        child.setScaleX(1 - RecommendationInitializer.SCALE_GAP * (RecommendationInitializer.MAX_SHOW_COUNT - 2));
                    }
                }
                i--;
            }
        }
    }
}
