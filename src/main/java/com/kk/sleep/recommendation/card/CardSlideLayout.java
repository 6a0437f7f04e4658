/*
 * One full-size ImageView shows cards[index]. A swipe never adds or removes views: it moves that
 * view sideways, and on a vanish it advances index and loads the next image into the same view.
 * setData resets index to 0. Once index reaches the end, the view is hidden and touches are
 * declined. A vanish calls onCardVanish for the old card before onShow for the next.
 */
package com.kk.sleep.recommendation.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kk.sleep.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a stack of cards one at a time. The top card follows a horizontal drag; released past a
 * third of the width it vanishes (state 1 to the right, 0 to the left) and the next card shows.
 * A tap without a drag reports an item click.
 */
public class CardSlideLayout extends FrameLayout {

    public interface CardSwitchListener {
        void onItemClick(View view, int index);

        void onShow(int index);

        void onCardVanish(int index, int cardState);
    }

    private final List<RecommendationCard> cards = new ArrayList<>();
    /**
     * The only card view, reused for every card, so only the top card is ever drawn.
     */
    private final ImageView cardView;
    private final int touchSlop;
    private CardSwitchListener listener;
    /**
     * Position of the top card in cards; it equals cards.size() once every card is gone.
     */
    private int index;
    private float downX;
    private boolean dragging;

    public CardSlideLayout(Context context) {
        this(context, null);
    }

    public CardSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        cardView = new ImageView(context);
        cardView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * The entries are copied into the layout's own list, so later changes to the caller's list are
     * not seen. An empty list hides the view at once.
     */
    public void setData(List<RecommendationCard> data) {
        cards.clear();
        cards.addAll(data);
        index = 0;
        showCard();
    }

    /**
     * Removes the top card as a swipe would: state 1 likes it, 0 passes it.
     */
    public void vanishCard(int cardState) {
        if (index >= cards.size()) {
            return;
        }
        int vanished = index++;
        // Reset before showCard so the next card appears centred instead of where the drag left
        // it.
        cardView.setTranslationX(0);
        if (listener != null) {
            listener.onCardVanish(vanished, cardState);
        }
        showCard();
    }

    private void showCard() {
        if (index < cards.size()) {
            cardView.setVisibility(VISIBLE);
            ImageUtils.displayImage(cards.get(index).imageUrl, cardView);
            if (listener != null) {
                listener.onShow(index);
            }
        } else {
            cardView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no card left the touch is declined, so it can reach views behind.
        if (index >= cards.size()) {
            return false;
        }
        // Computed before the switch; on ACTION_DOWN it still uses the previous downX, and it is
        // not used in that case.
        float dx = event.getX() - downX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                // Claiming the down event is what makes the move and up events of the gesture
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the drag passes the touch slop it stays on for the rest of the gesture,
                // even if the finger moves back near the start.
                dragging = dragging || Math.abs(dx) > touchSlop;
                if (dragging) {
                    cardView.setTranslationX(dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (listener != null) {
                        listener.onItemClick(cardView, index);
                    }
                } else if (Math.abs(dx) > getWidth() / 3f) {
                    vanishCard(dx > 0 ? 1 : 0);
                } else {
                    cardView.setTranslationX(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only snaps back; it never vanishes a card or reports a
                // click.
                cardView.setTranslationX(0);
                return true;
        }
        // Only actions other than the four handled above reach the superclass.
        return super.onTouchEvent(event);
    }
}
