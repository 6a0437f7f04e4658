package com.kk.sleep.game.hero.anim;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 3D flip of a container with two faces: the first face shows while the container's rotation is
 * within 90 degrees of 0, the second beyond that. Faces swap as the turn passes 90 degrees.
 */
public class FlipAnimation {

    public static final int AXIS_X = 1;

    private final View container;
    private final View firstFace;
    private final View secondFace;
    private boolean reverse;

    private FlipAnimation(Builder builder) {
        container = builder.container;
        firstFace = container.findViewById(builder.firstId);
        secondFace = container.findViewById(builder.secondId);
        ViewHelper.setScaleX(container, builder.scale);
        ViewHelper.setScaleY(container, builder.scale);
    }

    /**
     * With reverse set, the second face is the one shown near 0 degrees.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Turns the container about the axis from its present angle to degrees in duration ms.
     */
    public void rotate(int axis, float degrees, int duration) {
        String property = axis == AXIS_X ? "rotationX" : "rotationY";
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, property, degrees);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showFace(Math.abs((Float) animation.getAnimatedValue()) <= 90f);
            }
        });
        animator.start();
    }

    private void showFace(boolean nearZero) {
        boolean first = nearZero != reverse;
        if (firstFace != null) {
            firstFace.setVisibility(first ? View.VISIBLE : View.GONE);
        }
        if (secondFace != null) {
            secondFace.setVisibility(first ? View.GONE : View.VISIBLE);
        }
    }

    public static class Builder {
        private final View container;
        private int firstId;
        private int secondId;
        private float scale = 1.0f;

        public Builder(View container) {
            this.container = container;
        }

        public Builder setViewIds(int firstId, int secondId) {
            this.firstId = firstId;
            this.secondId = secondId;
            return this;
        }

        /**
         * Kept for the callers; the axis is given again to rotate.
         */
        public Builder setAxis(int axis) {
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public FlipAnimation build() {
            return new FlipAnimation(this);
        }
    }
}
