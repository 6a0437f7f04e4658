/*
 * Finds the current account's seat in a join response, and loads numbered cover and new icons by
 * resource name. The icons are kept in two static SparseArrays of weak references keyed by
 * position, shared by all callers. A drawable still referenced elsewhere is reused, and one that
 * has been collected is looked up and loaded again.
 */
package com.kk.sleep.game.spy.helper;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.game.spy.model.SpyJoinResponse;

import java.lang.ref.WeakReference;

public class SpyDrawableCache {

    /**
     * 6 is only the initial capacity, and the arrays grow when more positions are stored.
     */
    private static SparseArray<WeakReference<Drawable>> coverIconCache = new SparseArray<>(6);
    private static SparseArray<WeakReference<Drawable>> newIconCache = new SparseArray<>(6);

    /**
     * An account id of 0 or a null response returns null. Otherwise the left seats are searched
     * before the right ones and the first matching account_id wins. seats, left and right must be
     * non-null.
     */
    public static SpyJoinResponse.SeatBean findSelfSeat(SpyJoinResponse spyGameInfo) {
        SpyJoinResponse.SeatBean selfSeat = null;

        int selfAccountId = SleepApplication.getInstance().getAccountId();
        if (selfAccountId == 0) {
            return selfSeat;
        }

        if (spyGameInfo != null) {
            for (SpyJoinResponse.SeatBean seat : spyGameInfo.seats.left) {
                if (seat.account_id == selfAccountId) {
                    selfSeat = seat;
                    return selfSeat;
                }
            }

            for (SpyJoinResponse.SeatBean seat : spyGameInfo.seats.right) {
                if (seat.account_id == selfAccountId) {
                    selfSeat = seat;
                    break;
                }
            }
        }

        return selfSeat;
    }

    public static Drawable getCoverIcon(int position) {
        Drawable drawable = null;
        // The weak reference may have been cleared, in which case drawable stays null and the icon
        // is loaded again.
        WeakReference<Drawable> drawableWeakReference = coverIconCache.get(position);
        if (drawableWeakReference != null) {
            drawable = drawableWeakReference.get();
        }

        if (drawable == null) {
            // For example, position 2 looks up the drawable "cover_icon_no2" in the app package.
            // When no such drawable exists, resId is 0 and null is returned without caching
            // anything.
            int resId = SleepApplication.getInstance().getResources().getIdentifier("cover_icon_no" + position, "drawable",
                    SleepApplication.getInstance().getPackageName());
            if (resId != 0) {
                drawable = SleepApplication.getInstance().getResources().getDrawable(resId);
                coverIconCache.put(position, new WeakReference<>(drawable));
            }
        }

        return drawable;
    }

    /**
     * Works like getCoverIcon, but uses the "cover_new_no" prefix and its own cache.
     */
    public static Drawable getNewIcon(int position) {
        Drawable drawable = null;
        WeakReference<Drawable> drawableWeakReference = newIconCache.get(position);
        if (drawableWeakReference != null) {
            drawable = drawableWeakReference.get();
        }

        if (drawable == null) {
            int resId = SleepApplication.getInstance().getResources().getIdentifier("cover_new_no" + position, "drawable",
                    SleepApplication.getInstance().getPackageName());
            if (resId != 0) {
                drawable = SleepApplication.getInstance().getResources().getDrawable(resId);
                newIconCache.put(position, new WeakReference<>(drawable));
            }
        }
        return drawable;
    }

}
