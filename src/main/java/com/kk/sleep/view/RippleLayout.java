/*
 * Draws concentric circles in the center of a RelativeLayout and animates them outward as
 * repeating ripples. Style attributes set the colors, stroke width, radius, count, scale and fill
 * style; init creates one invisible circle view per ripple and three animators for each, all
 * gathered into one AnimatorSet. startRippleAnimation shows the circles and starts the set, and
 * stopRippleAnimation ends it, with the running flag keeping each from acting twice. The circles
 * draw themselves with the layout's shared paints.
 */
package com.kk.sleep.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.kk.sleep.R;

import java.util.ArrayList;

/**
 * The type Ripple layout.
 */
public class RippleLayout extends RelativeLayout {

  /**
   * The Paint.
   */
  private Paint fillPaint, /**
   * The Stroke paint.
   */
  strokePaint;
  private int rippleColor;
  private int rippleStrokeColor;
  private float strokeWidth;
  private float radius;
  private int duration;
  private int rippleCount;
  private int rippleDelay;
  private float rippleScale;
  private int rippleStyle;
  /**
   * One circle view per ripple, in creation order; the index sets each circle's start delay.
   */
  private ArrayList<RippleLayout.RippleCircle> ripples = new ArrayList<RippleLayout.RippleCircle>();
  private AnimatorSet animatorSet = new AnimatorSet();
  private boolean running;

  /**
   * Instantiates a new Ripple layout.
   *
   * @param context the context
   */
  public RippleLayout(Context context) {
    // This constructor skips init, so no circles, paints or animators are created.
    super(context);
  }

  /**
   * Instantiates a new Ripple layout.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public RippleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  /**
   * Instantiates a new Ripple layout.
   *
   * @param context  the context
   * @param attrs    the attrs
   * @param defStyle the def style
   */
  public RippleLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // In the layout editor nothing is built; otherwise attributes are required and a null set
    // throws.
    if (!isInEditMode()) {
      if (attrs != null)
        readAttributes(context, attrs);
      else
        throw new IllegalArgumentException("Attributes should be provided to this view,");
      initPaints();
      animatorSet = new AnimatorSet();
      animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
      ArrayList<Animator> animatorList = new ArrayList<Animator>();
      // Each circle's box adds the stroke width to the radius on every side, so radius 20 and
      // stroke 2 give a 44 by 44 square centered in the layout; one LayoutParams object is shared
      // by all circles.
      LayoutParams rippleParams = new LayoutParams((int) (2 * (radius + strokeWidth)), (int) (2 * (radius + strokeWidth)));
      rippleParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
      for (int i = 0; i < rippleCount; i++) {
        RippleLayout.RippleCircle rippleView = new RippleLayout.RippleCircle(getContext());
        addView(rippleView, rippleParams);
        ripples.add(rippleView);
        // Each circle grows from scale 1 to rippleScale and fades from alpha 1 to 0 over one
        // duration, repeating forever; its three animators share the delay i * rippleDelay so they
        // stay in step.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, rippleScale);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleXAnimator.setStartDelay(i * rippleDelay);
        scaleXAnimator.setDuration(duration);
        animatorList.add(scaleXAnimator);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, rippleScale);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleYAnimator.setStartDelay(i * rippleDelay);
        scaleYAnimator.setDuration(duration);
        animatorList.add(scaleYAnimator);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimator.setStartDelay(i * rippleDelay);
        alphaAnimator.setDuration(duration);
        animatorList.add(alphaAnimator);
      }
      animatorSet.playTogether(animatorList);
    }
  }

  /**
   * Start ripple animation.
   */
  public void startRippleAnimation() {
    if (!isRunning()) {
      for (RippleLayout.RippleCircle rippleView : ripples) {
        rippleView.setVisibility(VISIBLE);
      }
      animatorSet.start();
      running = true;
    }
  }

  /**
   * Stop ripple animation.
   */
  public void stopRippleAnimation() {
    if (isRunning()) {
      // The circles stay visible after the set ends; only startRippleAnimation changes their
      // visibility.
      animatorSet.end();
      running = false;
    }
  }

  /**
   * Is running boolean.
   *
   * @return the boolean
   */
  public boolean isRunning() {
    return running;
  }

  private void initPaints() {
    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(rippleStrokeColor);
    strokePaint.setStrokeWidth(strokeWidth);
    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setColor(rippleColor);
    // Style 0 fills, 1 outlines and 2 does both; any other value keeps the Paint default.
    switch (rippleStyle) {
      case 0:
        fillPaint.setStyle(Paint.Style.FILL);
        break;
      case 1:
        fillPaint.setStyle(Paint.Style.STROKE);
        break;
      case 2:
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        break;
    }
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    // Attributes are read by index in the styleable's order, falling back to resource colors and
    // dimensions or the numeric defaults shown.
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RippleLayout);
    rippleColor = attributes.getColor(0, getResources().getColor(R.color.com_blue));
    rippleStrokeColor = attributes.getColor(1, getResources().getColor(R.color.com_night_blue));
    strokeWidth = attributes.getDimension(2, getResources().getDimension(R.dimen.rippleStrokeWidth));
    radius = attributes.getDimension(3, getResources().getDimension(R.dimen.rippleRadius));
    duration = attributes.getInt(4, 3000);
    rippleCount = attributes.getInt(5, 6);
    rippleScale = attributes.getFloat(6, 6);
    rippleStyle = attributes.getInt(7, 0);
    attributes.recycle();
    // The delay spaces the circles evenly over one cycle: the defaults of 3000 ms and 6 ripples
    // give 500 ms, so circles start at 0, 500, ... 2500 ms. A ripple count of 0 makes this integer
    // division throw ArithmeticException.
    rippleDelay = duration / rippleCount;
  }

  private class RippleCircle extends View {

    /**
     * Instantiates a new Ripple circle.
     *
     * @param context the context
     */
    public RippleCircle(Context context) {
      super(context);
      setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
      // The circle fits the smaller side, and its radius is inset by half the stroke so the
      // outline stays inside the view: a 44 px square with stroke 2 gives center 22 and radius 21.
      int realWidth = Math.min(getWidth(), getHeight());
      canvas.drawCircle(realWidth / 2, realWidth / 2, realWidth / 2 - strokeWidth / 2, fillPaint);
      // Style 0 draws only the fill; the other styles add the stroke paint's outline on top.
      if (rippleStyle != 0)
        canvas.drawCircle(realWidth / 2, realWidth / 2, realWidth / 2 - strokeWidth / 2, strokePaint);
    }
  }
}
