/*
 * Drives the bottom panel of the race mini game. Four stage views (grab host, host picks hero,
 * players pick and bet, race animation) are stacked in one FrameLayout, and setDisplayedChild
 * shows one of them. Update methods feed each stage its data and record currentStep from 0 to 3,
 * which equals that stage's child index. While raceResultStep is set, those updates change
 * currentStep without switching the stage, and refreshDisplay later shows the recorded step. The
 * panel slides between topY and one height below it, and its background is a blurred capture of
 * another view made on a private worker thread.
 */
package com.kk.sleep.liveroom.view.race;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.blur.BlurProcessor;
import com.kk.sleep.game.spy.helper.BitmapUtils;
import com.kk.sleep.liveroom.model.RaceGrabHostInfo;
import com.kk.sleep.liveroom.model.RaceHostBetInfo;
import com.kk.sleep.liveroom.model.RacePlayerBetInfo;
import com.kk.sleep.liveroom.model.RaceResultInfo;
import com.kk.sleep.liveroom.model.RaceSocketRegisterInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 竞速小游戏底部
 */

public class RaceBottomLayout extends LinearLayout {

  @BindView(R.id.race_bottom_layout_background)
  ImageView mBackground;
  @BindView(R.id.race_bottom_layout_mask)
  ImageView mMask;
  @BindView(R.id.race_bottom_layout_view_flipper)
  FrameLayout mViewFlipper;

  private Activity activity;
  private RaceGrabHostView grabHostView;
  private RaceHostChooseHeroView hostChooseView;
  private RacePlayerChooseHeroView playerChooseView;
  private RaceAnimatorView animatorView;

  @BindView(R.id.race_connection_error_view)
  TextView mRaceConnectionErrorView;

  /**
   * Runs the blur work of setBlurSourceView off the main thread. It is created in init and quit on
   * detach.
   */
  private HandlerThread workerThread;
  private Handler workerHandler;
  private View blurSourceView;

  private int roomId;
  /**
   * Resting top position, recorded after the first layout pass. It stays 0 until the runnable
   * posted in init runs.
   */
  private int topY;

  // 当前流程
  private int currentStep;
  /**
   * Stage last passed to setDisplayedChild. It can differ from currentStep while raceResultStep is
   * true.
   */
  private int displayedChild;

  /**
   * Last race result received. refreshDisplay does nothing until one has arrived.
   */
  private RaceResultInfo raceResultInfo;

  // 是否是竞速展示流程
  private boolean raceResultStep;

  private DisplayListener displayListener;

  public RaceBottomLayout(Context context) {
    super(context);
    init();
  }

  public RaceBottomLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Drops any queued blur job and stops the worker thread. After this, the handler's looper no
    // longer runs posted work.
    workerHandler.removeCallbacksAndMessages(null);
    workerThread.quit();
  }

  public Activity getActivity() {
    return activity;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  /**
   * All four stage views exist from construction onward, so the id can be forwarded as soon as the
   * panel is built.
   */
  public void setRoomId(int roomId) {
    this.roomId = roomId;

    grabHostView.setRoomId(this.roomId);
    playerChooseView.setRoomId(this.roomId);
    hostChooseView.setRoomId(this.roomId);
    animatorView.setRoomId(this.roomId);
  }

  public void setGrabHostMinMoney(long minMoney) {
    grabHostView.setGrabHostMinMoney(minMoney);
    hostChooseView.setGrabHostMinMoney(minMoney);
  }

  public void setAnchorId(int anchorId) {
    animatorView.setAnchorId(anchorId);
  }

  public void setOnDisplayListener(DisplayListener listener) {
    displayListener = listener;
  }

  public void setConnectionErrorViewListener(OnClickListener listener) {
    mRaceConnectionErrorView.setOnClickListener(listener);
  }

  public void showConnectionError() {
    mRaceConnectionErrorView.setText("当前网络异常，快点检查网络设置啦");
    mRaceConnectionErrorView.setVisibility(VISIBLE);
  }

  public void showConnecting() {
    mRaceConnectionErrorView.setText("正在连接...");
    mRaceConnectionErrorView.setVisibility(VISIBLE);
  }

  public void hideConnectionError() {
    mRaceConnectionErrorView.setVisibility(INVISIBLE);
  }

  public void hideLayout() {
    // The hidden position is one full height below topY; for example, topY 800 and height 300 give
    // y 1100. The listener fires as the 250 ms slide starts, and only if the panel was not already
    // at that y.
    if (getY() != topY + getHeight()) {
      animate()
          .y(topY + getHeight())
          .setDuration(250)
          .start();

      if (displayListener != null) {
        displayListener.onHidden();
      }
    }
  }

  public void showLayout() {
    // Mirrors hideLayout: it slides back to topY and calls onShown only when the y actually
    // changes.
    if (getY() != topY) {
      animate()
          .y(topY)
          .setDuration(250)
          .start();

      if (displayListener != null) {
        displayListener.onShown();
      }
    }
  }

  public void setBlurSourceView(View view) {
    blurSourceView = view;

    // The capture, PNG round trip, region decode and blur all run on the worker thread. Only the
    // ImageView update is posted back to the main thread.
    workerHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          Bitmap src = BitmapUtils.captureView(blurSourceView);
          // convert bitmap to PNG byte array
          ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
          // PNG is lossless, so the quality argument 0 has no effect. The bytes exist so that
          // BitmapRegionDecoder can read a sub-rectangle.
          src.compress(Bitmap.CompressFormat.PNG, 0, outputStream);

          BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(
              new ByteArrayInputStream(outputStream.toByteArray()),
              false);
          // Crops the capture to this panel's resting rectangle, from topY down to topY plus its
          // height, in the source view's coordinates. The blur then matches what lies behind the
          // panel when both views share one coordinate space. Before topY is recorded, the crop
          // starts at the top of the source.
          int left = getLeft();
          int right = getRight();
          int bottom = topY + getHeight();
          final Bitmap blurBitmap = new BlurProcessor(
              regionDecoder.decodeRegion(new Rect(left, topY, right, bottom), null)
          ).process(200);
          mBackground.post(new Runnable() {
            @Override
            public void run() {
              // Starting from alpha 0 fades the blurred image in over 300 ms, and onAnimationEnd
              // pins alpha at 1.
              mBackground.setAlpha(0.0f);
              mBackground.setImageBitmap(blurBitmap);
              mBackground.animate()
                  .setDuration(300)
                  .alpha(1.0f)
                  .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                      mBackground.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                  })
                  .start();
            }
          });
        } catch (Exception e) {
          // Any failure in capture, decode or blur falls back to a plain drawable, which is set on
          // the main thread.
          e.printStackTrace();
          mBackground.post(new Runnable() {
            @Override
            public void run() {
              mBackground.setImageResource(R.drawable.radius_black_bg);
            }
          });
        }
      }
    });
  }

  public void refreshDisplay() {
    if (raceResultInfo != null) {
      int endType = raceResultInfo.getEnd_type();
      // After a race (step 3), the end type picks the next stage. Type 1 returns to grabbing the
      // host, with a toast that differs for the current host. Type 2 goes straight to the host's
      // hero choice, using the result's countdown and host stake. Any other value leaves the
      // animator on screen.
      if (currentStep == 3) {
        if (endType == 1) {
          currentStep = 0;
          if (raceResultInfo.isMaster()) {
            Toast.makeText(activity, "由于您的押金不足，被取消主公身份", Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(activity, "主公押金不足被取消身份，开始新一轮抢主公吧~", Toast.LENGTH_SHORT).show();
          }
        } else if (endType == 2) {
          currentStep = 1;
          hostChooseView.setCountdown(raceResultInfo.getCountdown());
          hostChooseView.setHostBetMoney(raceResultInfo.getMaster_money());
        }

        setDisplayedChild(currentStep);
      } else {
        setDisplayedChild(currentStep);
      }
    }
  }

  public boolean isRaceResultStep() {
    return raceResultStep;
  }

  public void setRaceResultStep(boolean raceResultStep) {
    this.raceResultStep = raceResultStep;
  }

  /**
   * Each update stores its data in the stage view even while raceResultStep keeps that stage
   * hidden, so the stage is ready when refreshDisplay switches to it.
   */
  public void updateGrabHost(RaceGrabHostInfo info) {
    hostChooseView.setRaceGrabHostInfo(info);
    if (!raceResultStep) {
      setDisplayedChild(INDEX_HOST_CHOOSE);
    }
    currentStep = 1;
  }

  public void updateHostBet(RaceHostBetInfo info) {
    playerChooseView.setRaceHostBetInfo(info);
    if (!raceResultStep) {
      setDisplayedChild(INDEX_PLAYER_CHOOSE);
    }
    currentStep = 2;
  }

  public void updateSocketRegister(RaceSocketRegisterInfo info) {
    playerChooseView.updateRoomInfo(info);
    if (!raceResultStep) {
      setDisplayedChild(INDEX_PLAYER_CHOOSE);
    }
    currentStep = 2;
  }

  public void updateRaceResult(RaceResultInfo info) {
    raceResultInfo = info;
    animatorView.setRaceResultInfo(info);

    // The result animation is shown whatever raceResultStep holds.
    setDisplayedChild(INDEX_ANIMATOR);

    currentStep = 3;
  }

  public void showWaiting() {
    if (!raceResultStep) {
      setDisplayedChild(INDEX_GRAB_HOST);
    }
    currentStep = 0;
  }

  public void updateBetInfo(RacePlayerBetInfo info) {
    // getDisplayedChild reports the stage last shown, not currentStep, so during raceResultStep
    // the animator stays in place while the bet data is still delivered.
    if (getDisplayedChild() != INDEX_PLAYER_CHOOSE) {
      if (!raceResultStep) {
        setDisplayedChild(INDEX_PLAYER_CHOOSE);
      }
    }
    playerChooseView.updateBetInfo(info);
    currentStep = 2;
  }

  public void updatePlayerChoice(int chooseId) {
    if (getDisplayedChild() != INDEX_PLAYER_CHOOSE) {
      if (!raceResultStep) {
        setDisplayedChild(INDEX_PLAYER_CHOOSE);
      }
    }
    playerChooseView.setCountdown(chooseId);
    currentStep = 2;
  }

  public void setRaceHostChooseHeroInfo(RaceGrabHostInfo info) {
    hostChooseView.setRaceGrabHostInfo(info);
  }

  /**
   * Order matters here. The layout must be inflated and bound before the stage views are created,
   * and the stages are added in the order that gives them indices 0 to 3.
   */
  private void init() {
    inflate(getContext(), R.layout.layout_race_bottom_layout, this);
    ButterKnife.bind(this);

    setFocusable(true);
    setClickable(true);

    setOrientation(VERTICAL);

    workerThread = new HandlerThread("worker thread:" + getClass().getSimpleName());
    workerThread.start();
    workerHandler = new Handler(workerThread.getLooper());

    grabHostView = new RaceGrabHostView(getContext());
    grabHostView.setRaceBottomLayout(this);

    hostChooseView = new RaceHostChooseHeroView(getContext());
    hostChooseView.setRaceBottomLayout(this);

    playerChooseView = new RacePlayerChooseHeroView(getContext());
    playerChooseView.setRaceBottomLayout(this);

    animatorView = new RaceAnimatorView(getContext());
    animatorView.setRaceBottomLayout(this);

    addFlipperChild(grabHostView);
    addFlipperChild(hostChooseView);
    addFlipperChild(playerChooseView);
    addFlipperChild(animatorView);

    // Posted so it runs after the first layout, when getTop and getHeight hold real values. The
    // panel is parked one height below its top and then made visible, so it starts hidden until
    // showLayout slides it in.
    post(new Runnable() {
      @Override
      public void run() {
        topY = getTop();
        setY(topY + getHeight());
        setVisibility(VISIBLE);
      }
    });
  }

  /**
   * Child indices in mViewFlipper. They hold only because init adds the stages in this order, and
   * the step numbers reuse them.
   */
  private static final int INDEX_GRAB_HOST = 0;
  private static final int INDEX_HOST_CHOOSE = 1;
  private static final int INDEX_PLAYER_CHOOSE = 2;
  private static final int INDEX_ANIMATOR = 3;
  /**
   * Makes the child at id visible and every other child INVISIBLE, which keeps their space in the
   * FrameLayout; an id outside 0 to 3 hides all of them. Each call also reaches
   * RaceGrabHostView.setVisibility, which resets its bid to the minimum.
   */
  private void setDisplayedChild(int id) {
    displayedChild = id;

    int childCount = mViewFlipper.getChildCount();
    for (int i = 0; i < childCount; i += 1) {
      if (id == i) {
        mViewFlipper.getChildAt(i).setVisibility(VISIBLE);
      } else {
        mViewFlipper.getChildAt(i).setVisibility(INVISIBLE);
      }
    }
  }

  private void addFlipperChild(View child) {
    mViewFlipper.addView(child);
  }

  private int getDisplayedChild() {
    return displayedChild;
  }

  /**
   * onShown and onHidden fire when the slide starts, not when it ends.
   */
  public interface DisplayListener {
    void onShown();
    void onHidden();
  }
}
