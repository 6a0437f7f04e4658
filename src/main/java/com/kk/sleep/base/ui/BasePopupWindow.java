/*
 * Abstract PopupWindow base that adds nothing and only forwards its three constructors to the
 * matching PopupWindow constructors.
 */
package com.kk.sleep.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

	public BasePopupWindow() {
		super();
	}

	public BasePopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BasePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
