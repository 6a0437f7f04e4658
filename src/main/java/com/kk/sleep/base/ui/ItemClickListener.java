package com.kk.sleep.base.ui;

import android.view.View;

/**
 * Click on a view inside a list row, with the item the adapter bound to that view.
 */
public interface ItemClickListener {

    void onItemClick(View view, Object item);
}
