package com.kk.sleep.base.ui;

import android.view.View;

/**
 * Click and long click on a view inside a list row. Returns true when the long click is consumed.
 */
public interface ItemActionListener extends ItemClickListener {

    boolean onItemLongClick(View view, Object item);
}
