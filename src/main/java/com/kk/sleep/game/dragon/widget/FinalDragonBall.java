/*
 * A selectable radio item that shows one final dragon ball, a multiplier label and a cover whose
 * background marks selection. setBall picks the image from the ball value and writes the
 * multiplier text. getValues reports that value through DragonBallSelectable. select and deselect
 * swap the cover between the selected and normal square backgrounds.
 */
package com.kk.sleep.game.dragon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.game.dragon.ball.DragonBallDrawables;
import com.kk.sleep.view.compoundlayout.RadioLayout;

import java.util.Locale;

public class FinalDragonBall extends RadioLayout implements DragonBallSelectable {

    private View cover;
    private ImageView ballImage;
    private TextView ballText;

    private int ballValue;

    public FinalDragonBall(Context context) {
        super(context);
        init(context);
    }

    public FinalDragonBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FinalDragonBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_dragan_ball_final, this);
        cover = findViewById(R.id.cover);
        ballImage = (ImageView) findViewById(R.id.dragon_ball);
        ballText = (TextView) findViewById(R.id.dragon_ball_text);
        // Starts in the unselected look, the same one deselect restores.
        cover.setBackgroundResource(R.drawable.game_dragon_ball_square_normal_bg);
    }

    /**
     * Returns this, so a ball can be built and added in one expression. ballTimes is only
     * displayed; for example, 3 gives a label starting with 3. ballValue alone picks the image and
     * is what getValues reports.
     */
    public FinalDragonBall setBall(int ballValue, int ballTimes) {
        this.ballValue = ballValue;
        ballImage.setImageDrawable(DragonBallDrawables.getFinalBallDrawable(ballValue));
        ballText.setText(String.format(Locale.getDefault(), "%d倍战力", ballTimes));
        return this;
    }

    @Override
    public int[] getValues() {
        // A one-element array holding ballValue, which is 0 if setBall was never called.
        return new int[]{ballValue};
    }

    @Override
    public void select() {
        cover.setBackgroundResource(R.drawable.game_dragon_ball_square_selected_bg);
    }

    @Override
    public void deselect() {
        cover.setBackgroundResource(R.drawable.game_dragon_ball_square_normal_bg);
    }

}
