/*
 * Extends a ListView with a load-more footer whose bottom margin stretches as the user drags
 * upward past the last row. Loading starts through loadMoreListener on release past a threshold,
 * on a footer click, or, with auto-load on, when a scroll stops with the footer as the last
 * visible row. Vertical moves are first offered to an OnPullListener, and the footer is pulled
 * when there is no listener, when it returns false, or when the drag goes upward. On release a
 * Scroller shrinks the margin back to zero, and computeScroll copies each step into the footer.
 * The view listens to its own scrolling to keep itemCount, which the pull logic compares with the
 * last visible position.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * The type Pull zoom x list view.
 */
public class PullZoomXListView extends ListView implements
    AbsListView.OnScrollListener {

  protected XListView.XListViewListener loadMoreListener;
  private OnScrollListener scrollListener;
  private OnPullListener pullListener;
  private Scroller scroller;
  protected XListViewFooter footer;
  /**
   * Minimum vertical distance from the down point before a move counts as a pull.
   */
  protected int touchSlop;
  private float lastY;
  /**
   * Row count as last reported to onScroll; the last visible position equals itemCount - 1 only
   * when the end of the list is on screen.
   */
  private int itemCount;
  /**
   * Set by startLoadMore and cleared by stopLoadMore or setPullLoadEnable(true); while set,
   * further load requests are ignored and pulling no longer changes the footer state.
   */
  private boolean isLoading;
  private boolean pullLoadEnabled = true;
  private boolean footerAutoLoad = false;
  /**
   * Keeps the footer from being added again when setAdapter is called more than once.
   */
  private boolean footerAdded = false;
  protected boolean scrolling = false;

  private float totalDy;
  private float lastX;
  private float totalDx;

  /**
   * The interface On pull listener.
   */
  public interface OnPullListener {
    /**
     * On pull boolean.
     *
     * @param top    the top
     * @param bottom the bottom
     * @param type   the type
     * @param delta  the pulled distance
     * @return the boolean
     */
    boolean onPull(boolean top, boolean bottom, int type, float delta);
  }

  /**
   * Gets on xlist pull listener.
   *
   * @return the on xlist pull listener
   */
  public OnPullListener getOnXlistPullListener() {
    return this.pullListener;
  }

  /**
   * Sets on xlist pull listener.
   *
   * @param listener the listener
   */
  public void setOnXlistPullListener(OnPullListener listener) {
    this.pullListener = listener;
  }

  /**
   * Instantiates a new Pull zoom x list view.
   *
   * @param context the context
   */
  public PullZoomXListView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Instantiates a new Pull zoom x list view.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public PullZoomXListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Instantiates a new Pull zoom x list view.
   *
   * @param context  the context
   * @param attrs    the attrs
   * @param defStyle the def style
   */
  public PullZoomXListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    scroller = new Scroller(context, new DecelerateInterpolator());
    super.setOnScrollListener(this);
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    footer = new XListViewFooter(context);
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    // The footer is added before the adapter is handed to the superclass, so it is part of the
    // list from the start.
    if (!footerAdded) {
      footerAdded = true;
      addFooterView(footer);
    }
    footer.setClickable(true);
    footer.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        startLoadMore();
      }
    });
    super.setAdapter(adapter);
  }

  /**
   * Sets pull refresh enable.
   *
   * @param enable the enable
   */
  public void setPullRefreshEnable(boolean enable) {
    this.isPullRefreshEnabled = enable;
    if (!isPullRefreshEnabled) {
    }
  }

  /**
   * Sets pull load enable.
   *
   * @param enable the enable
   */
  public void setPullLoadEnable(boolean enable) {
    this.pullLoadEnabled = enable;
    // Disabling hides the footer content and drops its click handler; enabling also clears
    // isLoading and puts the footer back in state 0.
    if (!pullLoadEnabled) {
      footer.hideContent();
      footer.setOnClickListener(null);
    } else {
      isLoading = false;
      footer.showContent();
      footer.setState(0);
      footer.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          startLoadMore();
        }
      });
    }
  }

  /**
   * Stop refresh.
   */
  public void stopRefresh() {
    if (isRefreshing) {
      isRefreshing = false;
    }
  }

  /**
   * Stop load more.
   */
  public void stopLoadMore() {
    // Only acts while a load is running, so extra calls change nothing.
    if (isLoading) {
      isLoading = false;
      footer.setState(0);
    }
  }

  private void notifyScrollListener() {
    // Only listeners that implement the XListView scroll interface hear about footer animation
    // frames.
    if (scrollListener instanceof XListView.OnXScrollListener) {
      ((XListView.OnXScrollListener) scrollListener).onXScrolling(this);
    }
  }

  private void updateFooterHeight(float delta) {
    // The new margin is the current margin plus the damped drag: with margin 40 and delta 20 it
    // becomes 60, past 50, so state 1 is set, while 30 would give state 0. During a load the state
    // is left alone but the margin still follows the finger.
    int height = footer.getBottomMargin() + (int) delta;
    if (pullLoadEnabled && !isLoading) {
      // pulled far enough to load more
      if (height > 50) {
        footer.setState(1);
      } else {
        footer.setState(0);
      }
    }
    footer.setBottomMargin(height);
  }

  /**
   * Non-zero once resetFooter has started the Scroller, telling computeScroll to copy its position
   * into the footer margin.
   */
  private int pendingScroll;
  /**
   * -1 marks that no gesture is in progress, so the next event seeds it.
   */
  private float lastRawY = -1.0F;
  private float downY;

  private void resetFooter() {
    int bottomMargin = footer.getBottomMargin();
    // Animates the margin to zero over SCROLL_BACK_DURATION; for a margin of 120 the Scroller runs
    // Y from 120 down to 0 in 400 ms. A margin of zero or less is left as it is.
    if (bottomMargin > 0) {
      pendingScroll = 1;
      scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
          SCROLL_BACK_DURATION);
      invalidate();
    }
  }

  private synchronized void startLoadMore() {
    // The isLoading check allows one request per load; when footer.isLoading() returns true the
    // listener is not called, yet isLoading and state 2 are still set.
    if (!isLoading) {
      isLoading = true;
      footer.setState(2);
      if (loadMoreListener != null && !footer.isLoading()) {
        loadMoreListener.onLoadMore();
      }
    }
  }
  private String tag = "XListView";
  private boolean isPullRefreshEnabled = true;
  private boolean isRefreshing = false;

  private boolean pullEnabled = true;

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean canScrollUp, canScrollDown;
    boolean backFromFoot = false;

    try {
      if (this.lastRawY == -1.0F) {
        this.lastRawY = ev.getRawY();
      }

      // At the top when the first row is visible, at the bottom when the last row is visible; a
      // short list can be at both.
      if (getFirstVisiblePosition() == 0) {
        canScrollUp = true;
      } else {
        canScrollUp = false;
      }
      if (getLastVisiblePosition() == itemCount - 1) {
        canScrollDown = true;
      } else {
        canScrollDown = false;
      }
      switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
          this.lastRawY = ev.getRawY();
          this.downY = ev.getY();
          break;
        case MotionEvent.ACTION_MOVE:
          int yDistance = (int) Math.abs(ev.getY() - this.downY);
          // Moves within touchSlop of the down point do not advance lastRawY, so the first delta
          // past the slop carries the whole movement since the down event.
          if (yDistance > this.touchSlop) {
            float deltaY = ev.getRawY() - this.lastRawY;
            this.lastRawY = ev.getRawY();
            // Downward drags (positive delta) go to the pull listener first and reach the footer
            // only if it returns false; upward drags, or any drag with no listener, go straight to
            // pullFooter.
            if (pullListener != null && deltaY >= 0) {
              if (!pullListener.onPull(canScrollUp, canScrollDown, MotionEvent.ACTION_MOVE, deltaY)) {
                pullFooter(ev.getAction(), deltaY);
              }
            } else {
              pullFooter(ev.getAction(), deltaY);
            }
          }
          break;
        case MotionEvent.ACTION_UP:
          this.lastRawY = -1.0F;
          // At the top with a listener, the footer is reset only when the listener returns false.
          if (canScrollUp && pullListener != null) {
            if (pullListener != null && !pullListener.onPull(canScrollUp, canScrollDown, MotionEvent.ACTION_UP, -1)) {
              if (this.pullEnabled) {
                backFromFoot = true;
              }
            }
          } else if (this.pullEnabled && canScrollDown) {
            // At the bottom, a release with the margin past 50 starts loading, then the footer
            // springs back unless the pull listener returns true.
            if (this.pullLoadEnabled && this.footer.getBottomMargin() > 50) {
              startLoadMore();
            }
            if (pullListener != null) {
              if (pullListener.onPull(canScrollUp, canScrollDown, MotionEvent.ACTION_UP, -1)) {
                backFromFoot = false;
              } else {
                backFromFoot = true;
              }
            } else {
              backFromFoot = true;
            }
          } else {
            // Elsewhere in the list the listener is only told of the release, and the footer keeps
            // its margin.
            if (pullListener != null) {
              pullListener.onPull(canScrollUp, canScrollDown, MotionEvent.ACTION_UP, -1);
              backFromFoot = false;
            }
          }
          break;
        default:
          break;
      }
      if (backFromFoot) {
        resetFooter();
      }
      // The superclass still receives every event, so normal scrolling and clicks go on working;
      // an exception is printed and the event reported as unhandled.
      return super.onTouchEvent(ev);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Trigger load more.
   */
  public void triggerLoadMore() {
    if (pullLoadEnabled && !isLoading) {
      // A margin of 50 gives resetFooter something to animate; the load starts, then the footer
      // shrinks back to zero.
      footer.setBottomMargin(50);
      startLoadMore();
      resetFooter();
    }
  }

  /**
   * Sets footer empty.
   *
   * @param isLoading the is loading
   */
  public void setFooterEmpty(boolean isLoading) {
    if (isLoading) {
      footer.setLoading(true);
    } else {
      footer.setLoading(false);
    }
  }

  /**
   * Sets footer auto load.
   *
   * @param autoLoad the auto load
   */
  public void setFooterAutoLoad(boolean autoLoad) {
    this.footerAutoLoad = autoLoad;
  }

  private void pullFooter(int type, float deleteY) {
    if (pullEnabled) {
      // Acts only while the end of the list is visible: an upward drag (negative delta) grows the
      // margin, and a downward drag only shrinks a margin that is already open. Dividing by 1.8
      // damps the pull, so an upward move of 36 px adds 20 to the margin.
      if (getLastVisiblePosition() == itemCount - 1) {
        if ((footer.getBottomMargin() > 0 || deleteY < 0)) {
          updateFooterHeight(-deleteY / 1.8f);
        }
      }
    }
  }

  @Override
  public void computeScroll() {
    // On each frame while the Scroller runs, its Y goes into the footer margin and another redraw
    // is posted so the next frame gets computed.
    if (scroller.computeScrollOffset()) {
      if (pendingScroll != 0) {
        footer.setBottomMargin(scroller.getCurrY());
      }
      postInvalidate();
      notifyScrollListener();
    }
    super.computeScroll();
  }

  @Override
  public void setOnScrollListener(OnScrollListener l) {
    // The outside listener is stored rather than installed, because init registered this view as
    // its own scroll listener to keep itemCount; both callbacks forward to it.
    scrollListener = l;
  }

  private static final int SCROLL_BACK_DURATION = 400;

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // With auto-load on and no load running, any scroll state change that finds the footer as the
    // last visible row triggers a load; a failing getPositionForView counts as not visible.
    if (footerAutoLoad) {
      if (!isLoading && pullEnabled) {
        boolean loading = false;
        try {
          loading = view.getPositionForView(footer) == view
              .getLastVisiblePosition();
        } catch (Exception e) {
          loading = false;
        }
        if (loading) {
          triggerLoadMore();
        }
      }
    }
    if (scrollListener != null) {
      scrollListener.onScrollStateChanged(view, scrollState);
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    this.itemCount = totalItemCount;
    if (scrollListener != null) {
      scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
          totalItemCount);
    }
  }

  /**
   * Sets x list view listener.
   *
   * @param l the l
   */
  public void setXListViewListener(XListView.XListViewListener l) {
    this.loadMoreListener = l;
  }

  /**
   * Gets x list view footer.
   *
   * @return the x list view footer
   */
  public XListViewFooter getXListViewFooter() {
    return footer;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Movement is summed from the down event; once horizontal travel exceeds vertical travel the
    // list declines to intercept, leaving the gesture to its children.
    boolean swipeXHasMoved = true;

    switch (ev.getAction()) {
      case MotionEvent.ACTION_MOVE:
        float dx = ev.getX();
        float dy = ev.getY();
        //计算移动的距离
        this.totalDx += Math.abs(dx - lastX);
        this.totalDy += Math.abs(dy - lastY);
        //把本次的坐标记录下来，供下次计算来用
        this.lastX = dx;
        this.lastY = dy;
        swipeXHasMoved = this.totalDx > this.totalDy ? false : true;
        if (!swipeXHasMoved) {
          return false;
        }
        break;

      case MotionEvent.ACTION_DOWN:
        this.totalDy = this.totalDx = 0;
        this.lastX = ev.getX();
        this.lastY = ev.getY();
        break;

      default:
        break;
    }

    return super.onInterceptTouchEvent(ev);
  }
}
