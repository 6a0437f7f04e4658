/*
 * Scrolls through a list of text lines one page at a time in a ViewPager, driven by a Handler that
 * re-posts scrollTask after each move. setMarqueeText appends a blank page, and start schedules
 * the first move. After the blank page has shown, the task stops and calls the end listener.
 * Detaching from the window cancels any pending move.
 */
package com.kk.sleep.game.dragon.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kk.sleep.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends FrameLayout {

    private ViewPager viewPager;

    private MarqueeAdapter adapter;

    private Handler handler;

    /**
     * Milliseconds between moves; the blank last page waits half of it.
     */
    private long scrollInterval = 2000;

    private MarqueeEndListener endListener;

    private Runnable scrollTask = new Runnable() {

        @Override
        public void run() {

            // Trace for two lines: items are a, b and the blank, count 3. Two seconds after start
            // the pager moves to b and waits 2000 ms, then moves to the blank and waits 1000 ms.
            // Next is then 3, which is not below 3, so the task stops and the end listener runs
            // five seconds after start.
            final int nextItem = viewPager.getCurrentItem() + 1;
            if (nextItem < adapter.getItemCount()) {
                viewPager.setCurrentItem(nextItem, true);
                // the last page is the blank padding page, so it is shown for half the interval
                if (nextItem == adapter.getItemCount() - 1) {
                    handler.postDelayed(this, scrollInterval / 2);
                } else {
                    handler.postDelayed(this, scrollInterval);
                }
            } else {
                // Clears any pending post before the listener runs.
                stop();
                if (endListener != null) {
                    endListener.onMarqueeEnd();
                }
            }
        }
    };

    public MarqueeView(Context context) {
        super(context);
        init(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public void setMarqueeText(List<String> textList) {
        if(textList.size() >0){
            // Appends to the list passed in, which the adapter then keeps, so the caller's list
            // gains the blank entry. An empty list gets no blank, and start will then do nothing.
            textList.add(" ");
        }
        adapter.setItems(textList);
    }

    public void start() {
        // With no items nothing is posted and the end listener never fires. Clearing first keeps
        // repeated calls to a single scroll chain.
        if (adapter.getItemCount() > 0) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(scrollTask, scrollInterval);
        }
    }

    public void setMarqueeEndListener(MarqueeEndListener endListener) {
        this.endListener = endListener;
    }

    private void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_marquee_view, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new MarqueeAdapter();
        viewPager.setAdapter(adapter);
        // Created without a Looper argument, so it posts to the looper of the thread that builds
        // the view.
        handler = new Handler();
    }


    private class MarqueeAdapter extends RecyclerPagerAdapter {

        /**
         * Starts empty, so getItemCount is 0 before setMarqueeText.
         */
        List<String> items = new ArrayList<>();

        void setItems(List<String> items) {
            // Stores the given list itself and tells the pager to rebuild its pages.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindItemHolder(ItemHolder holder, int position) {
            ((MarqueeItemHolder) holder).textView.setText(items.get(position));
        }

        @Override
        public ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            // Each page is one inflated text layout, returned unattached inside its holder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_game_dragon_marquee_text, parent, false);
            return new MarqueeItemHolder(view);
        }

        class MarqueeItemHolder extends ItemHolder {

            TextView textView;

            MarqueeItemHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.text);
            }
        }
    }

    public interface MarqueeEndListener {
        void onMarqueeEnd();
    }
}
