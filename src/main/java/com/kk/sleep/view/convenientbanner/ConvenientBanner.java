/*
 * Fills itself with a CBLoopViewPager and lays a row of dots over its bottom edge. setPages
 * installs an adapter that builds page views through the given HolderCreator, and it rebuilds the
 * dots if their drawables were set before. setPageIndicator makes one dot per data item, and
 * onPageSelected gives the current one the focused drawable. startTurning posts a task that moves
 * one page forward and re-posts itself, and touches on the banner pause it until the finger lifts.
 */
package com.kk.sleep.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kk.sleep.view.convenientbanner.holder.HolderCreator;
import com.kk.sleep.view.convenientbanner.holder.HolderCreator2;
import com.kk.sleep.view.convenientbanner.salvage.RecyclingPagerAdapter;
import com.kk.sleep.view.convenientbanner.view.CBLoopViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looping banner that turns its pages by itself, with a row of page dots.
 */
public class ConvenientBanner extends RelativeLayout implements ViewPager.OnPageChangeListener {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final CBLoopViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> dots = new ArrayList<>();
    /**
     * Two drawables, {normal, focused}; they are kept so setPages can rebuild the dots for new
     * data.
     */
    private int[] indicatorIds;
    private List<?> datas;
    private HolderCreator holderCreator;
    private boolean canLoop = true;
    private boolean turning;
    /**
     * Set by startTurning, so a released touch knows to resume turning.
     */
    private boolean canTurn;
    private long turningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // The task ends itself once turning is cleared or there are no pages; e.g.
            // startTurning(3000) turns at 3 s, 6 s, 9 s and so on.
            if (turning && datas != null && datas.size() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CBLoopViewPager(context);
        viewPager.setOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        addView(indicatorLayout, params);
    }

    public ConvenientBanner setPages(HolderCreator holderCreator, List<?> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        viewPager.setLoopAdapter(new PageAdapter(), canLoop);
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /**
     * @param ids the dot drawables: {normal, focused}
     */
    public ConvenientBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicatorLayout.removeAllViews();
        dots.clear();
        // Without pages no dots are made; setPages rebuilds them later from the stored ids.
        if (datas == null) {
            return this;
        }
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            dots.add(dot);
            indicatorLayout.addView(dot);
        }
        // Marks the current page at once instead of waiting for the next page change.
        onPageSelected(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        // A rule value of 0 removes the rule, so exactly one of the three horizontal rules stays
        // set; ALIGN_PARENT_BOTTOM from the constructor is kept.
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicatorLayout.setLayoutParams(params);
        return this;
    }

    public void setLoop(boolean loop) {
        canLoop = loop;
        if (datas != null) {
            // Before setPages there is no adapter, so the flag is applied later by setPages.
            viewPager.setLoopAdapter(viewPager.getAdapter(), loop);
        }
    }

    public void startTurning(long time) {
        // Removing any pending task first keeps a single turning chain alive however often this is
        // called.
        stopTurning();
        canTurn = true;
        turning = true;
        turningTime = time;
        postDelayed(turnTask, time);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the turning until it lifts.
        int action = ev.getAction();
        // Handled at dispatch time, so the banner sees the touch even when the pager consumes it.
        if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) {
                turning = false;
                removeCallbacks(turnTask);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (canTurn) {
                // Restarts with a full delay, so the next turn comes a whole period after the
                // finger lifts.
                startTurning(turningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dots.size(); i++) {
            // indicatorIds is always set when dots exist, since dots are only built after it is
            // assigned.
            dots.get(i).setImageResource(i == position ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PageAdapter extends RecyclingPagerAdapter {

        /**
         * Maps each page view to the holder that made it, so a recycled view is rebound instead of
         * rebuilt.
         */
        private final Map<View, HolderCreator2> holders = new HashMap<>();

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // A null or unknown convertView has no holder, so a new holder and view are made from
            // the data at this position; data is then bound on every call, the first one included.
            HolderCreator2 holder = holders.get(convertView);
            if (holder == null) {
                holder = (HolderCreator2) holderCreator.createHolder();
                convertView = holder.createView(getContext(), position, datas.get(position));
                holders.put(convertView, holder);
            }
            holder.bindData(getContext(), position, datas.get(position));
            return convertView;
        }
    }
}
