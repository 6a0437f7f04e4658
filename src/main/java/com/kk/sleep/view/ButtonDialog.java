/*
 * Two-button confirm dialog with a line of message text. All views are found and wired in the
 * constructor, so the text and listener setters work before show(). Each button first dismisses
 * the dialog and then calls the listener the caller set, if any.
 */
package com.kk.sleep.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.multiimage.ui.ImageUtils;

public class ButtonDialog extends Dialog {

	private TextView okView;
	private TextView cancelView;
	private TextView contentView;
	
	private Message message; //可能有用的一个message
	
	/**
	 * Protected so subclasses can read or replace them; a null listener leaves the button doing
	 * nothing but dismissing.
	 */
	protected View.OnClickListener okListener = null;
	protected View.OnClickListener cancelListener = null;
	
	private View.OnClickListener okClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissal comes before the listener, so a listener that shows this dialog again
			// finds it already closed.
			ButtonDialog.this.dismiss();
			if (okListener != null) {
				okListener.onClick(v);
			}
		}
	};
	
	private View.OnClickListener cancelClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ButtonDialog.this.dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
		}
	};

	public ButtonDialog(Context context) {
		super(context, R.style.button_dialog);
		this.setContentView(R.layout.button_dialog_content);	
		okView = (TextView) this.findViewById(R.id.ok_tv);
		cancelView = (TextView) this.findViewById(R.id.cancel_tv);
		contentView = (TextView) this.findViewById(R.id.dialogcontent);
		
		okView.setOnClickListener(okClickHandler);
		cancelView.setOnClickListener(cancelClickHandler);
		
		// Width is 80% of the screen width, truncated, e.g. 1080 px gives 864 px; gravity only
		// centres vertically.
		WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (ImageUtils.getScreenWidth(context) * 0.8);
        params.gravity = Gravity.CENTER_VERTICAL;
        getWindow().setAttributes(params);
	}
	
	public void setOkText(String okText) {
		okView.setText(okText);
	}
	
	public void setCancelText(String cancelText) {
		cancelView.setText(cancelText);
	}
	
	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}
	
	public void setContentText(String contentText) {
		contentView.setText(contentText);
	}
	
	public Message getMessage() {
		return message;
	}
}
