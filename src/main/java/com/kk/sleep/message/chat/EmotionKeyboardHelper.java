/*
 * Coordinates a chat field's soft keyboard with an emoji panel and a function panel that take the
 * keyboard's place. create builds the helper, and the fluent setters and bind methods attach views
 * and listeners. Those listeners read both panels and editText, so setEmotionPanel,
 * setFunctionPanel and bindEditText must run before any touch arrives. Each swap between keyboard
 * and panel is wrapped in fixContentHeight and releaseContentHeight, which pin the content view at
 * its current height and later restore its weight. Keyboard height is measured from the window's
 * visible frame and stored in preferences under keyboard_height, to be reused when the keyboard is
 * closed.
 */
package com.kk.sleep.message.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.ScreenUtils;

/**
 * Emotion keyboard helper
 */
public class EmotionKeyboardHelper {

	private Activity activity;

	/**
	 * Emoji panel
	 */
	private View emotionPanel;

	/**
	 * Function panel
	 */
	private View functionPanel;

	private InputMethodManager inputMethodManager;
	private EditText editText;
	private View contentView; // Panel below content

	/**
	 * Private so instances come only from create, which sets the activity and the input method
	 * manager.
	 */
	private EmotionKeyboardHelper() {
	}

	public static EmotionKeyboardHelper create(Activity activity) {
		EmotionKeyboardHelper emotionKeyboardHelper = new EmotionKeyboardHelper();
		emotionKeyboardHelper.activity = activity;
		emotionKeyboardHelper.inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		return emotionKeyboardHelper;
	}

	/**
	 * Bind content to tap event
	 */
	public EmotionKeyboardHelper bindContentView(View contentView) {
		this.contentView = contentView;
		// On a finger lift anywhere in the content, any open panel closes without raising the
		// keyboard, and the keyboard is hidden. Returning false leaves the event to the view's
		// other handling.
		this.contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (emotionPanel.isShown()) {
						hideEmotionPanel(false);
					}
					if (functionPanel.isShown()) {
						hideFunctionPanel(false);
					}

					hideSoftInput();
				}
				return false;
			}
		});

		return this;
	}

	/**
	 * Bind editText to touch event
	 */
	public EmotionKeyboardHelper bindEditText(EditText editText) {
		this.editText = editText;
		// Focus is taken at bind time so later showSoftInput calls find the field focused.
		this.editText.requestFocus();
		this.editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Tapping the field while a panel is open swaps the panel for the keyboard. The
				// posted runnable calls releaseContentHeight, which posts again, so the weight
				// returns about 200 + 200 = 400 ms after the tap.
				if (event.getAction() == MotionEvent.ACTION_UP && emotionPanel.isShown()) {
					fixContentHeight();
					hideEmotionPanel(true);
					EmotionKeyboardHelper.this.editText.postDelayed(new Runnable() {
						@Override
						public void run() {
							releaseContentHeight();
						}
					}, 200L);
				}
				if (event.getAction() == MotionEvent.ACTION_UP && functionPanel.isShown()) {
					fixContentHeight();
					hideFunctionPanel(true);
					EmotionKeyboardHelper.this.editText.postDelayed(new Runnable() {
						@Override
						public void run() {
							releaseContentHeight();
						}
					}, 200L);
				}
				return false;
			}
		});

		return this;
	}

	/**
	 * Bind emoji button
	 */
	public EmotionKeyboardHelper bindEmojiButton(View emoticonsButton) {
		emoticonsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The other panel is closed first, without the keyboard, so the two panels are not
				// both visible.
				if (functionPanel.isShown()) {
					hideFunctionPanel(false);
				}

				if (emotionPanel.isShown()) { // 关闭表情框
					fixContentHeight();
					hideEmotionPanel(true);
					releaseContentHeight();
				} else {
					int[] location = new int[2];
					editText.getLocationOnScreen(location);

					// The content is pinned only when the keyboard is up, since the panel then
					// replaces the keyboard at the same height. From a closed keyboard the panel
					// simply opens.
					if (isSoftInputVisible()) { // inputKeyboard已弹出
						fixContentHeight();
						showEmotionPanel();
						releaseContentHeight();
					} else {
						showEmotionPanel();
					}
				}
			}
		});

		return this;
	}

	/**
	 * Bind function button
	 */
	public EmotionKeyboardHelper bindFunctionButton(View functionButton) {
		functionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (emotionPanel.isShown()) {
					hideEmotionPanel(false);
				}

				if (functionPanel.isShown()) {
					fixContentHeight();
					hideFunctionPanel(true);
					releaseContentHeight();
				} else {
					if (isSoftInputVisible()) { // inputKeyboard已弹出
						fixContentHeight();
						showFunctionPanel();
						releaseContentHeight();
					} else {
						showFunctionPanel();
					}
				}
			}
		});

		return this;
	}

	public EmotionKeyboardHelper setEmotionPanel(View emotionPanel) {
		this.emotionPanel = emotionPanel;
		return this;
	}

	public EmotionKeyboardHelper setFunctionPanel(View functionPanel) {
		this.functionPanel = functionPanel;
		return this;
	}

	/**
	 * Set the soft input mode and hide the soft input
	 */
	public EmotionKeyboardHelper setSoftInputAdjust() {
		// ALWAYS_HIDDEN keeps the keyboard closed on entry, and ADJUST_RESIZE resizes the window
		// for the keyboard. hideSoftInput needs editText, so bindEditText must come first.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		hideSoftInput();

		return this;
	}

	public boolean onBackPressed() {
		hideSoftInput();
		// Always returns false, so the back press is never reported as consumed here.
		return false;
	}

	private void showEmotionPanel() {
		// The measured keyboard height sizes the panel to fill the keyboard's space. Zero or below
		// falls back to the ScreenUtils default, and the keyboard is hidden before the panel is
		// shown.
		int softInputHeight = computeSoftInputHeight();
		if (softInputHeight <= 0) {
			softInputHeight = ScreenUtils.getDefaultPanelHeight(activity); // 键盘未弹起时使用默认高度
		}
		hideSoftInput();

		emotionPanel.getLayoutParams().height = softInputHeight;
		emotionPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示功能板块
	 */
	private void showFunctionPanel() {

		int softInputHeight = computeSoftInputHeight();

		if (softInputHeight <= 0) {
			softInputHeight = ScreenUtils.getDefaultPanelHeight(activity); // 键盘未弹起时使用默认高度
			LogUtils.log("Emotion", "softInputHeight from sp = " + softInputHeight);
		}
		hideSoftInput();

		LogUtils.log("Emotion", "softInputHeight = " + softInputHeight);
		functionPanel.getLayoutParams().height = softInputHeight;
		functionPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏表情面板
	 * 
	 * @param showSoftInput
	 */
	private void hideEmotionPanel(boolean showSoftInput) {
		// isShown is also false when an ancestor is hidden; then nothing changes and the keyboard
		// is not raised.
		if (emotionPanel.isShown()) {
			emotionPanel.setVisibility(View.GONE);
			if (showSoftInput) {
				showSoftInput();
			}
		}
	}

	/**
	 * 隐藏功能板块
	 * 
	 * @param showSoftInput
	 */
	private void hideFunctionPanel(boolean showSoftInput) {
		if (functionPanel.isShown()) {
			functionPanel.setVisibility(View.GONE);
			if (showSoftInput) {
				showSoftInput();
			}
		}
	}

	private void fixContentHeight() {
		// Pinning happens only once a positive keyboard height has been stored. The height becomes
		// the current pixel height with weight 0, so the view keeps its size while the keyboard
		// and panel trade places.
		if (PreferenceUtils.getInt(activity, "keyboard_height", 0) > 0) {
			// Fix the content height to its current value
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView
					.getLayoutParams();
			layoutParams.height = contentView.getHeight();
			layoutParams.weight = 0.0F;
		}
	}

	private void releaseContentHeight() {
		// Restore the content weight after a short delay
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView
						.getLayoutParams();
				layoutParams.weight = 1.0F;
			}
		}, 200L);
	}

	private void showSoftInput() {
		editText.requestFocus();
		// Posted so the show request runs after the focus request has been handled on the view's
		// queue.
		editText.post(new Runnable() {
			@Override
			public void run() {
				inputMethodManager.showSoftInput(editText, 0);
			}
		});
	}

	private void hideSoftInput() {
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private boolean isSoftInputVisible() {
		// Any nonzero result counts as visible, including a negative one. Each call also runs the
		// preference write inside computeSoftInputHeight.
		return computeSoftInputHeight() != 0;
	}

	/**
	 * Calculate inputKeyboard height
	 */
	private int computeSoftInputHeight() {

		int[] location = new int[2];
		editText.getLocationOnScreen(location);
		LogUtils.log("Emotion", " x = " + location[0] + ", y=" + location[1]);

		Rect r = new Rect();
		/**
		 * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
		 */
		this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		/**
		 * 计算出根视图的高度
		 */

		int screenHeight = this.activity.getWindow().getDecorView().getRootView().getHeight();
		LogUtils.log("Emotion", "screenHeight = " + screenHeight + " , r.bottom = " + r.bottom);
		// 获得键盘高度
		int softInputHeight = screenHeight - r.bottom;
		if (Build.VERSION.SDK_INT >= 20) {
			// When SDK Level >= 20 (Android L), the softInputHeight will contain the height of softButtonsBar (if has)
			softInputHeight = softInputHeight - getNavigationBarHeight();
		}
		
		if (softInputHeight < 0) {
			LogUtils.warn("EmotionKeyboard",
					"EmotionKeyboard--Warning: value of softInputHeight is below zero!");
		}
		// Only positive heights are saved, so keyboard_height keeps the last real measurement
		// while the keyboard is closed.
		if (softInputHeight > 0) {
			LogUtils.log("Emotion", "softInputHeight set sp = " + softInputHeight);
			PreferenceUtils.putInt(activity, "keyboard_height", softInputHeight);
		}
		return softInputHeight;
	}

	/**
	 * 获取当前手机底部虚拟按键的高度
	 */
	@TargetApi(17)
	private int getNavigationBarHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		// Real display height minus usable height, for example 1920 − 1776 = 144, or 0 when they
		// match. getRealMetrics needs API 17.
		return realHeight > usableHeight ? realHeight - usableHeight : 0;
	}
}
