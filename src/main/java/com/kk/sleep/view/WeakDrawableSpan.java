/*
 * Image span that keeps the surrounding text's line height and centres the image against the text
 * height, holding its drawable only through a weak reference. getSize and draw both go through
 * getCachedDrawable, which asks ImageSpan for the drawable again once the cached one has been
 * collected.
 */
package com.kk.sleep.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class WeakDrawableSpan extends ImageSpan {
	
	private WeakReference<Drawable> drawableRef;

	public WeakDrawableSpan(Drawable d) {
		super(d);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			android.graphics.Paint.FontMetricsInt fm) {
		// The reported width is the right edge of the drawable's bounds, and fm is filled from the
		// paint, so line height follows the text rather than the image.
		Drawable drawable = getCachedDrawable();
		Rect rect = drawable.getBounds();
		
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			fm.ascent = fmPaint.ascent;
			fm.descent = fmPaint.descent;
			fm.top = fmPaint.top;
			fm.bottom = fmPaint.bottom;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getCachedDrawable();
		canvas.save();
		int h = drawable.getIntrinsicHeight();
		// Example: intrinsic height 40 with ascent -30 and descent 8 gives a text height of 38 and
		// (40 - 38) / 2 = 1; with bottom 50 and bounds bottom 40 the offset adds 10, so the image
		// is shifted 11 px down.
		int  fm_descent = paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent;
		int offset = bottom - drawable.getBounds().bottom;
		canvas.translate(x, (h - fm_descent) / 2  + offset);
		drawable.draw(canvas);
		canvas.restore();
	}
	
	// Caches the drawable in a weak reference
	private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        // A null or cleared reference is replaced by a fresh one around the drawable just fetched.
        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }

}
