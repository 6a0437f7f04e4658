/*
 * Shows an avatar image and can spin it about its own centre as a loading indicator. startScanning
 * starts an endless rotation, and stopScanning clears it. The scanning flag stops repeated starts
 * from replacing the running animation.
 */
package com.kk.sleep.recommendation.tantan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.kk.sleep.utils.ImageUtils;

/**
 * The user's avatar turning while recommendations are looked for.
 */
public class ScanningView extends ImageView {

    /**
     * True from startScanning until stopScanning. It guards against a second startAnimation, which
     * would restart the spin from 0 degrees.
     */
    private boolean scanning;

    public ScanningView(Context context) {
        super(context);
    }

    public ScanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAvatar(String url) {
        ImageUtils.displayImage(url, this);
    }

    public void startScanning() {
        if (scanning) {
            return;
        }
        scanning = true;
        // The pivot is at half the view's own width and height, so the image turns about its
        // centre. Each full turn takes 1500 ms at a constant speed and repeats until
        // clearAnimation.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopScanning() {
        scanning = false;
        clearAnimation();
    }
}
