/*
 * Loading dialog with a message line. showLoading opens it once and dismissLoading closes it. Its
 * own key listener swallows the back key unless the showLoading call that opened it allowed
 * cancelling.
 */
package com.kk.sleep.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.kk.sleep.R;

/**
 * 描述：加载Dialog
 */
public class LoadingDialog extends Dialog implements DialogInterface.OnKeyListener {

	private boolean cancelable = false;
	private Context context;
	private TextView textOne, textTwo;

	// 初始化配置
	public LoadingDialog(Context context) {
		super(context, R.style.menudialogStyle);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_loading_layout);
		textOne = (TextView) findViewById(R.id.loading_show_text_one);
		textTwo = (TextView) findViewById(R.id.loading_show_text_two);
		setOnKeyListener(this);
		setCanceledOnTouchOutside(false);
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key so the dialog stays up. When cancelable,
			// dismissLoading closes the dialog and false lets normal key handling go on.
			if (!cancelable) {
				return true;
			} else {
				dismissLoading();
			}
		}
		return false;
	}

	public void showLoading(String message, boolean cancelable) {
		// While the dialog is already showing, a second call changes neither the message nor the
		// cancelable flag.
		if (!isShowing()) {
			setMessage(message);
			this.show();
			this.cancelable = cancelable;
		}
	}

	public void dismissLoading() {
		if (isShowing()) {
			cancel();
		}
	}

	public void setMessage(String message) {
		textOne.setText(message);
	}

}
