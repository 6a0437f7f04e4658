/*
 * Page contract: a refresh hook plus the view that NestedViewPager checks for scrolling.
 */
package com.kk.sleep.chatroom.view.nested;

import android.view.View;

public interface NestedRefreshable {
    void onRefresh();

    View getScrollableView();
}
