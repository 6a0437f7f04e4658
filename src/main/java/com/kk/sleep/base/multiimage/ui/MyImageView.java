/*
 * An ImageView that reports its measured width and height to an optional listener after each
 * measure pass. It also catches exceptions thrown while drawing and logs them instead of letting
 * the draw fail.
 */
package com.kk.sleep.base.multiimage.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kk.sleep.utils.LogUtils;

public class MyImageView extends ImageView {

	public interface OnMeasureListener {
		public void onMeasured(int width, int height);
	}

	private OnMeasureListener onMeasureListener;

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The listener receives the final measured size after the superclass has measured the
		// view.
		if (onMeasureListener != null) {
			onMeasureListener.onMeasured(getMeasuredWidth(),
					getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// On failure the frame draws nothing more, and the error is logged.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			LogUtils.error("RecycleImageView",
					"RecycleImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
		}
	}


}
