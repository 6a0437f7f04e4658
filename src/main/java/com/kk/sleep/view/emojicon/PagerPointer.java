/*
 * Shows a row of dots, one per ViewPager page, centered in the layout; the dot whose enabled state
 * is true marks the current page. setViewPager builds the dots from the pager's adapter and
 * installs a page-change listener that moves the highlight. resetPoints rebuilds the dots from an
 * explicit count and current index without touching the pager.
 */
package com.kk.sleep.view.emojicon;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kk.sleep.R;

/**
 * Dots indicating the current page of a ViewPager
 */
public class PagerPointer extends LinearLayout {

    private Context context;
    /**
     * Right margin, in pixels, between adjacent dots.
     */
    private int margin = 7;
    /**
     * Page count captured by setViewPager and looped over by its page listener.
     */
    private int pageCount;

    public PagerPointer(Context context) {
        super(context);
        init(context);
    }

    public PagerPointer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        if (pager != null) {
            removeAllViews();
            // The pager must already have an adapter.
            pageCount = pager.getAdapter().getCount();
            int currentItem = pager.getCurrentItem();
            for (int i = 0; i < pageCount; i++) {
                // Every dot except the last gets the right margin, so spacing sits only between
                // dots; three pages give margins on dots 0 and 1.
                addView(createPoint(i < pageCount - 1, i == currentItem));
            }
            // setOnPageChangeListener replaces any listener previously set on the pager.
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    for (int i = 0; i < pageCount; i++) {
                        getChildAt(i).setEnabled(i == arg0);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

            });
        }
    }

    public void resetPoints(int count, int currentItem) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            addView(createPoint(i < count - 1, i == currentItem));
        }
    }

    private ImageView createPoint(boolean showRightMargin, boolean isSelected) {
        ImageView point = new ImageView(context);
        // The dimension is truncated to whole pixels and used for both sides, so dots are square.
        int pointSize = (int) context.getResources().getDimension(R.dimen.banner_point_size);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(pointSize, pointSize);
        if (showRightMargin) {
            param.rightMargin = margin;
        }
        point.setLayoutParams(param);
        point.setBackgroundResource(R.drawable.point_selector);
        // The enabled state, not the selected state, marks the current dot here.
        point.setEnabled(isSelected);
        return point;
    }
}
