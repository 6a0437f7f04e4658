/*
 * Static helpers that turn game values into images and text from the application's resources. Ball
 * images are found by building a drawable resource name from the value at run time. They are kept
 * in two static caches behind weak references, so a collected image is simply loaded again on the
 * next call. The text helpers map values to string resources or format them into one.
 */
package com.kk.sleep.game.dragon.ball;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;

import java.lang.ref.WeakReference;

public class DragonBallDrawables {
    // Drawables are looked up by resource name and cached weakly per value
    private static SparseArray<WeakReference<Drawable>> ballCache = new SparseArray<>(6);
    private static SparseArray<WeakReference<Drawable>> finalBallCache = new SparseArray<>(14);

    /**
     * For value 3, this looks up "game_dragon_ball_3". If no such drawable exists, the id is 0,
     * null is returned and nothing is cached, so the lookup repeats on each call. A cached entry
     * whose image has been collected is loaded again and replaces the old reference.
     */
    public static Drawable getBallDrawable(int value) {
        WeakReference<Drawable> drawableWeakReference = ballCache.get(value);
        Drawable drawable = null;
        if (drawableWeakReference != null)
            drawable = drawableWeakReference.get();
        if (drawable == null) {
            int id = SleepApplication.getInstance().getResources().getIdentifier("game_dragon_ball_" + value, "drawable", SleepApplication.getInstance().getPackageName());
            if (id != 0) {
                Drawable newDrawable = SleepApplication.getInstance().getResources().getDrawable(id);
                drawable = newDrawable;
                ballCache.put(value, new WeakReference<Drawable>(newDrawable));
            }
        }
        return drawable;
    }

    /**
     * Works the same way as getBallDrawable, but uses the "game_dragon_ball_final_" prefix and its
     * own cache. This way a normal ball and a final ball with the same value never share an entry.
     */
    public static Drawable getFinalBallDrawable(int value) {
        WeakReference<Drawable> drawableWeakReference = finalBallCache.get(value);
        Drawable drawable = null;
        if (drawableWeakReference != null)
            drawable = drawableWeakReference.get();
        if (drawable == null) {
            int id = SleepApplication.getInstance().getResources().getIdentifier("game_dragon_ball_final_" + value, "drawable", SleepApplication.getInstance().getPackageName());
            if (id != 0) {
                Drawable newDrawable = SleepApplication.getInstance().getResources().getDrawable(id);
                drawable = newDrawable;
                finalBallCache.put(value, new WeakReference<Drawable>(newDrawable));
            }
        }
        return drawable;
    }

    /**
     * Values 0 to 7 each map to one string resource. Any other value returns the empty initial
     * text.
     */
    public static String getDragonTypeName(int value) {
        String text = "";
        switch (value) {
            case 0:
                text = SleepApplication.getInstance().getString(R.string.game_dragon_single_head_dragon);
                break;
            case 1:
                text = SleepApplication.getInstance().getString(R.string.game_dragon_double_head_dragon);
                break;
            case 2:
                text = SleepApplication.getInstance().getString(R.string.game_dragon_one);
                break;
            case 3:
                text = SleepApplication.getInstance().getString(R.string.game_dragon_two);
                break;
            case 4:
                text = SleepApplication.getInstance().getString(R.string.game_dragon_three);
                break;
            case 5:
                text = SleepApplication.getInstance().getString(R.string.game_dragon_clown);
                break;
            case 6:
                text = SleepApplication.getInstance().getString(R.string.game_dragon_big_king_kong);
                break;
            case 7:
                text = SleepApplication.getInstance().getString(R.string.game_dragon_final);
                break;
        }
        return text;
    }

    /**
     * Only 0 gives the failure text; any other number, negative ones included, gives the success
     * text.
     */
    public static String getLotteryResult(int number) {
        return number == 0 ?
                SleepApplication.getInstance().getString(R.string.game_dragon_lottery_result_failure) :
                SleepApplication.getInstance().getString(R.string.game_dragon_lottery_result_success);
    }

    public static String getLotteryBeanText(int num) {
        // num fills the format placeholder of the bean string resource, using the default locale.
        return String.format(SleepApplication.getInstance().getString(R.string.game_dragon_lottery_bean_format), num);
    }
}
