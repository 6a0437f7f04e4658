/*
 * Keeps the rounded picture square by letting the superclass measure with the width constraint in
 * both directions.
 */
package com.kk.sleep.recommendation.tantan;

import android.content.Context;
import android.util.AttributeSet;

import com.kk.sleep.view.roundimageview.RoundedImageView;

/**
 * A rounded picture kept square: its height follows its width.
 */
public class ScaledRoundedImageView extends RoundedImageView {

    public ScaledRoundedImageView(Context context) {
        super(context);
    }

    public ScaledRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored and the width spec is used for both, so an exact 300 px width
        // also yields a 300 px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
