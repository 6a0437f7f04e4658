/*
 * Supplies BaseSeatViewBinder with everything specific to seats in the left column: the row
 * layout, the avatar drawables for other players and for the current user, the left-facing offline
 * and ready tags, and the speaking animation. The animation slides the view toward negative x.
 */
package com.kk.sleep.game.spy.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.utils.ScreenUtils;

public class LeftSeatViewBinder extends BaseSeatViewBinder {

    @Override int getLayoutId() {
        return R.layout.item_spy_game_left_seat;
    }

    @Override int getOtherAvatarRes() {
        return R.drawable.cover_pic_seat;
    }

    @Override int getSelfAvatarRes() {
        return R.drawable.cover_pic_seat_own;
    }

    @Override int getLeaveLabelRes() {
        return R.drawable.spy_user_tag_offline_left;
    }

    @Override int getReadyLabelRes() {
        return R.drawable.spy_user_tag_ready_left;
    }

    /**
     * Animates translationX from 0 to minus 8 dp and back to 0 over 1500 ms, repeating without end
     * until cancelled. The animator is returned unstarted.
     */
    @Override ObjectAnimator createSpeakingAnimator(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", 0, -ScreenUtils.dpToPx(target.getContext(), 8), 0);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}
