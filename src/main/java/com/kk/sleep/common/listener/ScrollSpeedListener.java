package com.kk.sleep.common.listener;

import android.widget.AbsListView;

/**
 * Tells whether a list is flinging (status 1) or scrolling slowly / resting (status 0), so image
 * loading can pause while it flies past.
 */
public abstract class ScrollSpeedListener implements AbsListView.OnScrollListener {

    private int status;

    public abstract void onScrollSpeedChanged(int status);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int newStatus = scrollState == SCROLL_STATE_FLING ? 1 : 0;
        if (newStatus != status) {
            status = newStatus;
            onScrollSpeedChanged(status);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
