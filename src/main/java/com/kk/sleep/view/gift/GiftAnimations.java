/*
 * Builds a reusable gift fly-in animation that moves a view from a screen-sized offset to half
 * that offset while shrinking it to 60% and fading it to 30% opacity. All three parts run together
 * for the given duration under one ease-in-ease-out interpolator.
 */
package com.kk.sleep.view.gift;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.kk.sleep.utils.ScreenUtils;

/**
 * 礼物动画
 *
 */
public class GiftAnimations {

    public static AnimationSet createAnimation(Context context, int duration) {

        int height = ScreenUtils.getScreenHeight(context);
        int width = ScreenUtils.getScreenWidth(context);
        // Offsets are absolute pixels from the view's own position: on a 1080x1920 screen it
        // starts shifted by (1080, 1920) and ends shifted by (540, 960).
        TranslateAnimation transAnime = new TranslateAnimation(width, width / 2,
                height, height / 2);
        // Scales around the view's own centre (0.5, 0.5), so the shrink does not pull the view
        // toward a corner.
        ScaleAnimation scaleAnime = new ScaleAnimation(1f, 0.6f, 1f, 0.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        AlphaAnimation alphaAnime = new AlphaAnimation(1f, 0.3f);

        // true makes the children share the set's interpolator, so the interpolator set below
        // replaces each child's default.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(transAnime);
        animationSet.addAnimation(scaleAnime);
        animationSet.addAnimation(alphaAnime);
        // With fillAfter false, the view returns to its untransformed state when the animation
        // ends.
        animationSet.setFillAfter(false);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setDuration(duration);

        return animationSet;
    }
}
