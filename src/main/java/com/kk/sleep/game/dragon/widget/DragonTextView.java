/*
 * Gives every text the same drop shadow, taking the shadow color from a layout attribute and using
 * black when it is absent.
 */
package com.kk.sleep.game.dragon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kk.sleep.R;

public class DragonTextView extends TextView {

    public DragonTextView(Context context) {
        this(context, null);
    }
    public DragonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public DragonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragonTextView);
        int shadowColor = typedArray.getColor(0, Color.BLACK);
        typedArray.recycle();
        // The radius of 1.6 and x and y offsets of 1.8 are fixed; only the color can change
        // through the attribute.
        setShadowLayer(1.6f, 1.8f, 1.8f, shadowColor);
    }
}
