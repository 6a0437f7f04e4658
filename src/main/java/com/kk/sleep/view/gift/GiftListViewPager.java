/*
 * A ViewPager whose height fits its content: every child is measured with no height limit, and the
 * pager takes the tallest result, never less than a minimum. The minimum comes from the view's XML
 * attribute, or from a dimension resource when the attribute is missing or zero.
 */
package com.kk.sleep.view.gift;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.kk.sleep.R;

/**
 * 礼物列表ViewPager
 * 支持child自适应高度
 *
 */
public class GiftListViewPager extends ViewPager {

    /**
     * Kept across measure passes and never lowered, so once a tall page has been measured the
     * pager does not shrink again.
     */
    private int maxChildHeight;
    private int minHeight;
    private float minHeightAttr;

    public GiftListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public GiftListViewPager(Context context) {
        super(context);
        readAttributes(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With null attrs, from the code-only constructor, the lookup returns defaults, so the
        // resource fallback is used.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.GiftListViewPager);
        // read attributes
        minHeightAttr = ta.getDimension(0, 0f);
        // A zero value, meaning the attribute is missing or set to 0, selects the dimension
        // resource.
        if (minHeightAttr == 0.0f) {
            minHeight = context.getResources().getDimensionPixelSize(
                    R.dimen.send_gift_vp_minheight);
        } else {
            minHeight = (int) minHeightAttr;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // An UNSPECIFIED height spec lets each child report its natural height rather than one
            // clipped by the pager.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
            int height = view.getMeasuredHeight();
            if (height > maxChildHeight) {
                maxChildHeight = height;
            }

            // Example: children of 300 and 450 with a minHeight of 400 give 450, and a single 200
            // child gives 400. With no children the previous value is kept, which starts at 0.
            maxChildHeight = Math.max(minHeight, maxChildHeight);
        }

        // EXACTLY forces the pager itself to that height, whatever the parent's height spec
        // allowed.
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(maxChildHeight,
                        MeasureSpec.EXACTLY));
    }
}
