/*
 * ViewGroup that places its visible children left to right and starts a new row when the next
 * child, with its margins and the horizontal gap, no longer fits inside the padding. onMeasure and
 * onLayout each walk the children in order with a similar fit test, so the rows found while
 * measuring match the rows used for placement, and GONE children are skipped in both. The two gaps
 * come from styled dimension attributes read once in the constructor. Every child's params must be
 * MarginLayoutParams, which the generateLayoutParams and checkLayoutParams overrides ensure.
 */
package com.kk.sleep.game.spy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.kk.sleep.R;

/**
 * 自动换行Layout, 支持控制水平和垂直间距
 */
public class AutoNewLineLayout extends ViewGroup {

    protected float horizontalSpacing = 0f;
    protected float verticalSpacing = 0f;

    public AutoNewLineLayout(Context context) {
        this(context, null);
    }

    public AutoNewLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoNewLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styleable is read by index: index 0 is taken as the horizontal gap and index 1 as
        // the vertical gap, and both default to 0 when unset.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoNewLineLayout);
        horizontalSpacing = array.getDimension(0, 0);
        verticalSpacing = array.getDimension(1, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size recorded by this call is overwritten by the setMeasuredDimension call at the
        // end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //获取宽测量规则的mode和size
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        //获取高测量规则的mode和size
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //声明 自定义ViewGroup的宽高
        int viewWidth = 0;
        int viewHeight = 0;
        //声明 每一行的宽高
        int lineWidth = 0;
        int lineHeight = 0;

        int itemCountPerLine = 0; //每一行的item个数
        int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);

            //如果子View不可见，则跳过本次循环
            if (child.getVisibility() == View.GONE) {
                // When the last child is GONE, the visible-child branch never closes the row in
                // progress, so its width and height are added to the totals here.
                if (i == itemCount - 1) {
                    viewWidth = Math.max(viewWidth, lineWidth);
                    viewHeight += lineHeight;
                }
                continue;
            }

            //计算子View的宽高(包括外边距)
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            // This cast relies on the layout-params overrides below having given every child
            // MarginLayoutParams.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int itemWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int itemHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The gap counts only before the second and later items of a row. Example: with 300
            // width and 10 padding on each side the inner width is 280; with 100-wide items and a
            // gap of 20, item one gives 100 and item two gives 100+100+20=220, which fits. Item
            // three gives 220+100+20=340, which exceeds 280, so it opens a new row.
            float horizontalSpace = itemCountPerLine > 0 ? horizontalSpacing : 0;
            //如果当前宽度 + 宽度 + 水平间距大于AutoNewLineLayout中Item允许的总宽度,则换行
            if (lineWidth + itemWidth + horizontalSpace > widthSize - getPaddingLeft() - getPaddingRight()) {
                //换行操作,将本行的宽度与自定义ViewGroup的总宽度比较
                viewWidth = Math.max(viewWidth, lineWidth);

                //累加上一行的高度和垂直间距
                viewHeight += (lineHeight + verticalSpacing);

                //新的一行以当前item的宽高开始
                lineWidth = itemWidth;
                // The previous row's width and its height plus the vertical gap are already added;
                // the compound += truncates the float sum to int. The new row starts with only
                // this item, and the count reset makes the next item add a gap.
                lineHeight = itemHeight;

                //换行后 重置每一行的item个数
                itemCountPerLine = 0;
            } else {
                //新计算一行的宽高
                lineWidth += itemWidth;
                lineWidth += itemCountPerLine > 0 ? horizontalSpacing : 0;// 第一个子View不计算间距
                lineHeight = Math.max(lineHeight, itemHeight);
            }

            //如果是最后一个则将当前记录的最大宽度和高度添加到总宽高中
            if (i == itemCount - 1) {
                // The last child closes the final row, and no vertical gap is added after it.
                viewWidth = Math.max(lineWidth, viewWidth);
                viewHeight += lineHeight;
            }
            itemCountPerLine++;
        }

        // In EXACTLY mode the given size is used. AT_MOST and UNSPECIFIED both use the computed
        // content size plus padding, and the result is not clamped to the AT_MOST limit.
        setMeasuredDimension(
                (widthMode == MeasureSpec.EXACTLY) ? widthSize : (viewWidth + getPaddingLeft() + getPaddingRight()),
                (heightMode == MeasureSpec.EXACTLY) ? heightSize : (viewHeight + getPaddingTop() + getPaddingBottom()));

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //每一行的头左坐标
        int layoutWidth = r - l;
        // Rows break against the final width passed to layout, using the same left and top padding
        // offsets as measuring.
        int lineLeft = getPaddingLeft();
        int lineTop = getPaddingTop();
        int lineHeight = 0;

        int itemCountPerLine = 0; //每一行的item个数
        int itemCount = getChildCount();

        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);

            //如果子View不可见，则跳过本次循环
            if (child.getVisibility() == View.GONE) continue;

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int itemWidth = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;

            //本行左坐标加上item的宽度和右内边距超出布局宽度时换行
            if (lineLeft + itemWidth + getPaddingRight() > layoutWidth) {
                // On a wrap the row returns to the left padding and moves down by the tallest item
                // of the finished row plus the vertical gap; the += truncates that sum to int.
                lineLeft = getPaddingLeft();
                lineTop += (lineHeight + verticalSpacing);
                lineHeight = 0;
                itemCountPerLine = 0;
            }

            // layout 子View
            int left = lineLeft + lp.leftMargin;
            // The child is placed inside its margins at its measured size and is not stretched or
            // centred within the row.
            int top = lineTop + lp.topMargin;
            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);

            lineLeft += itemWidth;
            // Row height tracks the tallest item, including its top and bottom margins.
            lineHeight = Math.max(lineHeight, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);

            lineLeft += (itemCountPerLine != itemCount - 1) ? horizontalSpacing : 0; // 最后一个子View不计算间距
            itemCountPerLine++;
        }
    }

    /**
     * These overrides make sure children inflated from XML, children added without params and
     * children added with other params all end up with MarginLayoutParams, which both passes cast
     * to.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams(p) when the child is added.
        return p instanceof MarginLayoutParams;
    }
}
