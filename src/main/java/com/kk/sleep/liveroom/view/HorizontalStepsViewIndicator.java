/*
 * Custom view that draws a horizontal row of step icons joined by arrows. init loads four normal
 * and four active icons plus the arrow, and derives the circle radius and spacing from the first
 * icon's width. setStepNum stores the steps and requests layout. onMeasure sizes the view to the
 * row, and onSizeChanged computes each step's centre X and notifies the listener. onDraw notifies
 * the listener again, draws arrows between neighbouring centres, and chooses each icon from its
 * step's state. The listener reads the same centre list through getCircleCenterPointPositionList.
 */
package com.kk.sleep.liveroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalStepsViewIndicator extends View {

    /**
     * Half the first icon's bitmap width, computed with integer division before widening, so a 61
     * px icon gives 30.
     */
    private float circleRadius;
    /**
     * Distance between neighbouring circles: two paddings plus one icon width.
     */
    private float stepSpacing;
    /**
     * Centre X of each step. It is rebuilt on every size change and stays empty until the first
     * one.
     */
    private List<Float> circleCenterPoints;
    private float centerY;
    private List<StepInfo> stepItems;
    private Drawable arrowDrawable;
    /**
     * Pixel gap between each arrow end and the circle next to it.
     */
    private int padding = 20;
    /**
     * top and bottom bound the arrow vertically, centred on centerY.
     */
    private float top;
    private float bottom;
    /**
     * Width from the last measure spec that was not UNSPECIFIED. It stays 0 if no such spec has
     * arrived and is used only to centre the row.
     */
    private int viewWidth;
    private int stepCount = 0;
    private OnDrawListener mOnDrawListener;
    private int[] iconIds = new int[]{
            R.drawable.step_1_icon
            , R.drawable.step_2_icon
            , R.drawable.step_3_icon
            , R.drawable.step_4_icon};
    private int[] activeIconIds = new int[]{
            R.drawable.step_1_icon_active
            , R.drawable.step_2_icon_active
            , R.drawable.step_3_icon_active
            , R.drawable.step_4_icon_active};
    /**
     * Four slots, matching the four icon ids; onDraw indexes these by step position.
     */
    private Drawable[] iconDrawables = new Drawable[4];
    private Drawable[] activeIconDrawables = new Drawable[4];
    private int arrowWidth;
    private int arrowHeight;

    /**
     * Fired after centres are recomputed and at the start of every draw.
     */
    public interface OnDrawListener {
        void onStepsUpdated();
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        mOnDrawListener = onDrawListener;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public HorizontalStepsViewIndicator(Context context) {
        this(context, null);
    }

    public HorizontalStepsViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalStepsViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setDrawingCacheEnabled(false);
        stepItems = new ArrayList<>();
        circleCenterPoints = new ArrayList<>();

        // 初始化icon
        for (int i = 0; i < iconIds.length; i++) {
            iconDrawables[i] = ContextCompat.getDrawable(getContext(), iconIds[i]);
        }

        for (int i = 0; i < activeIconIds.length; i++) {
            activeIconDrawables[i] = ContextCompat.getDrawable(getContext(), activeIconIds[i]);
        }

        // The bitmap is decoded only to read the arrow's pixel size; the Drawable loaded below is
        // what gets drawn.
        Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.step_arrow_icon);
        arrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.step_arrow_icon);
        arrowHeight = bp.getHeight();
        arrowWidth = bp.getWidth();

        // The first icon's width sets the radius and spacing, and every icon is drawn at that
        // size.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.step_1_icon);
        circleRadius = bitmap.getWidth() / 2;

        // A 60 px icon gives a radius of 30 and a spacing of 2 * 20 + 60 = 100.
        stepSpacing = 2 * padding + bitmap.getWidth();
    }


    /**
     * Width is the row's own extent, not the parent's. Four steps with radius 30 and spacing 100
     * give 4 * 60 + 3 * 100 = 540. Height is one icon diameter, capped by the parent's size unless
     * the height mode is UNSPECIFIED.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            // Recorded for centring in onSizeChanged; the measured width below does not use it.
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        width = (int) (stepCount * circleRadius * 2 + stepSpacing * (stepCount - 1));

        height = (int) (2 * circleRadius);

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.log("love", "onSizeChanged");
        // Uses the actual height, which onMeasure may have capped below the icon diameter.
        centerY = getHeight() * 0.5f;

        top = centerY - arrowHeight / 2;
        bottom = centerY + arrowHeight / 2;

        // Cleared so that repeated size changes replace the centres instead of appending to them.
        circleCenterPoints.clear();

        for (int i = 0; i < stepCount; i++) {
            // Left offset that centres the row within viewWidth; it is the same for every i.
            float x = (viewWidth - stepCount * circleRadius * 2 - stepSpacing * (stepCount - 1)) / 2;
            // Each step advances by one diameter plus 40 plus the arrow width. With radius 30,
            // arrow width 60 and viewWidth 540, x is 0 and the centres are 30, 190, 350 and 510.
            // These fit the measured 540 px row only while the arrow width equals the icon width.
            // The 40 is a literal equal to 2 * padding, so changing padding does not move the
            // centres.
            float v = x + circleRadius + 2 * i * circleRadius + (40 + arrowWidth) * i;
            circleCenterPoints.add(v);
        }

        // 计算完圆心点，通知监听者更新控件。
        if (mOnDrawListener != null) {
            // Lets HorizontalStepView place its labels under the new centres.
            mOnDrawListener.onStepsUpdated();
        }
    }

    /**
     * Notifies the listener first, so the labels are rebuilt on every draw, and then paints arrows
     * and icons.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mOnDrawListener != null) {
            mOnDrawListener.onStepsUpdated();
        }

        //画箭头
        for (int i = 0; i < circleCenterPoints.size() - 1; i++) {
            float leftX = circleCenterPoints.get(i);
            float rightX = circleCenterPoints.get(i + 1);

            // The arrow runs from padding past the left circle's edge to padding before the right
            // one. Centres 30 and 190 with radius 30 give 80 to 140, which is 60 px wide and
            // matches a 60 px arrow.
            Rect arrowBound = new Rect((int) (leftX + circleRadius + padding), (int) top, (int) (rightX - circleRadius - padding), (int) bottom);
            arrowDrawable.setBounds(arrowBound);
            arrowDrawable.draw(canvas);
        }

        // 画icon
        for (int i = 0; i < circleCenterPoints.size(); i++) {
            float currCenterX = circleCenterPoints.get(i);
            Rect bounds = new Rect((int) (currCenterX - circleRadius), (int) (centerY - circleRadius),
                    (int) (currCenterX + circleRadius), (int) (centerY + circleRadius));
            // Indexed by centre position, so stepItems needs at least as many entries as there are
            // centres. The number of centres comes from stepCount at the last size change.
            StepInfo current = stepItems.get(i);

            // 未开始的step置灰
            if (current.getState() == -1) {
                iconDrawables[i].setBounds(bounds);
                iconDrawables[i].draw(canvas);
            }
            // 对应step高亮
            else if (current.getState() == 0) {
                activeIconDrawables[i].setBounds(bounds);
                activeIconDrawables[i].draw(canvas);
            }
            // 已完成的step
            else {
                // A state other than -1, 0 or 1 draws no icon for that step, but the arrows on
                // either side are still drawn.
                if (current.getState() == 1) {
                    iconDrawables[i].setBounds(bounds);
                    iconDrawables[i].draw(canvas);
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy; it is cleared and refilled on each size change.
     */
    public List<Float> getCircleCenterPointPositionList() {
        return circleCenterPoints;
    }

    /**
     * Replaces the steps and schedules a redraw and remeasure. Centres are recomputed only when
     * onSizeChanged runs, which happens only if the view's size actually changes. A null list
     * throws at size().
     */
    public void setStepNum(List<StepInfo> stepItems) {
        this.stepItems = stepItems;
        stepCount = this.stepItems.size();
        postInvalidate();
        requestLayout();
    }
}
