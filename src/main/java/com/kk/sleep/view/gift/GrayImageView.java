/*
 * An ImageView that can switch to a grayscale rendering of its image and back. It uses one
 * saturation-zero colour filter that is created lazily and dropped when grayscale is turned off.
 */
package com.kk.sleep.view.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class GrayImageView extends ImageView {

    /**
     * null means the image is drawn in colour; otherwise it holds the cached grayscale filter.
     */
    private ColorMatrixColorFilter grayFilter;

    public GrayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GrayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrayImageView(Context context) {
        super(context);
    }

    public void setGrayscale(boolean flag) {
        if (flag) {
            if (grayFilter == null) {
                ColorMatrix matrix = new ColorMatrix();
                // Zero saturation maps every colour to its luminance, which gives gray.
                matrix.setSaturation(0f);

                grayFilter = new ColorMatrixColorFilter(matrix);
            }
        } else {
            if (grayFilter != null) {
                grayFilter = null;
            }
        }

        // Passing null here clears any colour filter, which restores the original colours.
        setColorFilter(grayFilter);
    }
}
