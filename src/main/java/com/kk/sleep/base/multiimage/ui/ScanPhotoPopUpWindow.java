/*
 * A PopupWindow whose dismiss first plays a slide-out animation on its content view and only then
 * closes the window. The transparent overlay view inside the content is hidden as the animation
 * starts, and the real dismissal is posted to a Handler when it ends.
 */
package com.kk.sleep.base.multiimage.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.kk.sleep.R;

public class ScanPhotoPopUpWindow extends PopupWindow {

    public ScanPhotoPopUpWindow() {
        super();
    }

    public ScanPhotoPopUpWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScanPhotoPopUpWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanPhotoPopUpWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Every dismiss call, including outside touches and the activity's overlay click, runs the
     * animation first.
     */
    @Override
    public void dismiss() {
        Animation a =
                AnimationUtils.loadAnimation(getContentView().getContext(), R.anim.outdowntoup);
        final View emptyView =
                getContentView().findViewById(R.id.photo_selector_popupwindow_emptyview);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The null check covers content views that lack the overlay id.
                if (emptyView != null) {
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting runs super.dismiss after the animation callback returns instead of
                // inside it.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        ScanPhotoPopUpWindow.super.dismiss();
                    }
                });
            }
        });
        getContentView().startAnimation(a);
    }

}
