/*
 * Draws the data as centred text rows, with the selected row in the middle between two lines and
 * offset shifting every row during a drag. Each move adds to offset, and once offset passes about
 * half a row, selected moves by that many rows and offset is cut back by as many row heights. This
 * keeps the selection on the row nearest the middle, within the data's range. On release offset is
 * zeroed, which snaps that row into the middle.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the row in the middle is the selection; dragging moves the rows and the
 * nearest one snaps into the middle when the finger lifts.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    private final List<String> data = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * selected is -1 exactly when data is empty; offset is the pixel shift of all rows from their
     * rest position.
     */
    private int selected = -1;
    private float offset;
    private float lastY;
    private int rowHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (40 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * density);
        textPaint.setColor(Color.GRAY);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(18 * density);
        selectedPaint.setColor(Color.BLACK);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        selected = data.isEmpty() ? -1 : 0;
        offset = 0;
        invalidate();
    }

    /**
     * Out-of-range indexes are ignored and the current selection is kept.
     */
    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    /**
     * @return the index of the selected row, -1 without data
     */
    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        return selected >= 0 ? data.get(selected) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five 40dp rows ask for 200dp of height, which the parent's spec may override.
        int height = resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, linePaint);
        for (int i = 0; i < data.size(); i++) {
            // Row i sits (i - selected) rows from the middle; rows more than one row height beyond
            // the top or bottom edge are skipped.
            float rowCenter = centerY + (i - selected) * rowHeight + offset;
            if (rowCenter < -rowHeight || rowCenter > getHeight() + rowHeight) {
                continue;
            }
            Paint paint = i == selected ? selectedPaint : textPaint;
            // Ascent is negative, so subtracting the mean of descent and ascent moves the baseline
            // down just enough to centre the glyphs on rowCenter.
            float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(data.get(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops ancestors from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // The selection follows the row nearest to the middle while dragging.
                int moved = Math.round(-offset / rowHeight);
                int target = Math.max(0, Math.min(data.size() - 1, selected + moved));
                offset += (target - selected) * rowHeight;
                selected = target;
                invalidate();
                break;
            default:
                // Up, cancel and other actions drop the leftover shift, so the selected row snaps
                // into the middle.
                offset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
