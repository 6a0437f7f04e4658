package com.kk.sleep.view.attire;

import android.content.Context;
import android.graphics.Bitmap;

import com.kk.sleep.view.flake.FlakeView;

/**
 * Profile background attire: copies of the attire bitmap keep falling over the header.
 */
public class AttireBackgroundView extends FlakeView {

    public AttireBackgroundView(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    protected boolean isLooping() {
        return true;
    }

    public void pauseAnimation() {
        pause();
    }

    public void resumeAnimation() {
        resume();
    }
}
