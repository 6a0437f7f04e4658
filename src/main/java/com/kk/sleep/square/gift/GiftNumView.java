/*
 * Custom view that draws a count such as x12 with one drawable per character instead of text.
 * setNumber stores the number and a style that picks one of two static glyph tables, then asks for
 * a new layout and a redraw. onMeasure sizes the view from the glyph bitmaps' bounds, and onDraw
 * decodes each glyph and draws it left to right. A number of -1, the initial value, means nothing
 * is set, so measuring and drawing fall back to plain View behaviour.
 */
package com.kk.sleep.square.gift;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.kk.sleep.R;

public class GiftNumView extends View {

    private static final SparseIntArray squareDigits;
    private static final SparseIntArray liveDigits;
    private Paint paint;
    private int number = -1;
    private int style;
    /**
     * Gap in pixels placed before every glyph, including the first.
     */
    private int digitSpacing = 5;
    private static final String TAG = GiftNumView.class.getSimpleName();

    public GiftNumView(Context context) {
        super(context);
        initPaint(context);
    }

    public GiftNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (number != -1) {
            // The string always starts with the x glyph; for example, number 12 gives "x12", which
            // is three glyphs.
            String numstr = new StringBuilder("x").append(number).toString();
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            int paddingTop = getPaddingTop();
            // Width starts from the horizontal padding and grows by spacing plus glyph width for
            // each character. Height is the tallest glyph, or the vertical padding if that is
            // larger. For x12 with 20 px glyphs and no padding, the width is 3 × (5 + 20) = 75.
            int width = paddingLeft + paddingRight;
            int height = paddingBottom + paddingTop;

            for (int i = 0; i < numstr.length(); i++) {
                int[] digitSize = getDigitSize(style, numstr.charAt(i));
                width += digitSpacing + digitSize[0];
                height = Math.max(height, digitSize[1]);
            }
            // Both dimensions are forced to EXACTLY, so the parent's specs are ignored whenever a
            // number is set.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number != -1) {
            String numstr = new StringBuilder("x").append(number).toString();
            // Drawing starts at the top-left corner with no padding offset. Each glyph advances by
            // the same spacing-plus-width step that onMeasure sums, and every glyph is decoded
            // again on each draw.
            int x = 0;
            for (int i = 0; i < numstr.length(); i++) {
                Bitmap bitmap = getDigitBitmap(style, numstr.charAt(i));

                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect dest = new Rect(x + digitSpacing, 0, x + digitSpacing + bitmap.getWidth(), bitmap.getHeight());
                canvas.drawBitmap(bitmap, src, dest, paint);
                x += digitSpacing + bitmap.getWidth();
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public void setNumber(int number, int style) {
        this.number = number;
        this.style = style;
        // requestLayout is needed because the width depends on the digit count; invalidate
        // repaints with the new glyphs.
        requestLayout();
        invalidate();
    }

    private Bitmap getDigitBitmap(int style, char c) {
        int digitResource = getDigitResource(style, c);
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), digitResource);
        return bitmap;
    }

    /**
     * Style 0 selects the square set, 1 the live set, and any other value falls back to the square
     * set.
     */
    private int getDigitResource(int style, char c) {
        if (0 == style) {
            return squareDigits.get(c);
        } else if (1 == style) {
            return liveDigits.get(c);
        }
        return squareDigits.get(c);
    }

    private int[] getDigitSize(int style, char c) {
        int digitResource = getDigitResource(style, c);
        Resources resources = getResources();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are allocated. The raw size is then scaled by
        // target density over resource density and rounded; for example, 30 px at a ratio of 1.5
        // gives (int)(45 + 0.5) = 45.
        opt.inJustDecodeBounds = true;
        opt.inSampleSize = 1;
        BitmapFactory.decodeResource(resources, digitResource, opt);
        float density = ((float) opt.inTargetDensity) / ((float) opt.inDensity);
        int width = (int) (opt.outWidth * density + 0.5f);
        int height = (int) (opt.outHeight * density + 0.5f);
        return new int[]{width, height};
    }

    static {
        // Each table maps the characters '0' to '9' and 'x' to a drawable. SparseIntArray.get
        // returns 0 for any other character.
        squareDigits = new SparseIntArray(10);
        squareDigits.put('0', R.drawable.square0);
        squareDigits.put('1', R.drawable.square1);
        squareDigits.put('2', R.drawable.square2);
        squareDigits.put('3', R.drawable.square3);
        squareDigits.put('4', R.drawable.square4);
        squareDigits.put('5', R.drawable.square5);
        squareDigits.put('6', R.drawable.square6);
        squareDigits.put('7', R.drawable.square7);
        squareDigits.put('8', R.drawable.square8);
        squareDigits.put('9', R.drawable.square9);
        squareDigits.put('x', R.drawable.squarex);

        liveDigits = new SparseIntArray(10);
        liveDigits.put('0', R.drawable.live0);
        liveDigits.put('1', R.drawable.live1);
        liveDigits.put('2', R.drawable.live2);
        liveDigits.put('3', R.drawable.live3);
        liveDigits.put('4', R.drawable.live4);
        liveDigits.put('5', R.drawable.live5);
        liveDigits.put('6', R.drawable.live6);
        liveDigits.put('7', R.drawable.live7);
        liveDigits.put('8', R.drawable.live8);
        liveDigits.put('9', R.drawable.live9);
        liveDigits.put('x', R.drawable.livex);
    }
}
