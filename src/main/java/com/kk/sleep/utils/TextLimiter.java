/*
 * Attaches a TextWatcher to an EditText that measures the text after each edit, either by display
 * width or by symbol count. It reports the count to an optional listener, toasts when the count is
 * below a minimum or above a maximum, cuts over-long text back, and writes "count/max" into an
 * optional counter view. Every setTextLimit overload forwards to the eight-argument one, filling
 * 0, null or true for the omitted values.
 */
package com.kk.sleep.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;

/**
 * 输入框字数限制助手
 * 
 */
public class TextLimiter {
	
	/**
	 * 限定输入框文字数量
	 * 
	 * @param editText 输入框
	 * @param maxCount 最大数量
	 */
	public static void setTextLimit(EditText editText, TextView countText, int maxCount) {
		// Resolves to the six-argument overload, so width counting is on and no over-limit toast
		// is shown.
		setTextLimit(editText, countText, 0, null, maxCount, true);
	}
	
	/**
	 * 限定输入框文字数量
	 * 
	 * @param editText 输入框
	 * @param maxCount 最大数量
	 */
	public static void setTextLimit(final EditText editText, TextView countText, int maxCount, boolean multiByByteLength) {
		setTextLimit(editText, countText, 0, null, maxCount, multiByByteLength, null, null);
	}
	
	/**
	 * 限定输入框文字数量
	 * 
	 * @param editText 输入框
	 * @param maxCount 最大数量
	 */
	public static void setTextLimit(final EditText editText, TextView countText, int minCount, String minLimitTip, int maxCount, boolean multiByByteLength) {
		setTextLimit(editText, countText, minCount, minLimitTip, maxCount, multiByByteLength, null, null);
	}
	
	/**
	 * 限定输入框文字数量
	 * 
	 * @param editText 输入框
	 * @param maxCount 最大数量
	 */
	public static void setTextLimit(final EditText editText, TextView countText, int minCount, String minLimitTip, int maxCount, boolean multiByByteLength, OnCountChangedListener onCountChangedListener) {
		setTextLimit(editText, countText, minCount, minLimitTip, maxCount, multiByByteLength, null, onCountChangedListener);
	}
	
	/**
	 * 限定输入框文字数量
	 * 
	 * @param editText 输入框
	 * @param maxCount 最大数量
	 */
	public static void setTextLimit(EditText editText, TextView countText, int maxCount, boolean multiByByteLength, String tip) {
		setTextLimit(editText, countText, 0, null, maxCount, multiByByteLength, tip, null);
	}
	
	/**
	 * 限定输入框文字数量
	 * 
	 * @param editText 输入框
	 * @param maxCount 最大数量
	 */
	public static void setTextLimit(EditText editText, TextView countText, int maxCount, OnCountChangedListener onCountChangedListener) {
		setTextLimit(editText, countText, 0, null, maxCount, true, onCountChangedListener);
	}
	
	/**
	 * 限定输入框文字数量
	 * 
	 * @param editText 输入框
	 * @param maxCount 最大数量
	 */
	public static void setTextLimit(final EditText editText, TextView countText, int minCount, String minLimitTip, int maxCount, boolean multiByByteLength, String tip, final OnCountChangedListener onCountChangedListener) {
		editText.addTextChangedListener(new TextWatcher() {
			private boolean allowChange = true;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// allowChange is cleared around the setText below because setText fires this
				// watcher again from inside itself. Without the guard, the truncated text would be
				// measured and trimmed a second time.
				if (!allowChange) {
					return;
				}
				
				String text = s.toString();
				int length;
				if (multiByByteLength) {
					length = StringUtils.getDisplayWidth(text);
				} else {
					length = StringUtils.getSymbolCount(text);
				}
				
				if (onCountChangedListener != null) {
					onCountChangedListener.onCountChanged(length);
				}
				
				// Runs on every edit while the text is short, including when the field is emptied.
				// With minCount 5, each edit that leaves four or fewer symbols shows minLimitTip
				// again.
				if (length < minCount) {
					if (!TextUtils.isEmpty(minLimitTip)) {
						ImageUtils.showToast(SleepApplication.getInstance(), minLimitTip);
					}
				}
				
				if (length > maxCount) {
					if (!TextUtils.isEmpty(tip)) {
						Toast.makeText(editText.getContext(), tip, Toast.LENGTH_SHORT).show();
					}
					
					String tag;
					// Width mode cuts to maxCount - 1 through substringByWidthInclusive, while
					// symbol mode cuts to maxCount. The result then replaces the whole text, and
					// the cursor moves to its end.
					if (multiByByteLength) {
						// 按宽度截取至maxCount - 1
						tag = StringUtils.substringByWidthInclusive(text, 0, maxCount - 1);
					} else {
						tag = StringUtils.substringBySymbolCount(text, 0, maxCount);
					}
					allowChange = false;
					editText.setText(tag);
					allowChange = true;
					editText.setSelection(tag.length());
				}
				
				// The counter rereads the EditText instead of reusing length, so after a cut it
				// shows the trimmed count, not the over-limit one.
				if (countText != null) {
					if (multiByByteLength) {
						countText.setText(StringUtils.getDisplayWidth(editText.getText().toString()) + "/" + maxCount);
					} else {
						countText.setText(StringUtils.getSymbolCount(editText.getText().toString()) + "/" + maxCount);
					}
				}
			}
		});
	}
	
	public interface OnCountChangedListener {
		public void onCountChanged(int count);
	}
}
