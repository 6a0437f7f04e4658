/*
 * Counts down once a second from the number currently shown in the text, turning it red in the
 * last ten seconds and calling a listener when it runs out. start reads the starting value and
 * queues the first tick. A Handler then re-posts a message each second and calls tick until the
 * count goes below zero.
 */
package com.kk.sleep.game.dragon.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.kk.sleep.R;

import java.lang.ref.WeakReference;

public class CountDownTextView extends DragonTextView {

    private CountDownHandler handler;
    private CountDownListener listener;

    private int remainingSeconds;

    static class CountDownHandler extends Handler {

        /**
         * Held weakly so pending messages do not keep a detached view alive; once the view is
         * collected, a message does nothing.
         */
        WeakReference<CountDownTextView> viewRef;

        CountDownHandler(CountDownTextView countDownTextView) {
            viewRef = new WeakReference<>(countDownTextView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CountDownTextView textView = viewRef.get();
            if (textView != null && msg.what == 100) {
                textView.tick();
            }
        }
    }

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new CountDownHandler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops queued ticks so the countdown stops once the view leaves the window.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            // The count starts from the displayed text, so a numeric setText must come before
            // start; otherwise nothing is scheduled.
            remainingSeconds = Integer.valueOf(getText().toString());
            // Clearing first keeps a repeated start from running two tick chains at once.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(100, 1000);
        } catch (NumberFormatException e) {
            // text is not a number: the countdown is not started
        }
    }

    public void tick() {
        // Example: with text 3, the next three ticks show 2, 1 and 0. The fourth tick takes the
        // count to -1 and calls the listener, four seconds after start.
        remainingSeconds--;
        if (remainingSeconds >= 0) {

            // Values from 10 down to 0 are red; larger ones are gold.
            if (remainingSeconds <= 10) {
                setTextColor(getContext().getResources().getColor(R.color.red));
            } else {
                setTextColor(getContext().getResources().getColor(R.color.game_dragon_text_gold));
            }

            setText(String.valueOf(remainingSeconds));
            handler.sendEmptyMessageDelayed(100, 1000);
        } else {
            if (listener != null) {
                listener.onCountDownFinished();
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Returns the last count, which is -1 after the finish callback has run.
     */
    public int getCurrentValue() {
        return remainingSeconds;
    }


    public interface CountDownListener {
        void onCountDownFinished();
    }
}
