/*
 * Animates FLAKE_COUNT rotating copies of one bitmap falling down the view. An infinitely
 * repeating ValueAnimator drives it: each update measures the real elapsed time, moves every flake
 * by it and redraws. The flakes are created at the first non-zero size and scattered above the top
 * edge. Once every flake is below the bottom and looping is off, the animator is cancelled,
 * finished is set and the listener is told once; after that, neither attaching nor resume starts
 * the animation again.
 */
package com.kk.sleep.view.flake;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lets copies of a bitmap fall from the top to the bottom of the view once, then tells its
 * listener.
 */
public class FlakeView extends View {

    private static final int FLAKE_COUNT = 20;

    private final Bitmap bitmap;
    private final List<Flake> flakes = new ArrayList<>();
    private final Random random = new Random();
    private final Matrix matrix = new Matrix();
    /**
     * Its 0..1 value is never read; it serves only as a per-frame tick.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    private long lastTime;
    private boolean finished;
    private FlakeListener flakeListener;

    public FlakeView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = System.currentTimeMillis();
                // When lastTime is 0, as on the first frame or after resume, nothing moves; later
                // frames use wall-clock seconds, so a 16 ms gap gives 0.016.
                float seconds = lastTime == 0 ? 0 : (now - lastTime) / 1000f;
                lastTime = now;
                step(seconds);
                invalidate();
            }
        });
    }

    public void setOnFlakeListener(FlakeListener listener) {
        flakeListener = listener;
    }

    /**
     * Whether a flake that left the bottom starts again from the top.
     */
    protected boolean isLooping() {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (flakes.isEmpty() && w > 0 && h > 0) {
            for (int i = 0; i < FLAKE_COUNT; i++) {
                Flake flake = new Flake();
                resetFlake(flake, w);
                // The first ones start spread over the height above the view.
                flake.y = -bitmap.getHeight() - random.nextFloat() * h;
                flakes.add(flake);
            }
        }
    }

    private void resetFlake(Flake flake, int width) {
        // Keeps the whole bitmap inside the width; the max with 1 keeps the range positive when
        // the bitmap is as wide as the view or wider.
        flake.x = random.nextFloat() * Math.max(1, width - bitmap.getWidth());
        flake.y = -bitmap.getHeight();
        // Speed is a third of the height per second times 0.5 to 1.5, so crossing the view's
        // height takes roughly 2 to 6 seconds.
        flake.speed = getHeight() / 3f * (0.5f + random.nextFloat());
        flake.rotation = random.nextFloat() * 360;
        // Turns between -45 and 45 degrees per second, either way.
        flake.rotationSpeed = random.nextFloat() * 90 - 45;
    }

    private void step(float seconds) {
        boolean allGone = true;
        for (Flake flake : flakes) {
            flake.y += flake.speed * seconds;
            flake.rotation += flake.rotationSpeed * seconds;
            if (flake.y > getHeight()) {
                if (isLooping()) {
                    resetFlake(flake, getWidth());
                    allGone = false;
                }
            } else {
                allGone = false;
            }
        }
        // The isEmpty check stops a list not yet filled, before the first sizing, from counting as
        // all gone; finished keeps the end report to a single call.
        if (allGone && !flakes.isEmpty() && !finished) {
            finished = true;
            animator.cancel();
            if (flakeListener != null) {
                flakeListener.onFlakeFinished();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Flake flake : flakes) {
            // Rotates about the bitmap's center, then places its top-left corner at the flake's x
            // and y.
            matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(flake.rotation);
            matrix.postTranslate(flake.x + bitmap.getWidth() / 2f, flake.y + bitmap.getHeight() / 2f);
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!finished) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    protected void pause() {
        animator.cancel();
    }

    protected void resume() {
        // isStarted prevents a second start; lastTime is reset so the paused time is not applied
        // as one large fall step.
        if (!finished && !animator.isStarted()) {
            lastTime = 0;
            animator.start();
        }
    }

    private static class Flake {
        float x, y, speed, rotation, rotationSpeed;
    }

    public interface FlakeListener {
        void onFlakeFinished();
    }
}
