/*
 * Stacks a header child above a content child and lets a vertical drag on the content slide both
 * together, so the header can be pushed off the top and pulled back in. onFinishInflate takes the
 * two children, and onLayout puts the header at its last dragged bounds (or at the top) with the
 * content right under the header's bottom. Each touch first passes through onInterceptTouchEvent,
 * which records the pointer and a signed offset in scrollOffset. It then reaches a ViewDragHelper
 * whose callback uses that offset to decide capture, clamps the content's top, moves the header by
 * the same delta and reports to the ScrollListener whether the header is shown.
 */
package com.kk.sleep.chatroom.view.nested;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class NestedHeaderLayout extends FrameLayout {

    private View headerView;
    private View contentView;
    private ViewDragHelper dragHelper;
    /**
     * Y of the active pointer at ACTION_DOWN, used as the baseline for each move's delta; -1 when
     * the pointer was not found in the event.
     */
    private float initialMotionY;
    /**
     * Holds the result of tryScrollBy for the current gesture and is reset to false on down, up,
     * cancel or a lost pointer.
     */
    private boolean isDragging;
    /**
     * Set by onViewPositionChanged when the header no longer covers the top edge; onViewReleased
     * then skips the downward settle.
     */
    private boolean isHeaderScrolledOut;
    private int initialY;
    private ScrollListener scrollListener;
    /**
     * Marks "no active pointer"; ACTION_UP and ACTION_CANCEL store it in activePointerId.
     */
    private int invalidPointerId = MotionEvent.INVALID_POINTER_ID;
    private int activePointerId;
    /**
     * headerRect keeps the header's bounds after a drag moved it, so a later layout pass leaves
     * the header where the drag put it; it stays null until the first drag. layoutRect holds this
     * layout's bounds in its own coordinates (top is 0), so isHeaderVisible and the drag callbacks
     * rely on one layout pass having run.
     */
    private Rect headerRect, layoutRect;

    /**
     * Negated drag delta from the last move that passed the touch slop. Example: down at y=400,
     * move to y=350 gives dy=-50 and scrollOffset=50, so a positive value means the finger went
     * up.
     */
    private int scrollOffset;

    public NestedHeaderLayout(Context context) {
        this(context, null);
    }

    public NestedHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so each instance creates its drag helper exactly
     * once.
     */
    public NestedHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout lays out the children first, and this method then overrides both positions.
        // Example: header measured 200 high with no drag yet gives header 0..200 and content from
        // 200; after a drag moved both up 80, headerRect holds -80..120 and the content starts at
        // 120.
        super.onLayout(changed, left, top, right, bottom);
        if (layoutRect == null) {
            layoutRect = new Rect();
        }
        layoutRect.set(0, 0, right - left, bottom - top);
        if (headerView != null) {
            if (headerRect != null) {
                headerView.layout(headerRect.left, headerRect.top, headerRect.right, headerRect.bottom);
            } else {
                headerView.layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.top + headerView.getMeasuredHeight());
            }
        }
        if (contentView != null && headerView != null) {
            // The content is tied to the header's current bottom, so the two stay joined however
            // far the header has moved.
            contentView.layout(layoutRect.left, headerView.getBottom(), layoutRect.right, headerView.getBottom() + contentView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is the header and the second the content; any other child count throws
        // as soon as inflation finishes.
        if (getChildCount() != 2) {
            throw new IllegalStateException("This layout must contain two children !");
        }
        headerView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation started in onViewReleased by one frame and asks for
        // another frame until the helper reports it has finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The bookkeeping below only feeds scrollOffset, which tryCaptureView reads; whether the
        // gesture is intercepted is decided by the drag helper's own check at the end.
        final int action = MotionEventCompat.getActionMasked(event);
        float y;
        float dy;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The first pointer of the gesture becomes the active one, and every later move
                // reads its Y by this id.
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                initialMotionY = getPointerY(event, activePointerId);
                initialY = (int) initialMotionY;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == invalidPointerId) {
                    isDragging = false;
                }
                y = getPointerY(event, activePointerId);
                // getPointerY returns -1 when the active id is not in the event, for example after
                // up or cancel reset it to invalidPointerId.
                if (y == -1) {
                    isDragging = false;
                }
                // If the down event lacked the pointer, the first usable move becomes the
                // baseline, so that move yields dy 0.
                if (initialMotionY == -1) {
                    initialMotionY = y;
                }
                if (initialY == -1) {
                    initialY = (int) y;
                }
                dy = y - initialMotionY;
                // Example: with a slop of 16, a 10 px move keeps the earlier scrollOffset, while a
                // 30 px move updates it.
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(dy) > touchSlop) {
                    isDragging = tryScrollBy((int) dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = invalidPointerId;
                isDragging = false;
                break;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this layout once it has
        // intercepted, or when no child took the down event.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        boolean canScroll;
        if (direction <= 0 && isHeaderAtOrBelowTop()) {
            canScroll = ViewCompat.canScrollVertically(contentView, direction);
        } else {
            canScroll = true;
        }
        return canScroll;
    }

    public boolean isHeaderVisible() {
        // True while the header straddles the top edge. Example with a 200 px header: at rest
        // 0..200 is visible, moved up 80 to -80..120 is visible, and moved up 200 to -200..0 is
        // hidden.
        return headerView != null && (headerView.getTop() <= layoutRect.top && headerView.getBottom() > layoutRect.top);
    }

    private boolean isHeaderAtOrBelowTop() {
        return headerView != null && (headerView.getTop() >= layoutRect.top);
    }

    private void initDragHelper() {
        // Sensitivity 1 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View view, int i) {
                // Only the content child can be captured. With the header visible, a finger moving
                // up (scrollOffset > 0) always captures so the header is pushed away, while a zero
                // or downward offset captures only when the content is already at its own top.
                // With the header hidden, only a downward offset captures, and only when the
                // content cannot scroll further up, so the content scrolls first.
                boolean ret = true;
                if (view != contentView) {
                    ret = false;
                } else {
                    if (isHeaderVisible()) {
                        if (scrollOffset > 0) {
                            ret = true;
                        } else {
                            ret = !ViewCompat.canScrollVertically(contentView, -1);
                        }
                    } else {
                        if (scrollOffset < 0) {
                            ret = !ViewCompat.canScrollVertically(contentView, -1);
                        } else {
                            ret = false;
                        }
                    }

                }
                return ret;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // An upward fling settles the content at top 0, and because the header moves with
                // it, the header's bottom ends at 0 and it is hidden. A downward fling settles the
                // content at the header's height, which shows the header fully, but only if the
                // header was still partly visible. Zero velocity leaves the content where it
                // stopped.
                if (yvel < 0) { //finger up
                    dragHelper.settleCapturedViewAt(0, layoutRect.top);
                } else if (yvel > 0) {
                    if (!isHeaderScrolledOut) {
                        dragHelper.settleCapturedViewAt(layoutRect.left, layoutRect.top + headerView.getMeasuredHeight());
                    }
                }
                // Starts the computeScroll loop that runs the settle animation.
                ViewCompat.postInvalidateOnAnimation(NestedHeaderLayout.this);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                if (changedView == contentView) {
                    // Moving the header by the content's own dy keeps the header's bottom on the
                    // content's top. Recording its bounds stops the next onLayout from snapping it
                    // back.
                    headerView.offsetTopAndBottom(dy);
                    updateHeaderRect();
                }

                // This runs on every position change, not only on transitions, so the listener can
                // receive the same call many times during one drag.
                if (isHeaderVisible()) {
                    if (scrollListener != null) {
                        scrollListener.onHeaderShown();
                    }
                    isHeaderScrolledOut = false;
                } else {
                    if (scrollListener != null) {
                        scrollListener.onHeaderHidden();
                    }
                    isHeaderScrolledOut = true;
                }
            }

            @Override
            public void onViewDragStateChanged(int i) {
                super.onViewDragStateChanged(i);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Caps the content's top at the header's height, where the header is fully shown,
                // and when moving up stops it at the layout's top. Example with a 200 px header:
                // top 190 dragged by +30 proposes 220 and becomes 200; top 10 dragged by -30
                // proposes -20 and becomes 0.
                if (child == contentView && dragHelper.getCapturedView() == contentView) {
                    if (headerView != null) {
                        if (top > layoutRect.top + headerView.getMeasuredHeight()) {
                            top = layoutRect.top + headerView.getMeasuredHeight();
                        }
                        if (dy < 0 && top < layoutRect.top) {
                            top = layoutRect.top;
                        }
                    }
                }
                return top;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A nonzero vertical range lets the helper check vertical slop and capture
                // vertical drags; the horizontal range of 0 keeps horizontal movement from
                // starting a capture.
                return 1;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return 0;
            }
        });
    }

    private void updateHeaderRect() {
        // The rect is allocated on the first drag; from then on onLayout uses it instead of
        // placing the header at the top.
        if (headerRect == null) {
            headerRect = new Rect();
        }
        headerRect.left = headerView.getLeft();
        headerRect.top = headerView.getTop();
        headerRect.right = headerView.getRight();
        headerRect.bottom = headerView.getBottom();
    }

    private boolean tryScrollBy(int dy) {
        // A zero delta leaves scrollOffset untouched and reports false.
        if (dy == 0) {
            return false;
        }
        scrollOffset = -dy;
        // Example: dy=+40 (finger down) stores scrollOffset -40 and returns true only if this
        // layout cannot scroll toward the top.
        return !canScrollVertically(-dy);
    }

    private float getPointerY(MotionEvent event, int pointerId) {
        // Returns -1 when the pointer id is not in the event; callers test for that value.
        final int activePointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
        if (activePointerIndex >= 0) {
            return MotionEventCompat.getY(event, activePointerIndex);
        }
        return -1;
    }


    /**
     * Called from onViewPositionChanged when a ScrollListener has been assigned: onHeaderShown
     * while the header covers the top edge, onHeaderHidden otherwise.
     */
    public interface ScrollListener {
        void onHeaderShown();

        void onHeaderHidden();
    }
}
