/*
 * Frame layout holding a flower button with its count at the bottom right, plus flower views that
 * rise a third of the layout's height, fade out and are then removed. When sending is enabled, a
 * tap grows combo, flies one flower, reports the combo and restarts a one-second timer; when that
 * timer fires, sendBatch hands the whole combo to the listener and zeroes it. Incoming flowers
 * queue in pendingFlowers, and nextFlower flies one every 100 ms, holding while paused. The button
 * is visible only while a listener is set.
 */
package com.kk.sleep.view.flower;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;

/**
 * Flower button with its counter, shown once a listener takes its sends. Taps are batched into one
 * send; sent and received flowers fly up over the layout.
 */
public class FlowerLayout extends FrameLayout implements View.OnClickListener {

    private static final long BATCH_DELAY = 1000;
    private static final long FLOWER_INTERVAL = 100;
    private static final long FLY_DURATION = 1200;

    private final LinearLayout button;
    private final TextView numView;
    private int flowerNum;
    private boolean enableSend = true;
    /**
     * Taps since the last batch was sent; only sendBatch resets it.
     */
    private int combo;
    /**
     * Flowers still waiting to fly after addFlowers; each run of nextFlower takes one.
     */
    private int pendingFlowers;
    private boolean paused;
    private OnFlowerClickListener listener;

    private final Runnable sendBatch = new Runnable() {
        @Override
        public void run() {
            // Copied and zeroed before the callback, so taps made during it start a new batch.
            int count = combo;
            combo = 0;
            if (count > 0 && listener != null) {
                listener.onFlowerClick(count);
            }
        }
    };

    private final Runnable nextFlower = new Runnable() {
        @Override
        public void run() {
            // pause keeps the count, so resume carries on with the queue where it stopped.
            if (paused || pendingFlowers <= 0) {
                return;
            }
            pendingFlowers--;
            addFlowerAnimation();
            if (pendingFlowers > 0) {
                postDelayed(this, FLOWER_INTERVAL);
            }
        }
    };

    public FlowerLayout(Context context) {
        this(context, null);
    }

    public FlowerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new LinearLayout(context);
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.flower_icon);
        button.addView(icon);
        numView = new TextView(context);
        numView.setText("0");
        button.addView(numView);
        button.setOnClickListener(this);
        button.setVisibility(INVISIBLE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void setFlowerNum(int num) {
        flowerNum = num;
        numView.setText(String.valueOf(num));
    }

    public int getFlowerNum() {
        return flowerNum;
    }

    public void setEnableSendFlower(boolean enable) {
        enableSend = enable;
        button.setEnabled(enable);
    }

    public void setOnFlowerClickListener(OnFlowerClickListener listener) {
        this.listener = listener;
        button.setVisibility(listener == null ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (!enableSend) {
            return;
        }
        combo++;
        addFlowerAnimation();
        if (listener != null) {
            listener.onFlowerCombo(combo);
        }
        // Removing the pending send first makes the delay count from the last tap: taps at 0, 0.5
        // and 1.2 s give a single send of 3 at 2.2 s.
        removeCallbacks(sendBatch);
        postDelayed(sendBatch, BATCH_DELAY);
    }

    /**
     * One flower flying up from the button.
     */
    public void addFlowerAnimation() {
        fly(createFlower(null), button.getTop());
    }

    /**
     * A flower with "+count" rising from the given screen y (e.g. of the tapped list row).
     */
    public void addFlower(int screenY, int count) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Turns the screen y into this layout's y by subtracting its own screen top; 900 on screen
        // with the layout at 200 starts the flower 700 px down.
        fly(createFlower("+" + count), screenY - location[1]);
    }

    /**
     * Flowers sent by others, one after another.
     */
    public void addFlowers(int count) {
        // Posts only when the queue was empty; a chain that is already running picks up the added
        // count.
        boolean idle = pendingFlowers == 0;
        pendingFlowers += count;
        if (idle) {
            post(nextFlower);
        }
    }

    private View createFlower(String text) {
        LinearLayout flower = new LinearLayout(getContext());
        flower.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.flower_icon);
        flower.addView(icon);
        if (text != null) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            flower.addView(textView);
        }
        return flower;
    }

    private void fly(final View flower, int fromY) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        // Starts above the layout, such as a negative y, are clamped to the top edge.
        params.topMargin = Math.max(0, fromY);
        addView(flower, params);
        // Moves up a third of the layout's height while fading out, then removes the view so
        // finished flowers do not pile up as children.
        flower.animate().translationY(-getHeight() / 3f).alpha(0f).setDuration(FLY_DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(flower);
                    }
                }).start();
    }

    public void pause() {
        paused = true;
        removeCallbacks(nextFlower);
    }

    public void resume() {
        paused = false;
        if (pendingFlowers > 0) {
            post(nextFlower);
        }
    }

    /**
     * Drops the flowers still waiting to fly.
     */
    public void stop() {
        pendingFlowers = 0;
        removeCallbacks(nextFlower);
    }

    /**
     * Sends a batch still waiting and stops all.
     */
    public void release() {
        stop();
        removeCallbacks(sendBatch);
        // Runs the batch at once instead of waiting, so taps not yet reported still reach the
        // listener before it is cleared.
        sendBatch.run();
        listener = null;
    }
}
