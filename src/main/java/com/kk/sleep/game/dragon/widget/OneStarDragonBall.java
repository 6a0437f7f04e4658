/*
 * A single-ball selectable view that inflates its layout into itself and shows the drawable
 * DragonBallDrawables gives for one numeric value. Selection is shown by switching a cover view's
 * background between a normal square and a selected square. The value stored by setValues is the
 * one getValues reports.
 */
package com.kk.sleep.game.dragon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.game.dragon.ball.DragonBallDrawables;
import com.kk.sleep.view.compoundlayout.RadioLayout;

public class OneStarDragonBall extends RadioLayout implements DragonBallSelectable {
    private View coverView;
    private ImageView ballImage;

    private int value;

    public OneStarDragonBall(Context context) {
        super(context);
        initView(context);
    }

    public OneStarDragonBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OneStarDragonBall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Each constructor calls this after super, so the child views exist before setValues, select
     * or deselect use them. The cover starts with the normal background.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_dragan_ball_one_star, this);
        coverView = findViewById(R.id.cover);
        ballImage = (ImageView) findViewById(R.id.dragon_ball);
        coverView.setBackgroundResource(R.drawable.game_dragon_ball_square_normal_bg);
    }

    public void setValues(int value) {
        this.value = value;
        ballImage.setImageDrawable(DragonBallDrawables.getBallDrawable(value));
    }

    @Override
    public int[] getValues() {
        // Returns a fresh one-element array on each call, so callers may change it without
        // affecting value.
        return new int[]{value};
    }

    @Override
    public void select() {
        coverView.setBackgroundResource(R.drawable.game_dragon_ball_square_selected_bg);
    }

    @Override
    public void deselect() {
        coverView.setBackgroundResource(R.drawable.game_dragon_ball_square_normal_bg);
    }
}
