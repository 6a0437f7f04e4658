/*
 * Maps love-room seats to their background, icon and name-tag resources, and searches seat lists
 * for an account. Seat ids 0 to 3 form one group and every other id forms the other. With
 * purposeType 1, the first group gets the female background and icon and the rest get the male
 * ones; any other purposeType swaps them, and goddess mode replaces the first group's icon and
 * tag. Icons are looked up by name and held in three static caches of weak references, so a
 * Drawable is reloaded once it has been collected.
 */
package com.kk.sleep.liveroom.hero;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.liveroom.model.LoveRoomSeatListResponse;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 座位显示工具方法
 */

public class SeatHelper {

    /**
     * Keys are 1-based positions (seat id plus one); the constructor arguments are only initial
     * capacities.
     */
    private static SparseArray<WeakReference<Drawable>> maleIconCache = new SparseArray<>(5);
    private static SparseArray<WeakReference<Drawable>> femaleIconCache = new SparseArray<>(5);
    private static SparseArray<WeakReference<Drawable>> goddessIconCache = new SparseArray<>(4);

    // region 座位背景资源
    public static int seatBackground(LoveRoomSeatListResponse.DataBean bean, int purposeType) {
        int background = R.drawable.love_room_seat_bg_female;
        int seatId = bean.seat_id;
        switch (purposeType) {
            case 1:
                if (!(seatId >= 0 && seatId < 4)) {
                    background = R.drawable.love_room_seat_bg_male;
                }
                break;
            default:
                if (seatId >= 0 && seatId < 4) {
                    background = R.drawable.love_room_seat_bg_male;
                }
        }
        return background;
    }
    // endregion

    // region 座位图标资源
    public static Drawable seatIcon(LoveRoomSeatListResponse.DataBean bean, int purposeType, boolean isGodessMode) {
        // The icon helpers receive seat_id + 1, so seat 0 loads the "_1_" resource; the result is
        // null when no drawable of that name exists.
        Drawable drawable = null;
        int seatId = bean.seat_id;
        switch (purposeType) {
            case 1:
                if (seatId >= 0 && seatId < 4) {
                    if (isGodessMode) {
                        drawable = goddessIcon(seatId + 1);
                    } else {
                        drawable = femaleIcon(seatId + 1);
                    }
                } else {
                    drawable = maleIcon(seatId + 1);
                }
                break;
            default:
                if (seatId >= 0 && seatId < 4) {
                    if (isGodessMode) {
                        drawable = goddessIcon(seatId + 1);
                    } else {
                        drawable = maleIcon(seatId + 1);
                    }
                } else {
                    drawable = femaleIcon(seatId + 1);
                }
                break;
        }
        return drawable;
    }

    // endregion

    // region 座位标签资源
    public static int seatNameBackground(LoveRoomSeatListResponse.DataBean bean, int purposeType, boolean isGodessMode) {
        // For example, purposeType 1 with seat 2 and no goddess mode gives the red tag, and any
        // other purposeType gives blue for the same seat; goddess mode gives yellow for seats 0 to
        // 3 either way.
        int nameBg = R.drawable.love_seat_name_yellow_bg;
        int seatId = bean.seat_id;
        switch (purposeType) {
            case 1:
                if (seatId >= 0 && seatId < 4) {
                    if (isGodessMode) {
                        nameBg = R.drawable.love_seat_name_yellow_bg;
                    } else {
                        nameBg = R.drawable.love_seat_name_red_bg;
                    }
                } else {
                    nameBg = R.drawable.love_seat_name_blue_bg;
                }
                break;
            default:
                if (seatId >= 0 && seatId < 4) {
                    if (isGodessMode) {
                        nameBg = R.drawable.love_seat_name_yellow_bg;
                    } else {
                        nameBg = R.drawable.love_seat_name_blue_bg;
                    }
                } else {
                    nameBg = R.drawable.love_seat_name_red_bg;
                }
        }
        return nameBg;
    }
    // endregion

    private static Drawable maleIcon(int position) {
        WeakReference<Drawable> ref = maleIconCache.get(position);
        Drawable drawable = ref != null ? ref.get() : null;
        if (drawable == null) {
            int mipmapId = SleepApplication.getInstance().getResources().getIdentifier("site_male_" + position + "_icon", "drawable", SleepApplication.getInstance().getPackageName());
            if (mipmapId != 0) {
                drawable = SleepApplication.getInstance().getResources().getDrawable(mipmapId);
                maleIconCache.put(position, new WeakReference<Drawable>(drawable));
            }
        }
        return drawable;
    }

    /**
     * Works the same way as maleIcon, using the site_female_ prefix and femaleIconCache.
     */
    private static Drawable femaleIcon(int position) {
        WeakReference<Drawable> ref = femaleIconCache.get(position);
        Drawable drawable = ref != null ? ref.get() : null;
        if (drawable == null) {
            int mipmapId = SleepApplication.getInstance().getResources().getIdentifier("site_female_" + position + "_icon", "drawable", SleepApplication.getInstance().getPackageName());
            if (mipmapId != 0) {
                drawable = SleepApplication.getInstance().getResources().getDrawable(mipmapId);
                femaleIconCache.put(position, new WeakReference<Drawable>(drawable));
            }
        }
        return drawable;
    }

    /**
     * Works the same way as maleIcon, using the site_goddess_ prefix and goddessIconCache.
     */
    private static Drawable goddessIcon(int position) {
        WeakReference<Drawable> ref = goddessIconCache.get(position);
        Drawable drawable = ref != null ? ref.get() : null;
        if (drawable == null) {
            int mipmapId = SleepApplication.getInstance().getResources().getIdentifier("site_goddess_" + position + "_icon", "drawable", SleepApplication.getInstance().getPackageName());
            if (mipmapId != 0) {
                drawable = SleepApplication.getInstance().getResources().getDrawable(mipmapId);
                goddessIconCache.put(position, new WeakReference<Drawable>(drawable));
            }
        }
        return drawable;
    }

    /**
     * Returns true as soon as one seat has is_touched set to 1; an empty list gives false.
     */
    public static boolean isAnyTouched(List<LoveRoomSeatListResponse.DataBean> seatList) {
        boolean touched = false;
        for (LoveRoomSeatListResponse.DataBean seat : seatList) {
            if (seat.is_touched == 1) {
                touched = true;
                break;
            }
        }
        return touched;
    }

    /**
     * Returns the seat_id of the first seat whose account_id equals the current account, or -1
     * when no seat matches.
     */
    public static int findMySeatId(List<LoveRoomSeatListResponse.DataBean> seatList) {
        int ret = -1;
        int accountId = SleepApplication.getInstance().getAccountId();
        for (LoveRoomSeatListResponse.DataBean seat : seatList) {
            if (seat.account_id == accountId) {
                ret = seat.seat_id;
                break;
            }
        }
        return ret;
    }

    /**
     * Runs the same search as findMySeatId, but for a given account.
     */
    public static int findSeatIdByAccount(List<LoveRoomSeatListResponse.DataBean> seatList, int account) {
        int ret = -1;
        for (LoveRoomSeatListResponse.DataBean seat : seatList) {
            if (seat.account_id == account) {
                ret = seat.seat_id;
                break;
            }
        }
        return ret;
    }

    public static boolean isMeOnSeatFour(List<LoveRoomSeatListResponse.DataBean> seatList) {
        LoveRoomSeatListResponse.DataBean mySeat = findMySeat(seatList);
        // 4 is compared with the seat_id, not used as a list index.
        return mySeat != null && mySeat.seat_id == 4;
    }

    public static LoveRoomSeatListResponse.DataBean findMySeat(List<LoveRoomSeatListResponse.DataBean> seatList) {
        LoveRoomSeatListResponse.DataBean ret = null;
        int accountId = SleepApplication.getInstance().getAccountId();
        // An account id of 0 skips the search and returns null.
        if (accountId != 0) {
            for (LoveRoomSeatListResponse.DataBean seat : seatList) {
                if (seat.account_id == accountId) {
                    ret = seat;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns the matching seat's is_off value, or -1 when the current account has no seat.
     */
    public static int getMyOffStatus(List<LoveRoomSeatListResponse.DataBean> seatList) {
        int ret = -1;
        int accountId = SleepApplication.getInstance().getAccountId();
        for (LoveRoomSeatListResponse.DataBean seat : seatList) {
            if (seat.account_id == accountId) {
                ret = seat.is_off;
                break;
            }
        }
        return ret;
    }

    /**
     * The list must hold at least five seats, or get(4) throws. When index 4 has a non-zero
     * account_id, the loop checks indices 0 through size - 2. For example, with five seats it
     * returns true when index 4 and index 1 are occupied, and false when only index 4 is occupied.
     */
    public static boolean hasAnyOccupiedSeat(List<LoveRoomSeatListResponse.DataBean> seatList) {
        boolean ret = false;

        // 第5个座位有人，且除最后一个外还有座位有人时返回true
        if (seatList.get(4).account_id != 0) {
            for (int i = 0; i < seatList.size() - 1; i++) {
                if (seatList.get(i).account_id != 0) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }
}
