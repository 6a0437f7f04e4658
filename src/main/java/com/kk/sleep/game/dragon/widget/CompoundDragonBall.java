/*
 * Shows three dragon-ball images side by side in one inflated layout, with setBalls choosing each
 * slot's picture from DragonBallDrawables by number.
 */
package com.kk.sleep.game.dragon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.game.dragon.ball.DragonBallDrawables;

public class CompoundDragonBall extends FrameLayout {

    private ImageView firstBall;
    private ImageView secondBall;
    private ImageView thirdBall;

    public CompoundDragonBall(Context context) {
        // Every constructor chains to the three-argument one, so init runs however the view is
        // created.
        this(context, null);
    }

    public CompoundDragonBall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompoundDragonBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Each number is mapped separately, so setBalls(2, 2, 2) shows the same picture in all three
     * slots. The image fields exist only after init, which every constructor runs.
     */
    public void setBalls(int first, int second, int third) {
        firstBall.setImageDrawable(DragonBallDrawables.getBallDrawable(first));
        secondBall.setImageDrawable(DragonBallDrawables.getBallDrawable(second));
        thirdBall.setImageDrawable(DragonBallDrawables.getBallDrawable(third));
    }

    private void init() {
        // The layout is inflated into this FrameLayout, so the three image ids are found among its
        // own children.
        inflate(getContext(), R.layout.layout_game_dragon_compound_ball, this);
        firstBall = (ImageView) findViewById(R.id.first_ball);
        secondBall = (ImageView) findViewById(R.id.second_ball);
        thirdBall = (ImageView) findViewById(R.id.third_ball);
    }
}
