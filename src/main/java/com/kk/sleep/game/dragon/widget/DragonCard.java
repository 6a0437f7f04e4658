/*
 * Displays an icon with a formatted battle value, both first taken from layout attributes. The
 * value changes later through setDragonValue or addValue. Every change rewrites the text and
 * recolors it, gold above zero and white otherwise.
 */
package com.kk.sleep.game.dragon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;

import java.util.Locale;

public class DragonCard extends FrameLayout {

    private View root;
    private TextView valueView;
    private ImageView imageView;

    private Drawable iconDrawable;

    /**
     * Holds the running total that addValue adds to; the displayed text is rebuilt from it on
     * every change.
     */
    private int dragonValue;

    public DragonCard(Context context) {
        this(context, null);
    }

    public DragonCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragonCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Replaces the total, unlike addValue.
     */
    public void setDragonValue(int value) {
        dragonValue = value;
        valueView.setText(String.format(Locale.getDefault(), getResources().getString(R.string.game_dragon_battle_value_format), dragonValue));
        updateValueColor();
    }

    public void addValue(int value) {
        // Accumulates, so negatives subtract. From 0, addValue(5) shows 5 in gold, and a following
        // addValue(-5) shows 0 in white.
        dragonValue += value;
        valueView.setText(String.format(Locale.getDefault(), getResources().getString(R.string.game_dragon_battle_value_format), dragonValue));
        updateValueColor();
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragonCard);
        // Indexes follow the DragonCard styleable order: 0 is the icon, and 1 is the starting
        // value, with 0 as its default.
        iconDrawable = typedArray.getDrawable(0);
        dragonValue = typedArray.getInteger(1, 0);
        // Recycled before inflating, since the values are already copied into fields.
        typedArray.recycle();

        inflate(getContext(), R.layout.layout_game_dragon_card, this);
        root = findViewById(R.id.dragon_card);
        valueView = (TextView) findViewById(R.id.dragon_value);
        imageView = (ImageView) findViewById(R.id.dragon_image);

        // Without an icon attribute, the layout's own image stays.
        if (iconDrawable != null) {
            imageView.setImageDrawable(iconDrawable);
        }
        valueView.setText(String.format(Locale.getDefault(),
                SleepApplication.getInstance().getString(R.string.game_dragon_battle_value_format), dragonValue));
        updateValueColor();
    }

    private void updateValueColor() {
        // Zero and negative values both use white.
        if (dragonValue > 0) {
            valueView.setTextColor(getResources().getColor(R.color.game_dragon_text_gold_2));

        } else {
            valueView.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
