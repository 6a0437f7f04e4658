/*
 * Loading dialog that plays the frame animation found in its layout's image view. The animation
 * starts when the window is attached and stops when it is detached.
 */
package com.kk.sleep.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.kk.sleep.R;

/**
 * 描述：随机聊天加载Dialog
 */
public class RandomChatLoadingDialog extends Dialog {

	private ImageView progressImage;
	private AnimationDrawable animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
			setCanceledOnTouchOutside(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		setContentView(R.layout.random_chat_loading_dialog);

		progressImage = (ImageView) findViewById(R.id.random_progressbar_iv);
		// The layout's image must be an AnimationDrawable or this cast throws.
		animation = (AnimationDrawable) progressImage.getDrawable();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starting on attach and stopping on detach means the animation runs only while the
		// dialog's window is attached.
		if (animation != null) {
			animation.start();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animation != null) {
			animation.stop();
		}
	}

	/**
	 * Protected, so instances come only from subclasses or from this package.
	 */
	protected RandomChatLoadingDialog(Context context) {
		super(context);
	}
}
