/*
 * Vertical layout that keeps the header at index 0 and expects the scrolling content as its second
 * child. A downward drag that starts while that child is at its top is taken from it, and the
 * header then grows with the finger. A release past the ready height holds the header open in the
 * refreshing state and calls the listener. The caller closes it again with setRefreshing(false),
 * and no drag is taken while refreshing.
 */
package com.kk.sleep.view.SwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.kk.sleep.view.XListViewHeader;

/**
 * Pull-to-refresh container for one scrolling child, showing the list header (hint, arrow and
 * last refresh time) above it.
 */
public class SwipeRefreshLayout extends LinearLayout {

    private static final float OFFSET_RADIO = 1.8f;

    private final XListViewHeader header;
    private final int readyHeight;
    private final int touchSlop;
    private float downY;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    private OnRefreshListener listener;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new XListViewHeader(context);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The ready height is 60dp, e.g. 180 px at density 3, so with the 1.8 drag ratio the
        // finger must move more than 324 px to pass it.
        readyHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setRefreshTime(String time) {
        header.setRefreshTime(time);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        header.setState(refreshing ? 2 : 0);
        header.setVisiableHeight(refreshing ? readyHeight : 0);
    }

    private boolean canChildScrollUp() {
        // Index 1 is used because the header is always child 0; with no content child, nothing
        // blocks the pull.
        View target = getChildCount() > 1 ? getChildAt(1) : null;
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || refreshing || canChildScrollUp()) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is kept here because once a move is intercepted, onTouchEvent gets
            // only the later moves and never sees this down.
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Only a downward move longer than the touch slop is taken; upward or small moves stay
            // with the child.
            return ev.getY() - downY > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                header.setVisiableHeight((int) ((ev.getY() - downY) / OFFSET_RADIO));
                // State 1 marks a pull past the ready height, so releasing now would start a
                // refresh.
                header.setState(header.getVisiableHeight() > readyHeight ? 1 : 0);
                return true;
            default:
                // Up, cancel and any other action end the pull.
                if (header.getVisiableHeight() > readyHeight) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setRefreshing(false);
                }
                return true;
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
