/*
 * Draws a bitmap clipped to a circle. The constructor wraps the bitmap in a shader set on an
 * anti-aliased paint, and draw fills a circle with that paint, so each pixel inside the circle
 * takes the bitmap pixel at the same canvas point. Alpha and colour filter changes go straight to
 * that one paint.
 */
package com.kk.sleep.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {

	private Bitmap bitmap;
	private Paint paint;

	public CircleBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(bitmapShader);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
	}

	@Override
	public void draw(Canvas canvas) {
		// Centre and radius come from the bitmap size, not from getBounds(); for a 100x60 bitmap
		// the circle has centre (50, 30) and radius 50.
		canvas.drawCircle(getIntrinsicWidth() / 2, getIntrinsicHeight() / 2, getIntrinsicWidth() / 2, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);

	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
