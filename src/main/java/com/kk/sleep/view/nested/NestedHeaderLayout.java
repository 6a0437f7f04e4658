/*
 * Stacks a header view above a single scrollable content child and moves both together with a
 * ViewDragHelper, so dragging the content up slides the header out and dragging down brings it
 * back. The content must be the only inflated child; the header is added afterwards through
 * setScrollableHeaderView. onInterceptTouchEvent decides whether a vertical move may become a
 * drag, and tryCaptureView hands the content to the helper. clampViewPositionVertical keeps the
 * content between the layout top and one header height below it. onViewPositionChanged shifts the
 * header by the same amount and records its rectangle, so the next layout pass keeps it there. A
 * listener hears whether the header still covers the top.
 */
package com.kk.sleep.view.nested;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 用来控制顶部滚动信息的ViewGroup，包含一个headerView以及带有
 * <p/>
 * 可控制滚动的ScrollableFragmentView
 */
public class NestedHeaderLayout extends FrameLayout {

    /**
     * 用来控制两个手势
     */
    private ViewDragHelper dragHelper;

    /**
     * 当前编辑位置
     */
    private Rect layoutBounds;

    /**
     * 顶部编辑位置
     */
    private Rect headerBounds;

    /**
     * 可滚动的内容View
     */
    private View contentView;

    /**
     * 顶部View，根据手势将会上下移动不同的高度
     */
    private View headerView;

    /**
     * header状态的监听器，包括到达顶部，离开顶部
     */
    private HeaderStateListener headerListener;

    /**
     * 控制Header隐藏或者现实，如果Header完全出去，则在内容View滚到顶之前它不能发生任何的手势，
     * 它的控制权交给该View
     */
    private boolean headerHidden;

    private int initialTouchY;

    /**
     * Set on ACTION_DOWN and not moved during the gesture, so each move's dY is the total travel
     * since the press.
     */
    private float lastTouchY;

    /**
     * Set when a move passes touch slop and the content cannot scroll that way; lets
     * tryCaptureView take the content even after the header has left the top.
     */
    private boolean dragging;

    private int activePointerId;

    /**
     * Marks that no pointer is tracked; -1 is also what getPointerY returns for a missing pointer.
     */
    private int noPointerId = -1;

    /**
     * The drag helper is built here, before any touch, layout or computeScroll call uses it.
     */
    public NestedHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化Callback
        initDragHelper();
    }

    public NestedHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Captured once, from the first layout, in local coordinates; later size changes do not
        // replace it.
        if(layoutBounds == null) {
            layoutBounds = new Rect(0, 0, right - left, bottom - top);
        }

        if(headerView != null) {
            // After a drag headerBounds holds where the header was moved, so a new layout pass
            // keeps it there instead of snapping back to the top.
            if(headerBounds!=null) {
                headerView.layout(headerBounds.left, headerBounds.top, headerBounds.right, headerBounds.bottom);
            } else {
                headerView.layout(layoutBounds.left, layoutBounds.top, layoutBounds.right, layoutBounds.top + headerView.getMeasuredHeight());
            }
        }
        
        // The content always begins at the header's current bottom, so its position follows the
        // header; without a header FrameLayout's placement stands.
        if(contentView != null && headerView != null) {
            contentView.layout(layoutBounds.left, headerView.getBottom(),
                    layoutBounds.right, headerView.getBottom() + contentView.getMeasuredHeight());
        }
    }

    @Override
    protected void onFinishInflate() {
        // Runs when inflation completes, so the child-count check sees the inflated children.
        super.onFinishInflate();
        //初始化ViewGroup前检查
        initCheck();
    }

    @Override
    public void computeScroll() {
        // Advances settle animations started in onViewReleased, asking for frames until the helper
        // reports it has finished.
        if(dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Only the first pointer of the gesture is tracked; other fingers do not affect
                // this bookkeeping.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastTouchY = getPointerY(ev, activePointerId);
                initialTouchY = (int) lastTouchY;
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                activePointerId = noPointerId;
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if(activePointerId == noPointerId) {
                    dragging = false;
                }

                final float y = getPointerY(ev, activePointerId);
                if(y == -1) {
                    dragging = false;
                }

                if(lastTouchY == -1) {
                    lastTouchY = y;
                }

                if(initialTouchY == -1) {
                    initialTouchY = (int) y;
                }

                // Example: with touch slop 8 and a press at y=300, a move to y=290 gives dY=-10.
                // canDragBy(-10) then asks whether the content can scroll in direction 10, and
                // dragging becomes true only if it cannot. A move within slop leaves dragging
                // unchanged.
                final float dY = y - lastTouchY;
                if(Math.abs(dY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = canDragBy((int) dY);
                }

                break;
            }
        }


        // The helper makes the real decision; once movement passes its own slop it consults
        // tryCaptureView, which reads dragging.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);

        // Consumes every event so the helper keeps receiving the rest of the gesture after it
        // captures the content.
        return true;
    }

    /**
     * Returns true for positive directions and whenever the header's top is above the layout top.
     * Otherwise, for zero or negative directions, it reports whether the content itself can scroll
     * that way.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        boolean result = true;
        if(direction <= 0) {
            if (isHeaderBelowTop()) {
                // Below API 14 the answer is worked out by hand: from visible item positions for
                // adapter views, from scrollY for other views.
                if(Build.VERSION.SDK_INT < 14) {
                    if (contentView instanceof AdapterView) {
                        result = canScrollAdapterView(direction);
                    } else {
                        result = contentView.getScrollY() > 0;
                    }
                } else {
                    result = ViewCompat.canScrollVertically(contentView, direction);
                }
            }
        }

        return result;
    }

    /**
     * Index 0 puts the header beneath the content in drawing order; call it after inflation, since
     * onFinishInflate requires exactly one child.
     */
    public void setScrollableHeaderView(View headerView ) {
        this.headerView = headerView;
        if(this.headerView!=null) {
            addView(this.headerView, 0);
        }
    }

    public void setHeaderViewListener(HeaderStateListener listener) {
        headerListener = listener;
    }

    /**
     * Holds while the header's top is at or above the layout top and its bottom is still below it,
     * which includes the fully shown header. Example: layout top 0, a 200-pixel header shifted to
     * top=-150 has bottom 50 and still covers the top. At top=-200 it no longer does.
     */
    public boolean isHeaderCoveringTop() {
        return headerView != null &&
                headerView.getTop() <= layoutBounds.top
                && headerView.getBottom() > layoutBounds.top;
    }

    private boolean isHeaderBelowTop() {
        return headerView != null && headerView.getTop() >= layoutBounds.top;
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View view, int i) {
                // The helper may take the content only while the header covers the top or the
                // intercept step set dragging; otherwise touches stay with the content.
                return view == contentView
                        && (isHeaderCoveringTop() || dragging);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // An upward fling settles the content at the layout top, pushing the header fully
                // out. A downward fling settles it one header height lower, showing the header,
                // but only while the header is not hidden. Zero velocity starts no settle, and the
                // content stays where it was released.
                if(yvel < 0) {
                    dragHelper.settleCapturedViewAt(layoutBounds.left, layoutBounds.top);
                } else if (yvel > 0) {
                    if(!headerHidden) {
                        dragHelper.settleCapturedViewAt(layoutBounds.left, layoutBounds.top + headerView.getMeasuredHeight());
                    }
                }

                // Starts the frame loop that computeScroll carries on.
                ViewCompat.postInvalidateOnAnimation(NestedHeaderLayout.this);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                if(changedView == contentView) {
                    // The header moves by the content's delta so the two stay joined; headerBounds
                    // then keeps that position for onLayout.
                    headerView.offsetTopAndBottom(dy);
                    updateHeaderBounds();
                }

                // The listener fires on every position change, not only on transitions.
                if(isHeaderCoveringTop()) {
                    if(headerListener != null) {
                        headerListener.onHeaderAtTop();
                    }
                    // headerHidden is the inverse of isHeaderCoveringTop after each move, and
                    // onViewReleased reads it to decide the downward settle.
                    headerHidden = false;
                } else {
                    if(headerListener != null) {
                        headerListener.onHeaderLeftTop();
                    }
                    headerHidden = true;
                }
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Example: with layout top 0 and a 200-pixel header, a proposed top of 250 becomes
                // 200, and -30 while moving up becomes 0. Other views, or a layout with no header,
                // pass through unchanged.
                if(child == contentView
                        && dragHelper.getCapturedView() == contentView
                        && headerView !=null) {
                    if(top > layoutBounds.top + headerView.getMeasuredHeight()) {
                        top = layoutBounds.top + headerView.getMeasuredHeight();
                    }

                    if(dy < 0 && top < layoutBounds.top) {
                        top = layoutBounds.top;
                    }
                }

                return top;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A nonzero vertical range lets the helper start vertical drags, while the zero
                // horizontal range rules out sideways ones.
                return 1;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return 0;
            }
        });
    }

    private void initCheck() {
        // Exactly one inflated child is required, and it becomes the content.
        if(getChildCount() != 1) {
            throw new IllegalStateException("This layout can contain a child !");
        }

        contentView = getChildAt(0);
    }

    private void updateHeaderBounds(){
        if(headerBounds==null){
            headerBounds=new Rect();
        }
        headerBounds.left=headerView.getLeft();
        headerBounds.top=headerView.getTop();
        headerBounds.right=headerView.getRight();
        headerBounds.bottom=headerView.getBottom();
    }

    private boolean canDragBy(int drag) {
        // A drag starts only when the content cannot scroll further in the finger's direction,
        // e.g. the finger moves down while the content is already at its own top.
        return drag != 0 && !ViewCompat.canScrollVertically(contentView, -drag);
    }

    /**
     * Infers scrollability from what is on screen; lastPosition is one past the last visible item.
     * Example: 20 items, first visible 15 and 5 children give lastPosition 20, so a downward query
     * returns false if the last child's bottom reaches the view's height.
     */
    private boolean canScrollAdapterView(int direction) {
        boolean result = true;
        AdapterView<?> adapterView = (AdapterView<?>) contentView;
        int itemCount = adapterView.getCount();
        int childCount = adapterView.getChildCount();
        int firstPosition = adapterView.getFirstVisiblePosition();
        int lastPosition = firstPosition + childCount;

        // An empty adapter cannot scroll either way; direction 0 with items yields true.
        if(itemCount == 0) {
            result = false;
        } else {
            if(direction > 0) {
                if(lastPosition >= itemCount) {
                    View lastView = adapterView.getChildAt(childCount-1);
                    if(lastView!=null && lastView.getBottom() >= contentView.getHeight()) {
                        result = false;
                    }
                }
            } else if(direction < 0) {
                if(firstPosition <= 0) {
                    View firstView = adapterView.getChildAt(0);
                    if(firstView != null && firstView.getTop() >= 0) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns -1 when the pointer id is not in this event, for example after that finger lifts or
     * while no pointer is tracked.
     */
    private float getPointerY(MotionEvent ev, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if(index < 0) {
            return -1;
        } else {
            return MotionEventCompat.getY(ev, index);
        }
    }

    public static interface HeaderStateListener {
        /**
         * 离开顶部事件
         */
        public void onHeaderLeftTop();

        /**
         * 到达顶部事件
         */
        public void onHeaderAtTop();
    }
}
