package com.kk.sleep.recommendation.tantan;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

/**
 * Swiping the top card of the stack: right (like) is reported as direction 1, left as 0. The card
 * leaves the list; the next card is then shown, or more are asked for when none is left.
 */
public class CardSwipeHelper<T> extends ItemTouchHelper.Callback {

    public interface SwipeListener<T> {
        void onLoadMore();

        void onCardShown(int position, List<T> items);

        void onCardSwiped(int direction, int position, List<T> items);
    }

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;
    private final List<T> items;
    private SwipeListener<T> listener;

    public CardSwipeHelper(RecyclerView recyclerView, RecyclerView.Adapter adapter, List<T> items) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.items = items;
    }

    public void setSwipeListener(SwipeListener<T> listener) {
        this.listener = listener;
    }

    /** Tells the listener which card is on top, after the list was refilled. */
    public void reset() {
        if (listener != null && items != null && !items.isEmpty()) {
            listener.onCardShown(0, items);
        }
    }

    /** Swipes the top card away as a button press does: ItemTouchHelper.LEFT (4) or RIGHT (8). */
    public void swipe(int direction) {
        if (items == null || items.isEmpty()) {
            return;
        }
        onCardSwiped(direction, 0);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = viewHolder.getAdapterPosition() == 0 ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        onCardSwiped(direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // The card tilts the way it is dragged, up to 15 degrees.
        float ratio = Math.max(-1f, Math.min(1f, dX / (recyclerView.getWidth() / 2f)));
        viewHolder.itemView.setRotation(ratio * 15);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0);
    }

    private void onCardSwiped(int direction, int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (listener != null) {
            listener.onCardSwiped(direction == ItemTouchHelper.RIGHT ? 1 : 0, position, items);
        }
        items.remove(position);
        adapter.notifyDataSetChanged();
        if (listener == null) {
            return;
        }
        if (items.isEmpty()) {
            listener.onLoadMore();
        } else {
            listener.onCardShown(0, items);
        }
    }
}
