/*
 * Row view for one gift animation on the square. setGiftSquareMsgInfo fills the title from the
 * message. It then either shows the gift icon with a GiftNumView count, or hides both when the
 * message has a gif address and its display type is not 2. startShake and stopShake run and cancel
 * a shake animation on the icon.
 */
package com.kk.sleep.square.gift;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.utils.GiftMessageFormatter;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;

/**
 * [广场礼物动画Item]
 */
public class SquareGiftAnimItem extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private ImageView iconView;
    private GiftNumView numView;
    private Animation shakeAnimation;

    public SquareGiftAnimItem(Context context) {
        super(context);
        initViews(context);
    }

    public SquareGiftAnimItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.square_gift_animation_item, this, true);
        titleView = (TextView) inflate.findViewById(R.id.square_gift_anim_tv);
        iconView = (ImageView) inflate.findViewById(R.id.square_gift_anim_iv);
        numView = (GiftNumView) inflate.findViewById(R.id.square_gift_anim_num_view);

        // One animation instance is loaded once and reused for every shake. Fill-after is off, so
        // the icon returns to its resting state when the animation ends.
        shakeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.square_gift_shake_anim);
        shakeAnimation.setFillAfter(false);
    }

    public void setGiftSquareMsgInfo(SquareMsg squareMsg) {
        // The context is cast to Activity, so this view must be created from an Activity context.
        titleView.setText(GiftMessageFormatter.buildGiftCountSpan((Activity) context, squareMsg, titleView));
        // Any running shake is stopped before the row is rebound to a new message.
        stopShake();
        if (squareMsg.getGift_display_type() != 2 && !StringUtils.isEmpty(squareMsg.getGift_gif_addr())) {
            iconView.setVisibility(GONE);
            numView.setVisibility(GONE);
        } else {
            ImageUtils.displayImage(squareMsg.getGift_icon_addr(), iconView);
            // Style 0 draws the count with the square digit set.
            numView.setNumber(squareMsg.getGift_num(), 0);
            iconView.setVisibility(VISIBLE);
            numView.setVisibility(VISIBLE);
        }
        requestLayout();
    }

    public void startShake() {
        iconView.startAnimation(shakeAnimation);
    }

    public void stopShake() {
        shakeAnimation.cancel();
        iconView.clearAnimation();
    }
}
