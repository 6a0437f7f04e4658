package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;

import com.kk.sleep.view.roundimageview.RoundedImageView;

/**
 * ImageView drawn as a circle (or an oval in a non-square box).
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        super(context);
        setOval(true);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
    }
}
