package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;

import com.kk.sleep.view.roundimageview.RoundedImageView;

/**
 * ImageView drawn as a circle (the rounded image with a radius of half its shorter side).
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public float getCornerRadius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }
}
