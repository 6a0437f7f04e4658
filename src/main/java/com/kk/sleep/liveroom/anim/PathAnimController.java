/*
 * Plays queued AnimItems one at a time. Each item's image is loaded with Glide into the
 * PathImagView, which then moves along the item's PathData while scaling in and out. When a Lottie
 * view and composition are present, a Lottie animation then plays at the item's position. The
 * animating flag keeps items in sequence: it is set when an item is dequeued and cleared when the
 * item finishes (load failure, no Lottie step, or Lottie end), and each of those calls
 * startAnimator again to pull the next item. The queue and flag are used from Glide and animator
 * callbacks on the main thread, so enqueue belongs there too.
 */
package com.kk.sleep.liveroom.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kk.sleep.utils.LogUtils;

import java.util.ArrayList;

/**
 * Description: 路径动画控制器
 */

public class PathAnimController {

    private PathImagView pathView;
    /**
     * Null when built with the one-argument constructor, which makes playLottie skip the Lottie
     * step.
     */
    private LottieAnimationView lottieView;

    private ArrayList<AnimItem> pathQueue = new ArrayList<>();
    private boolean animating = false;

    public PathAnimController(LottieAnimationView lottieView, PathImagView pathView) {
        this.lottieView = lottieView;
        this.pathView = pathView;
    }

    public PathAnimController(PathImagView pathView) {
        this.pathView = pathView;
    }

    /**
     * 入列
     */
    public void enqueue(AnimItem animItem) {
        pathQueue.add(animItem);
        // Playback starts at once only if nothing is playing; otherwise the item waits for the
        // current one to finish.
        startAnimator();
    }

    private void startAnimator() {
        LogUtils.log("Lottie", "startAnimator : isPathAniming =  " + animating + " , queue'size = " + pathQueue.size());
        if (animating || pathQueue.isEmpty()) {
            return;
        }
        // Set before the asynchronous Glide load so an enqueue during the load does not start a
        // second item.
        animating = true;
        final AnimItem item = pathQueue.remove(0);
        Glide.with(pathView.getContext())
                .load(item.jsonName)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        pathView.setImageDrawable(resource);
                        playPathAnimation(pathView, item.pathData, item.position);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Skips to the next item without playing this one.
                        animating = false;
                        startAnimator();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // Glide clears finished loads here too (all of them when the screen is
                        // destroyed), and a load paused at stop restarts, so the item ends above.
                    }
                });
    }

    /**
     * Runs the path and scale animators as one 2000 ms set (1500 ms path, then a 500 ms shrink
     * delayed by 1500 ms); its end triggers playLottie.
     */
    private void playPathAnimation(View pathAnimView, PathData path, final AnimPosition position) {
        //路径动画
        ObjectAnimator pathAnim = ObjectAnimator.ofObject(pathAnimView, "path", new PathEvaluator(), path.getPoints().toArray());

        // Half size to 1.5x and back to half, in three 500 ms steps that match the path's
        // duration.
        ObjectAnimator scaleAnimXShow = ObjectAnimator.ofFloat(pathAnimView, "scaleX", 0.5f, 1.5f, 1.5f, 0.5f);
        ObjectAnimator scaleAnimYShow = ObjectAnimator.ofFloat(pathAnimView, "scaleY", 0.5f, 1.5f, 1.5f, 0.5f);
        scaleAnimXShow.setDuration(1500);
        scaleAnimYShow.setDuration(1500);
        pathAnim.setDuration(1500);

        // Starts from 0.5, where the show scale ends, and shrinks the view to zero by 2000 ms.
        ObjectAnimator scaleAnimXHide = ObjectAnimator.ofFloat(pathAnimView, "scaleX", 0.5f, 0.8f, 0f);
        ObjectAnimator scaleAnimYHide = ObjectAnimator.ofFloat(pathAnimView, "scaleY", 0.5f, 0.8f, 0f);
        scaleAnimXHide.setDuration(500);
        scaleAnimYHide.setDuration(500);
        scaleAnimXHide.setStartDelay(1500);
        scaleAnimYHide.setStartDelay(1500);

        AnimatorSet animSet = new AnimatorSet();

        animSet.playTogether(pathAnim, scaleAnimXShow, scaleAnimYShow, scaleAnimXHide, scaleAnimYHide);
        // Applied to every child, so movement within each segment is linear.
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playLottie();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            /**
             * 播放lottie动画
             */
            private void playLottie() {
                LogUtils.log("Lottie", "processLottieAnimation");
                // With no Lottie view, no position or an empty name, the item ends here and the
                // next one starts.
                if (lottieView == null || position == null || TextUtils.isEmpty(position.jsonName)) {
                    LogUtils.log("Lottie", "don't need lottie anim");
                    animating = false;
                    startAnimator();
                    return;
                }
                LogUtils.log("Lottie", "begin lottie anim：" + " x = " + position.point.x + " , y=" + position.point.y + " , jsonName = " + position.jsonName);
                // position.point must be non-null whenever jsonName is set; its x and y become the
                // Lottie view's translation.
                lottieView.setTranslationX(position.point.x);
                lottieView.setTranslationY(position.point.y);
                lottieView.setAnimation(position.jsonName);
                lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        LogUtils.log("Lottie", "lottie onAnimationStart");
                        // The view appears only when playback starts, after the 200 ms delay
                        // below.
                        lottieView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LogUtils.log("Lottie", "lottie onAnimationEnd");
                        animating = false;
                        // Removing itself keeps earlier items' listeners from piling up and
                        // advancing the queue more than once per item.
                        lottieView.removeAnimatorListener(this);
                        lottieView.setVisibility(View.INVISIBLE);
                        startAnimator();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        LogUtils.log("Lottie", "lottie onAnimationCancel");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                // Playing once lets onAnimationEnd fire, which advances the queue.
                lottieView.loop(false);
                //延迟200ms后开始播放
                lottieView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lottieView.playAnimation();
                    }
                }, 200);
            }
        });
        // 开始动画
        animSet.start();
    }
}
