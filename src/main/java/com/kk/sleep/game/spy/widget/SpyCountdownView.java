/*
 * Shows a seconds countdown that steps down once per second through a Handler and calls a listener
 * when it reaches zero. setNumber fixes the start value and shows it, cancelling any pending step.
 * tick starts the run by decrementing and posting message 100 one second later. Each delivered
 * message redraws the number and then, through checkCountdown, either ticks again or calls
 * onFinish at zero. The handler holds the view only weakly, and its queued messages are cleared on
 * detach.
 */
package com.kk.sleep.game.spy.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;

import java.lang.ref.WeakReference;

public class SpyCountdownView extends FrameLayout {

    @BindView(R.id.countdown_text)
    TextView mCountdownText;

    private int remainingSeconds;
    private CountdownListener listener;
    private CountdownHandler handler;

    @Override
    public void setPivotY(float pivotY) {
        super.setPivotY(pivotY);
    }

    public SpyCountdownView(Context context) {
        super(context);
        init();
    }

    public SpyCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpyCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing queued messages here means no further redraw or onFinish arrives after the view
        // is detached.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    /**
     * 设置几秒倒计时
     *
     * @param number s
     */
    public void setNumber(int number) {
        if (number < 0) {
            return;
        }
        // This drops a pending step so the new number restarts cleanly; a negative number returns
        // above without cancelling anything.
        handler.removeCallbacksAndMessages(null);
        this.remainingSeconds = number;
        updateText();
    }

    /**
     * 开始和刷新倒计时
     */
    public void tick() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // The count is decremented first and redrawn only when the message arrives a second later.
        // Example: setNumber(3) shows 3; tick then makes it 2, shown after 1 s, then 1, then 0,
        // and at 0 onFinish runs.
        remainingSeconds--;
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    private void checkCountdown() {
        if (remainingSeconds > 0) {
            tick();
        } else if (remainingSeconds == 0 && listener != null) {
            listener.onFinish();
        }
    }

    private void updateText() {
        // Negative values are clamped so the text never goes below 0, and this also resets
        // remainingSeconds itself.
        if (remainingSeconds < 0) remainingSeconds = 0;
        String countdown = String.valueOf(remainingSeconds);
        mCountdownText.setText(countdown);
    }

    private void init() {
        inflate(getContext(), R.layout.layout_spy_countdown_view, this);
        ButterKnife.bind(this);
        handler = new CountdownHandler(this);
    }

    static private class CountdownHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a detached view in memory.
         */
        WeakReference<SpyCountdownView> viewRef;

        CountdownHandler(SpyCountdownView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SpyCountdownView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 100:
                        view.updateText();
                        view.checkCountdown();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public interface CountdownListener {
        void onFinish();
    }
}
