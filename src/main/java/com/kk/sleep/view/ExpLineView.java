/*
 * Draws a rounded horizontal progress bar with a centered "current/max" label, starting at 666 of
 * 1000. onSizeChanged builds the drawing rectangles and the text baseline from the view size.
 * onDraw paints the background, then the filled part clipped to the progress fraction, then the
 * label, and setProgress stores new values and redraws.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

/**
 * 经验槽
 */
public class ExpLineView extends View {
    public ExpLineView(Context context) {
        super(context);
        initPaint();
    }

    private int progressColor;
    private int fillColor;
    private int textColor;

    public ExpLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ExpLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private Paint paint;
    private RectF bounds;
    private Rect clipRect;

    private void initPaint() {
        maxValue = 1000;
        currentValue = 666;
        textBaseline = 0;
        progressColor = Color.parseColor("#474747");
        fillColor = Color.parseColor("#ea9a3c");
        textColor = Color.WHITE;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds and clipRect are created only here, so onDraw relies on a size change having
        // happened first.
        bounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the text vertically: FontMetrics top is negative and bottom positive relative to
        // the baseline, so a 30px view with top -22 and bottom 6 gets a baseline of (30 + 0 - 6 +
        // 22) / 2 = 23.
        textBaseline = (int) ((bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2);
    }

    private int textBaseline;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制进度背景
        paint.setColor(progressColor);
        canvas.drawRoundRect(bounds, 7f, 7f, paint);
        //绘制进度
        clipRect.left = 0;
        // The filled width is the progress fraction of the view width: 666 of 1000 on a 300px view
        // gives 199.8, truncated to 199. Drawing the full rounded rect through this clip keeps the
        // left corners rounded.
        clipRect.right = (int) (currentValue * 1.0f / maxValue * getMeasuredWidth());
        canvas.save();
        canvas.clipRect(clipRect, Region.Op.INTERSECT);
        paint.setColor(fillColor);
        canvas.drawRoundRect(bounds, 7f, 7f, paint);
        canvas.restore();
        String progressText = currentValue + "/" + maxValue;
        paint.setColor(textColor);
        canvas.drawText(progressText, getMeasuredWidth() / 2, textBaseline, paint);
    }

    private int maxValue;
    private int currentValue;

    public void setProgress(int maxValue, int currentValue) {
        this.maxValue = maxValue;
        this.currentValue = currentValue;
        invalidate();
    }

    public void setColors(int textColor, int progressColor, int fillColor) {
        this.textColor = textColor;
        this.progressColor = progressColor;
        this.fillColor = fillColor;
    }
}
