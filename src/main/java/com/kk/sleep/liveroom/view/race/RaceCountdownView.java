/*
 * Shows a seconds countdown that steps down once per second and reports the end through
 * CountdownListener. setNumber sets the start value and cancels any pending step. tick makes the
 * view visible, decrements the count and schedules a message one second later. The message handler
 * then redraws the number and ticks again until the count reaches zero.
 */
package com.kk.sleep.liveroom.view.race;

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

/**
 * 竞速小游戏倒计时
 */

public class RaceCountdownView extends FrameLayout {

  @BindView(R.id.countdown_text)
  TextView mCountdownText;

  private CountdownHandler handler;
  private CountdownListener listener;

  /**
   * Seconds left. Between a tick and its message it is one below the number on screen, and
   * updateText clamps it at 0.
   */
  private int remainingSeconds;

  @Override
  public void setPivotY(float pivotY) {
    super.setPivotY(pivotY);
  }

  public RaceCountdownView(Context context) {
    super(context);
    init();
  }

  public RaceCountdownView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RaceCountdownView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  public void setCountdownListener(CountdownListener listener) {
    this.listener = listener;
  }

  public void hide() {
    setVisibility(INVISIBLE);
  }

  /**
   * Negative values are ignored, and this call only redraws; the countdown starts only when tick
   * is called. For example, setNumber(3) followed by tick() shows 2, 1 and 0 one second apart and
   * then calls onFinished.
   */
  public void setNumber(int number) {
    if (number >= 0) {
      handler.removeCallbacksAndMessages(null);
      remainingSeconds = number;
      updateText();
    }
  }

  public void tick() {
    if (getVisibility() != VISIBLE) {
      setVisibility(VISIBLE);
    }

    remainingSeconds -= 1;
    handler.sendEmptyMessageDelayed(100, 1000);
  }

  /**
   * A count pushed below zero is first clamped to 0 by updateText, so it still ends with
   * onFinished.
   */
  private void onTimerTick() {
    if (remainingSeconds > 0) {
      tick();
    } else if (remainingSeconds == 0) {
      if (listener != null) {
        listener.onFinished();
      }
    }
  }

  private void updateText() {
    if (remainingSeconds < 0) {
      remainingSeconds = 0;
    }
    mCountdownText.setText(String.valueOf(remainingSeconds));
  }

  private void init() {
    inflate(getContext(), R.layout.layout_race_countdown_view, this);
    ButterKnife.bind(this);

    handler = new CountdownHandler(this);
  }

  public interface CountdownListener {

    // 倒计时已结束
    void onFinished();
  }

  /**
   * Holds the view weakly so that queued messages do not keep a detached view alive. Messages that
   * arrive after the view has been collected are dropped.
   */
  private static class CountdownHandler extends Handler {
    private WeakReference<RaceCountdownView> viewRef;
    CountdownHandler(RaceCountdownView countdownView) {
      viewRef = new WeakReference<>(countdownView);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      RaceCountdownView view = viewRef.get();
      if (view == null) {
        return;
      }
      switch (msg.what) {
        case 100:
          view.updateText();
          view.onTimerTick();
          break;
      }
    }
  }
}
