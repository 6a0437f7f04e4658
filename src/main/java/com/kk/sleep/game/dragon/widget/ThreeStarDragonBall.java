/*
 * A three-ball selectable view that inflates its layout into itself and shows the drawable for
 * each of three numeric values. Selection is shown by switching the cover view's background
 * between the normal square and the selected square. setValues stores the three values in order,
 * so getValues returns them in the same first, second, third order as the images.
 */
package com.kk.sleep.game.dragon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.game.dragon.ball.DragonBallDrawables;
import com.kk.sleep.view.compoundlayout.RadioLayout;

public class ThreeStarDragonBall extends RadioLayout implements DragonBallSelectable {
    private View coverView;
    private ImageView firstBall;
    private ImageView secondBall;
    private ImageView thirdBall;

    private int value1;
    private int value2;
    private int value3;

    public ThreeStarDragonBall(Context context) {
        super(context);
        initView(context);
    }

    public ThreeStarDragonBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThreeStarDragonBall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs in every constructor; the cover starts deselected, and the child views must exist
     * before setValues is called.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_dragon_ball_three_star, this);
        coverView  = findViewById(R.id.cover);
        firstBall  = (ImageView) findViewById(R.id.first_ball);
        secondBall = (ImageView) findViewById(R.id.second_ball);
        thirdBall  = (ImageView) findViewById(R.id.third_ball);
        coverView.setBackgroundResource(R.drawable.game_dragon_ball_square_normal_bg);
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public ThreeStarDragonBall setValues(int value1, int value2, int value3) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        firstBall.setImageDrawable(DragonBallDrawables.getBallDrawable(value1));
        secondBall.setImageDrawable(DragonBallDrawables.getBallDrawable(value2));
        thirdBall.setImageDrawable(DragonBallDrawables.getBallDrawable(value3));
        return this;
    }

    @Override
    public int[] getValues() {
        // Returns a new array on each call, in the order the values were passed to setValues.
        return new int[] {value1, value2, value3};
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
