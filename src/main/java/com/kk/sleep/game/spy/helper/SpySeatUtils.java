/*
 * Helpers for prop animations on seats. findSeatLocation turns a seat id into a screen point just
 * above the centre of that seat's avatar background. buildPropAnimInfo pairs such a point with an
 * animation JSON file chosen by prop id. A location that is null or does not hold exactly two
 * values gives a null AnimPosition.
 */
package com.kk.sleep.game.spy.helper;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.liveroom.anim.AnimPosition;

import java.util.List;

public class SpySeatUtils {

    public static AnimPosition buildPropAnimInfo(int prop_id, int[] seatLocation) {
        AnimPosition propAnimPosition = null;

        // Exactly two values, x and y, are required; anything else returns null.
        if (seatLocation != null && seatLocation.length == 2) {
            propAnimPosition = new AnimPosition();
            propAnimPosition.jsonName = getPropAnimFile(prop_id);
            propAnimPosition.point = new Point(seatLocation[0], seatLocation[1]);
        }

        return propAnimPosition;
    }

    /**
     * Only prop ids 105, 106 and 107 have a file; any other id gives an empty name.
     */
    private static String getPropAnimFile(int prop_id) {
        String jsonFile = "";
        switch (prop_id) {
            case 105:
                jsonFile = "prop_shit.json";
                break;
            case 106:
                jsonFile = "prop_kiss.json";
                break;
            case 107:
                jsonFile = "prop_egg.json";
                break;
            default:
                break;
        }
        return jsonFile;
    }

    /**
     * @param seat_id:道具作用者的座位号
     */
    public static int[] findSeatLocation(RecyclerView leftRecyclerView, RecyclerView rightRecyclerView, List<SpyJoinResponse.SeatBean> leftSeats, List<SpyJoinResponse.SeatBean> rightSeats, int seat_id, View animView) {
        // Seats are matched by seat_id, and the list index is used as the child index in the
        // matching RecyclerView. Each list's order must therefore match its children, and the
        // target item must be laid out. The left side is checked only when its list is non-null
        // and non-empty. The right list is read without a null check whenever the left side has no
        // match.
        int[] location = null;

        if (leftSeats != null && !leftSeats.isEmpty()) {
            for (int i = 0; i < leftSeats.size(); i++) {
                if (leftSeats.get(i).seat_id == seat_id) {
                    View item = leftRecyclerView.getChildAt(i);
                    View itemBG = item.findViewById(R.id.avatar_bg);

                    location = new int[2];
                    itemBG.getLocationOnScreen(location);

                    // This centres the animation view horizontally on the avatar and puts its
                    // bottom edge at the avatar's vertical centre. Example: an avatar at (100,
                    // 200) sized 80x80 with a 40x60 animation view gives x = 100 + 40 - 20 = 120
                    // and y = 200 + 40 - 60 = 180.
                    location[0] = location[0] + itemBG.getMeasuredWidth() / 2 - animView.getMeasuredWidth() / 2;
                    location[1] = location[1] + itemBG.getMeasuredHeight() / 2 - animView.getMeasuredHeight();
                    break;
                }
            }
        }

        // The right side is searched only when the left side produced no location.
        if (location == null) {
            for (int i = 0; i < rightSeats.size(); i++) {
                if (rightSeats.get(i).seat_id == seat_id) {
                    View item = rightRecyclerView.getChildAt(i);
                    View itemBG = item.findViewById(R.id.avatar_bg);

                    location = new int[2];
                    itemBG.getLocationOnScreen(location);

                    location[0] = location[0] + itemBG.getMeasuredWidth() / 2 - animView.getMeasuredWidth() / 2;
                    location[1] = location[1] + itemBG.getMeasuredHeight() / 2 - animView.getMeasuredHeight();
                    break;
                }
            }
        }

        // The result is null when the seat id is in neither list.
        return location;
    }

}
