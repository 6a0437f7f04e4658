/*
 * Dialog base class that keeps its content view and an arbitrary tag object. On creation it adds
 * the window flag named FLAG_NEEDS_MENU_KEY, which it reads by reflection. The static
 * makeNewDialog wraps a given view in a dialog as wide as its parent and as tall as its content,
 * placed by gravity flags and optionally animated.
 */
package com.kk.sleep.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.kk.sleep.R;

/**
 * 描述：有菜单的Dialog
 */
public class MenuDialog extends Dialog {

	private Object data;
	private View view;

	public void setTag(Object tag) {
		this.data = tag;
	}
	public Object getTag(){
		return this.data;
	}
	public void setView(View view) {
		this.view = view;
		setContentView(this.view);
	}
	public View getView(){
		return this.view;
	}

	public MenuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MenuDialog(Context context, int theme) {
		super(context, theme);

	}

	public MenuDialog(Context context) {
		super(context);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_NEEDS_MENU_KEY 是隐藏字段，通过反射获取
		try {
			// The field is looked up by name at run time. If it is absent or not accessible, the
			// stack trace is printed and the dialog goes on without the flag.
			getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public static MenuDialog makeNewDialog(Context context, View view, int[] offests, Integer anmimation) {
		MenuDialog dialog = new MenuDialog(context, R.style.menudialogStyle);
		dialog.requestWindowFeature(1);
		dialog.setView(view);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		if (offests == null) {
			window.setGravity(Gravity.CENTER);
		} else {
			// Up to four gravity flags are OR-ed together; for example, {Gravity.BOTTOM,
			// Gravity.RIGHT} anchors the dialog bottom-right. An empty array or one with more than
			// four entries falls back to centre.
			switch (offests.length) {
			case 1:
				window.setGravity(offests[0]);
				break;
			case 2:
				window.setGravity(offests[0] | offests[1]);
				break;
			case 3:
				window.setGravity(offests[0] | offests[1] | offests[2]);
				break;
			case 4:
				window.setGravity(offests[0] | offests[1] | offests[2] | offests[3]);
				break;
			default:
				window.setGravity(Gravity.CENTER);
			}
		}
		// setting window dimensions
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Width matches the parent while height wraps the content. These values take effect only
		// through setAttributes below.
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if (anmimation != null) {
			// Null keeps the theme's window animations; otherwise the value is used as a window
			// animation style resource.
			window.setWindowAnimations(anmimation);
		}
		window.setAttributes(lp);
		return dialog;
	}

}
