/*
 * A two-ball selectable view that shows the drawable for each of two values. Selection is shown by
 * the cover view's background: a blue two-star background when selected and the normal square
 * otherwise. Setting values also clears selection, so a view given new values starts deselected.
 */
package com.kk.sleep.game.dragon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.game.dragon.ball.DragonBallDrawables;
import com.kk.sleep.view.compoundlayout.RadioLayout;

/**
 * 双星球布局
 */
public class TwoStarDragonBall extends RadioLayout implements DragonBallSelectable {
    private View coverView;
    private ImageView firstBall;
    private ImageView secondBall;

    private int value1;
    private int value2;

    public TwoStarDragonBall(Context context) {
        super(context);
        initView(context);
    }

    public TwoStarDragonBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TwoStarDragonBall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Unlike setValues, this leaves the cover's background as the layout defines it until
     * setValues or deselect runs.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_dragon_ball_two_star, this);
        coverView  = findViewById(R.id.cover);
        firstBall  = (ImageView) findViewById(R.id.first_ball);
        secondBall = (ImageView) findViewById(R.id.second_ball);
    }

    public TwoStarDragonBall setValues(int value1, int value2) {
        this.value1 = value1;
        this.value2 = value2;
        firstBall.setImageDrawable(DragonBallDrawables.getBallDrawable(value1));
        secondBall.setImageDrawable(DragonBallDrawables.getBallDrawable(value2));
        // Resets the highlight after each value change. getValues then returns value1 followed by
        // value2.
        deselect();
        return this;
    }

    @Override
    public int[] getValues() {
        return new int[] {value1, value2};
    }

    @Override
    public void select() {
        coverView.setBackgroundResource(R.drawable.game_dragon_ball_two_star_blue_bg);
    }

    @Override
    public void deselect() {
        coverView.setBackgroundResource(R.drawable.game_dragon_ball_square_normal_bg);
    }
}
