/*
 * Lets a card in a PhotoRecyclerView be dragged freely by routing the list's touch events through
 * a ViewDragHelper. While a card moves, the cards beneath are scaled and shifted toward the front
 * in proportion to the drag distance over a threshold of 40% of the list width. On release beyond
 * the threshold, the adapter is told item 0 moved to the end and the DismissListener fires;
 * otherwise the card slides back to the recorded origin. attachTo must run before any touch, since
 * it creates the helper and records the origin.
 */
package com.kk.sleep.chatroom.view;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.kk.sleep.recommendation.tantan.RecommendationInitializer;

public class PhotoDragController implements RecyclerView.OnItemTouchListener {

    private ViewDragHelper dragHelper;
    private PhotoRecyclerView recyclerView;
    private DismissListener listener;

    private int originLeft, originTop;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return dragHelper.shouldInterceptTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        dragHelper.processTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean z) {

    }

    /**
     * 其他卡片的缩放动画
     */
    private void updateCardScale(View view, int dx, int dy) {
        // Distance from the origin divided by the threshold, e.g. a 300 px drag on a 1000 px wide
        // list gives 300 / 400 = 0.75; values above 1 are capped and set overThreshold, which
        // onViewReleased reads.
        double disFract
                = Math.sqrt(dx * dx + dy * dy) / getDragThreshold();
        double fract;
        if (disFract > 1) {
            overThreshold = true;
            fract = 1;
        } else {
            overThreshold = false;
            fract = disFract;
        }

        for (int i = 0, j = recyclerView.getChildCount(); i < j; i++) {
            View cardView = recyclerView.getChildAt(i);
            // The last child is drawn on top, gets level 0 and is left alone; a card at level n
            // moves from a scale of 1 - n*SCALE_GAP toward the scale of level n-1 as fract goes to
            // 1, e.g. level 2 at fract 0.5 gives 1 - 1.5*SCALE_GAP.
            int level = j - i - 1;
            if (level > 0) {
                cardView.setScaleX((float) (1 - RecommendationInitializer.SCALE_GAP * level + RecommendationInitializer.SCALE_GAP * fract));
                // Y scale and offset change only for levels below MAX_SHOW_COUNT - 1, so the
                // deepest shown card keeps its vertical geometry.
                if (level < RecommendationInitializer.MAX_SHOW_COUNT - 1) {
                    cardView.setScaleY((float) (1 - (RecommendationInitializer.SCALE_GAP) * level + (RecommendationInitializer.SCALE_GAP) * fract));
                    cardView.setTranslationY((float) (RecommendationInitializer.translateYGap * level - RecommendationInitializer.translateYGap * fract));
                }
            }
        }
    }

    private boolean overThreshold;

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Children without an adapter position, such as ones being removed, cannot be picked
            // up.
            int pos = recyclerView.getChildAdapterPosition(child);
            return pos != RecyclerView.NO_POSITION;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets ViewDragHelper treat horizontal moves as drags.
            return 256;
        }

        @Override
        public void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
            updateCardScale(view, originLeft - left, originTop - top);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Both clamps return the proposed position, so the card can leave the list bounds in
            // any direction.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int len = recyclerView.getChildCount();
            // A drag past the threshold sends the top card to the back only when another card
            // exists; the flag is reset so the next gesture starts fresh.
            if (overThreshold && len > 1) {
                overThreshold = false;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                adapter.notifyItemMoved(0, len - 1);
                if (listener != null) {
                    listener.onDismissed();
                }
            } else {
                dragHelper.smoothSlideViewTo(releasedChild, originLeft, originTop);
                // Requests a redraw so the settle animation started by smoothSlideViewTo can
                // advance frame by frame.
                ViewCompat.postInvalidateOnAnimation(recyclerView);
            }
        }
    }

    public void attachTo(PhotoRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A sensitivity of 10 divides ViewDragHelper's touch slop by ten, so a short move is
        // enough to start a drag.
        dragHelper = ViewDragHelper.create(recyclerView, 10, new DragCallback());
        // The origin is read only here, so it reflects the list's layout at attach time.
        originLeft = recyclerView.getLeft();
        originTop = recyclerView.getTop();
        recyclerView.addOnItemTouchListener(this);
        recyclerView.setDragHelper(dragHelper);
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    public interface DismissListener {
        void onDismissed();
    }

    public float getDragThreshold() {
        return recyclerView.getWidth() * 0.4f;
    }

}
