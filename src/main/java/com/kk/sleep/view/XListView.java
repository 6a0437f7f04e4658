/*
 * Adds a header whose visible height grows when the user pulls down at the top, and a footer whose
 * bottom margin grows when the user pulls up at the end. Touch moves resize them by the finger
 * travel divided by 1.8. On release, a header past its ready height starts a refresh and a footer
 * past 50 px starts a load, and both are reported to the XListViewListener. The Scroller then
 * springs them back frame by frame in computeScroll. The list is its own scroll listener: it
 * records the item count for the end check and forwards each callback to the caller's listener.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-to-refresh (XListViewHeader) and load-more (XListViewFooter).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    private static final int PULL_LOAD_MORE_DELTA = 50;
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no gesture is in progress; the next touch event re-seeds it from the raw Y.
     */
    private float lastY = -1;
    private Scroller scroller;
    private int scrollBack;
    private OnScrollListener scrollListener;
    private XListViewListener listViewListener;

    private XListViewHeader header;
    private int headerReadyHeight;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;

    private XListViewFooter footer;
    private boolean pullLoadEnabled = true;
    private boolean footClickEnabled = false;
    private boolean loading = false;
    private boolean footerAdded = false;
    /**
     * Item count from the last onScroll, which counts the header and footer rows too; the last
     * visible position equals count - 1 only when the last row, the footer once added, is on
     * screen.
     */
    private int totalItemCount;

    private final OnClickListener footerClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startLoadMore();
        }
    };

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // This goes to super because the override below only stores the caller's listener; that
        // way the list hears every scroll and can forward it.
        super.setOnScrollListener(this);
        header = new XListViewHeader(context);
        // The ready height is 60dp, e.g. 120 px at density 2, which is reached after more than 216
        // px of pull.
        headerReadyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // The header is added as a non-selectable first row, so it is always position 0.
        addHeaderView(header, null, false);
        footer = new XListViewFooter(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it is always the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
            // Reapplies the stored pull-load flag now that the footer is in the list, showing or
            // hiding its content and wiring the tap.
            setPullLoadEnable(pullLoadEnabled);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            header.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) {
            footer.hideContent();
            footer.setOnClickListener(null);
            footer.setClickable(false);
        } else {
            // Turning pull-load on also clears a pending load and puts the footer back to state 0.
            loading = false;
            footer.showContent();
            footer.setState(0);
            footer.setOnClickListener(footerClick);
        }
    }

    /**
     * With pull-load off, lets a tap on the footer still ask for more (e.g. "换一批").
     */
    public void setFootViewClickEnable(boolean enable) {
        footClickEnabled = enable;
        if (enable) {
            footer.showContent();
            footer.setOnClickListener(footerClick);
        } else if (!pullLoadEnabled) {
            footer.hideContent();
            footer.setOnClickListener(null);
            footer.setClickable(false);
        }
    }

    public void setFooterEmpty(boolean empty) {
        footer.setLoading(empty);
    }

    /**
     * Shows the "no more" hint in the footer; taps do nothing.
     */
    public void showNoMoreData() {
        footer.showContent();
        footer.setLoading(true);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setState(0);
            // This runs after refreshing is cleared, so the header closes to 0 instead of staying
            // at the ready height.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setState(0);
        }
    }

    public void setRefreshTime(String time) {
        header.setRefreshTime(time);
    }

    public XListViewHeader getXListViewHeader() {
        return header;
    }

    public XListViewFooter getXListViewFooter() {
        return footer;
    }

    public void setXListViewListener(XListViewListener l) {
        listViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    private void invokeOnScrolling() {
        if (scrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) scrollListener).onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        if (!refreshing) {
            // While a refresh runs, the header keeps state 2; otherwise state 1 means a release
            // would refresh.
            header.setState(header.getVisiableHeight() > headerReadyHeight ? 1 : 0);
        }
        // Keeps the list at its first row so the growing header stays in view.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        // There is nothing to animate when the header is closed, or when it is refreshing and
        // already at or below the ready height.
        if (height == 0 || (refreshing && height <= headerReadyHeight)) {
            return;
        }
        // While refreshing the header stays open at its ready height, otherwise it closes.
        int finalHeight = refreshing ? headerReadyHeight : 0;
        scrollBack = SCROLL_BACK_HEADER;
        // E.g. when refreshing at 150 px with a 120 px ready height, the header animates from 150
        // by -30 over 400 ms.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The 50 px threshold is in raw pixels, not scaled by density; with the drag ratio it
        // needs more than 90 px of upward finger travel.
        int height = footer.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loading) {
            footer.setState(height > PULL_LOAD_MORE_DELTA ? 1 : 0);
        }
        footer.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.setState(2);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Drops the request while one is in flight, while the footer reports isLoading(), or when
        // neither pulling nor tapping may load.
        if (loading || footer.isLoading() || !(pullLoadEnabled || footClickEnabled)) {
            return;
        }
        loading = true;
        footer.setState(2);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At the top, the header takes the move if it is already open or the move is
                // downward. Otherwise an upward move at the end goes to the footer, so when both
                // ends are on screen the direction decides.
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    invokeOnScrolling();
                } else if (pullLoadEnabled && getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    // Upward moves have a negative deltaY, so the sign is flipped to grow the
                    // margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled && !refreshing && header.getVisiableHeight() > headerReadyHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (pullLoadEnabled && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event still goes to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            // postInvalidate asks for another frame, which calls computeScroll again until the
            // animation ends.
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Called while the header or footer springs back.
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
